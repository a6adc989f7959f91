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

public class EffectiveRateCalculatorList extends AppCompatActivity {
    // Declare Variables
    public Context context = this;

    /**
     * The order must match financeIcons and the position checks in onItemClick, where indexes 0, 1
     * and 2 open the annual, interest and nominal calculators.
     */
    private String[] calculatorNames = {"Effective Annual Rate",
            "Effective Interest Rate",
            "Effective Nominal Rate"};


    private int[] financeIcons = new int[] { R.drawable.effective_annual_return, R.drawable.effective_interest_rate,
            R.drawable.effective_nominal };

    private AdView mAdView;

    /**
     * Called when the activity is first created. This is where you should do all of your normal
     * static set up: create views, bind data to lists, and so on. This method is passed a Bundle
     * object containing the activity's previous state, if that state was captured. Always followed
     * by onStart().
     *
     * @param savedInstanceState Bundle: The Activity's previously frozen state, if there was one.
     */
    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.listview);
        mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
        SessionManager manager = new SessionManager(getApplicationContext());
        // The ad above is requested either way; the subscription only decides whether the view is
        // shown.
        if (manager.getSubscription()) {
            mAdView.setVisibility(View.GONE);
        } else {
            mAdView.setVisibility(View.VISIBLE);
        }

        // Locate the GridView in listview.xml
        GridView list = findViewById(R.id.gridview);

        // Set the title
        setTitle("Effective Rate Calculators List");

        ArrayList<HashMap<String, String>> itemNames = new ArrayList<HashMap<String,String>>();
        HashMap<String, String> image;

        for (String calculatorName : calculatorNames) {
            image = new HashMap<String, String>();
            image.put("text", Util.trimNullToEmpty(calculatorName));
            itemNames.add(image);
        }

        list.setAdapter(new GridViewAdapter(this, financeIcons, calculatorNames));

        // Capture ListView item click
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view, int position,
                                    long id) {

                Intent calculator = null;
                if (position == 0) {
                    // EffectiveAnnualRateFragment
                    calculator = new Intent(context, EffectiveAnnualRateFragment.class);
                } else if (position == 1) {
                    // EffectiveInterestRateFragment
                    calculator = new Intent(context, EffectiveInterestRateFragment.class);
                } else if (position == 2) {
                    // EffectiveNominalRateFragment
                    calculator = new Intent(context, EffectiveNominalRateFragment.class);
                }

                // Positions past 2 leave calculator null, so nothing is started.
                if (calculator != null) {
                    startActivity(calculator);
                }

                // The slide transition is applied even when no activity was started.
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);

            }
        });
    }

    // Handle button selection
    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        switch (item.getItemId())
        {
            case 0:
                // Items without an id are consumed without action.
                return true;
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Finishes the activity when the back key is pressed; no key event is reported as handled.
     */
    @Override
    public boolean onKeyDown(final int keyCode, final KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Goes through the overridden finish(), so the reverse slide transition plays.
            this.finish();
        }
        return false;
    }

    @Override
    public void finish() {
        super.finish();
        // The reverse of the opening slide, so the screen leaves to the right.
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }
}
