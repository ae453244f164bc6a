/*
 * Covers the two ways a launcher start can go. A fresh install shows three guide pages whose last
 * page leads to MainActivity, which, signed out, starts LoginActivity. A saved account with the
 * current version code recorded skips the guide, shows the splash picture, signs in through the
 * server and then opens MainActivity with the account's number shown.
 */
package com.talbenix.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.widget.ImageView;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;

import com.talbenix.android.activity.LoginActivity;
import com.talbenix.android.utils.MyAndroidUtil;
import com.talbenix.android.utils.MyPreferenceUtil;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

public class StartTest extends AppTest {

	@Test
	public void freshInstallShowsGuideThenMainThenSignIn() {
		SplashActiviy splash = launch(SplashActiviy.class,
				new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
		ViewPager pager = (ViewPager) splash.findViewById(R.id.viewpager);
		assertNotNull("guide pages shown", pager);
		assertEquals(3, pager.getAdapter().getCount());
		// Jumping without animation and then idling lets the pager lay out the last page before
		// its button is tapped.
		pager.setCurrentItem(2, false);
		ShadowLooper.idleMainLooper();
		ViewGroup last = (ViewGroup) pager.getChildAt(pager.getChildCount() - 1);
		last.getChildAt(1).performClick();
		MainActivity main = follow(splash, MainActivity.class);
		follow(main, LoginActivity.class);
	}

	@Test
	public void savedAccountSignsInAndKnownVersionShowsSplashThenMain() {
		server.addUser("13800000011", "pw11");
		Application app = RuntimeEnvironment.getApplication();
		MyPreferenceUtil.setPrefString("login", "name", "13800000011", app);
		MyPreferenceUtil.setPrefString("login", "pwd", "pw11", app);
		// Recording the installed version code as the old one is what makes this start skip the
		// guide pages.
		MyPreferenceUtil.setPrefString("versionXml", "oldVersion", "" + MyAndroidUtil.getVersionCode(app), app);
		SplashActiviy splash = launch(SplashActiviy.class,
				new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
		assertNull("no guide pages", splash.findViewById(R.id.viewpager));
		ImageView picture = (ImageView) ((ViewGroup) splash.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals(R.drawable.frist, shadowOf(picture.getDrawable()).getCreatedFromResId());
		// Sign-in replies arrive on OkHttp's threads, so the test waits for the user info before
		// moving the clock.
		waitFor("user info", () -> MyApplication.getUserinfo() != null);
		assertNotNull(MyApplication.token);
		// Advancing the main looper three seconds runs the splash's delayed start of MainActivity.
		ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
		MainActivity main = follow(splash, MainActivity.class);
		assertEquals("13800000011", text(main, R.id.tv_usernane));
		assertNull("signed in: no sign-in screen", shadowOf(main).getNextStartedActivity());
	}
}
