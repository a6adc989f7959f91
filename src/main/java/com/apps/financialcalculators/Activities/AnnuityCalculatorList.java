/*
 * Shows a grid menu of three annuity calculators and opens the one the user taps. The titles and
 * icons arrays are parallel by index, and the tapped grid position selects the activity to start.
 * An ad banner is shown unless SessionManager reports a subscription. Opening a calculator plays a
 * slide-in animation, and leaving plays a slide-out through the finish and onBackPressed
 * overrides.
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
import java.util.Map;

public class AnnuityCalculatorList extends AppCompatActivity  {
    private AdView mAdView;
    /**
     * Index order here must match financeIcons and the position checks in the click listener.
     */
    private String titles[] = {"Annuity Calculator", "Future Value of Annuity Calculator", "Present Value of Annuity Calculator"};
    private int financeIcons[] = {R.drawable.effective_annual_return, R.drawable.future_annuity, R.drawable.past_annuity};

    /**
     * Holds the activity so the anonymous click listener, where this means the listener, can build
     * intents.
     */
    public Context context = this;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.listview);
        mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        SessionManager sessionManager = new SessionManager(getApplicationContext());
        boolean isSubscribe = sessionManager.getSubscription();
        if (!isSubscribe) {
            mAdView.setVisibility(View.VISIBLE);
        } else {
            mAdView.setVisibility(View.GONE);
        }
        GridView listView = findViewById(R.id.gridview);
        this.setTitle("Annuity Calculators");
        List<Map<String, String>> items = new ArrayList<>();
        for (String title : titles) {
            Map<String, String> map = new HashMap<>();
            map.put("text", Util.trimNullToEmpty(title));
            items.add(map);
        }

        // GridViewAdapter is given the icons and the titles directly.
        listView.setAdapter(new GridViewAdapter(this, financeIcons, titles));

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                Intent intent = null;

                // Positions 0, 1 and 2 follow the order of the titles array.
                if (position == 0) {

                    intent = new Intent(context, AnnuityCalculator.class);

                } else if (position == 1) {
                    intent = new Intent(context, FutureValueOfAnnuityCalculator.class);

                } else if(position == 2) {
                    intent = new Intent(context, PresentValueOfAnnuityCalculator.class);
                }

                if (intent != null) {
                    startActivity(intent);
                }
                // The slide animation runs after startActivity, whether or not an intent was
                // built.
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);

            }
        });
    }




    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key finishes directly, and the finish override plays the slide-out animation.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            this.finish();
        }
        // false is returned for every key, including back, so no key is reported as handled.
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

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            // Item id 0 is consumed with no action.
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
