/*
 * Activity that computes loan-to-value ratios for up to three liens on one home value and updates
 * the results live as the user types. One TextWatcher is shared by all four input fields, so any
 * edit reruns calculate(), which reads every field again and rewrites all four result views.
 * Results appear only once the home value and the first mortgage are both filled in. The reset
 * button empties every field, and the banner ad is hidden for subscribed users.
 */
package com.apps.financialcalculators.Activities;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.apps.financialcalculators.R;
import com.apps.financialcalculators.Util.SessionManager;
import com.apps.financialcalculators.Util.Util;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

public class LoanToValueCalculatorFragment extends AppCompatActivity {
    private EditText editHomeValue;
    private EditText editFirstMortgage;
    private EditText editSecondMortgage;
    private EditText editThirdMortgage;
    private TextView txtFirstMortgageLtv;
    private TextView txtSecondMortgageLtv;
    private TextView txtThirdMortgageLtv;
    private TextView txtCumulativeLtv;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.fragment_loan_to_value_calculator);
        setTitle("Loan to Value Calculator");
        editHomeValue = (EditText) findViewById(R.id.editHomeValue);
        editFirstMortgage = (EditText) findViewById(R.id.editFirstMortgage);
        editSecondMortgage = (EditText) findViewById(R.id.editSecondMortgage);
        editThirdMortgage = (EditText) findViewById(R.id.editThirdMortgage);
        txtFirstMortgageLtv = (TextView) findViewById(R.id.txtFirstMortgageLtv);
        txtSecondMortgageLtv = (TextView) findViewById(R.id.txtSecondMortgageLtv);
        txtThirdMortgageLtv = (TextView) findViewById(R.id.txtThirdMortgageLtv);
        txtCumulativeLtv = (TextView) findViewById(R.id.txtCumulativeLtv);

        // Each setText("") on an input also fires the watcher, so calculate() runs during reset.
        // Clearing the outputs here as well leaves every result empty whatever state calculate()
        // passes through.
        findViewById(R.id.reset).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                editHomeValue.setText("");
                editFirstMortgage.setText("");
                editSecondMortgage.setText("");
                editThirdMortgage.setText("");
                txtFirstMortgageLtv.setText("");
                txtSecondMortgageLtv.setText("");
                txtThirdMortgageLtv.setText("");
                txtCumulativeLtv.setText("");
            }
        });

        // Only onTextChanged acts. It recalculates after every keystroke in any of the four
        // fields, so the screen needs no calculate button.
        TextWatcher tw = new TextWatcher() {
            public void afterTextChanged(Editable s) {
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
                calculate();
            }
        };

        editHomeValue.addTextChangedListener(tw);
        editFirstMortgage.addTextChangedListener(tw);
        editSecondMortgage.addTextChangedListener(tw);
        editThirdMortgage.addTextChangedListener(tw);
        setupAd();
    }

    /**
     * The ad request is always sent. The subscription flag read through SessionManager only
     * decides whether the view is shown or GONE.
     */
    public void setupAd() {
        AdView adView = (AdView) this.findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();

        adView.loadAd(adRequest);
        SessionManager sessionManager = new SessionManager(getApplicationContext());
        boolean isSubscribed = sessionManager.getSubscription();
        if (!isSubscribed) {
            adView.setVisibility(View.VISIBLE);
        } else {
            adView.setVisibility(View.GONE);
        }
    }


    public void calculate() {
        // If either required field is blank, the else branch clears all four results, so old
        // values never stay on screen.
        if (!TextUtils.isEmpty(editHomeValue.getText().toString()) && !TextUtils.isEmpty(editFirstMortgage.getText().toString())) {
            double mortgageValue = Util.parseDoubleSafe(editFirstMortgage.getText().toString());
            double homeValue = Util.parseDoubleSafe(editHomeValue.getText().toString());
            // Becomes true when the second or third field holds text, so the cumulative ratio
            // appears only when more than one lien is entered.
            boolean secondMortgage = false;
            // Each ratio is lien / home value * 100, with grouping separators and two decimals.
            // For example, a home of 200,000 and a first lien of 150,000 give 75.00%.
            txtFirstMortgageLtv.setText(String.format("%1$,.2f", mortgageValue / homeValue * 100) + "%");
            if (!TextUtils.isEmpty(editSecondMortgage.getText().toString())) {
                secondMortgage = true;
                double secondValue = Util.parseDoubleSafe(editSecondMortgage.getText().toString());
                txtSecondMortgageLtv.setText(String.format("%1$,.2f", secondValue / homeValue * 100) + "%");
                // The second lien is added to mortgageValue after its own ratio is shown, so
                // mortgageValue builds toward the cumulative total.
                mortgageValue += secondValue;
            } else {
                txtSecondMortgageLtv.setText("");
            }
            if (!TextUtils.isEmpty(editThirdMortgage.getText().toString())) {
                secondMortgage = true;
                double thirdValue = Util.parseDoubleSafe(editThirdMortgage.getText().toString());
                txtThirdMortgageLtv.setText(String.format("%1$,.2f", thirdValue / homeValue * 100) + "%");
                mortgageValue += thirdValue;
            } else {
                txtThirdMortgageLtv.setText("");
            }

            if (secondMortgage) {
                // Continuing the example, a second lien of 20,000 shows 10.00% on its own, and the
                // cumulative (150,000 + 20,000) / 200,000 shows 85.00%.
                txtCumulativeLtv.setText(String.format("%1$,.2f", mortgageValue / homeValue * 100) + "%");
            } else {
                txtCumulativeLtv.setText("");
            }
        } else {
            txtFirstMortgageLtv.setText("");
            txtSecondMortgageLtv.setText("");
            txtThirdMortgageLtv.setText("");
            txtCumulativeLtv.setText("");
        }

    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void finish() {
        // The slide transition is set after super.finish() so it replaces the default exit
        // animation.
        super.finish();
        (this).overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    @Override
    public void onBackPressed(){
        super.onBackPressed();
        (this).overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            // Item id 0 is consumed and nothing happens. The toolbar home item goes back with the
            // same slide animation as the back button.
            case 0:
                break;
            case android.R.id.home:
                onBackPressed();
                break;
            default:
                return super.onOptionsItemSelected(item);
        }

        return true;
    }

}
