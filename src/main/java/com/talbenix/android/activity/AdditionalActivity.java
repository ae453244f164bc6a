/*
 * Lets the user toggle three extra-service options and hands their combined text back to the
 * caller. Each option row flips its own selected state and sets or clears a matching string field.
 * The confirm button joins the three fields in a fixed order into the "additional" extra and
 * finishes with result code 3. The back button finishes without setting a result.
 */
package com.talbenix.android.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talbenix.android.R;

public class AdditionalActivity extends Activity implements View.OnClickListener {
	private LinearLayout lly_additional1,lly_additional2,lly_additional3;
	/**
	 * Each field holds its option's text while that row is selected and "" otherwise, so an
	 * unselected option adds nothing to the joined string.
	 */
	private String additional1 = "",additional2 = "",additional3 = "" ;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_extra);
		((TextView) findViewById(R.id.title)).setText("额外服务");
		findViewById(R.id.left).setOnClickListener(this);
		findViewById(R.id.but_additional).setOnClickListener(this);
		initView();
	}

	private void initView() {
		lly_additional1 = (LinearLayout) findViewById(R.id.lly_additional1);
		lly_additional2 = (LinearLayout) findViewById(R.id.lly_additional2);
		lly_additional3 = (LinearLayout) findViewById(R.id.lly_additional3);
		lly_additional1.setOnClickListener(this);
		lly_additional2.setOnClickListener(this);
		lly_additional3.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.lly_additional1:
			if (lly_additional1.isSelected()) {
				lly_additional1.setSelected(false);
				additional1 = "";
			} else {
				lly_additional1.setSelected(true);
				additional1 = "需要装载";
			}
			break;

		case R.id.lly_additional2:
			if (lly_additional2.isSelected()) {
				lly_additional2.setSelected(false);
				additional2 = "";
			} else {
				lly_additional2.setSelected(true);
				additional2 = "+需带回单";
			}
			break;

		case R.id.lly_additional3:
			if (lly_additional3.isSelected()) {
				lly_additional3.setSelected(false);
				additional3 = "";
			} else {
				lly_additional3.setSelected(true);
				additional3 = "+需带回款";
			}
			break;

		case R.id.left:
			this.finish();
			break;
			
		case R.id.but_additional:
			Intent intent = new Intent();
			// The fields are joined in order 1, 2, 3 with no separator added here, since only
			// options 2 and 3 carry their own leading "+"; selecting only options 2 and 3 gives
			// "+需带回单+需带回款", and selecting none gives "".
			intent.putExtra("additional",additional1+additional2+additional3);
			setResult(3, intent);
			this.finish();
			break;

		default:
			break;
		}
	}
}
