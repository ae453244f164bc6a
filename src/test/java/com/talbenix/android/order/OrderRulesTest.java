/*
 * Checks the pricing and input rules behind the order screens by driving real activities and
 * fragments. Places are picked through the shared order-flow helpers, then the test waits for the
 * fee or price label to settle at an expected text. The express fee is stepped through weights
 * with the weigh helper. The freight price and the distance handed on to the next screen are
 * compared against a distance computed with Baidu's DistanceUtil. The date popup's wheels are spun
 * directly on a bare host activity.
 */
package com.talbenix.android.order;

import static com.talbenix.android.order.OrderFlowTest.LAT;
import static com.talbenix.android.order.OrderFlowTest.LNG;
import static com.talbenix.android.order.OrderFlowTest.fragment;
import static com.talbenix.android.order.OrderFlowTest.mainAt;
import static com.talbenix.android.order.OrderFlowTest.pickPlace;
import static com.talbenix.android.order.OrderFlowTest.spin;
import static com.talbenix.android.order.OrderFlowTest.tap;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.talbenix.android.AppTest;
import com.talbenix.android.MainActivity;
import com.talbenix.android.R;
import com.talbenix.android.activity.HuochexdActivity;
import com.talbenix.android.activity.PerfectActivity;
import com.talbenix.android.fragment.classification.kuaidiFragment;
import com.talbenix.android.view.mypopwindow.SelectDatePopupWindow;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** The rules the order screens rest on: express fee, freight price, route distance, date wheels. */
public class OrderRulesTest extends AppTest {

	@Test
	public void expressFeeFollowsStartedThreeKmAndWeightSteps() throws Exception {
		signIn("13800000121", "secret1");
		MainActivity main = mainAt(LAT, LNG);
		click(main, R.id.tv_vehicle3);
		View kd = fragment(main, kuaidiFragment.class).getView();
		// No route yet: distance 0.
		String[][] noRoute = { { "2", "19" }, { "5", "19" }, { "6", "21" }, { "20", "49" }, { "21", "54" } };
		for (String[] c : noRoute) {
			assertEquals(c[0] + " kg", "约￥：" + c[1], weigh(kd, Integer.parseInt(c[0])));
		}
		tap(kd, R.id.rrl_end);
		pickPlace(main, "欢乐", "欢乐谷"); // about 0.97 km: one started 3 km
		// The weight is still 21 kg from the loop, so one started 3 km adds 6: 54 + 6 = 60.
		waitFor("fee", () -> "约￥：60".equals(text(kd, R.id.tv_kdmoney)));
		// Back at 5 kg the same route gives 19 + 6 = 25.
		assertEquals("约￥：25", weigh(kd, 5));
		tap(kd, R.id.rrl_end);
		pickPlace(main, "华强北", "华强北商业街"); // about 11.8 km alone, not added to the last route: four started 3 km
		// Still at 5 kg, four started 3 km give 19 + 4 × 6 = 43.
		waitFor("fee", () -> "约￥：43".equals(text(kd, R.id.tv_kdmoney)));
	}

	@Test
	public void freightPriceAndRouteDistance() throws Exception {
		signIn("13800000131", "secret1");
		Map<String, String> model = new HashMap<String, String>();
		model.put("Models", "小型面包");
		model.put("minMoney", "30");
		model.put("minKm", "5");
		model.put("perKmMoney", "3.0");
		HuochexdActivity hd = launch(HuochexdActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), HuochexdActivity.class).putExtra("Models", (Serializable) model));
		click(hd, R.id.tv_hcorigin);
		pickPlace(hd, "世界", "世界之窗");
		click(hd, R.id.tv_hcend);
		pickPlace(hd, "欢乐", "欢乐谷");
		// Within minKm the price is just minMoney, and the label prints it as a double, hence the
		// ".0".
		waitFor("price within the starting km", () -> "约￥：30.0".equals(text(hd, R.id.tv_hcmoney)));
		click(hd, R.id.tv_hcend);
		pickPlace(hd, "华强北", "华强北商业街");
		// The gaps between the route's step entrances add up to the whole way, counted afresh for each route.
		final double km = DistanceUtil.getDistance(new LatLng(LAT, LNG), new LatLng(22.5467, 114.0880)) / 1000;
		// Each km beyond minKm costs perKmMoney, and the result is rounded to cents; a route of
		// 11.8 km would read 30 + 6.8 × 3 = 50.4.
		final String price = "约￥：" + Math.round((30 + (km - 5) * 3) * 100) / 100.0;
		waitFor("price " + price, () -> price.equals(text(hd, R.id.tv_hcmoney)));
		// The date popup is opened and confirmed with what it shows before the next-step button is
		// pressed.
		click(hd, R.id.rrl_hcdate);
		latestPopup().getContentView()
				.findViewById(R.id.hcconfirmBtn).performClick();
		click(hd, R.id.hc_next_step);
		Intent next = shadowOf(hd).getNextStartedActivity();
		assertEquals(PerfectActivity.class.getName(), next.getComponent().getClassName());
		Map<?, ?> data = (Map<?, ?>) next.getSerializableExtra("data");
		// The distance reaches PerfectActivity as a String inside the data map and must match the
		// computed km to within 1e-6.
		assertEquals(km, Double.parseDouble((String) data.get("distance")), 1e-6);
	}

	@Test
	public void dateWheelsKeepMonthLengths() {
		Activity host = Robolectric.setupActivity(Activity.class);
		SelectDatePopupWindow birth = new SelectDatePopupWindow(host, null);
		View w = birth.getContentView();
		// Index 30 on the day wheel is the 31st; moving the month to April (index 3) then pulls
		// the day back to 30.
		spin(w.findViewById(R.id.wheel_day), 30);
		spin(w.findViewById(R.id.wheel_month), 3);
		assertEquals("2016年4月30日", birth.getDate());
		// January (index 0) has 31 days again, so the 31st can be chosen once more.
		spin(w.findViewById(R.id.wheel_month), 0);
		spin(w.findViewById(R.id.wheel_day), 30);
		assertEquals("2016年1月31日", birth.getDate());
	}

	/** Presses + or - until the weight reads kg, and returns the fee label. */
	private static String weigh(View kd, int kg) {
		// Moves one tap at a time toward kg, reading the label, such as "7KG", again after each
		// tap.
		while (!text(kd, R.id.tv_weight).equals(kg + "KG")) {
			tap(kd, Integer.parseInt(text(kd, R.id.tv_weight).replace("KG", "")) < kg ? R.id.iv_jia : R.id.iv_jian);
		}
		return text(kd, R.id.tv_kdmoney);
	}
}
