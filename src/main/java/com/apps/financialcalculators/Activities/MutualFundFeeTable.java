/*
 * Shows the year-by-year fee table that MutualFundFeeCalculator passes in as the "data" string
 * list. populateList turns each comma-separated entry into one row holding its year, balance
 * without fees, total fees and balance with fees, each formatted as currency. It then binds those
 * rows to the ListView. Leaving by Back, Up or finish plays a reverse slide animation.
 */
package com.apps.financialcalculators.Activities;

import android.os.Bundle;
import android.view.MenuItem;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import androidx.appcompat.app.AppCompatActivity;

import com.apps.financialcalculators.R;
import com.apps.financialcalculators.Util.Util;

import java.util.ArrayList;
import java.util.HashMap;

public class MutualFundFeeTable extends AppCompatActivity {
	StringBuffer percentage = new StringBuffer();
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mutual_fund_fee_table);
        LinearLayout top = (LinearLayout) findViewById(R.id.topLayout);
        setTitle("Mutual Fund Fee Table");
        populateList();
    }
    
    private void populateList(){
    	ListView listview;
    	// Each entry must hold at least three comma-separated values; the year shown is the
    	// entry's position plus one and is not read from the data.
    	ArrayList<String> list = getIntent().getStringArrayListExtra("data");
    	ArrayList<HashMap<String, CharSequence>> list_data = new ArrayList<HashMap<String, CharSequence>>();
    	for (int i=0;i<list.size();i++){
    		HashMap<String, CharSequence> map = new HashMap<String, CharSequence>();
    		String[] temp = list.get(i).split(",");
    		map.put("year", (i+1)+"");
    		map.put("balanceWithoutFee", Util.formatCurrencyString(temp[0]));
    		map.put("fee", Util.formatCurrencyString(temp[1]));
    		map.put("balanceWithFee", Util.formatCurrencyString(temp[2]));
    		
    		
    		list_data.add(map);
    	}
    	
    	listview = (ListView)findViewById(R.id.listview);
    	String[] from = {"year","balanceWithoutFee","fee","balanceWithFee"};
    	// The keys in from map in order onto text1 to text4 of the row layout.
    	int[] to = {R.id.text1, R.id.text2,R.id.text3,R.id.text4};
    	SimpleAdapter adapter = new SimpleAdapter(this, list_data, R.layout.college_savings_row, from, to);
    	listview.setAdapter(adapter);
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
        case android.R.id.home:
            onBackPressed();
            return true;
        default:
            return super.onOptionsItemSelected(item);
        }
    }
    
    @Override
    public void finish() {
		super.finish();
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
	}

	@Override
	public void onBackPressed() {
		// Back also plays the reverse slide, matching finish.
		super.onBackPressed();
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
	}
}
