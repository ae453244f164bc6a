/*
 * Shows the user's coupons in three tabs (unused, expired, used) that share one ListView and one
 * adapter. onCreate sets up the tabs with the first one selected, builds the adapter, then sends
 * three POST requests that each carry the token. Each response reaches the handler under its own
 * tag, which parses it into a list, writes the count into that tab's label and refreshes the list
 * only when that tab is showing. A tab click puts the cached list into the adapter and moves the
 * highlight. tv_co and v_co hold the selected tab for both paths.
 */
package com.talbenix.android.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.talbenix.android.MyApplication;
import com.talbenix.android.R;
import com.talbenix.android.adapter.CouponAdapter;
import com.talbenix.android.bean.CouponBean;
import com.talbenix.android.utils.JsonUtli;
import com.talbenix.android.utils.MyCallback;
import com.talbenix.android.utils.OkHttpUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.FormBody;
import okhttp3.RequestBody;

public class CouponCollectionActivity extends Activity implements View.OnClickListener {
	JsonUtli jsonUtli = new JsonUtli();
	private ListView lv_coupon;
	/**
	 * tv_co and v_co point at the selected tab's label and underline. The handler compares tv_co
	 * by reference against tv_co1..3 to decide whether a fresh list should replace what the
	 * ListView shows.
	 */
	private TextView tv_co1, tv_co2, tv_co3, tv_co;
	private View v_co1, v_co2, v_co3, v_co;

