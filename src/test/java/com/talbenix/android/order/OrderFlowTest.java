/*
 * Robolectric tests of the home map, express and freight ordering through PerfectActivity to
 * PaymentActivity, paying from the balance, and the order list. mainAt injects the device location
 * through the shadow LocationManager before MainActivity starts. pickPlace, submit and perfect
 * stand in for the screens a user passes through. Robolectric does not run a started activity on
 * its own. So the tests launch the target with the intent the host started and hand its result
 * code and intent back with receiveResult. Map drags, wheel turns and taps all end by idling the
 * main looper so posted work runs before the next assertion.
 */
package com.talbenix.android.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
import com.baidu.mapapi.search.core.PoiInfo;
import com.talbenix.android.AppTest;
import com.talbenix.android.MainActivity;
import com.talbenix.android.R;
import com.talbenix.android.activity.AdditionalActivity;
import com.talbenix.android.activity.HuochexdActivity;
import com.talbenix.android.activity.OrderActivity;
import com.talbenix.android.activity.PaymentActivity;
import com.talbenix.android.activity.PerfectActivity;
import com.talbenix.android.activity.PoiActivity;
import com.talbenix.android.activity.WalletActivity;
import com.talbenix.android.activity.city.SelectCityActivity;
import com.talbenix.android.fragment.MapsearchFragment;
import com.talbenix.android.fragment.classification.huocheFragment;
import com.talbenix.android.fragment.classification.kuaicheFragment;
import com.talbenix.android.fragment.classification.kuaidiFragment;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import androidx.test.platform.app.InstrumentationRegistry;
import antistatic.spinnerwheel.AbstractWheel;
import qmzx.QmzxServer;

/** Home map, express and freight orders, paying from the balance, the order list. */
public class OrderFlowTest extends AppTest {
	/** The device stands at 世界之窗. */
	static final double LAT = 22.5363, LNG = 113.9735;
	/**
	 * The address the app should show for LAT, LNG once the location fix is resolved.
	 */
	static final String ADDR = "深圳市南山区深南大道9037号";

	@Test
	public void homeMapLocatesFollowsDragsSwitchesTabsAndPicksCity() throws Exception {
		signIn("13800000071", "secret1");
		MainActivity main = mainAt(LAT, LNG);
		kuaicheFragment kc = fragment(main, kuaicheFragment.class);
		assertEquals(ADDR, text(kc.getView(), R.id.etv_stnode));
		assertEquals("深圳市", text(main, R.id.tv_main_city));
		assertEquals("深圳市", text(main, R.id.tv_currentcity));
		assertEquals(ADDR, text(kc.getView(), R.id.tv_zxd));
		MapView map = (MapView) kc.getView().findViewById(R.id.bmapView);
		LatLngBounds near = new LatLngBounds.Builder().include(new LatLng(LAT - 0.001, LNG - 0.001))
				.include(new LatLng(LAT + 0.001, LNG + 0.001)).build();
		// Expects four markers within about ±0.001° of the device.
		assertEquals(4, map.getMap().getMarkersInBounds(near).size());

		// Tab 2 shows the kuaiche panel that holds the map.
		click(main, R.id.tv_vehicle2);
		// Drag the map so that 欢乐谷 comes under the centre mark (one pixel spans 2^(18 - zoom) metres).
		double m = Math.pow(2, 18 - map.getMap().getMapStatus().zoom), perDeg = 111320;
		float dy = (float) ((22.5405 - LAT) * perDeg / m);
		float dx = (float) (-(113.9818 - LNG) * perDeg * Math.cos(Math.toRadians(LAT)) / m);
		drag(map, 0, 0, dx, dy);
		waitFor("centre label", () -> "深圳市南山区侨城西街18号".equals(text(kc.getView(), R.id.tv_zxd)));

		Fragment hc = fragment(main, huocheFragment.class), kd = fragment(main, kuaidiFragment.class);
		// shown[i] is the fragment tab i + 1 displays; tabs 2, 4 and 5 all use the kuaiche
		// fragment.
		Fragment[] shown = { hc, kc, kd, kc, kc };
		int[] tabs = { R.id.tv_vehicle1, R.id.tv_vehicle2, R.id.tv_vehicle3, R.id.tv_vehicle4, R.id.tv_vehicle5 };
		// Visits every tab and repeats tab 3, so each switch away from one panel to another is
		// checked.
		for (int i : new int[] { 2, 0, 3, 1, 4, 2 }) {
			click(main, tabs[i]);
			for (Fragment f : new Fragment[] { hc, kc, kd }) {
				assertEquals("tab " + (i + 1) + " shows " + f.getClass().getSimpleName(), f == shown[i], !f.isHidden());
			}
		}
		// The tab bar made again switches and lights its own panels and tabs.
		Fragment search = fragment(main, MapsearchFragment.class);
		// Detaching and attaching rebuilds MapsearchFragment's view; afterwards only it and the
		// kuaidi panel may be visible.
		main.getSupportFragmentManager().beginTransaction().detach(search).commitNow();
		main.getSupportFragmentManager().beginTransaction().attach(search).commitNow();
		click(main, R.id.tv_vehicle3);
		for (Fragment f : main.getSupportFragmentManager().getFragments()) {
			assertEquals(f.getClass().getSimpleName() + " shown", f == search || f instanceof kuaidiFragment, !f.isHidden());
		}
		assertEquals(main.getResources().getColor(R.color.blue),
				((TextView) main.findViewById(R.id.tv_vehicle3)).getCurrentTextColor());

		click(main, R.id.tv_main_city);
		Intent ask = shadowOf(main).getNextStartedActivity();
		SelectCityActivity cities = launch(SelectCityActivity.class, ask);
		ListView lv = (ListView) cities.findViewById(R.id.lv_city);
		// Row 1 is 广州, which the city label must show once the result is delivered.
		lv.performItemClick(null, 1, 1);
		shadowOf(main).receiveResult(ask, shadowOf(cities).getResultCode(), shadowOf(cities).getResultIntent());
		assertEquals("广州", text(main, R.id.tv_main_city));
	}

