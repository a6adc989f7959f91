/*
 * Shows the monthly and yearly ad-removal subscription plans, lets the user buy or switch plans,
 * and records in SessionManager whether any plan is owned. onCreate only binds views. Each
 * onResume rebuilds the two-entry SKU list and creates a new BillingManager with this activity as
 * its listener. When setup finishes, the activity requests SKU details and current purchases.
 * onSkuDetailsResponse fills the plan cards and wires the buy buttons, while
 * onQueryCurrentPurchases swaps each owned plan's buy button for a status label and a manage
 * button. The saved subscription flag decides whether ads load here and which SKU a later purchase
 * replaces.
 */
package com.apps.financialcalculators.Activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.apps.financialcalculators.R;
import com.apps.financialcalculators.Util.BillingManager;
import com.apps.financialcalculators.Util.SessionManager;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SubscriptionActivity extends AppCompatActivity implements BillingManager.BillingUpdatesListener {

    public static final String TAG = "SubscriptionActivity";
    private TextView mMonthlyTitleTv, mMonthlyDescriptionTv, mMonthlyPeriodTv, mMonthlyPriceTv;
    private TextView mYearlyTitleTv, mYearlyDescriptionTv, mYearlyPeriodTv, mYearlyPriceTv;
    private CardView mMonthlyCardview,mYearlyCardView;
    /**
     * Index 0 is the monthly SKU and index 1 the yearly one; every lookup below depends on this
     * order.
     */
    private List<String> skuList;
    private BillingManager mBillingManager;
    private Button mMonthlyBtn,mYearlyBtn;
    private Button mMonthlySubscriptionDeeplinkBtn, mYearlySubscriptionDeeplinkBtn;
    private TextView mInternetCheckTv, mSubsDescriptionTv;
    private TextView mMonthlyPurchaseStatusTv,mYearlyPurchaseStatusTv;
    /**
     * Maps a SKU to the purchase token seen for it in the latest purchase query.
     */
    private Map<String,String> myPurchaseToken=new HashMap<>();
    private SessionManager mSessionManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_subscriptions);
        mSessionManager=new SessionManager(getApplicationContext());
        mMonthlyCardview=findViewById(R.id.monthly_cardview);
        mYearlyCardView=findViewById(R.id.yearly_cardview);
        mMonthlyTitleTv=findViewById(R.id.monthly_title_tv);
        mMonthlyDescriptionTv=findViewById(R.id.monthly_description_tv);
        mMonthlyPeriodTv=findViewById(R.id.monthly_period_tv);
        mMonthlyPriceTv=findViewById(R.id.monthly_price_tv);
        mYearlyTitleTv=findViewById(R.id.yearly_title_tv);
        mYearlyDescriptionTv=findViewById(R.id.yearly_description_tv);
        mYearlyPeriodTv=findViewById(R.id.yearly_period_tv);
        mYearlyPriceTv=findViewById(R.id.yearly_price_tv);
        mInternetCheckTv=findViewById(R.id.internet_check);
        mSubsDescriptionTv=findViewById(R.id.subs_description);
        mMonthlyPurchaseStatusTv=findViewById(R.id.monthly_purchase_status);
        mYearlyPurchaseStatusTv=findViewById(R.id.yearly_purchase_status);
        mMonthlyBtn=findViewById(R.id.monthly_subscription_btn);
        mYearlyBtn=findViewById(R.id.yearly_subscription_btn);
        mMonthlySubscriptionDeeplinkBtn = (Button) findViewById(R.id.monthly_subscription_deeplink_btn);
        mYearlySubscriptionDeeplinkBtn = (Button) findViewById(R.id.yearly_subscription_deeplink_btn);
    }
    @Override
    protected void onResume() {
        super.onResume();
        // The SKU list must exist before billing starts, because the billing callbacks index into
        // it.
        setSkuList();
        setUpBilling();
    }
    @Override
    public boolean onNavigateUp() {
        onBackPressed();
        return true;
    }

    private void setUpBilling() {
        // A fresh manager is created on every resume, so setup and both queries repeat each time
        // the screen returns.
        mBillingManager=new BillingManager(this,this);
    }

    private void setUpAd() {
        AdView mAdView = findViewById(R.id.adView);
        // The ad is loaded first and then hidden if the session reports a subscription;
        // onQueryCurrentPurchases calls this only when no subscription was found.
        mAdView.setVisibility(View.VISIBLE);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
        if (!mSessionManager.getSubscription()) {
            mAdView.setVisibility(View.VISIBLE);
        } else {
            mAdView.setVisibility(View.GONE);
        }
    }

    private void setSkuList(){
        skuList=new ArrayList<>();
        skuList.add("remove.advertisement.monthly");
        skuList.add("remove.advertisement.yearly");
    }
    /**
     * mOldSku names the plan being replaced, or is null for a first purchase; devices without
     * subscription support get a toast instead of a purchase flow.
     */
    private void initiatePurchaseFlow(final SkuDetails mSkuDetails,String mOldSku) {
        Log.d("SubscriptionActivity", " SKU Details: "+mSkuDetails.getTitle());
        if(mBillingManager.areSubscriptionsSupported()){
            mBillingManager.initiatePurchaseFlow(mSkuDetails,mOldSku);
        }else{
            Toast.makeText(this,"Subscription feature is not supported in this device.",Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onBillingClientSetupFinished() {
        // Both queries start once the billing client is ready, and their results arrive through
        // the callbacks below.
        mBillingManager.querySkuDetails();
        mBillingManager.queryPurchases();
    }

    @Override
    public void onQueryCurrentPurchases(List<Purchase> purchases) {
        // Stays false for an empty or unmatched list, so the saved subscription flag is cleared
        // and ads are shown.
        boolean isUserSubscribed = false;
        for(Purchase purchase:purchases){
            // Owning the monthly plan hides its buy button and shows the status label and a manage
            // button; any owned state left on the yearly card is undone.
            if(purchase.getSku().equals(skuList.get(0))){
                myPurchaseToken.put(skuList.get(0),purchase.getPurchaseToken());
                mMonthlyBtn.setVisibility(View.GONE);
                mMonthlyPurchaseStatusTv.setVisibility(View.VISIBLE);
                mMonthlySubscriptionDeeplinkBtn.setVisibility(View.VISIBLE);
                //On button click navigate user to google playstore for managing subscriptions.
                mMonthlySubscriptionDeeplinkBtn.setOnClickListener(new View.OnClickListener(){
                    @Override
                    public void onClick(View v){
                        // Opens the Play Store subscription management page for this SKU and the
                        // app's package.
                        String deeplinkUrl = "https://play.google.com/store/account/subscriptions?sku=" + skuList.get(0) + "&package=" + getPackageName();
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(deeplinkUrl));
                        startActivity(intent);
                    }
                });
                // If both plans appear in the list, each branch restores the other card's buy
                // button, so the later purchase in the list is the one shown as owned.
                if(mYearlyBtn.getVisibility()==View.GONE){
                    mYearlyBtn.setVisibility(View.VISIBLE);
                    mYearlySubscriptionDeeplinkBtn.setVisibility(View.GONE);
                    mYearlyPurchaseStatusTv.setVisibility(View.GONE);
                }
                isUserSubscribed = true;
            }else if(purchase.getSku().equals(skuList.get(1))){
                myPurchaseToken.put(skuList.get(1),purchase.getPurchaseToken());
                mYearlyBtn.setVisibility(View.GONE);
                mYearlyPurchaseStatusTv.setVisibility(View.VISIBLE);
                mYearlySubscriptionDeeplinkBtn.setVisibility(View.VISIBLE);
                //On button click navigate user to google playstore for managing subscriptions.
                mYearlySubscriptionDeeplinkBtn.setOnClickListener(new View.OnClickListener(){
                    @Override
                    public void onClick(View v){
                        String deeplinkUrl = "https://play.google.com/store/account/subscriptions?sku=" + skuList.get(1) + "&package=" + getPackageName();
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(deeplinkUrl));
                        startActivity(intent);
                    }
                });
                if(mMonthlyBtn.getVisibility()==View.GONE){
                    mMonthlyBtn.setVisibility(View.VISIBLE);
                    mMonthlySubscriptionDeeplinkBtn.setVisibility(View.GONE);
                    mMonthlyPurchaseStatusTv.setVisibility(View.GONE);
                }

                isUserSubscribed = true;
            }
        }
        // Persisted so the calculator screens' ad banners follow the same flag.
        mSessionManager.setSubscription(isUserSubscribed);
        if(!mSessionManager.getSubscription())setUpAd();
    }

    /**
     * Re-queries purchases to check the user's current subscription status (cancelled / active).
     */
    @Override
    public void onPurchasesUpdated(List<Purchase> purchases) {
       mBillingManager.queryPurchases();
    }

    @Override
    public void onSkuDetailsResponse(List<SkuDetails> skuDetailsList) {
        // Maps ISO 8601 period codes to labels by index; a period not in the list leaves the
        // period text as laid out.
        String[] period={"P1W","P1M","P3M","P6M","P1Y"};
        String[] value={"Weekly","Monthly","3 Months","6 Months","Yearly"};
        // The connectivity notice is hidden only when at least one SKU came back.
        if(skuDetailsList.size()>0){
            mInternetCheckTv.setVisibility(View.INVISIBLE);
        }
        for (final SkuDetails s : skuDetailsList){
            if(s.getSku().equals(skuList.get(0))){
                mMonthlyCardview.setVisibility(View.VISIBLE);
                // Keeps only the text before the first "(Weight"; a title without that text is
                // shown whole.
                mMonthlyTitleTv.setText(s.getTitle().split("\\(Weight")[0]);
                mMonthlyDescriptionTv.setText(s.getDescription());
                mMonthlyDescriptionTv.setVisibility(View.GONE);
                String p=s.getSubscriptionPeriod();
                for(int j=0;j<5;j++){
                    if(p.equals(period[j])){
                        mMonthlyPeriodTv.setText("Billing Period : "+value[j]);
                        break;
                    }
                }
                mMonthlyPriceTv.setText(s.getPrice());
                mMonthlyBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // A subscribed user buying monthly passes the yearly SKU as the plan to
                        // replace; otherwise it is a first purchase with no old SKU.
                        if(mSessionManager.getSubscription()){
                            initiatePurchaseFlow(s,skuList.get(1));
                        }else{
                            initiatePurchaseFlow(s,null);
                        }
                    }
                });
            }else if(s.getSku().equals(skuList.get(1))){
                mYearlyCardView.setVisibility(View.VISIBLE);
                mYearlyTitleTv.setText(s.getTitle().split("\\(Weight")[0]);
                mYearlyDescriptionTv.setText(s.getDescription());
                mYearlyDescriptionTv.setVisibility(View.GONE);
                String p=s.getSubscriptionPeriod();
                for(int j=0;j<5;j++){
                    if(p.equals(period[j])){
                        mYearlyPeriodTv.setText("Billing Period : "+value[j]);
                        break;
                    }
                }
                String price = s.getPrice();
                try {
                    // Removes every run of characters other than digits and dots, and any dot not
                    // followed by a digit. Example: "$11.99" becomes 11.99; divided by 12 that is
                    // 0.99916…, which rounds half-up to 1.00 and displays as "$11.99 ( USD 1.00 /
                    // Month ) ".
                    String pattern = "[^\\d.]+|\\.(?!\\d)";
                    double priceDouble = Double.parseDouble(price.replaceAll(pattern, ""));
                    double monthlyPriceDouble = priceDouble / 12;
                    // Building the BigDecimal from the double's string form rounds its shortest
                    // decimal representation, not its exact binary value.
                    BigDecimal bigDecimal = new BigDecimal(String.valueOf(monthlyPriceDouble)).setScale(2, RoundingMode.HALF_UP);
                    String monthlyPrice = bigDecimal.toString();
                    String displayingPrice = price + " ( " + s.getPriceCurrencyCode() + " " + monthlyPrice + " / Month ) ";
                    mYearlyPriceTv.setText(displayingPrice);

                } catch (Exception e) {
                    // If nothing parseable remains, for example an empty string after stripping,
                    // the plain price is shown without the monthly figure.
                    mYearlyPriceTv.setText(price);
                }
                mYearlyBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Mirrors the monthly button: a subscribed user buying yearly passes the
                        // monthly SKU as the plan to replace.
                        if(mSessionManager.getSubscription()){
                            initiatePurchaseFlow(s,skuList.get(0));
                        }else{
                            initiatePurchaseFlow(s,null);
                        }
                    }
                });

            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Home closes the screen with the reverse slide; other items go to the default handling.
        if (id == android.R.id.home) {
            onBackPressed();
            overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public void finish() {
        super.finish();
        // Every finish plays the reverse slide, matching the back-press transition.
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }


}