	// 数据列表
	private List<Object> unusedCoupons = new ArrayList<Object>(), expiredCoupons = new ArrayList<Object>(),
			usedCoupons = new ArrayList<Object>();
	// 适配器
	private CouponAdapter adapter;
	/**
	 * arg2 is the tag given to MyCallback in getCoupon: 1 is unused, 2 is expired, 3 is used. A
	 * list is pushed to the adapter only while its tab is selected. Other arg1 values and a false
	 * status change nothing.
	 */
	Handler handler = new Handler() {
		// This Handler is created in a field initializer on the main thread, so with the
		// no-argument constructor it runs on the main looper and may touch views directly.
		public void handleMessage(Message msg) {
			/** 请求成功后返回数据 **/
			if (msg.arg1 == 200) {
				/** 获得返回的数据 **/
				switch (msg.arg2) {
				/** 未使用列表 **/
				case 1:
					/** 请求成功后返回数据 **/
					if (jsonUtli.getStatus((String) msg.obj)) {
						/** 获得返回的数据 **/
						unusedCoupons = jsonUtli.getBeanlist(jsonUtli.getDatas((String) msg.obj), CouponBean.class);
						/** 更新显示 **/
						if (tv_co == tv_co1) adapter.Update(unusedCoupons);
						// The count label is refreshed even when this tab is not selected. For
						// example, a response holding three coupons sets the first tab's text to
						// 未使用(3) while the expired tab stays on screen.
						tv_co1.setText("未使用(" + String.valueOf(unusedCoupons.size()) + ")");
					}
					break;
				/** 已过期列表 **/
				case 2:
					/** 请求成功后返回数据 **/
					if (jsonUtli.getStatus((String) msg.obj)) {
						/** 获得返回的数据 **/
						expiredCoupons = jsonUtli.getBeanlist(jsonUtli.getDatas((String) msg.obj), CouponBean.class);
						/** 更新显示 **/
						if (tv_co == tv_co2) adapter.Update(expiredCoupons);
						tv_co2.setText("已过期(" + String.valueOf(expiredCoupons.size()) + ")");
					}
					break;
				/** 已使用列表 **/
				case 3:
					/** 请求成功后返回数据 **/
					if (jsonUtli.getStatus((String) msg.obj)) {
						/** 获得返回的数据 **/
						usedCoupons = jsonUtli.getBeanlist(jsonUtli.getDatas((String) msg.obj), CouponBean.class);
						/** 更新显示 **/
						if (tv_co == tv_co3) adapter.Update(usedCoupons);
						tv_co3.setText("已使用(" + String.valueOf(usedCoupons.size()) + ")");
					}
					break;
				default:
					break;
				}
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_couponcollection);
		((TextView) findViewById(R.id.title)).setText("优惠券");
		findViewById(R.id.left).setOnClickListener(this);
		// initView must run before initListView. The requests are sent from initListView, and
		// their replies read tv_co, which initView sets to the first tab.
		initView();
		initListView();
	}

	/**
	 * 初始化控件
	 */
	private void initView() {
		tv_co1 = (TextView) findViewById(R.id.tv_co1);
		tv_co2 = (TextView) findViewById(R.id.tv_co2);
		tv_co3 = (TextView) findViewById(R.id.tv_co3);
		tv_co1.setOnClickListener(this);
		tv_co2.setOnClickListener(this);
		tv_co3.setOnClickListener(this);
		v_co1 = findViewById(R.id.v_co1);
		v_co2 = findViewById(R.id.v_co2);
		v_co3 = findViewById(R.id.v_co3);
		// Starts with the first tab selected. setColor later resets this pair to gray before it
		// highlights the new one.
		tv_co = tv_co1;
		v_co = v_co1;
	}

	/**
	 * 初始化列表
	 */
	private void initListView() {

		// The adapter exists before getCoupon sends any request, so the handler never calls Update
		// on a null adapter.
		adapter = new CouponAdapter(this);
		lv_coupon = (ListView) findViewById(R.id.lv_coupon);
		lv_coupon.setAdapter(adapter);
		/** 请求http **/
		getCoupon();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_co1:
			// Until the unused reply arrives this is the empty list the field started with, so the
			// tab shows no rows.
			adapter.Update(unusedCoupons);
			setColor(tv_co1, v_co1);
			break;
		case R.id.tv_co2:
			adapter.Update(expiredCoupons);
			setColor(tv_co2, v_co2);
			break;
		case R.id.tv_co3:
			adapter.Update(usedCoupons);
			setColor(tv_co3, v_co3);
			break;
		case R.id.left:
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * 设置字体颜色
	 */
	private void setColor(TextView tv, View v) {
		// Un-highlights the old selection, then records and highlights the new one. Clicking the
		// tab that is already selected resets it and then recolors it, so it ends up looking the
		// same.
		tv_co.setTextColor(getResources().getColor(R.color.gray_9c9c9c));
		v_co.setBackgroundColor(getResources().getColor(R.color.transparent));
		tv_co = tv;
		v_co = v;
		tv_co.setTextColor(getResources().getColor(R.color.blue));
		v_co.setBackgroundColor(getResources().getColor(R.color.blue));
	}

	/**
	 * 获取优惠券
	 */
	private void getCoupon() {
		// 创建参数封装
		RequestBody requestBody = new FormBody.Builder().add("token", MyApplication.token).build();
		// 拼接接口
		String u1 = MyApplication.qmUrl + "ajax/coupon/unusedList";
		// All three requests share one FormBody holding only the token. OkHttp's FormBody is
		// immutable, so it can be sent more than once.
		String u2 = MyApplication.qmUrl + "ajax/coupon/expiredList";
		String u3 = MyApplication.qmUrl + "ajax/coupon/usedList";
		// http请求
		try {
			/** 未使用列表 **/
			OkHttpUtil.getOkHttpUtil().simplePost(u1, requestBody, new MyCallback(handler, 1, this));
			/** 已过期列表 **/
			OkHttpUtil.getOkHttpUtil().simplePost(u2, requestBody, new MyCallback(handler, 2, this));
			/** 已使用列表 **/
			OkHttpUtil.getOkHttpUtil().simplePost(u3, requestBody, new MyCallback(handler, 3, this));
		} catch (IOException e) {
			// If a simplePost call throws, the calls after it in the try block are skipped, and
			// those tabs keep their empty lists.
			e.printStackTrace();
		}
	}
}