	@Test
	public void expressOrderFromMapToPayment() throws Exception {
		signIn("13800000081", "secret1");
		MainActivity main = mainAt(LAT, LNG);
		click(main, R.id.tv_vehicle3);
		View kd = fragment(main, kuaidiFragment.class).getView();
		assertEquals(ADDR, text(kd, R.id.tv_origin));
		// These checks answer at once, so tapToast can read the toast without waiting.
		assertEquals("目的地不能为空", tapToast(kd, R.id.kd_next_step));
		// The weight cannot drop below 1 KG: minus at 1KG toasts and leaves the weight unchanged.
		assertEquals("不能为0KG", tapToast(kd, R.id.iv_jian));
		assertEquals("1KG", text(kd, R.id.tv_weight));
		tap(kd, R.id.iv_jia);
		assertEquals("2KG", text(kd, R.id.tv_weight));

		tap(kd, R.id.rrl_end);
		pickPlace(main, "华强北", "华强北商业街");
		assertEquals("华强北商业街", text(kd, R.id.tv_end));
		// 11.8 km: 19 + 6 per started 3 km (4), no weight surcharge at 2 kg.
		waitFor("fee", () -> "约￥：43".equals(text(kd, R.id.tv_kdmoney)));
		tap(kd, R.id.kd_next_step);
		PerfectActivity perfect = follow(main, PerfectActivity.class);
		assertEquals(ADDR, text(perfect, R.id.tv_wsorigin));
		assertEquals("华强北商业街", text(perfect, R.id.tv_wsend));
		// Tapped through the content root because the button is reached from the view tree rather
		// than by activity.
		assertEquals("信息不完整，请确认", tapToast(perfect.findViewById(android.R.id.content), R.id.kd_ws_step));
		PaymentActivity pay = submit(perfect);

		QmzxServer.Order o = server.lastOrder();
		assertEquals("express", o.kind);
		assertEquals(2, o.weight);
		assertEquals("43.0", text(pay, R.id.pay_money));
		assertEquals(ADDR, text(pay, R.id.pay_startname));
		assertEquals("华强北商业街", text(pay, R.id.pay_endname));
		assertEquals("李四 13900000002", text(pay, R.id.recipient_name_tel));
	}

