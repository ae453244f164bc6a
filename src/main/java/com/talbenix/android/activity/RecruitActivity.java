/*
 * Recruitment menu that opens a screen for each of eight entries. The switch handles entries 1, 3,
 * 5 and 6 and the back button. Entries 2, 4, 7 and 8 reach the default case and are sent to
 * PartnershipActivity by the check after the switch.
 */
package com.talbenix.android.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.talbenix.android.R;

/**
 * 全民计划主页
 */
public class RecruitActivity extends Activity implements
		View.OnClickListener {

	/**
	 * Reused for each launch; it holds only the most recent intent.
	 */
	private Intent intent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_recruit);
		((TextView)findViewById(R.id.title)).setText("招募");
		findViewById(R.id.left).setOnClickListener(this);
		findViewById(R.id.rrl_qmplan1).setOnClickListener(this);
		findViewById(R.id.rrl_qmplan2).setOnClickListener(this);
		findViewById(R.id.rrl_qmplan3).setOnClickListener(this);
		findViewById(R.id.rrl_qmplan4).setOnClickListener(this);
		findViewById(R.id.rrl_qmplan5).setOnClickListener(this);
		findViewById(R.id.rrl_qmplan6).setOnClickListener(this);
		findViewById(R.id.rrl_qmplan7).setOnClickListener(this);
		findViewById(R.id.rrl_qmplan8).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rrl_qmplan1:
			// Truck and express recruitment are both opened with type lltype2.
			intent = new Intent(this, TruckRecruitActivity.class);
			intent.putExtra("type", "lltype2");
			startActivity(intent);
			break;
			
		case R.id.rrl_qmplan3:
			intent = new Intent(this, ExpressRecruitActivity.class);
			intent.putExtra("type", "lltype2");
			startActivity(intent);
			break;
			
		case R.id.rrl_qmplan5:
			intent = new Intent(this,ChangeDrivingActivity.class);
			startActivity(intent);
			break;
			
		case R.id.rrl_qmplan6:
			intent = new Intent(this,FleetActivity.class);
			startActivity(intent);
			break;
		case R.id.left:
			finish();
			break;
		default:
			break;
		}
		// These four entries share one destination, so they are matched here in one check instead
		// of four switch cases.
		if(v.getId()==R.id.rrl_qmplan2||v.getId()==R.id.rrl_qmplan4||
			v.getId()==R.id.rrl_qmplan7||v.getId()==R.id.rrl_qmplan8){
			intent = new Intent(this,PartnershipActivity.class);
			startActivity(intent);
		}
	}
}
