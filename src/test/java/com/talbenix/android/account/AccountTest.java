/*
 * Robolectric tests of the sign-in, registration and password-reset screens, run against the fake
 * server from AppTest. signInOn and reset bundle the typing and clicking. reset reads the SMS code
 * the server last issued for the number, so the same helper serves ForgetPwdActivity whether it
 * resets the login password or the pay password. Tests check what lands in MyApplication's user
 * info and on the server, and which toasts bad input produces. Helpers only act; each test decides
 * what to wait for afterwards.
 */
package com.talbenix.android.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.talbenix.android.AppTest;
import com.talbenix.android.MainActivity;
import com.talbenix.android.MyApplication;
import com.talbenix.android.R;
import com.talbenix.android.activity.ForgetPwdActivity;
import com.talbenix.android.activity.LoginActivity;
import com.talbenix.android.activity.ModifyActivity;
import com.talbenix.android.activity.RegisterActivity;
import com.talbenix.android.activity.SetupActivity;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import qmzx.QmzxServer;

/** Sign in, register, forgotten password and forgotten pay password. */
public class AccountTest extends AppTest {

	/**
	 * Does not wait: callers then wait on isFinishing or on a toast.
	 */
	private static void signInOn(LoginActivity login, String tel, String pwd) {
		type(login, R.id.uname, tel);
		type(login, R.id.pwd, pwd);
		click(login, R.id.login);
	}

