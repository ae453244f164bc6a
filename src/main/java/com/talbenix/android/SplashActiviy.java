/*
 * Opens the app: it shows either a three-page guide after a first install or an upgrade, or a
 * full-screen image for three seconds, then starts MainActivity. Auto-login starts first and
 * nothing waits for it. It posts saved credentials, stores the returned token in MyApplication,
 * then uses that token to fetch the profile and store it there too. Both replies reach one
 * Handler, which tells them apart by arg2. The last version code seen is kept in preferences under
 * versionXml/oldVersion to choose between guide and image.
 */
package com.talbenix.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.RelativeLayout;

import com.talbenix.android.bean.Userinfo;
import com.talbenix.android.utils.JsonUtli;
import com.talbenix.android.utils.MyAndroidUtil;
import com.talbenix.android.utils.MyCallback;
import com.talbenix.android.utils.MyPreferenceUtil;
import com.talbenix.android.utils.OkHttpUtil;

import java.io.IOException;

import okhttp3.FormBody;
import okhttp3.RequestBody;

import org.json.JSONException;

public class SplashActiviy extends Activity {

	JsonUtli jUtli = new JsonUtli();
	/**
	 * Only replies with arg1 equal to 200 are handled; arg2 is the id given to MyCallback, 1 for
	 * login and 2 for user info, and obj is the reply as a string.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			String ser = (String) msg.obj;
			if (msg.arg1 == 200) {
				switch (msg.arg2) {
				case 1:
					// The profile request needs the token, so it is sent only after a successful
					// login reply; a failed status or a missing token field ends the chain and
					// sets no user.
					if (jUtli.getStatus(ser)) {
						// 将token保存到application全局变量中
						try {
							MyApplication.token = jUtli.getData(ser).getString(
									"token");
							getUserinfo();// 获取用户个人信息
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					break;
				case 2:// 获取个人信息
					if (jUtli.getStatus(ser)) {
						MyApplication.setUserinfo((Userinfo) jUtli.getBean(
								jUtli.getData(ser), Userinfo.class));
					}
					break;

				default:
					break;
				}
			}
		};
	};

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must come before setContentView, which both branches below call.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		/*************** login **************************/
		login();
		int verCode = MyAndroidUtil.getVersionCode(this);
		String oldVersion = MyPreferenceUtil.getPrefString("versionXml",
				"oldVersion", this);
		// First run (no stored value) or an upgrade, e.g. stored "3" with current code 4, records
		// the current code and shows the guide; an equal or older code shows the image splash.
		if (oldVersion != null) {
			int vc = Integer.parseInt(oldVersion);
			if (vc < verCode) {
				MyPreferenceUtil.setPrefString("versionXml", "oldVersion",
						verCode + "", this);
				setContentView(R.layout.activity_splash);
				initViewpager();
			} else {
				setContentView(initImageView());
			}
		} else {
			MyPreferenceUtil.setPrefString("versionXml", "oldVersion",
					verCode + "", this);
			setContentView(R.layout.activity_splash);
			initViewpager();
		}
	}

	/**
	 * 用户自动登录的方法
	 */
	private void login() {
		String uname = MyPreferenceUtil.getPrefString("login", "name", this);
		String pwd = MyPreferenceUtil.getPrefString("login", "pwd", this);
		// Both saved fields must be non-empty; otherwise nothing is sent and no token or user is
		// stored.
		if (!TextUtils.isEmpty(uname) && !TextUtils.isEmpty(pwd)) {
			RequestBody requestBody = new FormBody.Builder().add("password", pwd)
					.add("username", uname).build();
			String url = MyApplication.qmUrl + "ajax/qmuser/login";
			try {
				OkHttpUtil.getOkHttpUtil().simplePost(url, requestBody,
						new MyCallback(handler, 1, this));
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	private void getUserinfo() {
		String url = MyApplication.qmUrl + "ajax/qmuser/userinfo";
		RequestBody requestBody = new FormBody.Builder().add("token",
				MyApplication.token).build();
		try {
			OkHttpUtil.getOkHttpUtil().simplePost(url, requestBody,
					new MyCallback(handler, 2, this));
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * End point of the image splash: when the animation ends, MainActivity starts and the splash
	 * finishes, so Back does not return to it.
	 */
	private AnimationListener am = new AnimationListener() {
		public void onAnimationStart(Animation animation) {
		}

		public void onAnimationRepeat(Animation animation) {
		}

		public void onAnimationEnd(Animation animation) {
			startActivity(new Intent(SplashActiviy.this, MainActivity.class));
			finish();
		}
	};

	private ImageView initImageView() {
		ImageView imageView = new ImageView(this);
		imageView.setImageDrawable(getResources().getDrawable(R.drawable.frist));
		ViewGroup.LayoutParams params = new LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		imageView.setLayoutParams(params);
		imageView.setScaleType(ScaleType.FIT_XY);
		// Alpha stays at 1.0, so nothing visibly changes; the animation only serves as a 3000 ms
		// timer whose end triggers am.
		AlphaAnimation anim = new AlphaAnimation(1.0f, 1.0f);
		anim.setDuration(3000);
		imageView.startAnimation(anim);
		anim.setAnimationListener(am);
		return imageView;
	}

	private void initViewpager() {
		// 设置分页引导的页面
		ViewPager vp = (ViewPager) this.findViewById(R.id.viewpager);
		vp.setAdapter(new PagerAdapter() {

			// Three guide images; both the page count and the last-page check come from this
			// array's length.
			int[] rid = new int[] { R.drawable.guide1, R.drawable.guide2,
					R.drawable.guide3, };

			public boolean isViewFromObject(View view, Object object) {
				// Each page's key is the RelativeLayout that instantiateItem returns, so the view
				// and the key are the same object.
				return view == object;
			}

			public int getCount() {
				return rid.length;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				ImageView iView = new ImageView(container.getContext());
				iView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
						LayoutParams.MATCH_PARENT));
				iView.setScaleType(ScaleType.CENTER_CROP);
				iView.setImageResource(rid[position]);

				RelativeLayout rly = new RelativeLayout(container.getContext());
				rly.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
						LayoutParams.MATCH_PARENT));
				rly.addView(iView);

				// Only the last page, index 2 here, gets the button that leaves the guide.
				if (position == rid.length - 1) {
					Button button = new Button(container.getContext());
					RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
							LayoutParams.WRAP_CONTENT,
							LayoutParams.WRAP_CONTENT);
					params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
					params.addRule(RelativeLayout.CENTER_HORIZONTAL);
					// Layout margins are in pixels, so this gap varies with screen density.
					params.bottomMargin = 80;
					button.setLayoutParams(params);
					button.setBackgroundResource(R.drawable.guide_but);

					button.setOnClickListener(new OnClickListener() {
						public void onClick(View v) {
							startActivity(new Intent(SplashActiviy.this,
									MainActivity.class));
							// Finishing keeps the guide out of the back stack.
							finish();
						}
					});
					rly.addView(button);
				}

				container.addView(rly);
				return rly;

			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				// Removes the same RelativeLayout that instantiateItem added and returned.
				container.removeView((View) object);
			}

		});

		vp.setOnPageChangeListener(new OnPageChangeListener() {

			public void onPageSelected(int position) {
				Log.e("test", position + "");
			}

			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			public void onPageScrollStateChanged(int state) {
			}
		});
	}

}
