/*
 * Estimates how mutual fund fees reduce an investment's value. It reads a principal, a periodic
 * deposit, holding years, an annual return and three fee rates, and converts the deposit to a
 * monthly amount. It then compares a no-fee compound growth figure against a year-by-year balance
 * that subtracts operating fees, front-end sales charges with their lost return, and a redemption
 * fee. calculate fills the result views, a plain-text report and two year tables: tableRows goes
 * to MutualFundFeeTable and tableCsv is attached to the email share. futureValueOfDeposits
 * supplies the deposit growth used throughout. The static resultVisible carries the results
 * panel's visibility across instance-state save and restore, and a visible panel is recomputed by
 * clicking Calculate.
 */
package com.apps.financialcalculators.Activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.apps.financialcalculators.R;
import com.apps.financialcalculators.Util.SessionManager;
import com.apps.financialcalculators.Util.Util;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.HashMap;

public class MutualFundFeeCalculator extends AppCompatActivity {
	/**
	 * Static, so the value is shared by every instance of this activity rather than kept in the
	 * Bundle; onSaveInstanceState writes it and onRestoreInstanceState reads it back.
	 */
	static int resultVisible = View.GONE;
	public EditText principalInput;
	public EditText depositInput;
	public EditText periodInput;
	public EditText interestRateInput;
	private  Spinner depositSpinner;
	public EditText managementFeeInput;
	public EditText salesChargeInput;
	
	private EditText redemptionFeeInput;

	private AdView mAdView;

	/**
	 * Plain-text summary of inputs and results, built at the end of calculate and used as the
	 * email body; it stays null until a calculation completes.
	 */
	public String reportText;
	/**
	 * One entry per whole holding year, each "balanceWithoutFees,totalFees,balanceWithFees" with
	 * unrounded values; MutualFundFeeTable splits each entry on commas by position, so the order
	 * must stay as is.
	 */
	public ArrayList<String> tableRows = new ArrayList<>();
	/**
	 * calculate replaces this with a new header and its year rows, so this initial header only
	 * reaches the email before any calculation.
	 */
	public StringBuffer tableCsv = new StringBuffer("Months"+","+"Interest"+","+"Balance");
	Context context = this;

