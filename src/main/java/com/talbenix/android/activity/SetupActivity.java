/*
 * Settings screen that routes taps to password editing, account switching or logout, registering
 * itself with MyApplication on create and removing itself on destroy.
 */
package com.talbenix.android.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.talbenix.android.MyApplication;
import com.talbenix.android.R;

public class SetupActivity extends Activity implements View.OnClickListener {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setup);
		MyApplication.addActivity(this);
		TextView textView = (TextView) findViewById(R.id.title);
		textView.setText("设置");
		findViewById(R.id.left).setOnClickListener(this);
		initView();
	}

	private void initView() {

		findViewById(R.id.rrl_modifypassword).setOnClickListener(this);// 修改密码
		findViewById(R.id.rrl_modifypaypassword).setOnClickListener(this);// 修改支付密码
		findViewById(R.id.quit).setOnClickListener(this);// 退出登录
		findViewById(R.id.qiehuan).setOnClickListener(this);// 账号切换
	}

	@Override
	public void onClick(View v) {

		// One intent to ModifyActivity serves both password rows; the is_yz extra picks its mode:
		// 2 for the login password, 4 when paypwdstatus is "0", otherwise 3.
		Intent intent = new Intent(this,ModifyActivity.class);	
		switch (v.getId()) {
		case R.id.rrl_modifypassword:// 修改密码
			intent.putExtra("is_yz", 2);
			startActivity(intent);
			break;
		case R.id.rrl_modifypaypassword:// 修改支付密码
			if ("0".equals(MyApplication.getUserinfo().getPaypwdstatus())) {
				intent.putExtra("is_yz", 4);
			} else {
				intent.putExtra("is_yz", 3);
			}
			startActivity(intent);
			break;
		case R.id.qiehuan:// 账号切换
			Intent qh = new Intent(SetupActivity.this, LoginActivity.class);
			// The qh extra set to true is what LoginActivity receives for account switching.
			qh.putExtra("qh", true);
			startActivity(qh);
			break;
		case R.id.quit://退出登录
			MyApplication.exit();
			break;
		
		case R.id.left:
			// Back goes through MyApplication.deleteActivity with this class rather than calling
			// finish() directly.
			MyApplication.deleteActivity(SetupActivity.class);
			break;
		default:
			break;
		}

	}

	@Override
	protected void onDestroy() {
		MyApplication.removeActivity(this);
		super.onDestroy();
	}

}
