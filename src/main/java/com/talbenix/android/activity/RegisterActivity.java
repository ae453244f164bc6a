/*
 * Drives a two-step phone sign-up: the first panel takes a phone number, then a confirm dialog
 * sends an SMS code request, and on success the second panel asks for the code, password and
 * referrer. Each network call is posted through OkHttpUtil with a MyCallback tagged 1, 2 or 3, and
 * those tags match the arg2 cases of the single Handler below. A successful registration stores
 * the returned token in MyApplication, then fetches user info with it before closing. The is_yz
 * flag is shared by the click paths and the dialog to decide whether its confirm button sends a
 * code or leaves, and a Runnable on the same Handler counts down the resend label.
 */
package com.talbenix.android.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.talbenix.android.MyApplication;
import com.talbenix.android.R;
import com.talbenix.android.bean.Userinfo;
import com.talbenix.android.utils.JsonUtli;
import com.talbenix.android.utils.MatcherUtil;
import com.talbenix.android.utils.MyCallback;
import com.talbenix.android.utils.OkHttpUtil;
import com.talbenix.android.utils.ProgressDialogUtil;

import java.io.IOException;

import okhttp3.FormBody;
import okhttp3.RequestBody;

import org.json.JSONException;

public class RegisterActivity extends Activity implements View.OnClickListener {
	private ImageView iv_left;
	private TextView againyzm;// 重新获取验证码
	private TextView service;// 服务协议
	private Button but_xyb1, but_xyb2;// 下一步
	private LinearLayout lly_register1, lly_register2;

