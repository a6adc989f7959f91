/*
 * Shows a grid of eight retirement-planning topics and opens a chart screen for the tapped one.
 * The icon and title arrays are parallel and feed GridViewAdapter. The click handler maps each
 * grid position, in that same order, to one chart activity. Ads show unless the stored
 * subscription flag is set, and every exit uses the reverse slide animation.
 */
package com.apps.financialcalculators.Activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;

import androidx.appcompat.app.AppCompatActivity;

import com.apps.financialcalculators.Adapter.GridViewAdapter;
import com.apps.financialcalculators.R;
import com.apps.financialcalculators.Util.SessionManager;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.List;

public class RetirementPlannerList extends AppCompatActivity {
    /**
     * Titles by grid position; entry i must stay aligned with financeIcons[i] and with branch i of
     * the click handler.
     */
    private String[] questions = {"Start Early and Save Regularly", "Set Goal for Retirement",
            "Max Out 401k/IRA Saving","Invest Wisely","How Much Money Will I Need?",
            "How Long My Money Will Last?","How Much Money Should I Withdraw?",
            "Inflation Matters"
    };
    /**
     * Icons in the same order as questions; both arrays need the same length for the adapter.
     */
    private int[] financeIcons = {R.drawable.box,R.drawable.retirement_plan,
            R.drawable.retirement,R.drawable.retirement_plan_success,
            R.drawable.interest,R.drawable.incomes,R.drawable.growth_max,
            R.drawable.inflation
    };
    public Context context = this;
    private AdView mAdView;


    /**
     * Called when the activity is first created.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.listview);

        // The ad is always loaded; the subscription flag only decides whether it is shown.
        mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
        SessionManager sessionManager = new SessionManager(getApplicationContext());
        boolean isSubscribed = sessionManager.getSubscription();
        if(!isSubscribed){
            mAdView.setVisibility(View.VISIBLE);
        }else{
            mAdView.setVisibility(View.GONE);
        }

        GridView gridview = (GridView) findViewById(R.id.gridview);
        setTitle("Retirement Planner");

        List<String[]> views = new ArrayList<String[]>();
        GridViewAdapter adapter=  new GridViewAdapter(RetirementPlannerList.this,
                financeIcons, questions);
        gridview.setAdapter(adapter);

        gridview.setOnItemClickListener(new OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                
                Intent intent = null;
                // Positions 0 to 7 follow the order of questions; any other position leaves intent
                // null.
                if(position == 0){
                    intent = new Intent(context, RetirementChartStartEarly.class);
                }else if(position == 1){
                     intent = new Intent(context, RetirementChartSetGoal.class);
                } else if(position == 2){
                     intent = new Intent(context, RetirementChart401k.class);
                } else if(position == 3){
                     intent = new Intent(context, RetirementChartWiseInvestment.class);
                }else if(position == 4){
                     intent = new Intent(context, RetirementChartMoneyNeeded.class);
                } else if(position == 5){
                     intent = new Intent(context, RetirementChartYearsLast.class);
                } else if(position == 6){
                     intent = new Intent(context, RetirementChartMonthlyWithdraw.class);
                } else if(position == 7){
                     intent = new Intent(context, RetirementChartInflation.class);
                }

                // Nothing starts when intent is null, but the transition call below still runs.
                if(intent != null)
                    startActivity(intent);
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
            }
        });
    }

    public boolean onKeyDown(int keyCode, KeyEvent event)  {
        // The back key ends the screen through finish(), which adds the exit animation.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        }
        // Returns false for every key, so the event is never reported as handled here.
        return false;
    }

    @Override
    public void finish() {
        super.finish();
        // Reverse slide for leaving, the opposite of the pair used when opening a chart.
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
            case android.R.id.home:
                // The toolbar home button behaves like Back, including its animation.
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
