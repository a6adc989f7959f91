/*
 * Shows a grid of six investment calculators and opens the one that is tapped. financeNames and
 * financeIcons are parallel arrays passed to GridViewAdapter, so an entry's position is both its
 * grid cell and the index the click listener maps to a calculator Activity. The banner ad is shown
 * unless SessionManager reports a subscription. Leaving the screen by Back, the Up arrow or
 * finish() plays a slide-out transition.
 */
package com.apps.financialcalculators.Activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import androidx.appcompat.app.AppCompatActivity;

import com.apps.financialcalculators.Adapter.GridViewAdapter;
import com.apps.financialcalculators.R;
import com.apps.financialcalculators.Util.SessionManager;
import com.apps.financialcalculators.Util.Util;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class InvestmentCalculatorList extends AppCompatActivity  {

    /**
     * Order matters: each index must match financeIcons and the position checks in the click
     * listener.
     */
    private String[] financeNames = new String[]{"Bond Calculator", "ROI Calculator", "Debt to Income Calculator", "Loan to Value Calculator", "Savings Calculator", "Simple Interest Calculator" };
    private int[] financeIcons = new int[] { R.drawable.link, R.drawable.return_on_investment, R.drawable.debt_income, R.drawable.loan_value ,  R.drawable.savings_cal, R.drawable.simple_interests  };
    /**
     * Holds this Activity so the anonymous click listener can build its Intents with it.
     */
    public Context context = this;
    private AdView mAdView;

    @SuppressWarnings({ "unchecked", "rawtypes" })
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.listview);

        mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        SessionManager manager = new SessionManager(getApplicationContext());
        if (!manager.getSubscription()) {
            mAdView.setVisibility(View.VISIBLE);
        } else {
            //if subscribe remove ads
            mAdView.setVisibility(View.GONE);
        }

        GridView listview = (GridView) findViewById(R.id.gridview);
        setTitle("Investment Calculators");

        List<HashMap<String, String>> aList = new ArrayList<HashMap<String, String>>();
        for (String title : financeNames) {
            HashMap<String, String> hm = new HashMap<String, String>();
            hm.put("text", Util.trimNullToEmpty(title));
            aList.add(hm);
        }

        listview.setAdapter(new GridViewAdapter(this,this.financeIcons,this.financeNames));



        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent,
                                    View v, int position, long id) {
                Intent intent = null;

                // Positions 0 to 5 map to the six entries of financeNames in order; any other
                // position leaves intent null and nothing is started.
                if(position == 0){
                    intent = new Intent(context, BondCalculator.class);
                }
                if(position == 1){
                    intent = new Intent(context, ROICalculator.class);
                }
                if(position == 2){
                    intent = new Intent(context, DebtToIncomeCalculatorFragment.class);
                }
                if(position == 3){
                    intent = new Intent(context, LoanToValueCalculatorFragment.class);
                }
                if(position == 4){
                    intent = new Intent(context, SavingsCalculatorFragment.class);
                }
                if(position == 5){
                    intent = new Intent(context, SimpleInterestCalculatorFragment.class);
                }

                if (intent != null) {
                    startActivity(intent);
                }
                // Plays the slide-in-from-the-right transition for the screen that was just
                // started.
                InvestmentCalculatorList.this.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
            }

        });
    }



    /**
     * The Back key finishes the screen directly; returning false reports the key as not consumed.
     */
    public boolean onKeyDown(int keycode, KeyEvent e) {
        switch(keycode) {
            case KeyEvent.KEYCODE_BACK:
                InvestmentCalculatorList.this.finish();

                break;
        }

        return false;
    }

    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            // Item 0 is consumed with no action, and unknown items go to the superclass.
            case 0:
                return true;
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
