/*
 * Robolectric tests that drive the wallet and coupon screens against the fake server inherited
 * from AppTest as `server`, along with the launch, click, follow, text and waitFor helpers. Each
 * test first makes a new signed-in user through user(), which sets the starting balance and
 * decides whether a pay password exists. The tests then check the balance label, the recharge
 * records and the coupon count. They cover recharges through both pay channels, including the
 * signature of the request handed to WeChat. They also cover how coupons split across the three
 * tabs. Only alipayPaidRaisesBalanceLabel installs ConfirmedPayTask, so it is the only test where
 * an Alipay recharge comes back paid.
 */
package com.talbenix.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.talbenix.android.activity.CouponCollectionActivity;
import com.talbenix.android.activity.ModifyActivity;
import com.talbenix.android.activity.WalletActivity;
import com.talbenix.android.wxapi.WXPayEntryActivity;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import qmzx.QmzxServer;

/** The wallet with its recharges, and the coupons. */
public class WalletTest extends AppTest {
	/**
	 * Milliseconds in one day (24 × 60 × 60 × 1000), used to place coupon validity windows around
	 * the current time.
	 */
	private static final long DAY = 86400000L;
	/**
	 * Shared by every test in the class; each user() call takes the next value, so no two calls in
	 * one run get the same phone number.
	 */
	private static int users;

	/** A signed-in user holding 10.5 yuan from a paid recharge. */
	private static String user(boolean payPassword) throws Exception {
		// The first call yields 13900000001, the second 13900000002.
		String tel = "1390000" + String.format("%04d", ++users);
		server.addUser(tel, "pw");
		// Amounts are in cents: 1050 opened and marked paid is the 10.5 yuan the tests later read
		// as "￥：10.5".
		server.rechargePaid(server.openRecharge(tel, 1050, "alipay"));
		// With null the user has no pay password, so the wallet's recharge button opens the
		// set-pay-password screen instead of the amount dialog.
		server.user(tel).paypassword = payPassword ? "123456" : null;
		// Signing in after the server-side changes lets the app's user record carry this balance
		// and pay password.
		signIn(tel, "pw");
		return tel;
	}

	/**
	 * Opens the amount dialog, types the yuan amount and taps the pay-way view with id `way`. It
	 * only works for a user with a pay password, since otherwise no dialog opens.
	 */
	private static void recharge(WalletActivity wallet, String yuan, int way) {
		click(wallet, R.id.but_recharge);
		Dialog dialog = ShadowDialog.getLatestDialog();
		((TextView) dialog.findViewById(R.id.et_number)).setText(yuan);
		dialog.findViewById(way).performClick();
	}

	/**
	 * Formats epoch milliseconds as year/month/day in the default time zone, the form coupon rows
	 * use.
	 */
	private static String day(long ms) {
		return new SimpleDateFormat("yyyy/MM/dd").format(ms);
	}

	@Test
	public void drawerOpensWalletWithBalanceRecordsAndCouponCount() throws Exception {
		String tel = user(false);
		long now = System.currentTimeMillis();
		// Valid from yesterday to tomorrow, so it counts; the next one ended yesterday and does
		// not, which leaves "1张".
		server.issueCoupon(tel, 500, 0, now - DAY, now + DAY, false);
		server.issueCoupon(tel, 500, 0, now - 2 * DAY, now - DAY, false);
		MainActivity main = launch(MainActivity.class);
		click(main, R.id.lly_wallet);
		WalletActivity wallet = follow(main, WalletActivity.class);
		assertEquals("￥：10.5", text(wallet, R.id.tv_balance));
		ListView records = (ListView) wallet.findViewById(R.id.lv_record);
		// Records and the coupon count load asynchronously; the single record is the opening 10.5
		// recharge.
		waitFor("records and coupon count",
				() -> records.getAdapter().getCount() == 1 && text(wallet, R.id.tv_coupon).equals("1张"));
		View row = records.getAdapter().getView(0, null, records);
		assertEquals("充值", text(row, R.id.tv_re1));
		assertEquals("10.5", text(row, R.id.tv_re2));
		// Only the first ten characters, the date, are compared, so the time of day cannot make
		// the check flaky.
		assertEquals(new SimpleDateFormat("yyyy年MM月dd").format(now), text(row, R.id.tv_re3).substring(0, 10));
		// no pay password yet: recharging first sets one
		click(wallet, R.id.but_recharge);
		assertEquals("设置支付密码", text(follow(wallet, ModifyActivity.class), R.id.title));
	}

