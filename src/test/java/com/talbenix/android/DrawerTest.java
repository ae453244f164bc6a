/*
 * Checks that each drawer entry on MainActivity starts the screen it belongs to, and that entries
 * tapped while signed out start LoginActivity instead. Each step taps the personal icon, opens the
 * drawer without animation, taps an entry and follows the activity that entry started. Signing in
 * part way changes where the same entries lead on the same MainActivity, so the entries read the
 * sign-in state at the moment they are tapped.
 */
package com.talbenix.android;

import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.KeyEvent;

import com.talbenix.android.activity.LoginActivity;
import com.talbenix.android.activity.OrderActivity;
import com.talbenix.android.activity.PersonalDataActivity;
import com.talbenix.android.activity.RecommendationCodeActivity;
import com.talbenix.android.activity.RecruitActivity;
import com.talbenix.android.activity.SetupActivity;
import com.talbenix.android.activity.WalletActivity;

import org.junit.Test;

/** The main screen's drawer. */
public class DrawerTest extends AppTest {

	private static void open(MainActivity main, int entry, Class<? extends Activity> screen) {
		DrawerLayout drawer = (DrawerLayout) main.findViewById(R.id.drawer_layout);
		click(main, R.id.iv_personal);
		drawer.openDrawer(Gravity.LEFT, false);
		click(main, entry);
		follow(main, screen);
	}

	@Test
	public void entriesOpenTheirScreensAndAskForSignInFirst() throws Exception {
		MainActivity main = launch(MainActivity.class);
		// A signed-out MainActivity starts LoginActivity as soon as it launches; following it
		// takes that intent off the started queue, so the first open call sees only its own
		// entry's intent.
		follow(main, LoginActivity.class);
		assertFalse("volume key left to the system",
				main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
		open(main, R.id.lly_login, LoginActivity.class);
		open(main, R.id.lly_personaldata, LoginActivity.class);
		open(main, R.id.lly_setup, LoginActivity.class);
		signIn("13500000001", "pw");
		open(main, R.id.lly_personaldata, PersonalDataActivity.class);
		open(main, R.id.lly_setup, SetupActivity.class);
		open(main, R.id.lly_wallet, WalletActivity.class);
		open(main, R.id.lly_or, OrderActivity.class);
		open(main, R.id.lly_tuijianma, RecommendationCodeActivity.class);
		open(main, R.id.lly_recruit, RecruitActivity.class);
	}
}
