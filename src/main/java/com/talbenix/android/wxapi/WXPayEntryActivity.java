/*
 * Receives WeChat's reply to a payment request. The IWXAPI hands the launching intent to onResp,
 * which rebroadcasts only errCode and closes this screen.
 */
package com.talbenix.android.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * 微信支付结果：以广播"android.provider.PayMent"(key=errCode)交给钱包页面
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {
	private IWXAPI api;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// appid由服务器随预支付数据下发，这里只读取微信的回应
		api = WXAPIFactory.createWXAPI(this, null, true);
		// If the intent is not a WeChat callback, onResp will not run, so the screen closes at
		// once.
		if (!api.handleIntent(getIntent(), this)) {
			finish();
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// A repeat launch reaching the running instance is handled too, so each reply gets its
		// broadcast.
		setIntent(intent);
		api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		Intent intent = new Intent("android.provider.PayMent");
		// errCode travels as an int extra under "key"; listeners read it with getIntExtra.
		intent.putExtra("key", resp.errCode);
		sendBroadcast(intent);
		finish();
	}
}