	/**
	 * Index 2, Monthly, is the default set in initViews; calculate compares these labels
	 * case-insensitively, so "BiWeekly" matches its "Biweekly" check.
	 */
	private String[] depositFrequencies = { "Weekly", "BiWeekly" ,"Monthly", "Quarterly","Annually"};
	 /**
	  * Reads every input, and only when the required-fields check passes does it show the results
	  * panel, build both year tables and fill the result views. Any exception thrown inside is
	  * caught and discarded, leaving the screen as it was.
	  */
	 public void calculate() {
		try{
	   	String deposit_freq_Str  = depositSpinner.getSelectedItem().toString();
       double principalAmount  = Util.parseDoubleSafe(principalInput.getText().toString());
       double depositAmount = Util.parseDoubleSafe(depositInput.getText().toString());
       double holdingYears = Util.parseDoubleSafe(periodInput.getText().toString());
       double interestRate = Util.parseDoubleSafe(interestRateInput.getText().toString());
       double managementFee =  Util.parseDoubleSafe(managementFeeInput.getText().toString());
       double initialSalesChargeRate =  Util.parseDoubleSafe(salesChargeInput.getText().toString());
       double redemptionFeeRate =  Util.parseDoubleSafe(redemptionFeeInput.getText().toString());

		
		ArrayList<EditText> requiredTextFields = new ArrayList<EditText>();
		requiredTextFields.add(principalInput);
		requiredTextFields.add(depositInput);
		requiredTextFields.add(periodInput);
		requiredTextFields.add(interestRateInput);
		requiredTextFields.add(managementFeeInput);
		requiredTextFields.add(salesChargeInput);
		requiredTextFields.add(redemptionFeeInput);

		// The list holds the seven required fields, so this block runs only when the check returns
		// 7 for them.
		if( (Util.checkMissingEditText(requiredTextFields)) == 7 ){
			//all fields are entered
			//show results area
			((LinearLayout)findViewById(R.id.results)).setVisibility(View.VISIBLE);

			//initial sales charge 5% ->means 5% of the money will be used for sales
			//since the 5% is your charge, not available for the fund

			double principalWSales = principalAmount;
			// Example: a principal of 10000 with a 5% charge leaves 9500 as the year-0 balance.
			if (initialSalesChargeRate>0){
				// The sales charge reduces the principal here. On deposits it is counted with each
				// year's sales fees below, so the no-fee balance keeps the full deposits.
				principalWSales = principalAmount * (1-initialSalesChargeRate/100);
			}

			// Every later formula assumes monthly deposits, so each branch converts to a monthly
			// amount. Example: 100 weekly gives 100*52/12 = 433.33 a month; 300 quarterly gives
			// 100. Monthly needs no branch.
			if("Weekly".equalsIgnoreCase(deposit_freq_Str)){
				depositAmount = ((depositAmount  * 52)/12);
			}
			if("Biweekly".equalsIgnoreCase(deposit_freq_Str)){
				depositAmount = ((depositAmount  * 26)/12);
			}
			if("Quarterly".equalsIgnoreCase(deposit_freq_Str)) {
				depositAmount = depositAmount / 3;
			}
			if("Annually".equalsIgnoreCase(deposit_freq_Str)) {
				depositAmount = depositAmount / 12;
			}

	       // Value with no fees at all: the full principal compounded yearly for holdingYears,
	       // which may be fractional. Example: 1000 at 10% for 2 years gives 1210.
	       double finalAmount_control = principalAmount * (Math.pow(1 + interestRate/100, holdingYears ));

	       if(depositAmount >0) {
	    	   // The cast applies to the whole month count, so 2.5 years gives 30 monthly
	    	   // deposits, while the principal compounds for the full 2.5.
	    	   finalAmount_control = principalAmount * (Math.pow(1 + interestRate/100, holdingYears )) + futureValueOfDeposits(depositAmount, interestRate, 1, (int) (holdingYears * 12));
			}


			   // Maps a year number to the fee-reduced balance at that year's end; key 0 seeds the
			   // loop and year hy grows from year hy-1.
			   HashMap<Integer,Double> balanceDetails = new HashMap<Integer, Double>();
			   balanceDetails.put(0,principalWSales); //starts from the amount left after the sales charge
			   
			   tableRows = new ArrayList<String>();
			   tableCsv = new StringBuffer("Years"+","+"Balance without Fees,Total Fees, Balance with Fees");
			   double cumulativeOpFees = 0;
			   double cumulativeSalesFees = 0;
			   double cumulativeFees = 0;
			   double balanceAfterFees = 0;
			   double controlBalance = 0;
			   // Runs once per whole year, so 2.5 years gives two rows; if holdingYears is below 1
			   // the loop does not run and controlBalance and every fee stay 0.
			   for(int hy = 1; hy <= (int) holdingYears;hy++ ){
				   //accrued fees (cumulative for entire year)
					double balance = balanceDetails.get(hy-1) * (1+interestRate/100);
					if (depositAmount>0){
						// This year's deposits enter net of the sales charge and grow within the
						// year through futureValueOfDeposits.
						balance = balanceDetails.get(hy-1) * (1+interestRate/100) + futureValueOfDeposits(depositAmount*(1-initialSalesChargeRate/100),interestRate,1,12);
					}
					double accruedOpFeesPerYear = balance * managementFee/100;//based on the previous year balance grown by one year

					double accruedSalesFeesPerYear;
					// Year 1 charges the load on the principal grown one year, so the load plus
					// the return it would have earned. Later years charge only the return lost on
					// all fees through the previous year, since cumulativeFees is not yet updated
					// here.
					if (hy==1){
						accruedSalesFeesPerYear = principalAmount * (1 + interestRate / 100) * initialSalesChargeRate/100;
					} else {
						//return lost on the fees charged so far
						accruedSalesFeesPerYear = cumulativeFees * interestRate/100;
					}
					// The charge on this year's deposits, with the return it would have earned.
					accruedSalesFeesPerYear += futureValueOfDeposits(depositAmount*initialSalesChargeRate/100,interestRate,1,12);

					cumulativeOpFees += accruedOpFeesPerYear;
					cumulativeSalesFees += accruedSalesFeesPerYear;

					cumulativeFees = cumulativeOpFees + cumulativeSalesFees;
					if (depositAmount>0){
						// Recomputes the no-fee value for year hy from scratch and subtracts all
						// fees so far; this is the balance the next year grows from.
						controlBalance = principalAmount * (Math.pow (1+interestRate/100, (double) hy)) + futureValueOfDeposits(depositAmount,interestRate,1,hy*12) - cumulativeFees;
					} else  {//NO deposits
						controlBalance = Math.pow (1+interestRate/100, (double) hy) * principalAmount  -  cumulativeFees;
					}
					balanceDetails.put(hy,controlBalance);

					// The redemption fee is figured per row as if the fund were sold at this
					// year's end, and it is left out of balanceDetails so later years do not
					// deduct it again.
					double accRedemptionFee = (balanceDetails.get(hy))*redemptionFeeRate/100;  //balance at the end of this year
					// Adding cumulativeFees back gives the no-fee value for this year.
					double balance_without_fee_that_year = balanceDetails.get(hy) + cumulativeFees;
					double accCumulativeFee = (cumulativeFees + accRedemptionFee);
					balanceAfterFees  = balanceDetails.get(hy)-accRedemptionFee; //so do NOT save this as balance to continue from
					tableRows.add(balance_without_fee_that_year + "," + (accCumulativeFee) + "," + (balanceAfterFees));
					// Unlike tableRows, the CSV row leads with the year and rounds to two
					// decimals.
					String row = hy + "," + Util.roundTwoDecimals(balance_without_fee_that_year) + "," + Util.roundTwoDecimals(accCumulativeFee) + "," + Util.roundTwoDecimals(balanceAfterFees);
					tableCsv.append("\n" + row);
			   }

				// Charged once, on the balance of the last whole year.
				double accRedemptionFee = redemptionFeeRate * controlBalance / 100; //redemption fee on the final balance
				double totalCumulativeFees = cumulativeFees + accRedemptionFee ; //customerRedemptionFee is charged in the end of the period so it need to be included separately
				// Example: a no-fee value of 1210, a final balance of 1150 and a redemption fee of
				// 11.50 give 1210 - 1138.50 = 71.50.
				double valueReductionDueToFees =  finalAmount_control - (controlBalance  - accRedemptionFee);

			   TextView totalPrincipalText = (TextView)findViewById(R.id.totalPrincipal);
			   TextView totalBalanceWithoutFeeText = (TextView)findViewById(R.id.totalBalanceWithoutFee);
			   TextView totalBalanceWithFeeText = (TextView)findViewById(R.id.totalBalanceWithFee);
			   TextView totalFeesText = (TextView)findViewById(R.id.totalFees);
			   TextView operatingFee = (TextView)findViewById(R.id.operatingFee);
			   TextView opportunityCosts = (TextView)findViewById(R.id.opportunityCosts);
			   TextView redemptionFee = (TextView)findViewById(R.id.redemptionFee);
			   TextView valueReductionText = (TextView)findViewById(R.id.valueReduction);
			   TextView totalProfitText = (TextView)findViewById(R.id.totalProfit);
			   TextView totalReturnText = (TextView)findViewById(R.id.totalReturn);
			   TextView annualReturnText = (TextView)findViewById(R.id.annualizedReturn);
			   TextView feeProfitRatio = (TextView)findViewById(R.id.feeProfitRatio);




			   // Uses the deposit after the monthly conversion. Example: 1000 + 100*2*12 = 3400.
			   double totalPrincipal = principalAmount+(depositAmount*holdingYears*12);
			   double totalProfit  =  finalAmount_control - totalPrincipal;
			   // Subtracts every fee, the redemption fee included, from the no-fee value.
			   double balanceWithFees = finalAmount_control - totalCumulativeFees;
			   double totalProfit_WithFees = (balanceWithFees - totalPrincipal);
			   double totalReturn = totalProfit*100/totalPrincipal;
			   double totalReturn_WFees = totalProfit_WithFees*100/totalPrincipal;

				 double valueReductionRatio = valueReductionDueToFees*100/finalAmount_control;

			   totalPrincipalText.setText(Util.formatThreeDecimals(principalAmount+(depositAmount*holdingYears*12)));
			   totalBalanceWithoutFeeText.setText(Util.formatThreeDecimals(finalAmount_control));
			   totalBalanceWithFeeText.setText(Util.formatThreeDecimals(balanceWithFees));
			   totalFeesText.setText(Util.formatThreeDecimals(totalCumulativeFees ));
			   operatingFee.setText(Util.formatThreeDecimals(cumulativeOpFees));
			   opportunityCosts.setText(Util.formatThreeDecimals(cumulativeSalesFees));
			   redemptionFee.setText(Util.formatThreeDecimals(accRedemptionFee));
			   valueReductionText.setText(Util.formatThreeDecimals(valueReductionDueToFees) + " ("+ Util.formatWithDecimals(valueReductionRatio,2) + "%)");
			   totalProfitText.setText(Util.formatThreeDecimals(totalProfit_WithFees) + " / "+Util.formatThreeDecimals(totalProfit));
			   totalReturnText.setText(Util.formatThreeDecimals(totalReturn_WFees)+"% / "+Util.formatThreeDecimals(totalReturn)+"%");
			   // Each figure is (ending value / total principal)^(1/holdingYears) - 1, with fees
			   // first and without fees second. Example: 1210 from 1000 over 2 years gives 10%.
			   annualReturnText.setText(Util.formatThreeDecimals(((Math.pow (balanceWithFees/totalPrincipal, (double)1/holdingYears )) - 1) *100)+"% / "+Util.formatThreeDecimals(((Math.pow (finalAmount_control/totalPrincipal, (double)1/holdingYears )) - 1) *100)+"%");
			   // Fees as a percentage of the profit left after fees.
			   feeProfitRatio.setText(Util.formatThreeDecimals((totalCumulativeFees*100/(totalProfit_WithFees) ))+ "%");

			   // The report quotes the raw input text and copies the text already set in the
			   // result views, so it must be built after those views are filled.
			   reportText = "Principal Amount: " + principalInput.getText().toString()+ "\n";
			   reportText += deposit_freq_Str + " Deposit: " + depositInput.getText().toString()+ "\n";
	       reportText += "Holding Years: " + periodInput.getText().toString()+ "\n";
	       reportText += "Annual Return Rate (%): " + interestRateInput.getText().toString()+ "\n";
	       reportText += "Annual Operating Fee (%): " + managementFeeInput.getText().toString()+ "\n";
	       reportText += "Front-end Sales Load (%): " + salesChargeInput.getText().toString()+ "\n";
	       reportText += "Redemption Fee (%): " + redemptionFeeInput.getText().toString()+ "\n";
	       reportText += "\nCalculation Result: " + "\n\n";
			   reportText += "Total Principal: "+ totalPrincipalText.getText().toString()+ "\n";
			   reportText += "Total Balance without Fees: "+ totalBalanceWithoutFeeText.getText().toString()+ "\n";
			   reportText += "Total Fees: "+ totalFeesText.getText().toString()+ "\n";
			   reportText += "Total Balance with Fees: "+ totalBalanceWithFeeText.getText().toString()+ "\n";
			   reportText += "Value Reduction due to Fees: "+ valueReductionText.getText().toString()+ "\n";
			   reportText += "Total Profit (with/without fee): "+ totalProfitText.getText().toString()+ "\n";
			   reportText += "Total Return (with/without fee): "+ totalReturnText.getText().toString()+ "\n";
			   reportText += "Annualized Return (with/without fee): "+ annualReturnText.getText().toString()+ "\n";
			   reportText += "Fee/Profit Ratio: "+ feeProfitRatio.getText().toString()+ "\n";

		}
        
		}catch(Exception e){
		}     
	    }

