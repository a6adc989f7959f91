/*
 * Builds the first tab of the calculator menu: a grid of 21 tiles whose icon and title come from
 * two parallel arrays, and a click handler that opens the calculator screen for the tapped
 * position. Ads follow the subscription flag read through SessionManager. The banner is always
 * requested but shown only to non-subscribers, and this is checked when the view is built and
 * again on each resume. For positions 0, 3, 6, 9, 12, 15, 18 and 20, non-subscribers first see a
 * loaded interstitial, and the screen opens only after the ad is closed; other positions open at
 * once.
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

import com.apps.financialcalculators.Activities.APRCalculator;
import com.apps.financialcalculators.Activities.AnnuityCalculatorList;
import com.apps.financialcalculators.Activities.CreditCardMinimumCalculator;
import com.apps.financialcalculators.Activities.CreditCardPayOffCalculator;
import com.apps.financialcalculators.Activities.EffectiveRateCalculatorList;
import com.apps.financialcalculators.Activities.IRRNPVCalculator;
import com.apps.financialcalculators.Activities.InflationCalculatorUS;
import com.apps.financialcalculators.Activities.InterestCalculator;
import com.apps.financialcalculators.Activities.InvestmentCalculatorList;
import com.apps.financialcalculators.Activities.LoanCalculator;
import com.apps.financialcalculators.Activities.MutualFundFeeCalculator;
import com.apps.financialcalculators.Activities.NetDistributionTaxCalculator;
import com.apps.financialcalculators.Activities.PaycheckTaxCalculator;
import com.apps.financialcalculators.Activities.RealEstateCapRateCalculator;
import com.apps.financialcalculators.Activities.RetirementCalculatorList;
import com.apps.financialcalculators.Activities.Rule78LoanCalculator;
import com.apps.financialcalculators.Activities.RuleOf72Calculator;
import com.apps.financialcalculators.Activities.SalaryIncreaseCalculator;
import com.apps.financialcalculators.Activities.StockCalculatorList;
import com.apps.financialcalculators.Activities.TVMCalculator;
import com.apps.financialcalculators.Activities.TaxEquivalentYieldCalculator;
import com.apps.financialcalculators.Adapter.GridViewAdapter;
import com.apps.financialcalculators.R;
import com.apps.financialcalculators.Util.SessionManager;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;

public class Tab1Fragment extends Fragment {

    /**
     * Banner ad view, assigned in onCreateView. onResume uses it without a null check, which works
     * because a fragment creates its view before it resumes.
     */
    private AdView mAdView;
    /**
     * One interstitial is shared by every gated tile. Each gated click swaps its listener, so the
     * listener set last decides which screen opens when the ad closes.
     */
    private InterstitialAd mInterstitialAd;

    /**
     * Icon for each tile. Index i here, index i in financeTitles and grid position i in the click
     * handler must all refer to the same calculator, so adding, removing or reordering an entry
     * means changing all three places.
     */
    private int [] financeIcons = {
            R.drawable.rocking_chair,
            R.drawable.bar_chart,
            R.drawable.stock_market,
            R.drawable.tvm,
            R.drawable.credit_card_minimum,
            R.drawable.credit_card_pay,
            R.drawable.compound_interest,
            R.drawable.effective_rate_list,
            R.drawable.financial_ratio,
            R.drawable.apr_calculator,
            R.drawable.mutual_fund,
            R.drawable.rule_cal,
            R.drawable.tax_equi,
            R.drawable.inflation,
            R.drawable.salary_increase,
            R.drawable.pay_check,
            R.drawable.net_dist,
            R.drawable.assets,
            R.drawable.annuity_header,
            R.drawable.loan_cal,
            R.drawable.vat_cal
    };

    /**
     * Titles in the same order as the icons, with 21 entries in each array. For example, position
     * 3 shows the tvm icon with "TVM Calculator" and opens TVMCalculator.
     */
    private String [] financeTitles = {
            "Retirement/401K Calculators",
            "IRR NPV Calculator",
            "Stock Calculators",
            "TVM Calculator",
            "Credit Card Minimum Calculator",
            "Credit Card Pay Off Calculator",
            "Compound Interest Calculator",
            "Effective Rate Calculators",
            "Investment Calculators",
            "APR Calculator",
            "Mutual Fund Fee Calculator",
            "Rule of 72 Calculator",
            "Tax Equivalent Yield Calculator",
            "U.S. Inflation Calculator",
            "Salary Increase Calculator",
            "PayCheck Tax Calculator",
            "Net/Gross Distribution Calculator",
            "Cap Rate Calculator",
            "Annuity Calculators",
            "Loan Calculator",
            "Rule of 78 Loan Calculator"
    };

    /**
     * Keeps banner visibility in step with the subscription flag each time the tab returns to
     * view; onCreateView does the same check when the view is first built.
     */
    @Override
    public void onResume() {
        super.onResume();

        // A new SessionManager is read on every resume, so a subscription change made while this
        // tab was in the background hides or shows the banner when the user comes back.
        SessionManager sessionManager = new SessionManager(getContext());
        if(sessionManager.getSubscription()==false){
            mAdView.setVisibility(View.VISIBLE);
        }else{
            mAdView.setVisibility(View.GONE);
        }

    }

    /**
     * Inflates the layout, sets up both ads, fills the grid and attaches the click handler. Every
     * view lookup needs the inflated view, so inflation comes first.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_one, container, false);

        mAdView =(AdView)view.findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder()
                .build();
        // The ad request is made whether or not the user is subscribed; the subscription only
        // changes visibility below.
        mAdView.loadAd(adRequest);
        //..Check if subscribed
        SessionManager sessionManager = new SessionManager(getContext());
        if(sessionManager.getSubscription()==false){
            mAdView.setVisibility(View.VISIBLE);
        }else{
            mAdView.setVisibility(View.GONE);
        }




        GridView gridView = view.findViewById(R.id.gridview);
        // The adapter gets both arrays, and the positions later passed to the click listener index
        // into them in the same order.
        gridView.setAdapter(new GridViewAdapter(getContext(), financeIcons, financeTitles));



        // Mobile Ads is initialised here, before the interstitial below is created and loaded.
        MobileAds.initialize(getContext(), getString(R.string.interstitial_app_id));


        mInterstitialAd = new InterstitialAd(getContext());
        mInterstitialAd.setAdUnitId(getString(R.string.interstitial_app_id));
        // The interstitial is loaded right away so it is usually ready by the first gated tap.
        // Until it loads, isLoaded() is false and a gated tap opens its screen with no ad.
        mInterstitialAd.loadAd(new AdRequest.Builder().build());

        // Default listener that only reloads after the ad is closed, so an ad stays ready. The
        // first gated click replaces it.
        mInterstitialAd.setAdListener(

                new AdListener() {
                    @Override
                    public void onAdClosed() {

                        mInterstitialAd.loadAd(new AdRequest.Builder().build());

                    }
                }
        );




        // Each position maps to one calculator. Positions 2, 4 and 7 start their activity
        // directly, while ten others only set intent for the shared start at the end; the result
        // is the same either way.
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //ad interestitial
                Intent intent = null;
                // Gated tile pattern: if an ad is loaded and the user is not subscribed, show the
                // ad and open the screen from onAdClosed; otherwise open the screen at once. Both
                // conditions must hold, so subscribers and users whose ad has not loaded yet see
                // no delay.
                if(position == 0){



                    SessionManager sessionManager = new SessionManager(getContext());
                    if(mInterstitialAd.isLoaded()&& sessionManager.getSubscription()==false) {
                        mInterstitialAd.show();

                        // The listener is replaced after show() returns. This is still in time,
                        // because onAdClosed fires only when the user dismisses the ad.
                        mInterstitialAd.setAdListener(

                                new AdListener() {
                                    @Override
                                    public void onAdClosed() {

                                        // Reloading before starting the activity gives the next
                                        // gated tap a fresh ad, since an interstitial that has
                                        // been shown cannot be shown again.
                                        mInterstitialAd.loadAd(new AdRequest.Builder().build());

                                        startActivity(new Intent(getContext(), RetirementCalculatorList.class));

                                    }
                                }
                        );
                    }
                    else{
                        // Reached when the user is subscribed or no ad has loaded yet.
                        startActivity(new Intent(getContext(), RetirementCalculatorList.class));
                    }
                }
                else if(position == 1){
                    // Not started here; the shared call after the chain starts it.
                    intent = new Intent(getContext(), IRRNPVCalculator.class);
                }
                else if(position == 2){
                    startActivity(new Intent(getContext(), StockCalculatorList.class));
                }
                else if(position == 3){

                    // Same gate as position 0, here in front of the TVM screen.
                    SessionManager sessionManager = new SessionManager(getContext());
                    if(mInterstitialAd.isLoaded()&& sessionManager.getSubscription()==false) {
                        mInterstitialAd.show();

                        mInterstitialAd.setAdListener(

                                new AdListener() {
                                    @Override
                                    public void onAdClosed() {

                                        mInterstitialAd.loadAd(new AdRequest.Builder().build());

                                        startActivity(new Intent(getContext(), TVMCalculator.class));

                                    }
                                }
                        );
                    }
                    else{
                        startActivity(new Intent(getContext(), TVMCalculator.class));
                    }




                }
                else if(position == 4){
                    startActivity(new Intent(getContext(), CreditCardMinimumCalculator.class));
                }
                else if(position == 5){

                    intent = new Intent(getContext(), CreditCardPayOffCalculator.class);
                }
                else if(position == 6){

                    // Same gate, in front of the compound interest screen.
                    SessionManager sessionManager = new SessionManager(getContext());
                    if(mInterstitialAd.isLoaded()&& sessionManager.getSubscription()==false) {
                        mInterstitialAd.show();

                        mInterstitialAd.setAdListener(

                                new AdListener() {
                                    @Override
                                    public void onAdClosed() {

                                        mInterstitialAd.loadAd(new AdRequest.Builder().build());

                                        startActivity(new Intent(getContext(), InterestCalculator.class));

                                    }
                                }
                        );
                    }
                    else{
                        startActivity(new Intent(getContext(), InterestCalculator.class));
                    }
                }
                else if(position == 7){
                    startActivity(new Intent(getContext(), EffectiveRateCalculatorList.class));
                }
                else if(position == 8){
                    intent = new Intent(getContext(), InvestmentCalculatorList.class);
                }
                else if(position == 9){

                    // Same gate, in front of the APR screen.
                    SessionManager sessionManager = new SessionManager(getContext());
                    if(mInterstitialAd.isLoaded()&& sessionManager.getSubscription()==false) {
                        mInterstitialAd.show();

                        mInterstitialAd.setAdListener(

                                new AdListener() {
                                    @Override
                                    public void onAdClosed() {

                                        mInterstitialAd.loadAd(new AdRequest.Builder().build());

                                        startActivity(new Intent(getContext(), APRCalculator.class));

                                    }
                                }
                        );
                    }
                    else{
                        startActivity(new Intent(getContext(), APRCalculator.class));
                    }
                }
                else if(position == 10){
                    intent = new Intent(getContext(), MutualFundFeeCalculator.class);
                }
                else if(position == 11){
                    intent = new Intent(getContext(), RuleOf72Calculator.class);
                }
                else if(position == 12){


                    // Same gate, in front of the tax equivalent yield screen.
                    SessionManager sessionManager = new SessionManager(getContext());
                    if(mInterstitialAd.isLoaded()&& sessionManager.getSubscription()==false) {
                        mInterstitialAd.show();

                        mInterstitialAd.setAdListener(

                                new AdListener() {
                                    @Override
                                    public void onAdClosed() {

                                        mInterstitialAd.loadAd(new AdRequest.Builder().build());

                                        startActivity(new Intent(getContext(), TaxEquivalentYieldCalculator.class));

                                    }
                                }
                        );
                    }
                    else{
                        startActivity(new Intent(getContext(), TaxEquivalentYieldCalculator.class));
                    }
                }
                else if(position == 13){
                    intent = new Intent(getContext(), InflationCalculatorUS.class);
                }
                else if(position == 14){
                    intent = new Intent(getContext(), SalaryIncreaseCalculator.class);
                }
                else if(position == 15){

                    // Same gate, in front of the paycheck tax screen.
                    SessionManager sessionManager = new SessionManager(getContext());
                    if(mInterstitialAd.isLoaded()&& sessionManager.getSubscription()==false) {
                        mInterstitialAd.show();

                        mInterstitialAd.setAdListener(

                                new AdListener() {
                                    @Override
                                    public void onAdClosed() {

                                        mInterstitialAd.loadAd(new AdRequest.Builder().build());

                                        startActivity(new Intent(getContext(), PaycheckTaxCalculator.class));

                                    }
                                }
                        );
                    }
                    else{
                        startActivity(new Intent(getContext(), PaycheckTaxCalculator.class));
                    }
                }
                else if(position == 16){
                    intent = new Intent(getContext(), NetDistributionTaxCalculator.class);
                }
                else if(position == 17){
                    intent = new Intent(getContext(), RealEstateCapRateCalculator.class);
                }
                else if(position == 18){

                    // Same gate, in front of the annuity list.
                    SessionManager sessionManager = new SessionManager(getContext());
                    if(mInterstitialAd.isLoaded()&& sessionManager.getSubscription()==false) {
                        mInterstitialAd.show();

                        mInterstitialAd.setAdListener(

                                new AdListener() {
                                    @Override
                                    public void onAdClosed() {

                                        mInterstitialAd.loadAd(new AdRequest.Builder().build());

                                        startActivity(new Intent(getContext(), AnnuityCalculatorList.class));

                                    }
                                }
                        );
                    }
                    else{
                        startActivity(new Intent(getContext(), AnnuityCalculatorList.class));
                    }
                }
                else if(position == 19){
                    intent = new Intent(getContext(), LoanCalculator.class);
                }
                else if(position == 20){

                    // Same gate, in front of the Rule of 78 loan screen, the last tile.
                    SessionManager sessionManager = new SessionManager(getContext());
                    if(mInterstitialAd.isLoaded()&& sessionManager.getSubscription()==false) {
                        mInterstitialAd.show();

                        mInterstitialAd.setAdListener(

                                new AdListener() {
                                    @Override
                                    public void onAdClosed() {

                                        mInterstitialAd.loadAd(new AdRequest.Builder().build());

                                        startActivity(new Intent(getContext(), Rule78LoanCalculator.class));

                                    }
                                }
                        );
                    }
                    else{
                        startActivity(new Intent(getContext(), Rule78LoanCalculator.class));
                    }
                }


                // intent stays null for gated and directly started tiles, so only the ten
                // intent-setting positions start here. The transition on the next line runs on
                // every tap, even when an ad is shown and the activity starts later, and its cast
                // requires the fragment's context to be an Activity.
                if(intent != null)
                    startActivity(intent);
                ((Activity)getContext()).overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);

            }
        });
        // The returned view holds the grid and the banner set up above.
        return view;
    }




}