	@Test
	public void freightOrderWithTimeAndExtrasKeepsTheDate() throws Exception {
		signIn("13800000091", "secret1");
		MainActivity main = mainAt(LAT, LNG);
		ListView models = (ListView) fragment(main, huocheFragment.class).getView().findViewById(R.id.lv_huoche);
		// Each row reads model, base fare for the first 5 km, and fee per extra km.
		String[] tariffs = { "小型面包 30元(5公里) 超公里费：3.0/公里", "中型面包 55元(5公里) 超公里费：4.0/公里",
				"小货车 60元(5公里) 超公里费：5.0/公里", "中货车 100元(5公里) 超公里费：5.0/公里" };
		assertEquals(4, models.getCount());
		for (int i = 0; i < 4; i++) {
			View row = models.getAdapter().getView(i, null, models);
			assertEquals(tariffs[i], text(row, R.id.tv_models) + " " + text(row, R.id.tv_charge1) + " "
					+ text(row, R.id.tv_charge2));
		}
		// Row 2 is 小货车.
		models.performItemClick(null, 2, 2);
		HuochexdActivity hd = follow(main, HuochexdActivity.class);
		View root = hd.findViewById(android.R.id.content);
		assertEquals("小货车", text(hd, R.id.tv_hc));
		assertEquals(ADDR, text(hd, R.id.tv_hcorigin));
		click(hd, R.id.tv_hcend);
		pickPlace(hd, "欢乐", "欢乐谷");
		assertEquals("欢乐谷", text(hd, R.id.tv_hcend));
		// The estimate equals that model's 60-yuan base fare.
		waitFor("price", () -> "约￥：60.0".equals(text(hd, R.id.tv_hcmoney)));
		assertEquals("用车时间不能为空", tapToast(root, R.id.hc_next_step));

		click(hd, R.id.rrl_hcdate);
		PopupWindow wheels = latestPopup();
		View w = wheels.getContentView();
		// Day item 2 is two days ahead. Hour item 8 shows as 9. Minute -1 wraps to the last item,
		// 59.
		spin(w.findViewById(R.id.wheel_hcday), 2);
		spin(w.findViewById(R.id.wheel_hchour), 8);
		AbstractWheel minutes = (AbstractWheel) w.findViewById(R.id.wheel_hcminute);
		spin(minutes, -1); // back from the first minute to the last
		w.findViewById(R.id.hcconfirmBtn).performClick();
		Calendar when = Calendar.getInstance();
		when.add(Calendar.DAY_OF_MONTH, 2);
		String day = new SimpleDateFormat("yyyy年MM月dd").format(when.getTime());
		// The label does not pad the hour or minute, so item 5 later shows "9:5:00".
		assertEquals(day + " 9:59:00", text(hd, R.id.tv_hcdate));
		click(hd, R.id.rrl_hcdate);
		spin(minutes, 5);
		w.findViewById(R.id.hcconfirmBtn).performClick();
		assertFalse(wheels.isShowing());
		assertEquals(day + " 9:5:00", text(hd, R.id.tv_hcdate));

		click(hd, R.id.rrl_additional);
		Intent ask = shadowOf(hd).getNextStartedActivity();
		AdditionalActivity extra = launch(AdditionalActivity.class, ask);
		click(extra, R.id.lly_additional1);
		// The first and third extras are sent joined by "+".
		click(extra, R.id.lly_additional3);
		click(extra, R.id.but_additional);
		shadowOf(hd).receiveResult(ask, shadowOf(extra).getResultCode(), shadowOf(extra).getResultIntent());

		click(hd, R.id.hc_next_step);
		submit(follow(hd, PerfectActivity.class));
		QmzxServer.Order o = server.lastOrder();
		assertEquals("freight", o.kind);
		assertEquals("小货车", o.models);
		assertEquals("需要装载+需带回款", o.extService);
		Calendar picked = Calendar.getInstance();
		picked.setTimeInMillis(o.useCarTime);
		// The server got 09:05 on the chosen day, so the unpadded label was still read correctly.
		assertEquals(day + " 09:05:00", new SimpleDateFormat("yyyy年MM月dd HH:mm:ss").format(picked.getTime()));
	}

