/*
 * Collects a fleet captain application and submits it. The city is chosen in SelectCityActivity
 * (request code 1) and the licence date in a SelectDatePopupWindow whose cancel and confirm
 * buttons go to clickListener. Five text fields fill the rest of the form. The apply button posts
 * every field plus the token, and the handler opens ApplySubmitActivity on a true status and shows
 * a toast on 404. A shared focus listener hides each field's hint while it is being edited.
 */
package com.talbenix.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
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

public class FleetActivity extends BaseActivity implements View.OnClickListener, View.OnFocusChangeListener {
	private TextView tv_fl_qwcity, tv_fl_licensedate; // 期望城市,驾照领证时间
	private EditText et_fl_youname, et_fl_citizenid, et_fl_licensenumber, et_fl_drivingtype, et_fl_fleetname;// 名字,身份证号,驾照号码,驾驶型号,车队名称
	private Button but_apply; // 申请
	private SelectDatePopupWindow popupWindow;

	JsonUtli jsonUtli = new JsonUtli();
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			/** 请求成功后返回数据 **/
			if (msg.arg1 == 200) {
				/** 获得返回的数据 **/
				switch (msg.arg2) {
				// Tag 1 pairs with the MyCallback created in RequestHttp, the only request sent
				// here.
				case 1:
					String result = (String) msg.obj;
					/** 请求成功后返回数据 **/
					if (jsonUtli.getStatus(result)) {
						startActivity(new Intent(FleetActivity.this, ApplySubmitActivity.class));
					}
					break;
				default:
					break;
				}
			} else if (msg.arg1 == 404) {
				// Non-200 codes other than 404 get no feedback.
				Toast.makeText(FleetActivity.this, "网络错误", Toast.LENGTH_SHORT).show();
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fleet);
		((TextView) findViewById(R.id.title)).setText("队长申请");
		findViewById(R.id.left).setOnClickListener(this);
		// 自定义popupWindow窗口
		popupWindow = new SelectDatePopupWindow(FleetActivity.this, clickListener);
		initView();
	}

	private void initView() {

		tv_fl_qwcity = (TextView) findViewById(R.id.tv_fl_qwcity);
		tv_fl_qwcity.setOnClickListener(this);
		tv_fl_licensedate = (TextView) findViewById(R.id.tv_fl_licensedate);
		tv_fl_licensedate.setOnClickListener(this);

		et_fl_youname = (EditText) findViewById(R.id.et_fl_youname);
		et_fl_citizenid = (EditText) findViewById(R.id.et_fl_citizenid);
		et_fl_licensenumber = (EditText) findViewById(R.id.et_fl_licensenumber);
		et_fl_drivingtype = (EditText) findViewById(R.id.et_fl_drivingtype);
		et_fl_fleetname = (EditText) findViewById(R.id.et_fl_fleetname);
		et_fl_youname.setOnFocusChangeListener(this);
		et_fl_citizenid.setOnFocusChangeListener(this);
		et_fl_licensenumber.setOnFocusChangeListener(this);
		et_fl_fleetname.setOnFocusChangeListener(this);
		et_fl_drivingtype.setOnFocusChangeListener(this);

		but_apply = (Button) findViewById(R.id.but_apply);
		but_apply.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.but_apply:
			// 申请
			RequestHttp();
			break;
		case R.id.tv_fl_qwcity:
			// 选择城市
			startActivityForResult(new Intent(FleetActivity.this, SelectCityActivity.class), 1);
			break;
		case R.id.tv_fl_licensedate:
			// 选择领证日期
			popupWindow.showWindow(v);
			break;
		case R.id.left:
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * http请求
	 */
	private void RequestHttp() {
		// No input is validated. The date sent is whatever the label shows, which is its layout
		// text if no date was ever confirmed.
		String url = MyApplication.qmUrl + "ajax/fleetcation/apply";
		FormBody.Builder formBuilder = new FormBody.Builder();
		formBuilder.add("city", tv_fl_qwcity.getText().toString());
		formBuilder.add("name", et_fl_youname.getText().toString());
		formBuilder.add("idcard", et_fl_citizenid.getText().toString());
		formBuilder.add("first", tv_fl_licensedate.getText().toString());// 首次领证时间
		formBuilder.add("models", et_fl_drivingtype.getText().toString());// 驾照类型
		formBuilder.add("drivenum", et_fl_licensenumber.getText().toString());// 驾驶证号码
		formBuilder.add("fleetname", et_fl_fleetname.getText().toString());// 车队名称
		formBuilder.add("token", MyApplication.token);
		FormBody requestBody = formBuilder.build();
		try {
			OkHttpUtil.getOkHttpUtil().simplePost(url, requestBody, new MyCallback(handler, 1, this));
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	/** 为弹出窗口popupWindow实现监听类 **/
	View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// These ids belong to views inside the popup, which routes their clicks here.
			switch (v.getId()) {
			case R.id.cancelBtn:
				popupWindow.cancelWindow();
				break;
			case R.id.confirmBtn:
				// Only confirm copies the picked date into the label. Cancel closes the popup and
				// leaves the previous text.
				tv_fl_licensedate.setText(popupWindow.getDate());
				popupWindow.cancelWindow();
				break;
			default:
				break;
			}

		}

	};

	/**
	 * 接受其他界面传回来的值
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.e("test", requestCode + "---" + resultCode);
		// Any result carrying data under request code 1 sets the city, whatever its resultCode.
		if (requestCode == 1 && data != null) {
			String city = data.getStringExtra("city");
			tv_fl_qwcity.setText(city);
		}
	}

	/**
	 * 自定义hint获取和失去焦点
	 */
	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		// Every view registered with this listener in initView is an EditText, so the cast holds.
		EditText et = (EditText) v;
		if (hasFocus) {
			// 获取焦点时保存并清空hint
			String hint = et.getHint().toString();
			// The hint is kept in the view's tag so that losing focus can put it back. Each field
			// keeps its own tag.
			et.setTag(hint);
			et.setHint("");
		} else {
			// 失去焦点时恢复hint
			String hint = et.getTag().toString();
			et.setHint(hint);
		}
	}
}
