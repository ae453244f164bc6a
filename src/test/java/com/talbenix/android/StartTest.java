package com.talbenix.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;

import com.talbenix.android.activity.LoginActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;

public class StartTest extends AppTest {

	@Test
	public void freshInstallShowsGuideThenMainThenSignIn() {
		SplashActiviy splash = launch(SplashActiviy.class,
				new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
		ViewPager pager = (ViewPager) splash.findViewById(R.id.viewpager);
		assertNotNull("guide pages shown", pager);
		assertEquals(3, pager.getAdapter().getCount());
		pager.setCurrentItem(2, false);
		ShadowLooper.idleMainLooper();
		ViewGroup last = (ViewGroup) pager.getChildAt(pager.getChildCount() - 1);
		last.getChildAt(1).performClick();
		MainActivity main = follow(splash, MainActivity.class);
		follow(main, LoginActivity.class);
	}
}
