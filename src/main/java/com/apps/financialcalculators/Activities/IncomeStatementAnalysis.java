/*
 * Recomputes an income statement, a balance sheet and a list of financial ratio entries on every
 * edit to any of twenty numeric inputs. onCreate binds each view to a static field and gives each
 * input two watchers. The shared inputWatcher calls recalculate, which reads every input, writes
 * the subtotals and rebuilds the ratios list from the texts it just wrote. It then calls
 * showRatios to redraw one line per entry. recalculate and showRatios are static and reach views
 * only through those fields, so onCreate must have run first.
 */
package com.apps.financialcalculators.Activities;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.apps.financialcalculators.R;
import com.apps.financialcalculators.Util.SessionManager;
import com.apps.financialcalculators.Util.Util;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class IncomeStatementAnalysis extends AppCompatActivity {

    /**
     * The banner is loaded in onCreate whatever the subscription state; only its visibility
     * depends on that state.
     */
    private AdView mAdView;
    /**
     * Income statement inputs. They are static so the static watcher and recalculate can read them
     * without an activity reference. Each onCreate overwrites them with the views of the newest
     * instance.
     */
    public static EditText sales, costOfGoodsSold, administrativeExpenses, depreciation, interestExpense, taxes, dividends, sharesOutstanding, pricePerShare;
    /**
     * Holds one map per ratio, keyed ratio, ratio_numerator_label, ratio_denominator_label,
     * ratio_numerator_value and ratio_denominator_value, all as display text. recalculate replaces
     * the whole list on each run, so entries never pile up across edits, and showRatios renders
     * them in insertion order.
     */
    public static List<HashMap<String, String>> ratios = new ArrayList<>();

    /*Income Statement*/
    public static TextView earningsBeforeInterestTax, taxableIncome, netIncome, additionToRetainedEarnings;

    /*Balance Sheet*/
    public static TextView totalCurrentAssets, netFixedAssets, totalAssets, totalCurrentLiabilities, totalOwnersEquity, totalLiabilitiesAndEquity;
    /**
     * Balance sheet inputs. They get the same two watchers, so a change here also reruns the
     * income statement part of recalculate.
     */
    public static EditText cash, accountsReceivable, inventory, grossFixedAssets, accumulatedDepreciation, accountsPayable, accruedLiabilities, longTermDebt, commonStock, retainedEarnings, otherEquity;

    /*Ratios: one line per entry of ratios, below the totals*/
    public static LinearLayout ratioLayout;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setTitle("Balance Sheet and Income Statement Analysis");
        // The layout must be set before the findViewById calls below, which return null until it
        // has been inflated.
        setContentView(R.layout.income_statement_fragment);

        mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        SessionManager session = new SessionManager(getApplicationContext());
        // Subscribers get the ad view set to GONE, which also frees its space in the layout;
        // everyone else sees it.
        if (!session.getSubscription())
            mAdView.setVisibility(View.VISIBLE);
        else
            mAdView.setVisibility(View.GONE);

        sales = findViewById(R.id.sales);
        costOfGoodsSold = findViewById(R.id.cost_goods_sold);
        administrativeExpenses = findViewById(R.id.administrative_expenses);
        depreciation = findViewById(R.id.depreciation);
        interestExpense = findViewById(R.id.interest_expense);
        taxes = findViewById(R.id.taxes);
        dividends = findViewById(R.id.dividends);
        sharesOutstanding = findViewById(R.id.shares_outstanding);
        pricePerShare = findViewById(R.id.price_per_share);

        // On each field the comma watcher is registered before inputWatcher. TextView notifies
        // watchers in registration order, so in each round of callbacks the comma watcher runs
        // first.
        sales.addTextChangedListener(Util.numberCommaWatcher);
        costOfGoodsSold.addTextChangedListener(Util.numberCommaWatcher);
        administrativeExpenses.addTextChangedListener(Util.numberCommaWatcher);
        depreciation.addTextChangedListener(Util.numberCommaWatcher);
        interestExpense.addTextChangedListener(Util.numberCommaWatcher);
        taxes.addTextChangedListener(Util.numberCommaWatcher);
        dividends.addTextChangedListener(Util.numberCommaWatcher);
        sharesOutstanding.addTextChangedListener(Util.numberCommaWatcher);
        pricePerShare.addTextChangedListener(Util.numberCommaWatcher);

        // Every input shares this one watcher, so a keystroke in any field reruns the whole of
        // recalculate, not only the figures that depend on that field.
        sales.addTextChangedListener(inputWatcher);
        costOfGoodsSold.addTextChangedListener(inputWatcher);
        administrativeExpenses.addTextChangedListener(inputWatcher);
        depreciation.addTextChangedListener(inputWatcher);
        interestExpense.addTextChangedListener(inputWatcher);
        taxes.addTextChangedListener(inputWatcher);
        dividends.addTextChangedListener(inputWatcher);
        sharesOutstanding.addTextChangedListener(inputWatcher);
        pricePerShare.addTextChangedListener(inputWatcher);

        cash = findViewById(R.id.cash);
        accountsReceivable = findViewById(R.id.accounts_receivable);
        inventory = findViewById(R.id.inventory);
        grossFixedAssets = findViewById(R.id.gross_fixed_assets);
        accumulatedDepreciation = findViewById(R.id.accumulated_depreciation);
        accountsPayable = findViewById(R.id.accounts_payable);
        accruedLiabilities = findViewById(R.id.accrued_liabilities);
        longTermDebt = findViewById(R.id.long_term_debt);
        commonStock = findViewById(R.id.common_stock);
        retainedEarnings = findViewById(R.id.retained_earnings);
        otherEquity = findViewById(R.id.other_equity);

        // The balance sheet inputs take the same two watchers as the income statement inputs.
        EditText[] balanceSheetInputs = {cash, accountsReceivable, inventory, grossFixedAssets, accumulatedDepreciation,
                accountsPayable, accruedLiabilities, longTermDebt, commonStock, retainedEarnings, otherEquity};
        for (EditText input : balanceSheetInputs) {
            input.addTextChangedListener(Util.numberCommaWatcher);
            input.addTextChangedListener(inputWatcher);
        }

        // recalculate writes these totals and later reads their text back when it builds ratio
        // entries.
        totalCurrentAssets = findViewById(R.id.total_current_assets);
        netFixedAssets = findViewById(R.id.net_fixed_assets);
        totalAssets = findViewById(R.id.total_assets);
        totalCurrentLiabilities = findViewById(R.id.total_current_liabilities);
        totalOwnersEquity = findViewById(R.id.total_owners_equity);
        totalLiabilitiesAndEquity = findViewById(R.id.total_liabilities_equity);
        // Container whose children showRatios discards and recreates on every recalculation.
        ratioLayout = findViewById(R.id.ratio_layout);

        earningsBeforeInterestTax = findViewById(R.id.earnings_before_interest_tax);
        taxableIncome = findViewById(R.id.taxable_income);
        netIncome = findViewById(R.id.net_income);
        additionToRetainedEarnings = findViewById(R.id.addition_retained_earnings);

        Button resetIncomeStatement = findViewById(R.id.reset);

        // Clears only the nine income statement inputs and the four income statement outputs.
        // Balance sheet inputs, their totals and the ratio lines stay as they are.
        resetIncomeStatement.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                ArrayList<EditText> editTextList = new ArrayList<>();

                editTextList.add(sales);
                editTextList.add(costOfGoodsSold);
                editTextList.add(administrativeExpenses);
                editTextList.add(depreciation);
                editTextList.add(interestExpense);
                editTextList.add(taxes);
                editTextList.add(dividends);
                editTextList.add(sharesOutstanding);
                editTextList.add(pricePerShare);

                Util.clearEditText(editTextList);

                ArrayList<TextView> outputList = new ArrayList<>();
                outputList.add(earningsBeforeInterestTax);
                outputList.add(taxableIncome);
                outputList.add(netIncome);
                outputList.add(additionToRetainedEarnings);

                Util.clearTextView(outputList);
            }
        });
    }

    /**
     * Static and shared by all twenty inputs; only onTextChanged acts, and the other two callbacks
     * are empty.
     */
    static TextWatcher inputWatcher = new TextWatcher() {

        public void afterTextChanged(Editable s) {
        }

        public void beforeTextChanged(CharSequence s, int start,
                                      int count, int after) {
        }

        public void onTextChanged(CharSequence s, int start,
                                  int before, int count) {

            // Any exception from recalculate is printed and dropped, so typing does not crash the
            // activity. Outputs set before the failing step keep their new text and later ones
            // keep their old text; for example, a failure while formatting net income leaves EBIT
            // and taxable income already updated.
            try {
                recalculate();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Each income statement figure subtracts from the one before. For example, sales 10,000 less
     * cost of goods 6,000, administrative 1,000 and depreciation 500 give EBIT 2,500. Interest 300
     * leaves taxable income 2,200, taxes 700 leave net income 1,500, and dividends 500 leave 1,000
     * added to retained earnings.
     */
    public static void recalculate() {
        double earningsBeforeInterestTaxValue, taxableIncomeValue, netIncomeValue, additionToRetainedEarningsValue;

        double salesValue = Util.parseDoubleSafe(sales.getText().toString());
        double costOfGoodsSoldValue = Util.parseDoubleSafe(costOfGoodsSold.getText().toString());
        double administrativeExpensesValue = Util.parseDoubleSafe(administrativeExpenses.getText().toString());
        double depreciationValue = Util.parseDoubleSafe(depreciation.getText().toString());
        double interestExpenseValue = Util.parseDoubleSafe(interestExpense.getText().toString());
        double taxesValue = Util.parseDoubleSafe(taxes.getText().toString());
        double dividendsValue = Util.parseDoubleSafe(dividends.getText().toString());

        earningsBeforeInterestTaxValue = salesValue - costOfGoodsSoldValue - administrativeExpensesValue - depreciationValue;
        // Each figure is displayed through formatWhole, but the next step keeps using the full
        // double. The ratio entries read back the displayed, truncated texts.
        earningsBeforeInterestTax.setText(formatWhole(earningsBeforeInterestTaxValue));

        taxableIncomeValue = earningsBeforeInterestTaxValue - interestExpenseValue;
        taxableIncome.setText(formatWhole(taxableIncomeValue));

        netIncomeValue = taxableIncomeValue - taxesValue;
        netIncome.setText(formatWhole(netIncomeValue));

        additionToRetainedEarningsValue = netIncomeValue - dividendsValue;
        additionToRetainedEarnings.setText(formatWhole(additionToRetainedEarningsValue));

        // A new list rather than clear(), so each run starts from zero entries. Any reference
        // still held to the previous list keeps its old entries.
        ratios = new ArrayList<>();

        double cashValue = Util.parseDoubleSafe(cash.getText().toString());
        double accountsReceivableValue = Util.parseDoubleSafe(accountsReceivable.getText().toString());
        double inventoryValue = Util.parseDoubleSafe(inventory.getText().toString());

        double totalCurrentAssetsValue;
        totalCurrentAssetsValue = cashValue + accountsReceivableValue + inventoryValue;
        totalCurrentAssets.setText(formatWhole(totalCurrentAssetsValue));

        double grossFixedAssetsValue = Util.parseDoubleSafe(grossFixedAssets.getText().toString());
        double accumulatedDepreciationValue = Util.parseDoubleSafe(accumulatedDepreciation.getText().toString());

        double netFixedAssetsValue;
        netFixedAssetsValue = grossFixedAssetsValue - accumulatedDepreciationValue;
        netFixedAssets.setText(formatWhole(netFixedAssetsValue));

        double totalAssetsValue;
        // Net fixed assets, gross less accumulated depreciation, are added to current assets. For
        // example, cash 2,000, receivables 1,500 and inventory 500 with fixed assets 10,000 less
        // 3,000 give 4,000 + 7,000 = 11,000.
        totalAssetsValue = totalCurrentAssetsValue + netFixedAssetsValue;
        totalAssets.setText(formatWhole(totalAssetsValue));

        double accountsPayableValue = Util.parseDoubleSafe(accountsPayable.getText().toString());
        double accruedLiabilitiesValue = Util.parseDoubleSafe(accruedLiabilities.getText().toString());

        double totalCurrentLiabilitiesValue;
        totalCurrentLiabilitiesValue = accountsPayableValue + accruedLiabilitiesValue;
        totalCurrentLiabilities.setText(formatWhole(totalCurrentLiabilitiesValue));

        double longTermDebtValue = Util.parseDoubleSafe(longTermDebt.getText().toString());

        double commonStockValue = Util.parseDoubleSafe(commonStock.getText().toString());
        double retainedEarningsValue = Util.parseDoubleSafe(retainedEarnings.getText().toString());
        double otherEquityValue = Util.parseDoubleSafe(otherEquity.getText().toString());

        double totalOwnersEquityValue;
        totalOwnersEquityValue = commonStockValue + retainedEarningsValue + otherEquityValue;
        totalOwnersEquity.setText(formatWhole(totalOwnersEquityValue));

        double totalLiabilitiesAndEquityValue;
        // Computed on its own from liabilities and equity; nothing compares it with total assets,
        // so the inputs can leave the two sides unequal.
        totalLiabilitiesAndEquityValue = totalCurrentLiabilitiesValue + longTermDebtValue + totalOwnersEquityValue;
        totalLiabilitiesAndEquity.setText(formatWhole(totalLiabilitiesAndEquityValue));

        /*Current Ratio*/
        HashMap<String, String> currentRatioMap = new HashMap<>();
        currentRatioMap.put("ratio", "Current Ratio");
        currentRatioMap.put("ratio_numerator_label", "Total Current Assets");
        currentRatioMap.put("ratio_denominator_label", "Total Current Liabilities");
        // Entries read back the formatted text of the totals written above, so those totals must
        // be set before this point. Building entries earlier would pick up the previous run's
        // totals.
        currentRatioMap.put("ratio_numerator_value", totalCurrentAssets.getText().toString());
        currentRatioMap.put("ratio_denominator_value", totalCurrentLiabilities.getText().toString());
        ratios.add(currentRatioMap);

        /*Quick Ratio*/
        HashMap<String, String> quickRatioMap = new HashMap<>();
        quickRatioMap.put("ratio", "Quick Ratio");
        quickRatioMap.put("ratio_numerator_label", "Current Assets - Inventory");
        quickRatioMap.put("ratio_denominator_label", "Current Liabilities");
        // The numerator value is two texts joined by "-" with no spaces, for example "4,000-500";
        // the subtraction is shown, not carried out.
        quickRatioMap.put("ratio_numerator_value", totalCurrentAssets.getText().toString() + "-" + inventory.getText().toString());
        quickRatioMap.put("ratio_denominator_value", totalCurrentLiabilities.getText().toString());
        ratios.add(quickRatioMap);

        /*Receivables Turnover*/
        HashMap<String, String> receivablesTurnoverMap = new HashMap<>();
        receivablesTurnoverMap.put("ratio", "Receivables Turnover");
        receivablesTurnoverMap.put("ratio_numerator_label", "Sales");
        receivablesTurnoverMap.put("ratio_denominator_label", "Accounts Receivables");
        // Input text is used as it stands in the field. For most entries no quotient is computed;
        // only the two sides are shown.
        receivablesTurnoverMap.put("ratio_numerator_value", sales.getText().toString());
        receivablesTurnoverMap.put("ratio_denominator_value", accountsReceivable.getText().toString());
        ratios.add(receivablesTurnoverMap);

        /*Days' Receivables*/
        HashMap<String, String> daysReceivablesMap = new HashMap<>();
        daysReceivablesMap.put("ratio", "Days' Receivables");
        daysReceivablesMap.put("ratio_numerator_label", "Days");
        daysReceivablesMap.put("ratio_denominator_label", "Receivables Turnover");
        daysReceivablesMap.put("ratio_numerator_value", "365");
        // Unlike most entries, this one computes its denominator: sales over receivables, e.g.
        // 10,000 / 2,500 = 4.0, shown with four decimals beside the fixed numerator 365. Zero
        // receivables with positive sales give Infinity, which passes the check. Zero over zero
        // gives NaN, and NaN or any non-positive result fails the check, which leaves the
        // denominator key out.
        double receivableDays = Util.parseDoubleSafe(sales.getText().toString()) / Util.parseDoubleSafe(accountsReceivable.getText().toString());
        if (receivableDays > 0)
            daysReceivablesMap.put("ratio_denominator_value", Util.formatWithDecimals(receivableDays, 4));
        ratios.add(daysReceivablesMap);

        /*Inventory Turnover*/
        HashMap<String, String> inventoryTurnoverMap = new HashMap<>();
        inventoryTurnoverMap.put("ratio", "Inventory Turnover");
        inventoryTurnoverMap.put("ratio_numerator_label", "Cost of Goods Sold");
        inventoryTurnoverMap.put("ratio_denominator_label", "Inventory");
        inventoryTurnoverMap.put("ratio_numerator_value", costOfGoodsSold.getText().toString());
        inventoryTurnoverMap.put("ratio_denominator_value", inventory.getText().toString());
        ratios.add(inventoryTurnoverMap);

        /*Days' Inventory*/
        HashMap<String, String> daysInventoryMap = new HashMap<>();
        daysInventoryMap.put("ratio", "Days' Inventory");
        daysInventoryMap.put("ratio_numerator_label", "Days");
        daysInventoryMap.put("ratio_denominator_label", "Inventory Turnover");
        daysInventoryMap.put("ratio_numerator_value", "365");
        // Same pattern with cost of goods sold over inventory, e.g. 6,000 / 500 = 12.0.
        double inventoryDays = Util.parseDoubleSafe(costOfGoodsSold.getText().toString()) / Util.parseDoubleSafe(inventory.getText().toString());
        if (inventoryDays > 0)
            daysInventoryMap.put("ratio_denominator_value", Util.formatWithDecimals(inventoryDays, 4));
        ratios.add(daysInventoryMap);

        /*Fixed Assets Turnover*/
        HashMap<String, String> fixedAssetsTurnoverMap = new HashMap<>();
        fixedAssetsTurnoverMap.put("ratio", "Fixed Assets Turnover");
        fixedAssetsTurnoverMap.put("ratio_numerator_label", "Sales");
        fixedAssetsTurnoverMap.put("ratio_denominator_label", "Net Fixed Assets");
        fixedAssetsTurnoverMap.put("ratio_numerator_value", sales.getText().toString());
        fixedAssetsTurnoverMap.put("ratio_denominator_value", netFixedAssets.getText().toString());
        ratios.add(fixedAssetsTurnoverMap);

        /*Total Assets Turnover*/
        HashMap<String, String> totalAssetsTurnoverMap = new HashMap<>();
        totalAssetsTurnoverMap.put("ratio", "Total Assets Turnover");
        totalAssetsTurnoverMap.put("ratio_numerator_label", "Sales");
        totalAssetsTurnoverMap.put("ratio_denominator_label", "Total Assets");
        totalAssetsTurnoverMap.put("ratio_numerator_value", sales.getText().toString());
        totalAssetsTurnoverMap.put("ratio_denominator_value", totalAssets.getText().toString());
        ratios.add(totalAssetsTurnoverMap);

        /*Times Interest Earned*/
        HashMap<String, String> timesInterestEarnedMap = new HashMap<>();
        timesInterestEarnedMap.put("ratio", "Times Interest Earned");
        timesInterestEarnedMap.put("ratio_numerator_label", "Earnings Before Interest and Taxes");
        timesInterestEarnedMap.put("ratio_denominator_label", "Interest Expense");
        timesInterestEarnedMap.put("ratio_numerator_value", earningsBeforeInterestTax.getText().toString());
        timesInterestEarnedMap.put("ratio_denominator_value", interestExpense.getText().toString());
        ratios.add(timesInterestEarnedMap);

        /*Debt Ratio*/
        HashMap<String, String> debtRatioMap = new HashMap<>();
        debtRatioMap.put("ratio", "Debt Ratio");
        debtRatioMap.put("ratio_numerator_label", "Total Assets - Owners' Equity");
        debtRatioMap.put("ratio_denominator_label", "Total Assets");
        // Here the numerator joins its two texts with " - " including spaces, e.g. "11,000 -
        // 6,500". The debt to equity entry builds the same text.
        debtRatioMap.put("ratio_numerator_value", totalAssets.getText().toString() + " - " + totalOwnersEquity.getText().toString());
        debtRatioMap.put("ratio_denominator_value", totalAssets.getText().toString());
        ratios.add(debtRatioMap);

        /*Debt to Equity Ratio*/
        HashMap<String, String> debtToEquityRatioMap = new HashMap<>();
        debtToEquityRatioMap.put("ratio", "Debt to Equity Ratio");
        debtToEquityRatioMap.put("ratio_numerator_label", "Total Assets - Total Owners' Equity");
        debtToEquityRatioMap.put("ratio_denominator_label", "Total Owners' Equity");
        debtToEquityRatioMap.put("ratio_numerator_value", totalAssets.getText().toString() + " - " + totalOwnersEquity.getText().toString());
        debtToEquityRatioMap.put("ratio_denominator_value", totalOwnersEquity.getText().toString());
        ratios.add(debtToEquityRatioMap);

        /*Equity Multiplier*/
        HashMap<String, String> equityMultiplierMap = new HashMap<>();
        equityMultiplierMap.put("ratio", "Equity Multiplier");
        equityMultiplierMap.put("ratio_numerator_label", "Total Assets");
        equityMultiplierMap.put("ratio_denominator_label", "Total Owners' Equity");
        equityMultiplierMap.put("ratio_numerator_value", totalAssets.getText().toString());
        equityMultiplierMap.put("ratio_denominator_value", totalOwnersEquity.getText().toString());
        ratios.add(equityMultiplierMap);

        /*Profit Margin*/
        HashMap<String, String> profitMarginMap = new HashMap<>();
        profitMarginMap.put("ratio", "Profit Margin");
        profitMarginMap.put("ratio_numerator_label", "Net Income");
        profitMarginMap.put("ratio_denominator_label", "Sales");
        profitMarginMap.put("ratio_numerator_value", netIncome.getText().toString());
        profitMarginMap.put("ratio_denominator_value", sales.getText().toString());
        ratios.add(profitMarginMap);

        /*Return on Assets*/
        HashMap<String, String> returnOnAssetsMap = new HashMap<>();
        returnOnAssetsMap.put("ratio", "Return on Assets (ROA)");
        returnOnAssetsMap.put("ratio_numerator_label", "Net Income");
        returnOnAssetsMap.put("ratio_denominator_label", "Total Assets");
        returnOnAssetsMap.put("ratio_numerator_value", netIncome.getText().toString());
        returnOnAssetsMap.put("ratio_denominator_value", totalAssets.getText().toString());
        ratios.add(returnOnAssetsMap);

        /*Return on Equity*/
        HashMap<String, String> returnOnEquityMap = new HashMap<>();
        returnOnEquityMap.put("ratio", "Return on Equity (ROE)");
        returnOnEquityMap.put("ratio_numerator_label", "Net Income");
        returnOnEquityMap.put("ratio_denominator_label", "Total Owners' Equity");
        returnOnEquityMap.put("ratio_numerator_value", netIncome.getText().toString());
        returnOnEquityMap.put("ratio_denominator_value", totalOwnersEquity.getText().toString());
        ratios.add(returnOnEquityMap);

        /*Payout and Retention Ratios*/
        HashMap<String, String> payoutRatioMap = new HashMap<>();
        payoutRatioMap.put("ratio", "Payout and Retention Ratios");
        payoutRatioMap.put("ratio_numerator_label", "Dividend Paid");
        payoutRatioMap.put("ratio_denominator_label", "Net Income");
        payoutRatioMap.put("ratio_numerator_value", dividends.getText().toString());
        payoutRatioMap.put("ratio_denominator_value", netIncome.getText().toString());
        ratios.add(payoutRatioMap);

        /*Earning Per Share*/
        HashMap<String, String> earningPerShareMap = new HashMap<>();
        earningPerShareMap.put("ratio", "Earning Per Share");
        earningPerShareMap.put("ratio_numerator_label", "Net Income");
        earningPerShareMap.put("ratio_denominator_label", "Shares Outstanding");
        earningPerShareMap.put("ratio_numerator_value", netIncome.getText().toString());
        earningPerShareMap.put("ratio_denominator_value", sharesOutstanding.getText().toString());
        ratios.add(earningPerShareMap);

        /*Price/Earnings Ratio*/
        HashMap<String, String> priceEarningsRatioMap = new HashMap<>();
        priceEarningsRatioMap.put("ratio", "Price/Earnings Ratio");
        priceEarningsRatioMap.put("ratio_numerator_label", "Price Per Share");
        priceEarningsRatioMap.put("ratio_denominator_label", "Earning Per Share");
        // Divides the displayed net income text, already truncated by formatWhole, by the shares
        // text rather than using netIncomeValue. For example, "1,500" over 1,000 shares gives 1.5.
        double earningPerShareValue = Util.parseDoubleSafe(netIncome.getText().toString()) / Util.parseDoubleSafe(sharesOutstanding.getText().toString());
        priceEarningsRatioMap.put("ratio_numerator_value", pricePerShare.getText().toString());
        // Unlike the > 0 checks on the days entries, this one keeps negative results, so a loss
        // still shows a negative earning per share. A zero result, or NaN as from zero income over
        // zero shares, leaves the denominator out.
        if (earningPerShareValue != 0 && !Double.isNaN(earningPerShareValue))
            priceEarningsRatioMap.put("ratio_denominator_value", Util.formatWithDecimals(earningPerShareValue, 4));
        ratios.add(priceEarningsRatioMap);

        /*Book Value Per Share*/
        HashMap<String, String> bookValuePerShareMap = new HashMap<>();
        bookValuePerShareMap.put("ratio", "Book Value Per Share");
        bookValuePerShareMap.put("ratio_numerator_label", "Total Owners' Equity");
        bookValuePerShareMap.put("ratio_denominator_label", "Shares Outstanding");
        bookValuePerShareMap.put("ratio_numerator_value", totalOwnersEquity.getText().toString());
        bookValuePerShareMap.put("ratio_denominator_value", sharesOutstanding.getText().toString());
        ratios.add(bookValuePerShareMap);

        /*Market-to-Book Ratio*/
        HashMap<String, String> marketToBookRatioMap = new HashMap<>();
        marketToBookRatioMap.put("ratio", "Market-to-Book Ratio");
        marketToBookRatioMap.put("ratio_numerator_label", "Price Per Share");
        marketToBookRatioMap.put("ratio_denominator_label", "Book value per share");
        // Computed the same way from the equity total text, e.g. 6,500 over 1,000 shares gives
        // 6.5, and it is kept under the same non-zero, non-NaN rule.
        double bookValuePerShareValue = Util.parseDoubleSafe(totalOwnersEquity.getText().toString()) / Util.parseDoubleSafe(sharesOutstanding.getText().toString());
        marketToBookRatioMap.put("ratio_numerator_value", pricePerShare.getText().toString());
        if (bookValuePerShareValue != 0 && !Double.isNaN(bookValuePerShareValue))
            marketToBookRatioMap.put("ratio_denominator_value", Util.formatWithDecimals(bookValuePerShareValue, 4));
        ratios.add(marketToBookRatioMap);

        // Redraws only after the list holds all twenty entries.
        showRatios();
    }

    /**
     * Shows each ratio entry as stored: its name, then the numerator and the denominator, each as
     * label and value. A value the entry leaves out shows as blank.
     */
    static void showRatios() {
        // Removes the previous lines first; without this each keystroke would append another full
        // set of twenty lines.
        ratioLayout.removeAllViews();
        for (HashMap<String, String> ratio : ratios) {
            // Each entry becomes one three-line TextView created with the layout's context.
            // setPadding takes raw pixels, not density-independent units.
            TextView line = new TextView(ratioLayout.getContext());
            line.setPadding(0, 8, 0, 8);
            line.setText(ratio.get("ratio") + "\n"
                    + ratio.get("ratio_numerator_label") + ": " + Util.trimNullToEmpty(ratio.get("ratio_numerator_value")) + "\n"
                    + ratio.get("ratio_denominator_label") + ": " + Util.trimNullToEmpty(ratio.get("ratio_denominator_value")));
            ratioLayout.addView(line);
        }
    }

    /**
     * Cuts the formatted currency text at its first ".", dropping decimals without rounding, so a
     * formatted "1,234.99" becomes "1,234". If the formatted text has no ".", indexOf gives -1 and
     * substring throws; during typing, the watcher's catch absorbs that.
     */
    public static String formatWhole(double value) {
        String startValue = Util.formatCurrency(value);
        return startValue.substring(0, startValue.indexOf("."));
    }

    @Override
    public void finish() {
        super.finish();
        // Called after finish so the slide pair replaces the default transition when the activity
        // leaves.
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        // The home button goes through onBackPressed, so it gets the same slide transition. An
        // item with id 0 is consumed without any action, and every other item goes to the default
        // handling.
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
            case 0:
                return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
