/*
 * Serves as the home screen. It hosts a map-search fragment in fragment_load, a left drawer of
 * account links, and a header with the city label and a chat shortcut. One click handler routes
 * every tap by view id, opening the matching screen and, for all drawer items but lly_recruit,
 * closing the drawer. onResume fills the drawer's name and avatar from the user held in
 * MyApplication, or sends the user to login once and finishes if a later resume still finds no
 * user. The static myMain and the static city views let both city labels be set without a
 * reference to this activity, and a broadcast receiver logs push messages.
 */
package com.talbenix.android;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;

import com.talbenix.android.activity.ChatActivity;
import com.talbenix.android.activity.LoginActivity;
import com.talbenix.android.activity.OrderActivity;
import com.talbenix.android.activity.PersonalDataActivity;
import com.talbenix.android.activity.RecommendationCodeActivity;
import com.talbenix.android.activity.RecruitActivity;
import com.talbenix.android.activity.SetupActivity;
import com.talbenix.android.activity.WalletActivity;
import com.talbenix.android.activity.city.SelectCityActivity;
import com.talbenix.android.fragment.MapsearchFragment;
import com.talbenix.android.jpush.ExampleUtil;
import com.talbenix.android.utils.ImageLoaderUtils;

public class MainActivity extends FragmentActivity implements View.OnClickListener {

	private DrawerLayout mDrawerLayout;
	LinearLayout leftLayout;
	/**
	 * Static so that MyMain.setCurrentcity can reach them; each onCreate reassigns them to the
	 * views of the newest instance.
	 */
	private static TextView tv_currentcity, tv_main_city;
	private MapsearchFragment mapsearchFragment;
	private FragmentTransaction transaction;
	private FragmentManager fragmentManager;
	/**
	 * Stays true until the first resume that finds no logged-in user; onResume flips it to tell a
	 * first visit from a return from login.
	 */
	private boolean isLogin = true;
	/**
	 * Recreated on every onCreate, so it always writes through the latest instance's static views.
	 */
	public static MyMain myMain;// 全局变量
	private ImageView iv_usertouxiang;
	private TextView tv_usernane;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		// Registers this instance in MyApplication's activity map under its class name; onDestroy
		// removes it again.
		MyApplication.addActivity(this);
		ShareSDK.initSDK(getApplicationContext());
		myMain = new MyMain();
		tv_currentcity = (TextView) findViewById(R.id.tv_currentcity);
		tv_main_city = (TextView) findViewById(R.id.tv_main_city);
		tv_main_city.setOnClickListener(this);

		findViewById(R.id.iv_chat).setOnClickListener(this);
		findViewById(R.id.iv_personal).setOnClickListener(this);

		mapsearchFragment = new MapsearchFragment();
		fragmentManager = getSupportFragmentManager();
		// The map fragment is added once, at creation; nothing in this class replaces or removes
		// it later.
		transaction = fragmentManager.beginTransaction();
		transaction.add(R.id.fragment_load, mapsearchFragment);
		transaction.show(mapsearchFragment);
		transaction.commit();

		// initDrawer must run before any click or back-key handling, because those paths use
		// mDrawerLayout and leftLayout.
		initDrawer();
		registerMessageReceiver();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_personal:
			mDrawerLayout.openDrawer(Gravity.LEFT);
			break;
		case R.id.tv_main_city:
			// Request code 1 is the one onActivityResult checks to read the chosen city back.
			startActivityForResult(new Intent(this, SelectCityActivity.class),
					1);
			break;
		case R.id.iv_chat:
			startActivity(new Intent(this, ChatActivity.class));
			break;
		case R.id.lly_login:
			startActivity(new Intent(this, LoginActivity.class));
			if (mDrawerLayout.isDrawerOpen(leftLayout)) {
				mDrawerLayout.closeDrawer(leftLayout);
			}
			break;
		case R.id.lly_personaldata:
			// Personal data and settings both need a logged-in user; with none, the tap opens
			// login instead, and the drawer closes either way.
			if (MyApplication.getUserinfo() == null) {
				startActivity(new Intent(this, LoginActivity.class));
				if (mDrawerLayout.isDrawerOpen(leftLayout)) {
					mDrawerLayout.closeDrawer(leftLayout);
				}
			} else {
				startActivity(new Intent(this, PersonalDataActivity.class));
				if (mDrawerLayout.isDrawerOpen(leftLayout)) {
					mDrawerLayout.closeDrawer(leftLayout);
				}
			}
			break;
		// Unlike the other drawer items, this one leaves the drawer open.
		case R.id.lly_recruit:
			startActivity(new Intent(this, RecruitActivity.class));
			break;
		case R.id.lly_tuijianma:
			startActivity(new Intent(this, RecommendationCodeActivity.class));
			if (mDrawerLayout.isDrawerOpen(leftLayout)) {
				mDrawerLayout.closeDrawer(leftLayout);
			}
			break;
		case R.id.lly_or:
			startActivity(new Intent(this, OrderActivity.class));
			if (mDrawerLayout.isDrawerOpen(leftLayout)) {
				mDrawerLayout.closeDrawer(leftLayout);
			}
			break;
		case R.id.lly_wallet:
			startActivity(new Intent(this, WalletActivity.class));
			if (mDrawerLayout.isDrawerOpen(leftLayout)) {
				mDrawerLayout.closeDrawer(leftLayout);
			}
			break;

