/*
 * Shows the cities from the city_list string array and returns the tapped one to the caller. The
 * item listener puts the name under "city" with RESULT_OK and finishes, so the caller gets exactly
 * one city per visit.
 */
package com.talbenix.android.activity.city;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.talbenix.android.R;

/**
 * 选择城市: a tap on a city returns it as extra "city".
 */
public class SelectCityActivity extends Activity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_city);
		((TextView) findViewById(R.id.title)).setText("选择城市");
		findViewById(R.id.left).setOnClickListener(this);
		// Final so the anonymous listener can read it; the adapter shows this same array in the
		// same order, so position maps straight to the tapped name.
		final String[] cities = getResources().getStringArray(R.array.city_list);
		ListView lv_city = (ListView) findViewById(R.id.lv_city);
		lv_city.setAdapter(new ArrayAdapter<String>(this, R.layout.item_select_city, cities));
		lv_city.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent();
				intent.putExtra("city", cities[position]);
				setResult(RESULT_OK, intent);
				finish();
			}
		});
	}

	/**
	 * Only the title bar's left view is registered, so any click here means back; finishing
	 * without setResult gives the caller RESULT_CANCELED.
	 */
	@Override
	public void onClick(View v) {
		finish();
	}
}
