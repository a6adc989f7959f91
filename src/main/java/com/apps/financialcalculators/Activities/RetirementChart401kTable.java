/*
 * Lists, one row per starting age, how a yearly 401k/IRA saving splits into total contributions
 * and interest by the retirement age. The five inputs arrive as strings in the launching intent's
 * extras. populateTable applies the chart screen's future-value formula for each age from 18 up to
 * the retirement age, and a SimpleAdapter binds each row's map onto four text views. The header
 * labels are set in bold.
 */
package com.apps.financialcalculators.Activities;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.apps.financialcalculators.R;
import com.apps.financialcalculators.Util.SessionManager;
import com.apps.financialcalculators.Util.Util;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.HashMap;

public class RetirementChart401kTable extends AppCompatActivity {

    private String chartTitle = "Max Out 401k/IRA Saving";

  @Override
   public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
       setContentView(R.layout.retirement_chart_table);

      // The header views use the same ids that the adapter fills in each row layout.
      TextView tv1 = findViewById(R.id.text1);
      TextView tv2 = findViewById(R.id.text2);
      TextView tv3 = findViewById(R.id.text3);
      TextView tv4 = findViewById(R.id.text4);
      tv1.setText("Start Age");
      tv2.setText("Contribution");
      tv3.setText("Interest");
      tv4.setText("Balance");
      tv1.setTypeface(null, Typeface.BOLD);
      tv2.setTypeface(null, Typeface.BOLD);
      tv3.setTypeface(null, Typeface.BOLD);
      tv4.setTypeface(null, Typeface.BOLD);
      setTitle(chartTitle);
      populateTable();
      setUpAd();
  }

  /**
   * Ads load for everyone, but the view stays visible only when there is no subscription.
   */
  private void setUpAd(){
      AdView mAdView = findViewById(R.id.adView);
      mAdView.setVisibility(View.VISIBLE);
      AdRequest adRequest = new AdRequest.Builder().build();
      mAdView.loadAd(adRequest);
      SessionManager session = new SessionManager(getApplicationContext());
      if (!session.getSubscription()) {
          mAdView.setVisibility(View.VISIBLE);
      }
      else
          mAdView.setVisibility(View.GONE);
  }

  private void populateTable(){
      // getStringExtra returns null for a missing key, and that value is passed to
      // Util.parseDoubleSafe unchanged.
      double returnRate = Util.parseDoubleSafe(getIntent().getStringExtra("returnRate"));
      double annualSave = Util.parseDoubleSafe(getIntent().getStringExtra("annualSave"));
      double retirementAge = Util.parseDoubleSafe(getIntent().getStringExtra("retirementAge"));
      double r = returnRate/100;
      double annualSalary = Util.parseDoubleSafe(getIntent().getStringExtra("annualSalary"));
      double companyMatch = Util.parseDoubleSafe(getIntent().getStringExtra("companyMatch"));
      double annualSaving =  annualSave + (annualSalary*companyMatch/100);

      ArrayList<HashMap<String, String>> dataset = new ArrayList<>();
      // One row per whole starting age, from 18 up to one below the retirement age truncated to an
      // int. A retirement age of 18 or less gives an empty list. A fractional age such as 65.5
      // stops at 64 but keeps fractional terms such as 1.5.
      for( int i = 18; i < (int)retirementAge; i++) {
          HashMap<String, String> map = new HashMap<>();
          double termInYear = retirementAge - i;
          double retirementSaving ;

          // Same formula as the chart. Retiring at 20 with 1,000 a year at 5% gives, for age 18,
          // (1.1025 − 1) / 0.05 × 1,000 = 2,050.
          if( r != 0 ) {
              double m = Math.pow( (1+r), termInYear ) - 1;
              retirementSaving = m * annualSaving / r;
          } else {
              retirementSaving = annualSaving * termInYear;
          }
          if( retirementSaving < 0 )
              retirementSaving = 0;
          // Contribution is years times yearly saving, and interest is the remainder of the
          // balance: 2,000 and 50 in the example above.
          double contribution = termInYear * annualSaving ;
          double interest = retirementSaving - contribution;
          map.put("startingAge", "" + i);
          double retirementSavingTemp = retirementSaving;
          if( retirementSaving < 0 )
              retirementSavingTemp = 0;

          map.put("contribution", Util.formatCurrency(contribution) );
          map.put("interest", Util.formatCurrency(interest) );
          map.put("balance", Util.formatCurrency(retirementSavingTemp) );
          dataset.add(map);
      }

      ListView listView = findViewById(R.id.listview);
      // Map keys pair in order with text1 to text4 of the row layout.
      SimpleAdapter adapter = new SimpleAdapter( RetirementChart401kTable.this, dataset, R.layout.retirement_chart_table_row
              , new String[]{"startingAge","contribution","interest", "balance"}
              , new int[]{R.id.text1,R.id.text2,R.id.text3,R.id.text4});
      listView.setAdapter(adapter);

  }


  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
      // Handle item selection
      switch (item.getItemId()) {
          case android.R.id.home:
              onBackPressed();
              return true;
          default:
              return super.onOptionsItemSelected(item);
      }
  }


    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }
}
