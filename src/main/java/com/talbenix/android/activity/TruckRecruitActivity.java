/*
 * Collects a truck driver's application (destination city, name, ID number, licence number, fleet,
 * licence date and one vehicle type) and posts it as a form with the stored token. The city comes
 * back from SelectCityActivity through onActivityResult with request code 1, and the date comes
 * from a SelectDatePopupWindow whose confirm and cancel buttons are wired to clickListener. The
 * four checkboxes act as a single choice by unchecking the others and keeping the chosen label in
 * cartype, and each text field hides its hint while focused. The handler opens ApplySubmitActivity
 * only when the tag-1 reply has a success status.
 */
package com.talbenix.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.talbenix.android.BaseActivity;
import com.talbenix.android.MyApplication;
import com.talbenix.android.R;
import com.talbenix.android.activity.city.SelectCityActivity;
import com.talbenix.android.utils.JsonUtli;
import com.talbenix.android.utils.MyCallback;
import com.talbenix.android.utils.OkHttpUtil;
import com.talbenix.android.view.mypopwindow.SelectDatePopupWindow;

import java.io.IOException;

import okhttp3.FormBody;

public class TruckRecruitActivity extends BaseActivity implements
		View.OnClickListener, View.OnFocusChangeListener, CompoundButton.OnCheckedChangeListener {
	private TextView tv_qwcity, tv_licensedate;// 去往城市,行驶证办理日期
	private EditText et_youname, et_citizenid, et_licensenumber, et_youfleet;// 姓名,身份证,驾驶证,车队
	private CheckBox ck_cartype1, ck_cartype2, ck_cartype3, ck_cartype4;
	private Button but_apply;
	private SelectDatePopupWindow popupWindow;
	/**
	 * Vehicle type sent with the form; it starts as the first checkbox's label, so a value is sent
	 * even if no box is ticked, and it changes only when a box becomes checked.
	 */
	private String cartype = "小面包";
	JsonUtli jsonUtli = new JsonUtli();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_truckrecruit);
		TextView textView = (TextView) findViewById(R.id.title);
		textView.setText("货车司机招募");
		findViewById(R.id.left).setOnClickListener(this);
		// The popup is created once and reused; clickListener is a field initializer, so it is
		// already set when onCreate runs.
		popupWindow = new SelectDatePopupWindow(this, clickListener);
		initView();
	}

	private void initView() {

		tv_qwcity = (TextView) findViewById(R.id.tv_qwcity);// 去往城市
		tv_qwcity.setOnClickListener(this);
		tv_licensedate = (TextView) findViewById(R.id.tv_licensedate);// 行驶证办理日期
		tv_licensedate.setOnClickListener(this);
		et_youname = (EditText) findViewById(R.id.et_youname);// 姓名
		et_citizenid = (EditText) findViewById(R.id.et_citizenid);// 身份证
		et_licensenumber = (EditText) findViewById(R.id.et_licensenumber);// 驾驶证
		et_youfleet = (EditText) findViewById(R.id.et_youfleet);// 车队
		et_youname.setOnFocusChangeListener(this);
		et_citizenid.setOnFocusChangeListener(this);
		et_licensenumber.setOnFocusChangeListener(this);
		et_youfleet.setOnFocusChangeListener(this);
		ck_cartype1 = (CheckBox) findViewById(R.id.ck_cartype1);// 车辆类型1
		ck_cartype2 = (CheckBox) findViewById(R.id.ck_cartype2);// 车辆类型2
		ck_cartype3 = (CheckBox) findViewById(R.id.ck_cartype3);// 车辆类型3
		ck_cartype4 = (CheckBox) findViewById(R.id.ck_cartype4);// 车辆类型4
		ck_cartype1.setOnCheckedChangeListener(this);
		ck_cartype2.setOnCheckedChangeListener(this);
		ck_cartype3.setOnCheckedChangeListener(this);
		ck_cartype4.setOnCheckedChangeListener(this);
		but_apply = (Button) findViewById(R.id.but_apply);// 立即申请
		but_apply.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.but_apply:// 立即申请
			// Nothing is checked on the client; empty fields are posted as empty strings.
			RequestHttp();
			break;
		case R.id.tv_qwcity:// 去往城市
			Intent intent = new Intent(this, SelectCityActivity.class);
			// Request code 1 is the value onActivityResult matches to read the city extra.
			startActivityForResult(intent, 1);
			break;
		case R.id.tv_licensedate:// 行驶证办理日期
			popupWindow.showWindow(v);
			break;
		case R.id.left:
			finish();
			break;
		default:
			break;
		}
	}

	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			String str = (String) msg.obj;
			// Only 200 and 404 are acted on; a 200 reply whose status is false produces no
			// message.
			if (msg.arg1==200) {
				switch (msg.arg2) {
				case 1:// 立即申请
					if (jsonUtli.getStatus(str)) {
						Intent intent = new Intent(TruckRecruitActivity.this,ApplySubmitActivity.class);
						startActivity(intent);
					}
					break;
				}
			} else if(msg.arg1==404){
				Toast.makeText(TruckRecruitActivity.this, "网络错误", Toast.LENGTH_SHORT).show();
			}


		};
	};

	private void RequestHttp() {
		String url = MyApplication.qmUrl + "ajax/truckersrecruit/insert";

		FormBody.Builder builder = new FormBody.Builder();
		// City and licence date are sent as the visible label text, as last set by the city picker
		// or the date popup.
		builder.add("city", tv_qwcity.getText().toString());
		builder.add("name", et_youname.getText().toString());
		builder.add("idcard", et_citizenid.getText().toString());
		builder.add("licensingdata", tv_licensedate.getText().toString());
		builder.add("drivecard", et_licensenumber.getText().toString());
		builder.add("fleet", et_youfleet.getText().toString());
		builder.add("cartype", cartype);
		builder.add("token", MyApplication.token);
		FormBody formBody = builder.build();
		try {
			OkHttpUtil.getOkHttpUtil().simplePost(url, formBody,
					new MyCallback(handler, 1, TruckRecruitActivity.this));
		} catch (IOException e1) {
			e1.printStackTrace();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.e("test", requestCode + "---" + resultCode);
		// A null intent, as when the picker returns without a result, keeps the current city.
		if (requestCode == 1 && data != null) {
			String city = data.getStringExtra("city");
			tv_qwcity.setText(city);
		}
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		// Only the four EditTexts register this listener, so the cast holds. On focus the hint is
		// moved into the view's tag and cleared; on blur it is put back from the tag, so each
		// field must gain focus before it loses it.
		EditText et = (EditText) v;
		if (hasFocus) {
			String hint = et.getHint().toString();
			et.setTag(hint);
			et.setHint("");
		} else {
			String hint = et.getTag().toString();
			et.setHint(hint);
		}
	}

	View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.confirmBtn:// 选中日期
				// The popup's date is copied into the label before the window closes.
				tv_licensedate.setText(popupWindow.getDate());
				popupWindow.cancelWindow();
				break;
			case R.id.cancelBtn:// 取消选择
				popupWindow.cancelWindow();
				break;
			default:
				break;
			}

		}

	};

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Unchecking is ignored, so cartype keeps the last checked label. Each checked box
		// unchecks the other three; those calls re-enter this method with isChecked false and do
		// nothing.
		if (isChecked) {
			switch (buttonView.getId()) {
			case R.id.ck_cartype1:
				cartype = "小面包";
				ck_cartype2.setChecked(false);
				ck_cartype3.setChecked(false);
				ck_cartype4.setChecked(false);
				break;
			case R.id.ck_cartype2:
				cartype = "中面包";
				ck_cartype1.setChecked(false);
				ck_cartype3.setChecked(false);
				ck_cartype4.setChecked(false);
				break;
			case R.id.ck_cartype3:
				cartype = "小货车";
				ck_cartype1.setChecked(false);
				ck_cartype2.setChecked(false);
				ck_cartype4.setChecked(false);
				break;
			case R.id.ck_cartype4:
				cartype = "大货车";
				ck_cartype1.setChecked(false);
				ck_cartype2.setChecked(false);
				ck_cartype3.setChecked(false);
				break;
			default:
				break;
			}

		}
	}
}