 @Override
 protected void onSaveInstanceState(Bundle outState) {
  super.onSaveInstanceState(outState);  
  LinearLayout results = (LinearLayout)findViewById(R.id.results);
  // Captures whether the results panel is showing so that restore can bring it back.
  resultVisible = results.getVisibility();
 }

 @Override
 protected void onRestoreInstanceState(Bundle savedInstanceState) {
  super.onRestoreInstanceState(savedInstanceState);
  LinearLayout results = (LinearLayout)findViewById(R.id.results);
  results.setVisibility(resultVisible);
  // Clicking Calculate rebuilds the results and tables from the restored field text instead of
  // keeping them in the Bundle.
  if(resultVisible==View.VISIBLE) {
   Button calculate = (Button) findViewById(R.id.calc);
   calculate.performClick();
  }
 }
 
 	
 /**
  * Looks up every view, so it must run after setContentView. It also fills the deposit spinner and
  * wires the buttons.
  */
 private void initViews(){
  final LinearLayout results = (LinearLayout)findViewById(R.id.results);
  Button calculate = (Button) findViewById(R.id.calc);
  Button clear = (Button) findViewById(R.id.clear);
  Button intrestRateTableButton = (Button)findViewById(R.id.interestTable);
  Button emailButton = (Button)findViewById(R.id.email);
  Button reportButton = (Button)findViewById(R.id.report);

        principalInput = (EditText) findViewById(R.id.principleInput);
        depositInput = (EditText) findViewById(R.id.depositInput);
        periodInput = (EditText) findViewById(R.id.periodInput);
        interestRateInput = (EditText) findViewById(R.id.interestRateInput);

        // Only principal and deposit get the comma-formatting watcher; calculate reads every field
        // through Util.parseDoubleSafe.
        principalInput.addTextChangedListener(Util.numberCommaWatcher);
        depositInput.addTextChangedListener(Util.numberCommaWatcher);
        
        ArrayAdapter<String> depositSpinnerAdapter = new ArrayAdapter<String>(MutualFundFeeCalculator.this, R.layout.simple_spinner_item,depositFrequencies);
        depositSpinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        depositSpinner = (Spinner) findViewById(R.id.depositSpinner);
        depositSpinner.setAdapter(depositSpinnerAdapter);
        //default deposit frequency
        depositSpinner.setSelection(2);// "Monthly"

	    managementFeeInput = (EditText)findViewById(R.id.managementFeeInput);
		salesChargeInput = (EditText)findViewById(R.id.salesChargeInput);
		redemptionFeeInput = (EditText)findViewById(R.id.redemptionFeeInput);


        calculate.setOnClickListener(new View.OnClickListener() {
   @Override
   public void onClick(View v) {
     calculate();   
   }
  });
        
        // Clears all seven inputs and hides the results; tableRows, tableCsv and reportText keep
        // their last values.
        clear.setOnClickListener(new View.OnClickListener() {
   @Override
   public void onClick(View v) {
     principalInput.setText("");
     depositInput.setText("");
     interestRateInput.setText("");
     periodInput.setText("");
	    managementFeeInput.setText("");
	    salesChargeInput.setText("");
	    redemptionFeeInput.setText("");
     results.setVisibility(View.GONE);   
   }
  });
        
        intrestRateTableButton.setOnClickListener(new View.OnClickListener() {
   @Override
   public void onClick(View v) {
    Bundle myBundle = new Bundle();
    // Passes the rows under the "data" key that MutualFundFeeTable reads; before any calculation
    // the list is empty.
    myBundle.putStringArrayList("data", tableRows);
    Intent openTable = new Intent(MutualFundFeeCalculator.this, MutualFundFeeTable.class);      
    openTable.putExtras(myBundle);
    MutualFundFeeCalculator.this.startActivity(openTable);
    MutualFundFeeCalculator.this.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
   }
  });

        emailButton.setOnClickListener(new View.OnClickListener() {
   @Override
   public void onClick(View v) {
    // reportText is the body and tableCsv goes in as an attachment named mutual_fund_fee.csv.
    Util.shareByEmail(context, "Mutual Fund Fee Calculation from Financial Calculators", reportText, tableCsv.toString(), "mutual_fund_fee.csv");
   }
  });
        
       
               
 }
 

