package com.talbenix.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.talbenix.android.bean.Userinfo;
import com.talbenix.android.utils.JsonUtli;

import java.util.concurrent.Callable;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import qmzx.QmzxServer;

/**
 * Runs the app in Robolectric against the backend stand-in on 127.0.0.1:8080 (MyApplication reads
 * the address from qm.host, which the build sets), one fresh server per test class.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
	protected static QmzxServer server;

	@BeforeClass
	public static void startServer() throws Exception {
		// Another test run on this machine may hold the port for a while: wait for it.
		for (int i = 0;; i++) {
			try {
				server = new QmzxServer().start(8080);
				return;
			} catch (java.net.BindException e) {
				if (i == 600) {
					throw e;
				}
				Thread.sleep(500);
			}
		}
	}

	@AfterClass
	public static void stopServer() {
		server.stop();
	}

	@Before
	public void signOut() {
		MyApplication.token = null;
		MyApplication.setUserinfo(null);
	}

	/** Idles the main looper until the condition holds: replies come back on OkHttp's threads. */
	protected static void waitFor(String what, Callable<Boolean> condition) {
		try {
			for (int i = 0; i < 500; i++) {
				ShadowLooper.idleMainLooper();
				if (condition.call()) {
					return;
				}
				Thread.sleep(20);
			}
		} catch (Exception e) {
			throw new AssertionError(what, e);
		}
		fail("timed out waiting for " + what);
	}

	/**
	 * Waits until the latest toast says text (the reply may land while click idles), then forgets
	 * it, so that the same text shown again later is a new toast.
	 */
	protected static void awaitToast(String text) {
		waitFor(text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
		ShadowToast.reset();
	}

	protected static <T extends Activity> T launch(Class<T> cls, Intent intent) {
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	protected static <T extends Activity> T launch(Class<T> cls) {
		return launch(cls, new Intent(Robolectric.setupActivity(Activity.class), cls));
	}

	/** Opens the activity that from started last, checking it is the expected one. */
	protected static <T extends Activity> T follow(Activity from, Class<T> expected) {
		Intent next = shadowOf(from).getNextStartedActivity();
		assertNotNull("nothing was started from " + from.getClass().getSimpleName(), next);
		assertEquals(expected.getName(), next.getComponent().getClassName());
		return launch(expected, next);
	}

	protected static void type(Activity activity, int id, String text) {
		((TextView) activity.findViewById(id)).setText(text);
	}

	protected static void click(Activity activity, int id) {
		activity.findViewById(id).performClick();
		ShadowLooper.idleMainLooper();
	}

	protected static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	protected static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	protected static void tapItem(AdapterView<?> list, int position) {
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
	}

	protected static PopupWindow latestPopup() {
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	/** Creates a user on the stand-in and signs in as the app does: token, then user info. */
	protected static Userinfo signIn(String tel, String password) throws Exception {
		if (server.user(tel) == null) {
			server.addUser(tel, password);
		}
		JsonUtli json = new JsonUtli();
		String reply = post("ajax/qmuser/login", new FormBody.Builder().add("username", tel).add("password", password));
		MyApplication.token = json.getData(reply).getString("token");
		reply = post("ajax/qmuser/userinfo", new FormBody.Builder().add("token", MyApplication.token));
		Userinfo user = (Userinfo) json.getBean(json.getData(reply), Userinfo.class);
		MyApplication.setUserinfo(user);
		return user;
	}

	private static String post(String path, FormBody.Builder form) throws Exception {
		Request request = new Request.Builder().url(MyApplication.qmUrl + path).post(form.build()).build();
		return new OkHttpClient().newCall(request).execute().body().string();
	}
}