	@Test
	public void rechargeFailsUnpaidOnAlipayAndCancelledOnWechat() throws Exception {
		user(true);
		WalletActivity wallet = launch(WalletActivity.class);
		// Without ConfirmedPayTask the Alipay path reports failure, yet the server keeps the
		// opened recharge: 5 yuan becomes 500 cents.
		recharge(wallet, "5", R.id.lly_zhifubao);
		awaitToast("支付失败");
		QmzxServer.Recharge opened = server.recharge(server.lastRecharge());
		assertEquals(500, opened.cents);
		assertEquals("alipay", opened.paytype);
		recharge(wallet, "5", R.id.lly_weixin);
		// The WeChat path starts its activity asynchronously, so follow can only run once the
		// intent is queued.
		waitFor("WeChat", () -> shadowOf(wallet).peekNextStartedActivity() != null);
		follow(wallet, WXPayEntryActivity.class);
		awaitToast("已取消支付");
		// After a cancel the loading dialog must be dismissed and the balance left at 10.5.
		assertFalse("loading left over the wallet", ShadowDialog.getLatestDialog().isShowing());
		assertEquals("￥：10.5", text(wallet, R.id.tv_balance));

		// the request WeChat got carries the prepay id and the sign over the documented string
		String sent = ShadowLog.getLogsForTag("WXAPI").get(0).msg;
		Map<String, String> req = new HashMap<>();
		Matcher m = Pattern.compile("(\\w+)=([^ ,]+)").matcher(sent);
		while (m.find()) {
			req.put(m.group(1), m.group(2));
		}
		assertTrue(sent.startsWith("pay " + server.lastRecharge() + " for " + req.get("appId") + ":"));
		// Rebuilds the signed string with the parameters in ascending key order joined by &, then
		// the key. The prepay id must be the server's recharge id.
		String signed = "appid=" + req.get("appId") + "&noncestr=" + req.get("nonceStr") + "&package=" + req.get("packageValue")
				+ "&partnerid=" + req.get("partnerId") + "&prepayid=" + server.lastRecharge() + "&timestamp="
				+ req.get("timeStamp") + "&key=YOUR_WXPAY_API_KEY";
		byte[] md5 = MessageDigest.getInstance("MD5").digest(signed.getBytes("UTF-8"));
		// BigInteger(1, …) reads the digest as positive and %032X pads it to 32 upper-case hex
		// digits, so a leading zero byte is kept.
		assertEquals(String.format("%032X", new BigInteger(1, md5)), req.get("sign"));
	}

	/** The one place where Alipay answers paid: the user confirms the payment. */
	@Implements(PayTask.class)
	public static class ConfirmedPayTask {
		/**
		 * Echoes the order info inside result with success="true" and resultStatus 9000; the app
		 * treats this reply as paid.
		 */
		@Implementation
		protected String pay(String orderInfo, boolean isShowPayLoading) {
			return "resultStatus={9000};memo={};result={" + orderInfo + "&success=\"true\"}";
		}
	}

	@Test
	@Config(shadows = ConfirmedPayTask.class)
	public void alipayPaidRaisesBalanceLabel() throws Exception {
		user(true);
		WalletActivity wallet = launch(WalletActivity.class);
		recharge(wallet, "5", R.id.lly_zhifubao);
		awaitToast("支付成功");
		// 10.5 already held plus the 5 recharged gives 15.5; the stored money is in cents, 1050 +
		// 500 = 1550.
		assertEquals("￥：15.5", text(wallet, R.id.tv_balance));
		assertEquals("1550", MyApplication.getUserinfo().getQmccmoney());
	}

