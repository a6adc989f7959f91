/*
 * Shows a grid of retirement-related calculators and opens the one tapped. Two parallel arrays
 * supply each tile's title and icon by index. The click handler maps the tapped position to a
 * target activity through a fixed chain of comparisons, so the order of calculatorNames,
 * financeIcons and the position checks must stay aligned. Leaving the screen by Up, Back or the
 * Back key plays a left-to-right slide.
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

public class RetirementCalculatorList extends AppCompatActivity {

    /**
     * Tile titles. Index i here must describe the activity that position i opens in the click
     * handler.
     */
    private String calculatorNames[] = {
            "401k Contribution Calculator",
            "Retirement Calculator",
            "Retirement Savings Analysis",
            "Retirement Income Analysis",
            "Retirement Saving Calculator",
            "Retirement Income Calculator",
            "Traditional IRA vs Roth IRA",
            "Required Minimum Distribution",
            "Social Security Estimator",
            "Asset Allocation Calculator",
            "401k Save the Max Calculator",
            "College Savings Calculator",
            "Retirement Planner"
    };
    /**
     * Icons paired by index with calculatorNames. Both arrays hold 13 entries, and the adapter
     * receives them together.
     */
    private int financeIcons[] = {
            R.drawable.box,
            R.drawable.retirement_plan,
            R.drawable.retirement,
            R.drawable.retirement_plan_success,
            R.drawable.interest,
            R.drawable.incomes,
            R.drawable.growth_max,
            R.drawable.distribution,
            R.drawable.profile,
            R.drawable.assets,
            R.drawable.piggy_bank,
            R.drawable.savings,
            R.drawable.retirement_planner,
    };

    private AdView mAdView;
    public Context context = this;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.listview);
        mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
        SessionManager session = new SessionManager(getApplicationContext());
        // The ad is loaded for everyone but shown only when the session reports no subscription.
        if (!session.getSubscription()) {
            mAdView.setVisibility(View.VISIBLE);
        }
        else
            mAdView.setVisibility(View.GONE);

        GridView gridview = findViewById(R.id.gridview);
        setTitle("Retirement/401K Calculators");

        ArrayList<HashMap<String, String>> dataset = new ArrayList<>();
        for (String row : calculatorNames ) {
            HashMap<String, String> map = new HashMap<>();
            map.put("text", Util.trimNullToEmpty( row ));
            dataset.add(map);
        }

        // The grid draws its tiles straight from the two arrays.
        gridview.setAdapter(new GridViewAdapter(this, financeIcons, calculatorNames));

        gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // Positions 0 to 12 each select one activity, and the last one opens a further
                // list of planners. Any other position leaves the intent null.
                Intent intent = null;
                if( position == 0 )
                    intent = new Intent(context, Retirement401kCalculator.class);
                else if( position == 1 )
                    intent = new Intent(context, RetirementCalculator.class);
                else if( position == 2 )
                    intent = new Intent(context, RetirementSavingAnalysis.class);
                else if( position == 3 )
                    intent = new Intent(context, RetirementIncomeAnalysis.class);
                else if( position == 4 )
                    intent = new Intent(context, RetirementSaving.class);
                else if( position == 5 )
                    intent = new Intent(context, RetirementIncome.class);
                else if( position == 6)
                    intent = new Intent(context, RetirementIRAorRothIRA.class);
                else if( position == 7)
                    intent = new Intent(context, RetirementRMD.class);
                else if( position == 8)
                    intent = new Intent(context, RetirementSocialSecurity.class);
                else if( position == 9)
                    intent = new Intent(context, AssetAllocationCalculator.class);
                else if( position == 10 )
                    intent = new Intent(context, RetirementSaveMax.class);
                else if( position == 11)
                    intent = new Intent(context, CollegeSavingsCalculator.class);
                else if( position == 12)
                    intent = new Intent(context, RetirementPlannerList.class);
                // A null intent starts nothing, but the forward slide transition below still runs.
                if (intent != null) {
                    startActivity(intent);
                }
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
            }
        });
    }

    /**
     * The Back key closes the screen through finish(), which adds the slide animation. Every key,
     * Back included, returns false, and super.onKeyDown is not called for any key.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if  (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            return false;
        }
        return false;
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

    /**
     * Up behaves like Back, and item id 0 is consumed with no action. Everything else is passed to
     * super.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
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
