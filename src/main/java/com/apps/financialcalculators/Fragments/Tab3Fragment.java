/*
 * Shows a grid of seven everyday calculators and converters and opens the matching activity when a
 * cell is tapped. GridViewAdapter builds the cells from two parallel icon and title arrays. It
 * follows the same pattern as Tab2Fragment: onCreateView inflates the shared fragment_one layout,
 * requests a banner ad and wires up the grid. onResume then re-applies the ad visibility from the
 * SessionManager subscription flag.
 */
package com.apps.financialcalculators.Fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import androidx.fragment.app.Fragment;

import com.apps.financialcalculators.Activities.BMICustomCalculator;
import com.apps.financialcalculators.Activities.CurrencyConverterActivity;
import com.apps.financialcalculators.Activities.DiscountCalculator;
import com.apps.financialcalculators.Activities.FuelCalculator;
import com.apps.financialcalculators.Activities.TipCalculator;
import com.apps.financialcalculators.Activities.UnitConversion;
import com.apps.financialcalculators.Activities.UnitPriceCompareCalculator;
import com.apps.financialcalculators.Adapter.GridViewAdapter;
import com.apps.financialcalculators.R;
import com.apps.financialcalculators.Util.SessionManager;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

public class Tab3Fragment extends Fragment {

    private AdView mAdView;
    /**
     * Icons aligned by index with financeTitles and with click positions 0 to 6. The last cell
     * pairs the percentage_increase_decrease icon with "BMI Calculator".
     */
    private int[] financeIcons={R.drawable.currency,
            R.drawable.measurement,
    R.drawable.discount,
            R.drawable.gasstation,
    R.drawable.unit_compare,
            R.drawable.tip_cal,
            R.drawable.percentage_increase_decrease
    };
    private String[] financeTitles={"Currency Converter",
    "Unit Converter",
            "Discount Calculator",
            "Fuel Calculator",
            "Unit Price Compare Calculator",
            "Tip Calculator",
    "BMI Calculator"};
@Override
public void onResume() {
    // Runs after onCreateView, so mAdView is already set. Re-checking here lets a subscription
    // change made on another screen show or hide the banner on return.
    super.onResume();
    SessionManager sessionManager=new SessionManager( getContext() );
    if(!sessionManager.getSubscription()){
        mAdView.setVisibility( View.VISIBLE );

    }
    else{
        mAdView.setVisibility( View.GONE );

    }
}

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootview = inflater.inflate(R.layout.fragment_one, container, false);
        mAdView = rootview.findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        // The banner is loaded for every user; the subscription flag only decides below whether it
        // is VISIBLE or GONE.
        mAdView.loadAd(adRequest);
        SessionManager sessionManager=new SessionManager( getContext() );
        if(!sessionManager.getSubscription()){
            mAdView.setVisibility( View.VISIBLE );

        }
        else{
            mAdView.setVisibility( View.GONE );

        }
        GridView gridview = (GridView) rootview.findViewById(R.id.gridview);
        gridview.setAdapter(new GridViewAdapter(getContext(),financeIcons,financeTitles));
        gridview.setOnItemClickListener( new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                Intent i=null;
                // A single else-if chain, so at most one branch matches. For example, tapping the
                // fifth cell (position 4) opens UnitPriceCompareCalculator, and any position
                // outside 0 to 6 leaves i null.
                if(position==0)
                    i=new Intent( getContext(), CurrencyConverterActivity.class );
                else if(position==1)
                    i=new Intent( getContext(), UnitConversion.class );
                else if(position==2)
                    i=new Intent( getContext(), DiscountCalculator.class );
                else if(position==3)
                    i=new Intent( getContext(), FuelCalculator.class );
                else if(position==4)
                    i=new Intent( getContext(), UnitPriceCompareCalculator.class );
                else if(position==5)
                    i=new Intent( getContext(), TipCalculator.class );
                else if(position==6)
                    i=new Intent( getContext(), BMICustomCalculator.class );
                // Only startActivity is guarded by the null check, so the slide transition on the
                // next line always runs and requires the context to be an Activity.
                if(i!=null)
                startActivity(i);
                ((Activity)getContext()).overridePendingTransition( R.anim.slide_in_right,R.anim.slide_out_left );
            }
        } );
        return rootview;
    }
}
