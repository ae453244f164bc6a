/*
 * Collects a courier recruitment application and submits it. The city comes back from
 * SelectCityActivity under request code 1. Five text fields and two pairs of yes/no checkboxes
 * fill the rest of the form, and each pair acts like a radio group whose current answer is kept in
 * mandarin or traffictype. The apply button posts every field plus the token, and the handler
 * opens ApplySubmitActivity when the reply's status is true. A shared focus listener hides each
 * field's hint while it is being edited.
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

import java.io.IOException;

import okhttp3.FormBody;

public class ExpressRecruitActivity extends BaseActivity implements View.OnClickListener, View.OnFocusChangeListener,
		CompoundButton.OnCheckedChangeListener {
	private TextView tv_kdcity; // 受聘城市
	private EditText et_kdyouname, et_kdcitizenid, et_kdjt, et_kdrealname, et_kdrealphone; // 名字,身份证,所驾车型,真实姓名,真实手机
	private CheckBox ck_kd_pth_yes, ck_kd_pth_no; // 普通话
	private CheckBox ck_kd_lk_yes, ck_kd_lk_no; // 路况
	private Button but_apply; // 申请

	/**
	 * Both answers start as the yes value, so a form sent before any box is touched reports yes
	 * for both questions.
	 */
	private String mandarin = "是"; // 会说普通话
	private String traffictype = "是"; // 熟悉路况

	JsonUtli jsonUtli = new JsonUtli();
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			/** 请求成功后返回数据 **/
			if (msg.arg1 == 200) {
				/** 获得返回的数据 **/
				switch (msg.arg2) {
				// Tag 1 is the one RequestHttp passes to MyCallback, and it is the only request
				// this screen sends.
				case 1:
					/** 请求成功后返回数据 **/
					if (jsonUtli.getStatus((String) msg.obj)) {
						// If the status is false nothing happens and the user stays on the form.
						startActivity(new Intent(ExpressRecruitActivity.this, ApplySubmitActivity.class));
					}
					break;
				default:
					break;
				}
			} else if (msg.arg1 == 404) {
				// Only 404 produces a message. Any other non-200 code is silently ignored.
				Toast.makeText(ExpressRecruitActivity.this, "网络错误", Toast.LENGTH_SHORT).show();
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_expressrecruit);
		((TextView) findViewById(R.id.title)).setText("快递招募");
		findViewById(R.id.left).setOnClickListener(this);
		initView();
	}

	private void initView() {

		tv_kdcity = (TextView) findViewById(R.id.tv_kdcity);
		tv_kdcity.setOnClickListener(this);
		et_kdyouname = (EditText) findViewById(R.id.et_kdyouname);
		et_kdcitizenid = (EditText) findViewById(R.id.et_kdcitizenid);
		et_kdjt = (EditText) findViewById(R.id.et_kdjt);
		et_kdrealname = (EditText) findViewById(R.id.et_kdrealname);
		et_kdrealphone = (EditText) findViewById(R.id.et_kdrealphone);
		et_kdyouname.setOnFocusChangeListener(this);
		et_kdcitizenid.setOnFocusChangeListener(this);
		et_kdjt.setOnFocusChangeListener(this);
		et_kdrealname.setOnFocusChangeListener(this);
		et_kdrealphone.setOnFocusChangeListener(this);

		ck_kd_pth_yes = (CheckBox) findViewById(R.id.ck_kd_pth_yes);
		ck_kd_pth_no = (CheckBox) findViewById(R.id.ck_kd_pth_no);
		ck_kd_lk_yes = (CheckBox) findViewById(R.id.ck_kd_lk_yes);
		ck_kd_lk_no = (CheckBox) findViewById(R.id.ck_kd_lk_no);
		ck_kd_pth_yes.setOnCheckedChangeListener(this);
		ck_kd_pth_no.setOnCheckedChangeListener(this);
		ck_kd_lk_yes.setOnCheckedChangeListener(this);
		ck_kd_lk_no.setOnCheckedChangeListener(this);

		but_apply = (Button) findViewById(R.id.but_apply);
		but_apply.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_kdcity:
			// 受聘城市
			startActivityForResult(new Intent(ExpressRecruitActivity.this, SelectCityActivity.class), 1);
			break;
		case R.id.but_apply:
			// 申请
			RequestHttp();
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
		// No field is checked before sending. Empty inputs go out as empty strings, and the city
		// is whatever text the label holds.
		String url = MyApplication.qmUrl + "ajax/express/insert";
		FormBody.Builder formBuilder = new FormBody.Builder();
		formBuilder.add("city", tv_kdcity.getText().toString());
		formBuilder.add("name", et_kdyouname.getText().toString());
		formBuilder.add("idcard", et_kdcitizenid.getText().toString());
		formBuilder.add("vehicle", et_kdjt.getText().toString());
		formBuilder.add("contact", et_kdrealname.getText().toString());
		formBuilder.add("tel", et_kdrealphone.getText().toString());
		formBuilder.add("mandarin", mandarin);
		formBuilder.add("traffictype", traffictype);
		formBuilder.add("token", MyApplication.token);
		FormBody requestBody = formBuilder.build();
		try {
			OkHttpUtil.getOkHttpUtil().simplePost(url, requestBody, new MyCallback(handler, 1, this));
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 接受其他界面传回来的值
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.e("test", requestCode + "---" + resultCode);
		// resultCode is not checked. Any return carrying data under code 1 replaces the city text.
		if (requestCode == 1 && data != null) {
			String city = data.getStringExtra("city");
			tv_kdcity.setText(city);
		}
	}

	/**
	 * 自定义hint获取和失去焦点
	 */
	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		// The cast holds because initView registers this listener on EditTexts only.
		EditText et = (EditText) v;
		if (hasFocus) {
			// 获取焦点时保存并清空hint
			String hint = et.getHint().toString();
			// The tag holds the hint between focus gain and loss. Restoring it on loss depends on
			// a gain having happened first on the same field.
			et.setTag(hint);
			et.setHint("");
		} else {
			// 失去焦点时恢复hint
			String hint = et.getTag().toString();
			et.setHint(hint);
		}
	}

	/**
	 * 设置多选框
	 */
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Only checking a box does anything. When ck_kd_pth_no is checked, it unchecks
		// ck_kd_pth_yes, which calls back here with isChecked false, and that call is ignored, so
		// the listener does not bounce between the two. Unchecking the selected box by hand leaves
		// both boxes clear while the string keeps its last value.
		if (isChecked) {
			switch (buttonView.getId()) {
			case R.id.ck_kd_pth_yes:
				ck_kd_pth_no.setChecked(false);
				mandarin = "是";
				break;
			case R.id.ck_kd_pth_no:
				ck_kd_pth_yes.setChecked(false);
				mandarin = "否";
				break;
			case R.id.ck_kd_lk_yes:
				ck_kd_lk_no.setChecked(false);
				traffictype = "是";
				break;
			case R.id.ck_kd_lk_no:
				ck_kd_lk_yes.setChecked(false);
				traffictype = "否";
				break;
			default:
				break;
			}
		}
	}
}
