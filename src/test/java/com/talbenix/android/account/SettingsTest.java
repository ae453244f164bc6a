/*
 * One long Robolectric test of SetupActivity and the screens it opens: changing the login
 * password, setting and then changing the pay password, switching account and quitting. The steps
 * depend on their order. The password changes to "new" first, so signing in again with "old" must
 * fail. The switch must close settings, and quitting must also finish the MainActivity opened at
 * the start.
 */
package com.talbenix.android.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.talbenix.android.AppTest;
import com.talbenix.android.MainActivity;
import com.talbenix.android.MyApplication;
import com.talbenix.android.R;
import com.talbenix.android.activity.LoginActivity;
import com.talbenix.android.activity.ModifyActivity;
import com.talbenix.android.activity.SetupActivity;

import org.junit.Test;

/** The settings screen and the password screens it opens. */
public class SettingsTest extends AppTest {

	@Test
	public void changePasswordSetPayPasswordSwitchAccountQuit() throws Exception {
		signIn("13700000001", "old");
		server.addUser("13700000002", "pw2");
		MainActivity main = launch(MainActivity.class);
		// MainActivity is opened first so the final quit can be seen finishing it.
		SetupActivity setup = launch(SetupActivity.class);
		click(setup, R.id.rrl_modifypassword);
		ModifyActivity modify = follow(setup, ModifyActivity.class);
		assertEquals("修改密码", text(modify, R.id.title));
		type(modify, R.id.et_oldpws, "old");
		type(modify, R.id.et_newpsw, "new");
		click(modify, R.id.but_xg);
		awaitToast("修改成功");
		assertTrue(modify.isFinishing());

		click(setup, R.id.rrl_modifypaypassword);
		modify = follow(setup, ModifyActivity.class);
		// With no pay password the entry opens the set screen; once one is set, the same entry
		// opens the change screen.
		assertEquals("设置支付密码", text(modify, R.id.title));
		type(modify, R.id.et_paypsw, "123456");
		click(modify, R.id.but_xg);
		awaitToast("设置成功");
		assertEquals("123456", server.user("13700000001").paypassword);
		click(setup, R.id.rrl_modifypaypassword);
		assertEquals("修改支付密码", text(follow(setup, ModifyActivity.class), R.id.title));

		click(setup, R.id.qiehuan);
		LoginActivity login = follow(setup, LoginActivity.class);
		type(login, R.id.uname, "13700000001");
		type(login, R.id.pwd, "old");
		click(login, R.id.login);
		// Fails because the password was changed to "new" above.
		awaitToast("用户名或密码错误");
		type(login, R.id.uname, "13700000002");
		type(login, R.id.pwd, "pw2");
		click(login, R.id.login);
		waitFor("switched", login::isFinishing);
		assertEquals("13700000002", MyApplication.getUserinfo().getUsername());
		// A successful account switch also finishes the settings screen.
		assertTrue("settings closed", setup.isFinishing());

		setup = launch(SetupActivity.class);
		click(setup, R.id.quit);
		assertTrue(setup.isFinishing());
		assertTrue(main.isFinishing());
	}
}