		case R.id.lly_setup:
			if (MyApplication.getUserinfo() == null) {
				startActivity(new Intent(this, LoginActivity.class));
				if (mDrawerLayout.isDrawerOpen(leftLayout)) {
					mDrawerLayout.closeDrawer(leftLayout);
				}
			} else {
				startActivity(new Intent(this, SetupActivity.class));
				if (mDrawerLayout.isDrawerOpen(leftLayout)) {
					mDrawerLayout.closeDrawer(leftLayout);
				}
			}
			break;

		default:
			break;
		}
	};

	private void initDrawer() {
		mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
		leftLayout = (LinearLayout) findViewById(R.id.drawerleft);
		findViewById(R.id.lly_personaldata).setOnClickListener(this);// 个人资料
		findViewById(R.id.lly_setup).setOnClickListener(this);// 设置
		findViewById(R.id.lly_wallet).setOnClickListener(this);// 我的钱包
		findViewById(R.id.lly_login).setOnClickListener(this);// 登录注册
		findViewById(R.id.lly_recruit).setOnClickListener(this);// 招聘中心
		findViewById(R.id.lly_tuijianma).setOnClickListener(this); // 推荐码
		findViewById(R.id.lly_or).setOnClickListener(this);// 我的订单

		tv_usernane = (TextView) findViewById(R.id.tv_usernane);// 用户姓名
		iv_usertouxiang = (ImageView) findViewById(R.id.iv_usertouxiang);// 用户头像
	}

	// 监听返回键
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back first closes an open drawer and consumes the event by returning true; only with the
		// drawer closed does it reach the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (mDrawerLayout.isDrawerOpen(leftLayout)) {
				mDrawerLayout.closeDrawer(leftLayout);
			} else {
				return super.onKeyDown(keyCode, event);
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onResume() {
		super.onResume();
		if (MyApplication.getUserinfo() != null) {
			String name = MyApplication.getUserinfo().getNickname();
			// A null nickname, or the literal text "null", falls back to the username.
			tv_usernane.setText(name == null || "null".equals(name) ? MyApplication
					.getUserinfo().getUsername() : name);
			if (MyApplication.getUserinfo().getAvatar() != null) {
				// Avatars starting with uploadFiles are paths under qmUrl; any other value is a
				// file name under qmUrlimg, e.g. "a.jpg" becomes qmUrl +
				// "uploadFiles/uploadImgs/a.jpg".
				if (MyApplication.getUserinfo().getAvatar()
						.startsWith("uploadFiles")) {
					ImageLoaderUtils.getImageLoaderUtils(this).displayImage(
							MyApplication.qmUrl
									+ MyApplication.getUserinfo().getAvatar(),
							iv_usertouxiang);
				} else {
					ImageLoaderUtils.getImageLoaderUtils(this).displayImage(
							MyApplication.qmUrlimg
									+ MyApplication.getUserinfo().getAvatar(),
							iv_usertouxiang);
				}
			}
		} else {
			// First resume without a user opens login and clears isLogin; if the user comes back
			// from login still without a user, the next resume finishes this activity.
			if (isLogin) {
				startActivity(new Intent(this, LoginActivity.class));
				isLogin = !isLogin;
			} else {
				finish();
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.e("test", requestCode + "---" + resultCode);
		// Any returned intent for request 1 updates the label from its "city" extra; the result
		// code is not consulted.
		if (requestCode == 1 && data != null) {
			String city = data.getStringExtra("city");
			tv_main_city.setText(city);
		} else {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	protected void onDestroy() {
		// Stops ShareSDK, which onCreate initialised, then drops this instance from the activity
		// map.
		ShareSDK.stopSDK(this);// 分享SDK退出程序时的方法调用
		MyApplication.removeActivity(this);
		super.onDestroy();
	}

	/**
	 * An inner class tied to one instance, yet it writes through the static views, so it updates
	 * whichever instance created them last.
	 */
	public class MyMain {

		public void setCurrentcity(String str) {
			tv_currentcity.setText(str);
			tv_main_city.setText(str);
		}
	}

	/***********************************
	 * 极光推送
	 *******************************************************/
	public static final String MESSAGE_RECEIVED_ACTION = "com.example.jpushdemo.MESSAGE_RECEIVED_ACTION";
	public static final String KEY_MESSAGE = "message";
	public static final String KEY_EXTRAS = "extras";

	// 注册消息接收
	private MessageReceiver mMessageReceiver;

	/**
	 * Called once from onCreate; priority 1000 only orders this receiver among the receivers of an
	 * ordered broadcast for the action.
	 */
	public void registerMessageReceiver() {
		mMessageReceiver = new MessageReceiver();
		IntentFilter filter = new IntentFilter();
		filter.setPriority(1000);
		filter.addAction(MESSAGE_RECEIVED_ACTION);
		registerReceiver(mMessageReceiver, filter);
	}

	public class MessageReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Builds text such as "message : hi\n", adds an "extras : ...\n" line only when extras
			// is non-empty, and passes it to setCustomMsg, which only logs it.
			if (MESSAGE_RECEIVED_ACTION.equals(intent.getAction())) {
				String message = intent.getStringExtra(KEY_MESSAGE);
				String extras = intent.getStringExtra(KEY_EXTRAS);
				StringBuilder showMsg = new StringBuilder();
				showMsg.append("message : " + message + "\n");
				if (!ExampleUtil.isEmpty(extras)) {
					showMsg.append("extras : " + extras + "\n");
				}
				setCustomMsg(showMsg.toString());
			}
		}
	}

	private void setCustomMsg(String msg) {
		if (null != msg) {
			Log.e("test", "极光推送：" + msg);
		}
	}

}
