/*
 * Runs a two-step reset of either the login password or the payment password, chosen by the "type"
 * intent extra. The user first asks for a verification code for a phone number. On a successful
 * reply, the handler hides the first panel and shows the second, where the code and the new
 * password (entered twice) are typed. Each request goes through OkHttpUtil with a MyCallback
 * carrying its own tag (1, 2 or 3), and the handler's arg2 cases use the same numbers to tell the
 * replies apart. Only a successful login-password reset also clears the application's user info
 * before closing.
 */
package com.talbenix.android.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.talbenix.android.MyApplication;
import com.talbenix.android.R;
import com.talbenix.android.utils.JsonUtli;
import com.talbenix.android.utils.MatcherUtil;
import com.talbenix.android.utils.MyCallback;
import com.talbenix.android.utils.OkHttpUtil;

import java.io.IOException;

import okhttp3.FormBody;
import okhttp3.RequestBody;

public class ForgetPwdActivity extends Activity implements View.OnClickListener {
	/**
	 * Holds the "type" extra; a missing extra leaves it null, which takes the payment-password
	 * path because only "1" selects the login reset.
	 */
	private String type;
	private LinearLayout ly_zc1, ly_zc2;
	private EditText et_forgetpwdphone, et_forgetpwdyzm, ed_newpwd1, ed_newpwd2;
	JsonUtli jsonUtli = new JsonUtli();
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			// Replies are acted on only when arg1 is 200; any other value is dropped without a
			// toast. In every case the server's message is shown whether or not the status is
			// successful.
			if (msg.arg1 == 200) {
				switch (msg.arg2) {
				case 1:
					String response = (String) msg.obj;
					if (jsonUtli.getStatus(response)) {
						ly_zc1.setVisibility(View.GONE);
						ly_zc2.setVisibility(View.VISIBLE);
						Toast.makeText(ForgetPwdActivity.this, jsonUtli.getMsg(response), Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(ForgetPwdActivity.this, jsonUtli.getMsg(response), Toast.LENGTH_SHORT).show();
					}
					break;
				case 2:
					String response2 = (String) msg.obj;
					if (jsonUtli.getStatus(response2)) {
						// Only the login-password reset (tag 2) nulls the application-wide user
						// info; the payment reset (tag 3) leaves it in place.
						MyApplication.setUserinfo(null);
						Toast.makeText(ForgetPwdActivity.this, jsonUtli.getMsg(response2), Toast.LENGTH_SHORT).show();
						finish();
					} else {
						Toast.makeText(ForgetPwdActivity.this, jsonUtli.getMsg(response2), Toast.LENGTH_SHORT).show();
					}
					break;
				case 3:
					String response3 = (String) msg.obj;
					if (jsonUtli.getStatus(response3)) {
						Toast.makeText(ForgetPwdActivity.this, jsonUtli.getMsg(response3), Toast.LENGTH_SHORT).show();
						finish();
					} else {
						Toast.makeText(ForgetPwdActivity.this, jsonUtli.getMsg(response3), Toast.LENGTH_SHORT).show();
					}
					break;
				default:
					break;
				}
			}

		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_forgetpwd);
		type = getIntent().getStringExtra("type");
		Log.e("test", String.valueOf(type));
		// Only the exact string "1" gives the login title; every other value, null included, shows
		// the payment-password title.
		if ("1".equals(type)) {
			((TextView) findViewById(R.id.title)).setText("重置密码");
		} else {
			((TextView) findViewById(R.id.title)).setText("重置支付密码");
		}
		initForgetPwd();
	}

	private void initForgetPwd() {
		ly_zc1 = (LinearLayout) findViewById(R.id.ly_zc1);
		ly_zc2 = (LinearLayout) findViewById(R.id.ly_zc2);
		et_forgetpwdphone = (EditText) findViewById(R.id.et_forgetpwdphone);
		et_forgetpwdyzm = (EditText) findViewById(R.id.et_forgetpwdyzm);
		ed_newpwd1 = (EditText) findViewById(R.id.ed_newpwd1);
		ed_newpwd2 = (EditText) findViewById(R.id.ed_newpwd2);
		findViewById(R.id.register_yz).setOnClickListener(this);
		findViewById(R.id.register).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.register_yz:
			String userphone = et_forgetpwdphone.getText().toString().trim();
			// The phone number is checked before any request, so the code request is never sent
			// for a number MatcherPhone rejects.
			if (MatcherUtil.MatcherPhone(userphone)) {
				onYz(userphone);
			} else {
				Toast.makeText(ForgetPwdActivity.this, "请输入正确的手机号码", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.register:
			String newpwd1 = ed_newpwd1.getText().toString().trim();
			String newpwd2 = ed_newpwd2.getText().toString().trim();
			String forgetpwdyzm = et_forgetpwdyzm.getText().toString().trim();
			// The two entries are compared first. Only the payment password is then format-checked
			// by MatcherQmpawd; the login password goes out with no format check.
			if (newpwd1.equals(newpwd2)) {
				if ("1".equals(type)) {
					ForgetPwd(newpwd2, forgetpwdyzm);
				} else {
					if (MatcherUtil.MatcherQmpawd(newpwd2)) {
						ForgetPayPwd(newpwd2, forgetpwdyzm);
					} else {
						Toast.makeText(ForgetPwdActivity.this, "支付密码格式不正确", Toast.LENGTH_SHORT).show();
					}
				}
			} else {
				Toast.makeText(ForgetPwdActivity.this, "请确认两次输入的密码一致", Toast.LENGTH_SHORT).show();
			}
			break;
		}
	}

	// 获取验证码
	private void onYz(String userphone) {
		String url = MyApplication.qmUrl + "ajax/qmuser/sendCodeFg";
		RequestBody requestBody = new FormBody.Builder().add("tel", userphone).build();
		try {
			// An IOException here is only printed, so the user gets no toast for it.
			OkHttpUtil.getOkHttpUtil().simplePost(url, requestBody, new MyCallback(handler, 1, ForgetPwdActivity.this));
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	private void ForgetPwd(String newpwd, String forgetpwdyzm) {
		String url = MyApplication.qmUrl + "ajax/qmuser/resetpwd";
		// The phone is read from the field again at submit time, not taken from the code request,
		// so whatever the field holds now is what is sent.
		RequestBody requestBody = new FormBody.Builder().add("tel", et_forgetpwdphone.getText().toString().trim())
				.add("password", newpwd).add("code", forgetpwdyzm).build();
		try {
			OkHttpUtil.getOkHttpUtil().simplePost(url, requestBody, new MyCallback(handler, 2, ForgetPwdActivity.this));
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Sends the same three form fields as ForgetPwd, but to the payment-password endpoint and with
	 * tag 3.
	 */
	private void ForgetPayPwd(String newpwd, String forgetpwdyzm) {
		String url = MyApplication.qmUrl + "ajax/qmuser/resetpaypwd";
		RequestBody requestBody = new FormBody.Builder().add("tel", et_forgetpwdphone.getText().toString().trim())
				.add("password", newpwd).add("code", forgetpwdyzm).build();
		try {
			OkHttpUtil.getOkHttpUtil().simplePost(url, requestBody, new MyCallback(handler, 3, ForgetPwdActivity.this));
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

}