	private EditText phone, yzm, pwd, et_resurs;// 手机号，验证码，密码，推荐人
	JsonUtli jUtli = new JsonUtli();
	/**
	 * Chooses what the dialog's confirm button does: 0 sends the SMS code, any other value
	 * finishes the activity; it is set before each initDialog call and set to 1 once a code is
	 * sent.
	 */
	private int is_yz = 0;
	/**
	 * Latest dialog built by initDialog; its own buttons dismiss it through this field.
	 */
	private Dialog dialog;
	/**
	 * Phone number captured at the first step and reused for resending and for the registration
	 * form, so later edits of the phone field do not change what is sent.
	 */
	private String userphone;
	/**
	 * Seconds left on the resend countdown; the runnable decrements it once per tick and restores
	 * 60 when it reaches 0.
	 */
	private int second = 60;
	/**
	 * Cleared in onDestroy so the next countdown tick takes the reset branch instead of posting
	 * again.
	 */
	private boolean isTimer = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);
		TextView text = (TextView) findViewById(R.id.title);
		text.setText("用户注册");

		findViewById(R.id.left).setOnClickListener(this);
		initfinbyid();

	}

	/**
	 * 初始化控件
	 */
	private void initfinbyid() {
		lly_register1 = (LinearLayout) findViewById(R.id.lly_register1);
		lly_register2 = (LinearLayout) findViewById(R.id.lly_register2);

		but_xyb1 = (Button) findViewById(R.id.but_xyb1);
		but_xyb2 = (Button) findViewById(R.id.but_xyb2);
		but_xyb1.setOnClickListener(this);
		but_xyb2.setOnClickListener(this);

		againyzm = (TextView) findViewById(R.id.againyzm);// 重新获取验证码
		againyzm.setOnClickListener(this);

		service = (TextView) findViewById(R.id.service);// 服务协议
		service.setOnClickListener(this);

		phone = (EditText) findViewById(R.id.phone);// 手机号
		yzm = (EditText) findViewById(R.id.yzm);// 验证码
		pwd = (EditText) findViewById(R.id.pwd);// 密码
		et_resurs = (EditText) findViewById(R.id.et_resurs);// 推荐人
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.but_xyb1:
			// The number is trimmed before validation; only a value accepted by
			// MatcherUtil.MatcherPhone opens the confirm dialog.
			userphone = phone.getText().toString().trim();
			if (MatcherUtil.MatcherPhone(userphone)) {
				but_xyb1.setClickable(true);
				is_yz = 0;// 第一次获取验证码时为0，当时取消注册是1
				initDialog("我们将会发送短信验证码至（" + userphone + "）");

			} else {
				Toast.makeText(RegisterActivity.this, "手机号码格式错误", Toast.LENGTH_SHORT)
						.show();
			}
			break;
		case R.id.againyzm:
			// Resends to the number captured at step one, without a confirm dialog.
			VerifyPhone1(userphone);
			break;
		case R.id.but_xyb2:// 点击注册提交
			// Only emptiness is checked here; the format of the code is left to the server.
			if (!"".equals(yzm.getText().toString().trim())) {
				onRegister(yzm.getText().toString().trim());
			} else {
				Toast.makeText(RegisterActivity.this, "验证码格式错误",
						Toast.LENGTH_SHORT).show();
			}

			break;
		case R.id.left:
			// Setting 1 makes the dialog's confirm button finish the activity instead of sending a
			// code.
			is_yz = 1;
			initDialog("点击返回将中断注册，确定返回？");
			break;
		default:
			break;
		}

	}

	private void VerifyPhone1(String tel) {// 获取验证码
		// The reply to this request is handled under case 1 of the handler.
		String url = MyApplication.qmUrl + "ajax/qmuser/sendCodeReg";
		RequestBody requestBody = new FormBody.Builder().add("tel", tel)
				.build();
		try {

			OkHttpUtil.getOkHttpUtil().simplePost(url, requestBody,
					new MyCallback(handler, 1, RegisterActivity.this));
			
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	private void onRegister(String code) {// 点击注册提交

		// The progress dialog shown here stays up through the user-info request on success and is
		// dismissed in case 2 or 3 of the handler, or on a non-200 reply.
		ProgressDialogUtil.showProgressDialog(RegisterActivity.this);
		String userpwd = pwd.getText().toString().trim();
		String useresurs = et_resurs.getText().toString().trim();
		String url = MyApplication.qmUrl + "ajax/qmuser/reg";
		// precode is sent as an empty string; the referrer field goes as qmcccode.
		RequestBody requestBody = new FormBody.Builder().add("code", code)
				.add("tel", userphone).add("password", userpwd)
				.add("precode", "").add("qmcccode", useresurs).build();

		try {

			OkHttpUtil.getOkHttpUtil().simplePost(url, requestBody,
					new MyCallback(handler, 2, RegisterActivity.this));

		} catch (IOException e) {

			e.printStackTrace();
		}
	}

	private void getUserinfo() {
		// Uses the token just stored by case 2 of the handler, so it runs only after a successful
		// registration.
		String url = MyApplication.qmUrl + "ajax/qmuser/userinfo";
		RequestBody requestBody = new FormBody.Builder().add("token",
				MyApplication.token).build();
		try {

			OkHttpUtil.getOkHttpUtil().simplePost(url, requestBody,
					new MyCallback(handler, 3, RegisterActivity.this));

		} catch (IOException e) {

			e.printStackTrace();
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		isTimer = false;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		// Back is consumed and routed to the same confirm dialog as the title-bar back button.
		case KeyEvent.KEYCODE_BACK:
			Log.e("test", "按下了back键   onKeyDown()");
			is_yz = 1;
			initDialog("点击返回将中断注册，确定返回？");
			return true;
		default:
			return super.onKeyDown(keyCode, event);
		}

	}
	/**
	 * Builds a fresh dialog on each call from dialog_tishi with text nr; the confirm branch reads
	 * is_yz at click time, not when the dialog is built.
	 */
	private void initDialog(final String nr) {// 初始化dialog的布局
		View view = LayoutInflater.from(this).inflate(R.layout.dialog_tishi,
				null);// 获得dialog的view;
		TextView tv_tsnr = (TextView) view.findViewById(R.id.tv_tsnr);// 内容
		tv_tsnr.setText(nr);
		TextView tv_off = (TextView) view.findViewById(R.id.tv_off);
		TextView tv_on = (TextView) view.findViewById(R.id.tv_on);
		tv_off.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		tv_on.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (is_yz == 0) {
					VerifyPhone1(userphone);
				} else {
					finish();
				}

				dialog.dismiss();
			}
		});
		dialog = new Dialog(this, R.style.Translucent_NoTitle);
		dialog.setContentView(view);
		// Touching outside cannot close the dialog, so the user has to pick one of its two
		// buttons.
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();// 显示对话框
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialog) {
				Log.e("test", "关闭了");
			}
		});
	}

	/**
	 * Created with the no-argument constructor while the activity is built, so it is bound to that
	 * thread's looper and the view updates here run there. An arg1 other than 200 only dismisses
	 * the progress dialog.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			String ser;
			if (msg.arg1 == 200) {
				switch (msg.arg2) {
				case 1:// 获取验证码
					ser = (String) msg.obj;
					if (jUtli.getStatus(ser)) {
						is_yz = 1;
						lly_register1.setVisibility(View.GONE);
						lly_register2.setVisibility(View.VISIBLE);
						TextView textView = (TextView) findViewById(R.id.tv_ts);
						textView.setText("请输入" + userphone + "收到的短信验证码");

						againyzm.setTextColor(getResources().getColor(
								R.color.white));
						againyzm.setClickable(false);
						againyzm.setSelected(true);
						// Starts the 60-second countdown; the resend label stays unclickable until
						// the runnable reaches its reset branch.
						handler.postDelayed(runnable, 1000);
						Toast.makeText(RegisterActivity.this,
								jUtli.getMsg(ser), Toast.LENGTH_SHORT).show();

					} else {
						Toast.makeText(RegisterActivity.this,
								jUtli.getMsg(ser), Toast.LENGTH_SHORT).show();
						but_xyb1.setClickable(true);
					}
					break;
				case 2:// 注册
					ser = (String) msg.obj;
					if (jUtli.getStatus(ser)) {
						try {
							// The token is read from the data object of the reply and kept
							// app-wide for getUserinfo.
							MyApplication.token = jUtli.getData(ser).getString(
									"token");
							getUserinfo();

						} catch (JSONException e) {
							e.printStackTrace();
						}
					} else {
						ProgressDialogUtil.dismissProgressDialog();
						Toast.makeText(RegisterActivity.this,
								jUtli.getMsg(ser), Toast.LENGTH_SHORT).show();
					}

					break;
				case 3:// 获取个人信息
					ser = (String) msg.obj;
					if (jUtli.getStatus(ser)) {
						// The parsed Userinfo is stored app-wide before finishing, so screens such
						// as SetupActivity can read it through MyApplication.getUserinfo().
						MyApplication.setUserinfo((Userinfo) jUtli.getBean(
								jUtli.getData(ser), Userinfo.class));
						ProgressDialogUtil.dismissProgressDialog();
						Toast.makeText(RegisterActivity.this,
								jUtli.getMsg(ser), Toast.LENGTH_SHORT).show();
						finish();
					} else {
						ProgressDialogUtil.dismissProgressDialog();
						Toast.makeText(RegisterActivity.this,
								jUtli.getMsg(ser), Toast.LENGTH_SHORT).show();
					}

					break;

				}

			} else {
				ProgressDialogUtil.dismissProgressDialog();
			}
		}

	};
	/**
	 * Ticks once per second through the handler: from 60 it shows 重新获取60S, drops to 59 and
	 * reposts; after the tick that shows 1S, the next run sees 0, makes the label clickable again
	 * and resets second to 60.
	 */
	private Runnable runnable = new Runnable() {

		@Override
		public void run() {
			try {
				if (second > 0 && isTimer) {
					againyzm.setText("重新获取" + second + "S");
					second--;
					handler.postDelayed(this, 1000);
				} else {
					againyzm.setClickable(true);
					againyzm.setSelected(false);
					againyzm.setText("获取验证码");
					againyzm.setTextColor(getResources().getColor(R.color.white));
					second = 60;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	};
}