	@Test
	public void couponTabsSplitByUseAndTimeAndRowsOpenRemarks() throws Exception {
		String tel = user(false);
		long now = System.currentTimeMillis();
		// issueCoupon takes amount and threshold in cents, start, end and a used flag. Unused,
		// unexpired coupons are this one and the next (2); the 800 one ended yesterday (1
		// expired); both used ones count as used whatever their dates (2).
		server.issueCoupon(tel, 1000, 5000, now - DAY, now + 10 * DAY, false);
		server.issueCoupon(tel, 500, 2000, now - DAY, now + DAY, false);
		server.issueCoupon(tel, 800, 0, now - 10 * DAY, now - DAY, false);
		server.issueCoupon(tel, 300, 0, now - DAY, now + DAY, true);
		server.issueCoupon(tel, 300, 0, now - 10 * DAY, now - DAY, true);
		WalletActivity wallet = launch(WalletActivity.class);
		click(wallet, R.id.lly_coupon);
		CouponCollectionActivity coupons = follow(wallet, CouponCollectionActivity.class);
		waitFor("tab counts", () -> text(coupons, R.id.tv_co1).equals("未使用(2)")
				&& text(coupons, R.id.tv_co2).equals("已过期(1)") && text(coupons, R.id.tv_co3).equals("已使用(2)"));
		ListView list = (ListView) coupons.findViewById(R.id.lv_coupon);
		assertEquals(2, list.getAdapter().getCount());
		// The first unused row is the 1000-cent coupon with a 5000-cent threshold, shown as "10"
		// and "满50可使用".
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("10", text(row, R.id.tv_num1));
		assertEquals("满50可使用", text(row, R.id.tv_num2));
		assertEquals("有效期至：" + day(now + 10 * DAY), text(row, R.id.tv_effectivetime));
		assertEquals(day(now - DAY) + "-" + day(now + 10 * DAY), text(row, R.id.tv_starttime));
		View remarks = row.findViewById(R.id.tv_remarks);
		// lly_open toggles the remarks: the first tap shows them and the second hides them again.
		row.findViewById(R.id.lly_open).performClick();
		assertEquals(View.VISIBLE, remarks.getVisibility());
		row.findViewById(R.id.lly_open).performClick();
		assertEquals(View.GONE, remarks.getVisibility());

		// Switching tabs refills the same ListView, so `list` stays valid.
		click(coupons, R.id.tv_co2);
		assertEquals(1, list.getAdapter().getCount());
		row = list.getAdapter().getView(0, null, list);
		assertEquals("8", text(row, R.id.tv_num1));
		// Expired rows show the iv_youhui mark.
		assertEquals(View.VISIBLE, row.findViewById(R.id.iv_youhui).getVisibility());
		// The selected tab gets blue text and a blue underline view; the other tabs get gray text
		// and a transparent underline.
		int blue = coupons.getResources().getColor(R.color.blue);
		assertEquals(blue, ((TextView) coupons.findViewById(R.id.tv_co2)).getCurrentTextColor());
		assertEquals(coupons.getResources().getColor(R.color.gray_9c9c9c),
				((TextView) coupons.findViewById(R.id.tv_co1)).getCurrentTextColor());
		assertEquals(blue, ((ColorDrawable) coupons.findViewById(R.id.v_co2).getBackground()).getColor());
		assertEquals(coupons.getResources().getColor(R.color.transparent),
				((ColorDrawable) coupons.findViewById(R.id.v_co1).getBackground()).getColor());
		click(coupons, R.id.tv_co3);
		// The used tab lists both used coupons, including the one whose dates have passed.
		assertEquals(2, list.getAdapter().getCount());
	}
}
