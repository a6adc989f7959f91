/*
 * Computes a break-even price and the profit on each sale from rows of purchase and sale inputs,
 * where each row holds a price, a share count and a fee. addInputRow inflates the rows, and every
 * edit to any row field runs updateResults. That method first totals the purchases into a weighted
 * break-even price. It then walks the sales in row order and charges each sale against the
 * earliest purchase shares and fees still left. The static stockPurchase and stockSold lists carry
 * the field text across recreation: onSaveInstanceState fills them through getValues, and
 * initViews reads them to decide how many rows to build before fillOutValues writes the text back.
 */
package com.apps.financialcalculators.Activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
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
import java.util.Map;

/**
 * Stock break even and profit calculator screen.
 *
 * Users can enter one or more purchases and one or more sales. The screen
 * calculates break-even prices and realized profit by matching sales against
 * purchases in order.
 */
public class StockBreakEvenProfitCalculator extends AppCompatActivity {
    public Context context = this;
    LinearLayout purchaseLayout, saleLayout;
    /**
     * Flat list of purchase field texts, three per row, in the order the row's edit texts appear.
     * It is static so it outlives the activity instance, and its size divided by three sets the
     * purchase row count in initViews.
     */
    public static ArrayList stockPurchase = new ArrayList();
    /**
     * Same layout as stockPurchase but for the sale rows, three strings per row.
     */
    public static ArrayList stockSold = new ArrayList();
    private AdView mAdView;
    static int resultVisible = View.GONE;

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The rows are snapshotted into the static lists rather than into outState, because
        // addInputRow turns off saving for row views. The next onCreate reads the lists back
        // through initViews.
        stockPurchase = getValues(purchaseLayout);
        stockSold = getValues(saleLayout);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("Stock Break Even and Profit");
        setContentView(R.layout.stock_break_even_profit);
        // Look up the AdView as a resource and load a request.
        mAdView = (AdView) this.findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
        SessionManager session = new SessionManager(getApplicationContext());
        boolean isSub = session.getSubscription();
        // The banner is shown only when the session reports no subscription.
        if (!isSub) mAdView.setVisibility(View.VISIBLE);
        else mAdView.setVisibility(View.GONE);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        initViews();
    }

    /**
     * Wire up the purchase list, sale list, add buttons, reset button and the
     * initial number of rows to display.
     */
    private void initViews() {
        purchaseLayout = findViewById(R.id.purchase_input_layout);
        saleLayout = findViewById(R.id.sale_input_layout);
        ImageView purchaseAdd = findViewById(R.id.purchase_add);
        purchaseAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addInputRow(purchaseLayout, R.layout.stock_break_even_profit_input_row);
            }
        });
        ImageView saleAdd = findViewById(R.id.sale_add);
        saleAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addInputRow(saleLayout, R.layout.stock_break_even_profit_sale_input_row);
            }
        });

        Button reset = findViewById(R.id.reset);
        reset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int purchaseRows = purchaseLayout.getChildCount();
                for (int a = 0; a < purchaseRows; a++) {
                    LinearLayout item = (LinearLayout) purchaseLayout.getChildAt(a);
                    int items = item.getChildCount();
                    for (int b = 0; b < items; b++) {
                        View row = item.getChildAt(b);
                        // Children are matched by runtime class name, so only the AppCompat edit
                        // texts are cleared and other row children such as the delete icon are
                        // skipped.
                        if ("androidx.appcompat.widget.AppCompatEditText".equalsIgnoreCase(row.getClass().getName()))
                            ((EditText) row).setText("");
                    }
                }
                int saleRows = saleLayout.getChildCount();
                for (int a = 0; a < saleRows; a++) {
                    LinearLayout item = (LinearLayout) saleLayout.getChildAt(a);
                    int items = item.getChildCount();
                    for (int b = 0; b < items; b++) {
                        View row = item.getChildAt(b);
                        if ("androidx.appcompat.widget.AppCompatEditText".equalsIgnoreCase(row.getClass().getName()))
                            ((EditText) row).setText("");
                    }
                }
                // Each cleared field fires textWatcher and so reruns updateResults. The results
                // panel is hidden afterwards in any case.
                Util.noOpForContext(context);
                ((LinearLayout) findViewById(R.id.results)).setVisibility(View.GONE);
            }
        });
        // With no saved data one empty row is built; otherwise one row per three saved strings, so
        // six strings rebuild two rows.
        int purchaseNumRows = 1;
        if (stockPurchase.size() > 0) {
            purchaseNumRows = stockPurchase.size() / 3;
        }
        for (int a = 0; a < purchaseNumRows; a++) {
            addInputRow(purchaseLayout, R.layout.stock_break_even_profit_input_row);
        }
        // Filling must wait until every row exists, because fillOutValues walks the layout's
        // current children in order.
        if (stockPurchase.size() > 0) fillOutValues(purchaseLayout, stockPurchase);
        int saleNumRows = 1;
        if (stockSold.size() > 0) {
            saleNumRows = stockSold.size() / 3;
        }
        for (int a = 0; a < saleNumRows; a++) {
            addInputRow(saleLayout, R.layout.stock_break_even_profit_sale_input_row);
        }
        if (stockSold.size() > 0) fillOutValues(saleLayout, stockSold);

    }

    /**
     * Add one purchase or sale input row and attach formatting listeners.
     */
    public void addInputRow(final LinearLayout layout, int resouce) {
        // Inflated without a parent; the layout params are supplied when the row is added at the
        // end.
        final View childLayout = this.getLayoutInflater().inflate(resouce, null, false);
        // Every row reuses the same view ids, so row contents are restored from the static lists
        // only.
        childLayout.setSaveFromParentEnabled(false);
        ImageView delete = childLayout.findViewById(R.id.delete_input);
        EditText price=childLayout.findViewById(R.id.price_input);
        EditText share =childLayout.findViewById(R.id.share_input);
        EditText fee=childLayout.findViewById(R.id.fee_input);
        // Each field gets both watchers, and the formatting watcher is added before the
        // recalculation watcher.
        price.addTextChangedListener(Util.numberCommaWatcher);
        share.addTextChangedListener(Util.numberCommaWatcher);
        fee.addTextChangedListener(Util.numberCommaWatcher);
        price.addTextChangedListener(textWatcher);
        share.addTextChangedListener(textWatcher);
        fee.addTextChangedListener(textWatcher);

        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Removing a row changes the totals, so the results are recomputed straight away.
                layout.removeView(childLayout);
                updateResults();
            }
        });
        layout.addView(childLayout, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
        ));
    }

    /**
     * Recalculate break-even information as purchases or sold quantities
     * change. Realized profit is calculated by matching sold shares against
     * purchases in order, and edits beyond the owned share count are corrected
     * back to the maximum allowed amount.
     */
    public void updateResults() {
        // update purchases
        int purchaseRows = purchaseLayout.getChildCount();
        // Each purchase is kept as a map of parsed price, share and fee. The sale loop below
        // consumes these maps in place, which is why they are rebuilt on every call.
        ArrayList purchases = new ArrayList();
        double totalPurchased = 0d;
        double totalPurchasedPrice = 0d;
        for (int a = 0; a < purchaseRows; a++) {
            LinearLayout row = (LinearLayout) purchaseLayout.getChildAt(a);
            int items = row.getChildCount();
            HashMap purchase = new HashMap();
            String price = "";
            String shares = "";
            String fee = "";
            for (int b = 0; b < items; b++) {
                View item = row.getChildAt(b);
                // The edit texts are picked out by class name and then told apart by view id. This
                // works because every row reuses the same three ids.
                if ("androidx.appcompat.widget.AppCompatEditText".equalsIgnoreCase(item.getClass().getName())) {
                    EditText input = (EditText) item;
                    if (input.getId() == R.id.price_input) {
                        price = input.getText().toString();
                    }
                    if (input.getId() == R.id.share_input) {
                        shares = input.getText().toString();
                    }
                    if (input.getId() == R.id.fee_input) {
                        fee = input.getText().toString();
                        b++;
                    }
                }
            }
            purchase.put("price", Util.parsePercentDouble(price));
            purchase.put("share", Util.parsePercentDouble(shares));
            purchase.put("fee", Util.parsePercentDouble(fee));
            purchases.add(purchase);
            // Cost includes each row's fee. Buying 10 at 5.00 with a fee of 2 and 10 at 7.00 with
            // no fee gives a cost of 122 over 20 shares, a break-even of 6.10.
            totalPurchasedPrice += (Util.parsePercentDouble(fee) + (Util.parsePercentDouble(price) * Util.parsePercentDouble(shares)));
            totalPurchased += Util.parsePercentDouble(shares);
        }
        TextView breakEvenPrice = findViewById(R.id.break_even_price);
        // Checking the share total first avoids dividing by zero when no purchase row has shares.
        if (totalPurchased > 0) {
            double breakEven = totalPurchasedPrice / totalPurchased;
            breakEvenPrice.setText("Break Even Stock Price: " + Util.formatCurrency(breakEven));
            breakEvenPrice.setVisibility(View.VISIBLE);
        } else {
            breakEvenPrice.setVisibility(View.GONE);
        }

        // update Sales
        int saleRows = saleLayout.getChildCount();
        double totalSales = 0d;
        double totalSold = 0d;
        double totalProfit = 0d;
        for (int a = 0; a < saleRows; a++) {
            LinearLayout row = (LinearLayout) saleLayout.getChildAt(a);
            int items = row.getChildCount();
            String price = "";
            String shares = "";
            String fee = "";
            for (int b = 0; b < items; b++) {
                View item = row.getChildAt(b);
                if ("androidx.appcompat.widget.AppCompatEditText".equalsIgnoreCase(item.getClass().getName())) {
                    EditText input = (EditText) item;
                    if (input.getId() == R.id.price_input) {
                        price = input.getText().toString();
                    }
                    if (input.getId() == R.id.share_input) {
                        shares = input.getText().toString();
                        // totalSold accumulates across sale rows in order, so the cap below
                        // applies to the row that first pushes the running total past the shares
                        // bought.
                        totalSold += Util.parsePercentDouble(shares);
                        // Example: 20 shares bought, earlier rows sold 15, and this row enters 8.
                        // totalSold becomes 23 and over is 3, so the field is rewritten to 5 and
                        // totalSold is brought back to 20.
                        if (totalSold > totalPurchased) {
                            double over = totalSold - totalPurchased;
                            shares = "" + (int) (Util.parsePercentDouble(shares) - over);
                            totalSold += Util.parsePercentDouble(shares) - Util.parsePercentDouble(input.getText().toString());
                            // Rewriting the field fires textWatcher, so updateResults runs again,
                            // nested inside this call, with the capped value.
                            input.setText(shares);
                        }
                    }
                    if (input.getId() == R.id.fee_input) {
                        fee = input.getText().toString();
                        b++;
                    }
                }
            }
            double sellPrice = Util.parsePercentDouble(price);
            double sellShare = Util.parsePercentDouble(shares);

            // The sale value is net of the sale row's own fee.
            double value = (sellPrice * sellShare)-Util.parsePercentDouble(fee);
            double remainingSellShare = sellShare;
            double breakEven = 0d;
            // Purchases are matched first in, first out, taking shares in row order until this
            // sale is covered. A purchase's fee is charged in full to the first sale that touches
            // it and is then set to zero, so later sales do not pay it again.
            for (int pp = 0; pp < purchases.size(); pp++) {
                Map purchase = (HashMap) purchases.get(pp);
                double purchasePartPrice = (double) purchase.get("price");
                double purchasePartShare = (double) purchase.get("share");
                double purchasePartFee = (double) purchase.get("fee");
                // Example: purchases of 10 at 5 with a fee of 2 and 10 at 7. Selling 15 takes all
                // of the first (50 + 2) and 5 of the second (35), so breakEven is 87 and 5 shares
                // remain in the second map for the next sale.
                if (purchasePartShare >= remainingSellShare) {
                    breakEven += remainingSellShare * purchasePartPrice;
                    breakEven+=purchasePartFee;
                    purchase.put("share", purchasePartShare - remainingSellShare);
                    purchase.put("fee", 0d);
                    break;
                } else {
                    breakEven += purchasePartPrice * purchasePartShare;
                    breakEven+=purchasePartFee;
                    remainingSellShare -= purchasePartShare;
                    purchase.put("share", 0d);
                    purchase.put("fee", 0d);
                }
            }
            double profit = value - breakEven;
            totalSales += value;
            totalProfit += profit;
            // The same resultStr view is fetched for every sale row, so each row overwrites its
            // text. It is made visible only when the current row has both a price and shares, and
            // nothing in this method hides it.
            TextView resultStr = (TextView) findViewById(R.id.resultStr);
            resultStr.setText("Sale Value: " + Util.formatCurrency(value) + "; Profit: " + Util.formatCurrency(profit));
            if (sellPrice > 0d && sellShare > 0d) resultStr.setVisibility(View.VISIBLE);


        }
        // The totals panel appears only when the summed net sale value is positive.
        if (totalSales > 0) {
            findViewById(R.id.results).setVisibility(View.VISIBLE);
            TextView totalSalesResult = findViewById(R.id.totalSaleValueResult);
            TextView totalProfitResult = (TextView) findViewById(R.id.totalProfitResult);
            TextView totalCostResult = findViewById(R.id.totalCostResult);
            TextView sharesSoldResult = findViewById(R.id.sharesSoldResult);
            TextView sharesOwnResult = findViewById(R.id.sharesOwnResult);
            TextView totalReturnResult = findViewById(R.id.totalReturnResult);
            TextView breakEvenPriceResult = findViewById(R.id.breakEvenPriceResult);

            breakEvenPriceResult.setText(Util.formatCurrency(totalPurchasedPrice / totalPurchased));
            totalSalesResult.setText(Util.formatCurrency(totalSales));
            totalProfitResult.setText(Util.formatCurrency(totalProfit));
            totalCostResult.setText(Util.formatCurrency(totalPurchasedPrice));
            sharesSoldResult.setText(Util.formatCurrency(totalSold));
            double sharesOwn = totalPurchased - totalSold;
            sharesOwnResult.setText(Util.formatCurrency(sharesOwn));
            LinearLayout returnResultLayout = findViewById(R.id.returnResultLayout);
            // Total return is shown only once every bought share has been sold. For example, a
            // cost of 122 and sales of 140 give (140 − 122) × 100 / 122, about 14.75%.
            if (sharesOwn == 0) {
                returnResultLayout.setVisibility(View.VISIBLE);
                double totalReturn = (totalSales - totalPurchasedPrice) * 100.0 / totalPurchasedPrice;
                totalReturnResult.setText(Util.formatCurrency(totalReturn) + "%");
            } else returnResultLayout.setVisibility(View.GONE);
        } else {
            findViewById(R.id.results).setVisibility(View.GONE);
        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu arg0) {
        super.onCreateOptionsMenu(arg0);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Menu item id 0 opens a help page in the browser, and the home arrow acts like back.
        switch (item.getItemId()) {
            case 0:
                Intent browserIntent = new Intent(Intent.ACTION_VIEW,
                        Uri.parse("https://help.example/stock-break-even"));
                startActivity(browserIntent);
                Activity activity = (Activity) getApplicationContext();
                activity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                return true;
            case android.R.id.home:
                this.onBackPressed();
                return true;
        }
        return false;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void finish() {
        super.finish();
        // Leaving by finish and leaving by back both play the same left-to-right slide pair.
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    /**
     * Fill previously entered break-even rows after the layout is rebuilt.
     */
    public void fillOutValues(LinearLayout layout, ArrayList<String> list) {
        // Strings are assigned to edit texts in the same order getValues read them, so each row
        // takes its price, share and fee in view order. Fields beyond the end of the list keep
        // their text, and each setText fires textWatcher as values come back.
        int items = layout.getChildCount();
        int index = 0;
        for (int a = 0; a < items; a++) {
            LinearLayout item = (LinearLayout) layout.getChildAt(a);
            int rows = item.getChildCount();
            for (int b = 0; b < rows; b++) {
                View row = item.getChildAt(b);
                if ("androidx.appcompat.widget.AppCompatEditText".equalsIgnoreCase(row.getClass().getName())) {
                    if (index < list.size()) {
                        ((EditText) row).setText("" + (String) list.get(index));
                        index++;
                    }
                }
            }
        }
    }

    /**
     * Collect the text of every input field in every row, in order, so the
     * rows can be restored later.
     */
    public ArrayList getValues(LinearLayout layout) {
        // Only AppCompat edit texts are collected, so the list holds exactly three strings per
        // row, matching what initViews and fillOutValues expect.
        int items = layout.getChildCount();
        ArrayList data = new ArrayList();
        for (int a = 0; a < items; a++) {
            LinearLayout item = (LinearLayout) layout.getChildAt(a);
            int rows = item.getChildCount();
            for (int b = 0; b < rows; b++) {
                View row = item.getChildAt(b);
                if ("androidx.appcompat.widget.AppCompatEditText".equalsIgnoreCase(row.getClass().getName()))
                    data.add(((EditText) row).getText().toString());
            }
        }
        return data;
    }

    /**
     * One watcher instance is shared by every field of every row, and each character change reruns
     * the whole calculation across all rows.
     */
    TextWatcher textWatcher = new TextWatcher(){

        public void afterTextChanged(Editable s) {}
        public void beforeTextChanged(CharSequence s,
                                      int start, int count, int after) {}

        public void onTextChanged(CharSequence s,
                                  int start, int before, int count){
            updateResults();
        }
    };
}