	/**
	 * tv_on is the confirm button of the latest dialog, which registration shows before it sends a
	 * code.
	 */
	private static void dialogConfirm() {
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_on).performClick();
	}

	/** Asks ForgetPwdActivity for a code, then sets the new password twice with it. */
	private static void reset(ForgetPwdActivity forget, String tel, String pwd) {
		type(forget, R.id.et_forgetpwdphone, tel);
		click(forget, R.id.register_yz);
		// The panel appears only after the server has answered the code request, so lastCode is
		// read only once the code exists.
		waitFor("new password panel", () -> forget.findViewById(R.id.ly_zc2).getVisibility() == View.VISIBLE);
		type(forget, R.id.et_forgetpwdyzm, server.lastCode(tel));
		type(forget, R.id.ed_newpwd1, pwd);
		type(forget, R.id.ed_newpwd2, pwd);
		click(forget, R.id.register);
		// The screen finishes on success; callers check the toast it leaves.
		waitFor("reset", forget::isFinishing);
	}

	@Test
	public void signInFromMainShowsNameInDrawer() {
		server.addUser("13900000001", "secret");
		// Built through a controller so the test can pause and resume it later; with nobody signed
		// in it starts LoginActivity.
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
		LoginActivity login = follow(main.get(), LoginActivity.class);
		signInOn(login, "13900000001", "secret");
		waitFor("signed in", login::isFinishing);
		assertEquals("13900000001", MyApplication.getUserinfo().getUsername());
		// Pausing and resuming makes the drawer reread the user, so the new name appears.
		main.pause().resume();
		assertEquals("13900000001", text(main.get(), R.id.tv_usernane));
		assertFalse(main.get().isFinishing());
	}

	@Test
	public void registerWithSmsCodeAndReferrerSignsIn() {
		QmzxServer.User referrer = server.addUser("13900000002", "x");
		LoginActivity login = launch(LoginActivity.class);
		click(login, R.id.register);
		RegisterActivity reg = follow(login, RegisterActivity.class);
		type(reg, R.id.phone, "13900000003");
		click(reg, R.id.but_xyb1);
		dialogConfirm();
		waitFor("code step", () -> reg.findViewById(R.id.lly_register2).getVisibility() == View.VISIBLE);
		assertEquals("请输入13900000003收到的短信验证码", text(reg, R.id.tv_ts));
		// One idle second shows the countdown at 60S and the next at 59S; meanwhile the resend
		// button is not clickable.
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		assertEquals("重新获取60S", text(reg, R.id.againyzm));
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		assertEquals("重新获取59S", text(reg, R.id.againyzm));
		assertFalse(reg.findViewById(R.id.againyzm).isClickable());
		// The server rejects the wrong code "x" with a toast, and the loading dialog must not stay
		// up.
		type(reg, R.id.yzm, "x");
		type(reg, R.id.pwd, "pw3");
		type(reg, R.id.et_resurs, referrer.code);
		click(reg, R.id.but_xyb2);
		awaitToast("验证码错误");
		assertFalse("loading left over the code step", ShadowDialog.getLatestDialog().isShowing());
		type(reg, R.id.yzm, server.lastCode("13900000003"));
		click(reg, R.id.but_xyb2);
		waitFor("registered", reg::isFinishing);
		assertEquals("13900000003", MyApplication.getUserinfo().getUsername());
		// The referrer's code is stored as the new user's presenter code, and the password reaches
		// the server as typed.
		assertEquals(referrer.code, MyApplication.getUserinfo().getPresentercode());
		assertEquals("pw3", server.user("13900000003").password);
	}

	@Test
	public void forgottenPasswordResetThenSignsIn() {
		server.addUser("13900000004", "old");
		LoginActivity login = launch(LoginActivity.class);
		click(login, R.id.forget_pwd);
		ForgetPwdActivity forget = follow(login, ForgetPwdActivity.class);
		assertEquals("重置密码", text(forget, R.id.title));
		reset(forget, "13900000004", "new4");
		// LoginActivity is still open beneath the finished reset screen, so signing in with the
		// new password can be tried on it directly.
		assertEquals("重置成功", ShadowToast.getTextOfLatestToast());
		signInOn(login, "13900000004", "new4");
		waitFor("signed in", login::isFinishing);
	}

	/** From the pay password change screen; the reset pay password is then the one it accepts. */
	@Test
	public void forgottenPayPasswordResetThenChangedWithSixDigits() throws Exception {
		signIn("13900000005", "pw5");
		server.user("13900000005").paypassword = "111111";
		// Status "1" makes the settings entry open the change screen, titled "修改支付密码", rather than
		// the set screen.
		MyApplication.getUserinfo().setPaypwdstatus("1");
		SetupActivity setup = launch(SetupActivity.class);
		click(setup, R.id.rrl_modifypaypassword);
		ModifyActivity modify = follow(setup, ModifyActivity.class);
		assertEquals("修改支付密码", text(modify, R.id.title));
		click(modify, R.id.forget_paypwd);
		ForgetPwdActivity forget = follow(modify, ForgetPwdActivity.class);
		assertEquals("重置支付密码", text(forget, R.id.title));
		reset(forget, "13900000005", "222222");
		// The change screen stayed open behind the reset, and it now accepts the reset password as
		// the old one.
		type(modify, R.id.et_oldpaypws, "222222");
		// Five digits are refused locally: the toast is read at once, with no wait for a server
		// reply.
		type(modify, R.id.et_newpaypsw, "33333");
		click(modify, R.id.but_xg);
		assertEquals("支付密码格式不正确", ShadowToast.getTextOfLatestToast());
		type(modify, R.id.et_newpaypsw, "333333");
		click(modify, R.id.but_xg);
		awaitToast("修改成功");
		assertTrue(modify.isFinishing());
		assertEquals("333333", server.user("13900000005").paypassword);
	}

	@Test
	public void accountScreensRefuseBadInput() {
		RegisterActivity reg = launch(RegisterActivity.class);
		// Ten digits are refused before any confirm dialog opens.
		type(reg, R.id.phone, "1390000000");
		click(reg, R.id.but_xyb1);
		assertEquals("手机号码格式错误", ShadowToast.getTextOfLatestToast());
		assertNull("no confirm dialog", ShadowDialog.getLatestDialog());

		server.addUser("13900000006", "secret");
		LoginActivity login = launch(LoginActivity.class);
		// With the password left empty the check fails locally; a wrong password then fails on the
		// server and leaves no token.
		type(login, R.id.uname, "13900000006");
		click(login, R.id.login);
		assertEquals("用户名或者密码格式填写错误", ShadowToast.getTextOfLatestToast());
		signInOn(login, "13900000006", "wrong");
		awaitToast("用户名或密码错误");
		assertNull(MyApplication.token);
		assertFalse(login.isFinishing());

		// The two new passwords differ, so the screen refuses before sending anything.
		ForgetPwdActivity forget = launch(ForgetPwdActivity.class,
				new Intent(login, ForgetPwdActivity.class).putExtra("type", "1"));
		type(forget, R.id.ed_newpwd1, "abc1");
		type(forget, R.id.ed_newpwd2, "abc2");
		click(forget, R.id.register);
		assertEquals("请确认两次输入的密码一致", ShadowToast.getTextOfLatestToast());
	}
}
