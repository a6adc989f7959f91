/*
 * Calculates the same ordinary and due annuity payments as the button-driven screen, but
 * recalculates on every edit to the three input fields. A single TextWatcher is attached to all
 * three EditTexts, and its onTextChanged calls calculate. calculate reads whatever text is
 * present, treats empty fields as 0, and writes both formatted results. The ad is loaded without
 * any subscription check.
 */
package com.apps.financialcalculators.Activities;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.apps.financialcalculators.R;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

/**
 * Although named as a fragment, this extends AppCompatActivity. onCreate sets the view that
 * onCreateView builds with its layout, ads and listeners.
 */
public class AnnuityCalculatorFragment extends AppCompatActivity {

    private EditText editPrincipalAmount;
    private EditText editGrowthRate;
    private EditText editNumOfYears;
    private TextView txtAnnuityDue;
    private TextView txtOrdinaryAnnuity;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // There is no parent container here, so null is passed and the inflated root becomes the
        // content view directly.
        setContentView(onCreateView(getLayoutInflater(), null, savedInstanceState));
    }

    public View onCreateView(
            LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_annuity_calculator, container, false);

        AdView mAdView = rootView.findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        editPrincipalAmount = rootView.findViewById(R.id.editPrincipalAmount);
        editGrowthRate = rootView.findViewById(R.id.editGrowthRate);
        editNumOfYears = rootView.findViewById(R.id.editNumOfYears);
        txtAnnuityDue = rootView.findViewById(R.id.txtAnnuityDue);
        txtOrdinaryAnnuity = rootView.findViewById(R.id.txtAnnuityOrdinary);

        // One watcher instance serves all three fields; only onTextChanged does any work.
        TextWatcher textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // This fires on every character change, including when a field is cleared, so
                // results update while the user is still typing.
                calculate();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        };

        editPrincipalAmount.addTextChangedListener(textWatcher);
        editGrowthRate.addTextChangedListener(textWatcher);
        editNumOfYears.addTextChangedListener(textWatcher);

        return rootView;
    }

    public  void calculate(){
        double principal;
        if (!TextUtils.isEmpty(editPrincipalAmount.getText().toString())) {
            // Unlike the Util.parseDoubleSafe used elsewhere, Double.parseDouble throws
            // NumberFormatException for partial text such as "." or "-".
            principal = Double.parseDouble(editPrincipalAmount.getText().toString());
        }else{
            principal = 0.0;
        }
        double rate ;
        if(!TextUtils.isEmpty(editGrowthRate.getText().toString())) {
           rate = (Double.parseDouble(editGrowthRate.getText().toString())/100);

        }else{
            rate = 0.0;
        }
        double numOfYears;
        if(!TextUtils.isEmpty(editNumOfYears.getText().toString())) {
            numOfYears = Double.parseDouble(editNumOfYears.getText().toString());

        }else{
            numOfYears = 0.0;
        }



        // This is the same formula as in AnnuityCalculator; for example 1000 at 10% over 2 years
        // gives 576.19 ordinary and 523.81 due.
        double effAnuallyDue = ((rate * principal * Math.pow(rate+1,numOfYears))/(Math.pow(rate+1,numOfYears)-1))/(1+rate);
        double effAnuallyAregar =(rate * principal * Math.pow(rate+1,numOfYears))/(Math.pow(rate+1,numOfYears)-1);



        txtAnnuityDue.setText("" + String.format("%1$,.2f", effAnuallyDue));
        txtOrdinaryAnnuity.setText("" + String.format("%1$,.2f", effAnuallyAregar));
    }


    @Override
    public void onResume() {
        super.onResume();
    }
}
