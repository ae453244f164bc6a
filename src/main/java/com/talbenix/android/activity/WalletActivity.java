/*
 * Shows the wallet balance, the money-log list and the coupon count, and lets the user top up the
 * balance through Alipay or WeChat Pay. onCreate builds one main-thread Handler that receives
 * every network reply and the Alipay result, and each request is sent with a numeric tag that the
 * handler switches on. A recharge goes from the amount dialog to a server request that returns
 * order data, then to the payment SDK. On success, setBalance adds the entered amount to the
 * cached user info and to the label. Amounts typed by the user are in yuan while the stored
 * balance is in fen, so the code appends zeros or multiplies by 100 to convert.
 */
package com.talbenix.android.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.talbenix.android.MyApplication;
import com.talbenix.android.R;
import com.talbenix.android.adapter.RechargeRecordAdapter;
import com.talbenix.android.bean.MoneyLogBean;
import com.talbenix.android.utils.JsonUtli;
import com.talbenix.android.utils.MyCallback;
import com.talbenix.android.utils.OkHttpUtil;
import com.talbenix.android.utils.ProgressDialogUtil;
import com.talbenix.android.utils.alipay.MD5;
import com.talbenix.android.utils.alipay.PayResult;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.IOException;
import java.util.List;

import okhttp3.FormBody;
import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 钱包
 */