 @Override
 public void onCreate(Bundle savedInstanceState) {
  super.onCreate(savedInstanceState);
  setTitle("Mutual Fund Fee Calculator");
  setContentView(R.layout.mutual_fund_fee_calculator);
  // Keeps the soft keyboard hidden when the screen opens.
  getWindow().setSoftInputMode(  WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
 
  mAdView = (AdView) findViewById(R.id.adView);
  AdRequest adRequest = new AdRequest.Builder()
          .build();
  mAdView.loadAd(adRequest);

  // The ad is requested either way; the subscription flag only decides whether the banner shows.
  SessionManager sessionManager = new SessionManager(getApplicationContext());
  boolean hasSubscription = sessionManager.getSubscription();
  if(!hasSubscription) {
   mAdView.setVisibility(View.VISIBLE);
  }else {
   mAdView.setVisibility(View.GONE);
  }

  // Runs last because it reads views from the layout set above.
  initViews();
 }



	/**
	 * Sums the future value of a series of monthly deposits.
	 *
	 * @param depositAmmount monthly deposit
	 * @param rate annual interest rate in percent
	 * @param index compounding periods per year
	 * @param months number of monthly deposits
	 * @return future value of all deposits
	 */
	public static double futureValueOfDeposits(double depositAmmount, double rate,
											   int index, int months) {
		double result = 0.0;
		rate/=100;
			// Deposits are made at the start of each month: the first (i = 0) compounds for all
			// the months, the last for one. Example: 100 a month at 12% with index 1 and 2 months
			// gives 100*1.12^(2/12) + 100*1.12^(1/12) ≈ 101.91 + 100.95 = 202.86. With months of 0
			// or less the result is 0.
			for (int i = 0; i < months; i++) {
				// deposit i compounds for the remaining (months - i) months
				double expontent = (double) (months - i);
				double depositMonthlyFactor = index;
				expontent = expontent / 12;
				// Compounds at rate/index per period, index periods a year; with index 1 this is
				// annual growth over a fraction of a year.
				result += depositAmmount * Math.pow(1 + (rate/depositMonthlyFactor), (depositMonthlyFactor* expontent));
			}

	return result;
	}

    @Override
    public void finish() {
		super.finish();
		// Plays the slide-back pair, the reverse of the pair used when opening MutualFundFeeTable.
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			// Item id 0 is consumed with no action.
			case 0:
				return true;
			// The Up button behaves like Back, animation included.
			case android.R.id.home:
				onBackPressed();
				return true;
			default:
				return super.onOptionsItemSelected(item);
		}

	}
}
