/*
 * Broadcasts push messages the way the push SDK hands them to the app, then checks what follows:
 * the notification, the log line from the main screen's receiver, the ChatActivity list and the
 * rows DBManager keeps. Messages are pushed while signed out, while another account is signed in
 * and while the tested account is signed in, so the final list shows which of them belong to that
 * account. A second test checks the recommendation code, the same share parameters sent to five
 * platforms and the link copied to the clipboard.
 */
package com.talbenix.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;

import cn.jpush.android.api.JPushInterface;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;

import com.talbenix.android.activity.ChatActivity;
import com.talbenix.android.activity.RecommendationCodeActivity;
import com.talbenix.android.utils.db.DBManager;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** The message centre and the recommendation code. */
public class MessageTest extends AppTest {

	/** Delivers a custom message as the push service does: a broadcast to the app's receiver. */
	private static void push(String message, String extras) throws InterruptedException {
		Application app = RuntimeEnvironment.getApplication();
		// The category must be the app's package name for the app's receiver to match; idling the
		// main looper delivers the broadcast before the next step runs.
		app.sendBroadcast(new Intent(JPushInterface.ACTION_MESSAGE_RECEIVED).addCategory(app.getPackageName())
				.putExtra(JPushInterface.EXTRA_MESSAGE, message).putExtra(JPushInterface.EXTRA_EXTRA, extras));
		ShadowLooper.idleMainLooper();
		Thread.sleep(5);
	}

	private static void listed(Activity chat, String... messages) {
		ListView list = (ListView) chat.findViewById(R.id.lsv_chat);
		// The count is checked exactly, so the message pushed under the other account must be
		// absent, not just listed somewhere else.
		assertEquals(messages.length, list.getAdapter().getCount());
		String today = new SimpleDateFormat("yyyy/MM/dd").format(new Date());
		for (int i = 0; i < messages.length; i++) {
			View row = list.getAdapter().getView(i, null, list);
			assertEquals(messages[i], text(row, R.id.tv_info));
			assertEquals(today, text(row, R.id.tv_date));
		}
	}

	@Test
	public void pushedMessageIsStoredNotifiedAndListedForItsUser() throws Exception {
		// Pushed before any sign-in; it still appears in the tested account's list below, while
		// the one pushed under the other account does not.
		push("系统公告", null);
		signIn("13800000002", "pw");
		push("别人的消息", null);
		signIn("13800000001", "pw");
		MainActivity main = launch(MainActivity.class);
		// MainActivity is running for this push, so its receiver logs the message and its extras
		// under the tag test.
		push("您的订单已接单", "{\"k\":1}");

		NotificationManager nm = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification shown = shadowOf(nm).getNotification(603);
		assertEquals("您的订单已接单", shown.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		boolean forwarded = false;
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("test")) {
			// The matching entry may sit anywhere among the tag's logs, so the flag is or-ed over
			// all of them; the text must match exactly, trailing newline included.
			forwarded |= item.msg.equals("极光推送：message : 您的订单已接单\nextras : {\"k\":1}\n");
		}
		assertTrue("main screen's receiver got the message", forwarded);

		click(main, R.id.iv_chat);
		listed(follow(main, ChatActivity.class), "您的订单已接单", "系统公告");
		// The notification's content intent must open the same list that the chat icon opens.
		listed(launch(ChatActivity.class, shadowOf(shown.contentIntent).getSavedIntent()), "您的订单已接单", "系统公告");
		DBManager db = new DBManager(main);
		db.updateAge("订单已送达", "1"); // the first message stored
		assertEquals("订单已送达", db.query().get(1).getInfo());
	}

	@Test
	public void recommendationCodeIsSharedToEachPlatformAndCopied() throws Exception {
		signIn("13800000003", "pw");
		MainActivity main = launch(MainActivity.class);
		click(main, R.id.lly_tuijianma);
		RecommendationCodeActivity code = follow(main, RecommendationCodeActivity.class);
		assertEquals(server.user("13800000003").code, text(code, R.id.tv_code));
		click(code, R.id.yaoqing);
		PopupWindow popup = latestPopup();
		assertTrue(popup.isShowing());
		View share = popup.getContentView();
		String link = "http://203.0.113.40:8080/qmzx/uploadFiles/file/app/qmcc/qmcc.apk";
		int[] buttons = { R.id.qq, R.id.qzone, R.id.weixin, R.id.wechatmoments, R.id.sinaweibo };
		String[] platforms = { "QQ", "QZone", "Wechat", "WechatMoments", "SinaWeibo" };
		for (int i = 0; i < buttons.length; i++) {
			share.findViewById(buttons[i]).performClick();
			Platform.ShareParams sent = ShareSDK.getPlatform(platforms[i]).getLastShare();
			assertEquals("全民乘车", sent.getTitle());
			assertEquals("我在用全民乘车这款APP，可以完美解决我的货运问题，你也来用吧！", sent.getText());
			assertEquals("http://203.0.113.40:8080/qmzx/uploadFiles/file/LOGO_1024.JPG", sent.getImageUrl());
			assertEquals(link, sent.getUrl());
		}
		share.findViewById(R.id.fuzi).performClick();
		assertEquals("已复制", ShadowToast.getTextOfLatestToast());
		ClipboardManager clip = (ClipboardManager) code.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals(link, clip.getPrimaryClip().getItemAt(0).getText().toString());
		share.findViewById(R.id.tv_qx).performClick();
		assertFalse(popup.isShowing());
	}
}