public class WalletActivity extends Activity implements View.OnClickListener {
	private TextView tv_balance;
	/**
	 * Holds the amount field of the most recent recharge dialog; setBalance reads it again after
	 * the payment returns, so it must still hold the paid amount at that point.
	 */
	private EditText et_number;
	private Dialog dialog;
	private Handler mHandler;
	private ListView lv_record;
	private RechargeRecordAdapter adapter;
	/**
	 * Message.what for Alipay results; network replies leave what at 0 and so skip the first
	 * switch in the handler.
	 */
	private static final int SDK_PAY_FLAG = 1;
	JsonUtli jsonUtli=new JsonUtli();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wallet);
		((TextView) findViewById(R.id.title)).setText("钱包");
		findViewById(R.id.left).setOnClickListener(this);
		findViewById(R.id.lly_coupon).setOnClickListener(this);
		// Receives the outcome of WeChat payments, broadcast with this action and an error code
		// extra; Alipay results come through mHandler instead.
		MyBroadcastReceiver receiver = new MyBroadcastReceiver();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("android.provider.PayMent");
		registerReceiver(receiver, intentFilter);
		// Created on the main thread with no looper argument, so messages from OkHttp callbacks
		// and from the Alipay thread run on the UI thread, where views and toasts can be touched.
		mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case SDK_PAY_FLAG:
					PayResult payResult = new PayResult((String) msg.obj);
					// 支付宝返回此次支付结果及加签，建议对支付宝签名信息拿签约时支付宝提供的公钥做验签
					payResult.getResult();
					String resultStatus = payResult.getResultStatus();

					// 判断resultStatus 为9000则代表支付成功
					if (TextUtils.equals(resultStatus, "9000")) {
						// 该笔订单是否真实支付成功，需要依赖服务端的异步通知。
						Toast.makeText(WalletActivity.this, "支付成功",
								Toast.LENGTH_SHORT).show();
						// 设置余额
						setBalance();
					} else {
						// 判断resultStatus 为非9000则代表可能支付失败
						// "8000"代表支付结果因为支付渠道原因或者系统原因还在等待支付结果确认，最终交易是否成功以服务端异步通知为准（小概率状态）
						if (TextUtils.equals(resultStatus, "8000")) {
							Toast.makeText(WalletActivity.this, "支付结果确认中",
									Toast.LENGTH_SHORT).show();

						} else {
							// 其他值就可以判断为支付失败，包括用户主动取消支付，或者系统返回的错误
							Toast.makeText(WalletActivity.this, "支付失败",
									Toast.LENGTH_SHORT).show();

						}
					}
					break;
				default:
					break;
				}
				// Only network replies carry 200 or 404 in arg1; an Alipay message keeps arg1 at 0
				// and so ends after the first switch. arg2 holds the tag given to MyCallback: 888
				// money log, 999 coupon count, 666 Alipay order, 777 WeChat order.
				if (msg.arg1 == 200) {
					switch (msg.arg2) {

					case 888:
						String record_string = (String) msg.obj;
						if (jsonUtli.getStatus(record_string)) {
							JSONArray records = jsonUtli.getDatas(record_string);
							List<Object> list = jsonUtli.getBeanlist(records,
									MoneyLogBean.class);
							// A null list shows the empty-record text instead; a non-null list
							// hides that text and replaces the adapter contents.
							if (list != null) {
								findViewById(R.id.tv_record).setVisibility(
										View.GONE);
								adapter.setChanged(list);
							} else {
								findViewById(R.id.tv_record).setVisibility(
										View.VISIBLE);
							}
						} else {
							Toast.makeText(WalletActivity.this,
									jsonUtli.getMsg(record_string),
									Toast.LENGTH_SHORT).show();
						}

						break;
					
					// Order replies close the progress dialog opened by getSign or getPrepayid
					// before anything else, so it also closes when the server reports an error.
					case 666:
						String data = (String) msg.obj;
						// 取消加载进度条
						ProgressDialogUtil.dismissProgressDialog();
						if (jsonUtli.getStatus(data)) {

							try {
								JSONObject json = new JSONObject(data);
								// The "data" string is passed unchanged to the Alipay SDK as the
								// order info.
								String str = json.getString("data");
								payTozfb(str);
							} catch (JSONException e) {
								e.printStackTrace();
							}
						} else {
							Toast.makeText(WalletActivity.this,
									jsonUtli.getMsg(data), Toast.LENGTH_SHORT).show();
						}
						break;

					case 777:
						String datas = (String) msg.obj;
						// 取消加载进度条
						ProgressDialogUtil.dismissProgressDialog();
						if (jsonUtli.getStatus(datas)) {
							payTowx(datas);
						} else {
							Toast.makeText(WalletActivity.this,
									jsonUtli.getMsg(datas), Toast.LENGTH_SHORT).show();
						}
						break;
					case 999 :
						String str = (String) msg.obj;
						if (jsonUtli.getStatus(str)) {
							try {
								JSONObject json = new JSONObject(str);
								((TextView) findViewById(R.id.tv_coupon)).setText(json.getString("data") + "张");
								
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
						break;
					}

				} else if (msg.arg1 == 404) {
					// A 404 reply shows a generic error whatever its tag and closes any open
					// progress dialog.
					Toast.makeText(WalletActivity.this, "未知错误",
							Toast.LENGTH_SHORT).show();
					// 取消加载进度条
					ProgressDialogUtil.dismissProgressDialog();
				}
			}
		};
		initView();
		initListView();
		getRecord();
	}

	private void initView() {
		findViewById(R.id.but_recharge).setOnClickListener(this);
		// The balance is stored in fen as a string, so dividing by 100 gives yuan, e.g. "6234"
		// shows as 62.34; a non-numeric value throws here at startup.
		tv_balance = (TextView) findViewById(R.id.tv_balance);
		// 设置余额
		tv_balance.setText("￥："
				+ Double.parseDouble(MyApplication.getUserinfo()
						.getQmccmoney()) / 100);
	}

	private void initListView() {
		lv_record = (ListView) findViewById(R.id.lv_record);
		adapter = new RechargeRecordAdapter(this);
		lv_record.setAdapter(adapter);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.but_recharge:
			// When the pay password status is "0", the user is sent to ModifyActivity with is_yz 4
			// and no recharge dialog opens.
			if ("0".equals(MyApplication.getUserinfo().getPaypwdstatus())) {
				Intent intent = new Intent(this, ModifyActivity.class);
				intent.putExtra("is_yz", 4);
				startActivity(intent);
			} else {
				initRecharge();
			}
			break;
		case R.id.lly_coupon:
			startActivity(new Intent(this, CouponCollectionActivity.class));
			break;
		case R.id.left:
			finish();
			break;
		default:
			break;
		}
	}

	private void initRecharge() {
		// Each click builds a new dialog and replaces both dialog and et_number, so the listeners
		// and setBalance work on the latest one.
		View view = LayoutInflater.from(this).inflate(R.layout.dialog_recharge,
				null);
		et_number = (EditText) view.findViewById(R.id.et_number);
		view.findViewById(R.id.lly_zhifubao).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Appending "00" turns the yuan amount into fen, e.g. "50" becomes "5000";
						// the text is sent as typed, with no check for empty or non-numeric input.
						getSign(et_number.getText().toString() + "00");
						dialog.dismiss();
					}
				});
		view.findViewById(R.id.lly_weixin).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						getPrepayid(et_number.getText().toString() + "00");
						dialog.dismiss();
					}
				});
		dialog = new Dialog(this, R.style.Translucent_NoTitle);
		dialog.setContentView(view);
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
	}

	private void getRecord() {

		// The same form body is used for both requests. Both go out at once and their replies can
		// arrive in either order, each matched by its own tag.
		RequestBody requestBody = new FormBody.Builder()
				// 用户token
				.add("token", MyApplication.token).build();
		String url1 = MyApplication.qmUrl + "ajax/moneyLog/list";
		String url2 =MyApplication.qmUrl+"ajax/coupon/totalCount";
		try {
			OkHttpUtil.getOkHttpUtil().simplePost(url1, requestBody,
					new MyCallback(mHandler, 888, this));
			OkHttpUtil.getOkHttpUtil().simplePost(url2, requestBody,
					new MyCallback(mHandler,999,this));
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	// 支付宝签名
	private void getSign(String qcnum) {
		// 开启加载对话框
		ProgressDialogUtil.showProgressDialog(this);
		// Opens a progress dialog that the 666 or 404 branch of mHandler closes, then asks the
		// server for a signed Alipay order string for the amount in fen.
		RequestBody requestBody = new FormBody.Builder().add("qcnum", qcnum)
				// 充值支付方法
				.add("paytype", "alipay")
				// 用户token
				.add("token", MyApplication.token).build();
		String url = MyApplication.qmUrl + "ajax/account/rechargemoney";
		try {
			OkHttpUtil.getOkHttpUtil().simplePost(url, requestBody,
					new MyCallback(mHandler, 666, this));
		} catch (IOException e) {
			e.printStackTrace();
		}

	}

	// 微信支付
	private void getPrepayid(String qcnum) {
		// 开启加载对话框
		ProgressDialogUtil.showProgressDialog(this);
		// Same flow as getSign, but tagged 777, so the reply carries WeChat order parameters to
		// payTowx.
		String Url = MyApplication.qmUrl + "ajax/account/wxpay";
		RequestBody requestBody = new FormBody.Builder().add("qcnum", qcnum)
				// 充值支付方法
				.add("paytype", "wxpay")
				// 用户token
				.add("token", MyApplication.token).build();
		try {
			OkHttpUtil.getOkHttpUtil().simplePost(Url, requestBody,
					new MyCallback(mHandler, 777, this));
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 支付宝支付
	 *
	 */
	private void payTozfb(final String payInfo) {
		// PayTask.pay blocks until the user leaves the Alipay screen, so it runs on its own thread
		// and hands the result string back through mHandler with what set to SDK_PAY_FLAG.
		Runnable payRunnable = new Runnable() {

			@Override
			public void run() {
				// 构造PayTask 对象
				PayTask alipay = new PayTask(WalletActivity.this);
				// 调用支付接口，获取支付结果
				String result = alipay.pay(payInfo, true);
				Message msg = new Message();
				msg.what = SDK_PAY_FLAG;
				msg.obj = result;
				mHandler.sendMessage(msg);
			}
		};
		Thread payThread = new Thread(payRunnable);
		payThread.start();
	}

	/**
	 * 微信支付
	 *
	 */
	private void payTowx(String data) {
		String appid = "", partnerid = "", sign = "", prepayid = "", noncestr = "", timestamp = "", packageValue = "";
		String stringA = "";
		String stringSignTemp = "";
		try {
			JSONObject json = new JSONObject(data);
			// All seven fields must be present in the "data" object; a missing one throws
			// JSONException, which is only printed, and no request is sent.
			JSONObject json_data = json.getJSONObject("data");
			appid = json_data.getString("appid");
			noncestr = json_data.getString("noncestr");
			sign = json_data.getString("sign");
			timestamp = json_data.getString("timestamp");
			partnerid = json_data.getString("partnerid");
			prepayid = json_data.getString("prepayid");
			packageValue = json_data.getString("package");
			// 生成Sign
			stringA = "appid=" + appid + "&noncestr=" + noncestr + "&package="
					+ packageValue + "&partnerid=" + partnerid + "&prepayid="
					+ prepayid + "&timestamp=" + timestamp;
			// The parameters are joined in alphabetical key order, followed by the key, then
			// MD5-hashed and upper-cased; this value replaces the sign received from the server.
			stringSignTemp = stringA + "&key=YOUR_WXPAY_API_KEY";
			sign = MD5.getMessageDigest(stringSignTemp.getBytes())
					.toUpperCase();
			final IWXAPI msgApi = WXAPIFactory.createWXAPI(this, appid, true);
			// 将该app注册到微信
			msgApi.registerApp(appid);
			PayReq request = new PayReq();
			request.appId = appid;
			request.partnerId = partnerid;
			request.prepayId = prepayid;
			request.nonceStr = noncestr;
			request.timeStamp = timestamp;
			// The request's package field is the fixed "Sign=WXPay" text, while the server's
			// package value is used only inside the signed string.
			request.packageValue = "Sign=WXPay";
			request.sign = sign;
			// The payment result does not return here; it arrives later as a broadcast handled by
			// MyBroadcastReceiver.
			msgApi.sendReq(request);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	// 设置余额（余额以分为单位，输入金额以元为单位）
	private void setBalance() {
		// Adds the entered yuan amount times 100 to the stored fen balance and shows the sum
		// divided by 100.0, e.g. 1234 fen plus an entry of 50 gives 6234 and a label of 62.34.
		// Integer.parseInt throws on an empty or decimal entry.
		int qmccmoney = Integer.parseInt(MyApplication.getUserinfo()
				.getQmccmoney());
		int rechargemoney = Integer.parseInt(et_number.getText().toString()) * 100;
		MyApplication.getUserinfo().setQmccmoney(
				String.valueOf(qmccmoney + rechargemoney));
		// 设置余额
		tv_balance.setText("￥：" + (qmccmoney + rechargemoney) / 100.0);
	}

	class MyBroadcastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Closes any progress dialog left open, then reads the code from the "key" extra; a
			// missing extra counts as -1, a failure. Codes other than 0, -1 and -2 show nothing.
			ProgressDialogUtil.dismissProgressDialog();
			String action = intent.getAction();
			int errCode = intent.getIntExtra("key", -1);
			Log.e("test", "我是广播:" + action + "---**---" + errCode);
			if (errCode == 0) {

				Toast.makeText(WalletActivity.this, "支付成功",
						Toast.LENGTH_SHORT).show();
				// 设置余额
				setBalance();
			} else if (errCode == -1) {
				Toast.makeText(WalletActivity.this, "支付失败",
						Toast.LENGTH_SHORT).show();
			} else if (errCode == -2) {
				Toast.makeText(WalletActivity.this, "已取消支付",
						Toast.LENGTH_SHORT).show();
			}
		}
	}
}