	@Test
	public void payFromBalanceAfterTopUpWithPayPassword() throws Exception {
		String tel = "13800000101";
		signIn(tel, "secret1");
		server.user(tel).paypassword = "123456";
		PaymentActivity pay = perfect("KD", "weight", "2");
		long price = server.lastOrder().price;
		// With no money yet the button sends the user to the wallet.
		click(pay, R.id.but_recharge);
		assertEquals(WalletActivity.class.getName(), shadowOf(pay).getNextStartedActivity().getComponent().getClassName());

		// Recharging exactly the price, signing in again and then pausing and resuming makes the
		// payment screen reread the balance, so the button now opens the keypad.
		server.rechargePaid(server.openRecharge(tel, price, "alipay"));
		signIn(tel, "secret1");
		InstrumentationRegistry.getInstrumentation().callActivityOnPause(pay);
		InstrumentationRegistry.getInstrumentation().callActivityOnResume(pay);
		click(pay, R.id.but_recharge);
		View keys = latestPopup().getContentView();
		// A wrong password toasts, clears the six boxes (first and last checked), keeps the keypad
		// shown and leaves the order unpaid.
		assertEquals("支付密码错误", keyIn(keys, "111111"));
		for (int id : new int[] { R.id.tv_text1, R.id.tv_text6 }) {
			assertEquals("", text(keys, id));
		}
		assertEquals(View.VISIBLE, keys.findViewById(R.id.lly_jp).getVisibility());
		assertFalse(server.lastOrder().paid);

		assertEquals("支付成功", keyIn(keys, "123456"));
		assertTrue(server.lastOrder().paid);
		// The recharge equalled the price, so the balance falls to 0.
		assertEquals(0, server.user(tel).money);
		assertEquals("已支付", text(pay, R.id.but_recharge));
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_ck).performClick();
		assertEquals(OrderActivity.class.getName(), shadowOf(pay).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void ordersListBothKindsAndConfirmCompletion() throws Exception {
		signIn("13800000111", "secret1");
		perfect("KD", "weight", "3");
		String express = server.lastOrder().num;
		// The express order is taken and carried by a driver on the server; the freight order is
		// left untaken.
		perfect("HC", "models", "小型面包", "useCarTime", "2030年03月15 09:05:00", "extService", "");
		server.driverTakes(express, "王师傅", "13700000007");
		server.driverCarries(express);

		OrderActivity orders = launch(OrderActivity.class);
		ListView lv = (ListView) orders.findViewById(R.id.lv_order);
		waitFor("orders", () -> lv.getCount() == 2);
		// The freight order, placed later, is at row 0 and the express order at row 1.
		View freight = lv.getAdapter().getView(0, null, lv), parcel = lv.getAdapter().getView(1, null, lv);
		assertEquals(R.drawable.dingdang_weichuli, picture(freight));
		// The freight row reformats the use time and hides the driver section; the express row
		// shows "无" for no use time, plus weight and driver.
		assertEquals("2030年03月15 09时05", text(freight, R.id.tv_or_yc));
		assertEquals(View.GONE, freight.findViewById(R.id.lly_order2).getVisibility());
		assertEquals(R.drawable.dingdang_zhengzaichul, picture(parcel));
		assertEquals("无", text(parcel, R.id.tv_or_yc));
		assertEquals("3kg", text(parcel, R.id.tv_or_kg));
		assertEquals("王师傅", text(parcel, R.id.tv_or_driver));
		assertEquals("13700000007", text(parcel, R.id.tv_or_drivertel));

		parcel.findViewById(R.id.tv_or_confirm).performClick();
		// Confirming completion moves the server order to status 3, and the reloaded row switches
		// to the done icon.
		waitFor("order completed", () -> server.order(express).status == 3
				&& picture(lv.getAdapter().getView(1, null, lv)) == R.drawable.dingdang_yichuli);
	}

	// ------------------------------------------------------------------ helpers

	/** Puts the device at the point and opens the main screen once the location fix has landed. */
	static MainActivity mainAt(double lat, double lng) {
		// A GPS fix with 10 m accuracy is set as the last known location before launch, so the app
		// can read it on start.
		Location l = new Location(LocationManager.GPS_PROVIDER);
		l.setLatitude(lat);
		l.setLongitude(lng);
		l.setAccuracy(10);
		shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE))
				.setLastKnownLocation(LocationManager.GPS_PROVIDER, l);
		MainActivity main = launch(MainActivity.class);
		View kc = fragment(main, kuaicheFragment.class).getView();
		// The start field fills only after the fix is processed and its address found.
		waitFor("location fix", () -> text(kc, R.id.etv_stnode).length() > 0);
		return main;
	}

	/**
	 * Returns the first fragment of the class among the activity's top-level fragments (not child
	 * fragments), or fails the test if none matches.
	 */
	static <T extends Fragment> T fragment(FragmentActivity a, Class<T> c) {
		for (Fragment f : a.getSupportFragmentManager().getFragments()) {
			if (c.isInstance(f)) {
				return c.cast(f);
			}
		}
		throw new AssertionError("no " + c.getSimpleName());
	}

	/** Takes the PoiActivity the host asked for, types, waits for the place and hands the tapped row back. */
	static void pickPlace(Activity host, String typed, final String name) {
		// The host's PoiActivity request is taken here, so nothing else may have started an
		// activity since.
		Intent ask = shadowOf(host).getNextStartedActivity();
		assertEquals(PoiActivity.class.getName(), ask.getComponent().getClassName());
		PoiActivity poi = launch(PoiActivity.class, ask);
		final ListView lv = (ListView) poi.findViewById(R.id.lsv_poi);
		waitFor("nearby places", () -> lv.getCount() > 0);
		// A single character triggers no search, so row 0 is still the nearby place 车公庙.
		type(poi, R.id.et_poi, typed.substring(0, 1));
		idle();
		assertEquals("one character asks nothing", "车公庙", ((PoiInfo) lv.getItemAtPosition(0)).name);
		type(poi, R.id.et_poi, typed);
		// The full text replaces the list; row 0 is then the wanted place, which is tapped and
		// returned.
		waitFor(name, () -> name.equals(((PoiInfo) lv.getItemAtPosition(0)).name));
		lv.performItemClick(null, 0, 0);
		shadowOf(host).receiveResult(ask, shadowOf(poi).getResultCode(), shadowOf(poi).getResultIntent());
	}

	/** Fills sender and recipient, submits, and opens the PaymentActivity the reply starts. */
	static PaymentActivity submit(final PerfectActivity perfect) {
		type(perfect, R.id.et_wssender, "张三");
		type(perfect, R.id.et_wssenderdh, "13900000001");
		type(perfect, R.id.et_wsrecipients, "李四");
		type(perfect, R.id.et_wsrecipientsdh, "13900000002");
		type(perfect, R.id.et_wsgoodsname, "文件");
		click(perfect, R.id.kd_ws_step);
		// The order is placed asynchronously, and the reply starts PaymentActivity.
		waitFor("order placed", () -> shadowOf(perfect).peekNextStartedActivity() != null);
		return follow(perfect, PaymentActivity.class);
	}

	/** An order from 世界之窗 to 华强北商业街 as the map screens hand it to PerfectActivity, plus the kind's fields. */
	static PaymentActivity perfect(String type, String... kv) {
		// Route pairs go in first and kv pairs after, so kv can override a route key. kv must have
		// an even length, or a[i + 1] runs past the end.
		Map<String, String> data = new HashMap<String, String>();
		String[] route = { "startName", ADDR, "startLat", "" + LAT, "startLng", "" + LNG, "endName", "华强北商业街",
				"endLat", "22.5467", "endLng", "114.0880", "note", "轻放", "distance", "0" };
		for (String[] a : new String[][] { route, kv }) {
			for (int i = 0; i < a.length; i += 2) {
				data.put(a[i], a[i + 1]);
			}
		}
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), PerfectActivity.class)
				.putExtra("data", (Serializable) data).putExtra("type", type);
		return submit(launch(PerfectActivity.class, intent));
	}

	/** Presses the digits on the pay keypad and returns the toast of the reply. */
	static String keyIn(View keys, String digits) {
		// ids is indexed by digit value: '3' - '0' = 3 selects tv_t3.
		int[] ids = { R.id.tv_t0, R.id.tv_t1, R.id.tv_t2, R.id.tv_t3, R.id.tv_t4, R.id.tv_t5, R.id.tv_t6, R.id.tv_t7,
				R.id.tv_t8, R.id.tv_t9 };
		// Clearing toasts first makes the wait below stop only on this reply's toast.
		ShadowToast.reset();
		for (char c : digits.toCharArray()) {
			keys.findViewById(ids[c - '0']).performClick();
		}
		waitFor("pay reply", () -> ShadowToast.getLatestToast() != null);
		return ShadowToast.getTextOfLatestToast();
	}

	/** Turns the wheel to the item and lets go, as a short drag does. */
	static void spin(View wheel, int item) {
		((AbstractWheel) wheel).setCurrentItem(item);
		// Moving one pixel past the touch slop makes the gesture count as a drag, so the release
		// settles the wheel on the set item.
		drag(wheel, 0, 40, 0, ViewConfiguration.get(wheel.getContext()).getScaledTouchSlop() + 1);
	}

	static void drag(View v, float x, float y, float dx, float dy) {
		long t = SystemClock.uptimeMillis();
		// Down, move and up share one down time, 50 ms apart, all at the same offset (dx, dy).
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, x + dx, y + dy, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x + dx, y + dy, 0));
		idle();
	}

	/**
	 * Returns the resource id the order icon was created from, so rows compare by drawable id.
	 */
	static int picture(View row) {
		return shadowOf(((ImageView) row.findViewById(R.id.iv_or)).getDrawable()).getCreatedFromResId();
	}

	static void tap(View root, int id) {
		root.findViewById(id).performClick();
		idle();
	}

	/** Taps a view whose check answers at once, and returns the toast it shows. */
	static String tapToast(View root, int id) {
		// Cleared first so an earlier toast is never returned for this tap.
		ShadowToast.reset();
		tap(root, id);
		return ShadowToast.getTextOfLatestToast();
	}

	static void idle() {
		org.robolectric.shadows.ShadowLooper.idleMainLooper();
	}
}
