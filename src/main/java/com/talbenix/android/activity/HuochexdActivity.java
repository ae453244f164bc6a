/*
 * Collects a truck order: start and end places, a use time, extra services and a note. It hands
 * these as a string map to PerfectActivity with type "HC". The start defaults to the current
 * location in QMLocation until a place is picked in PoiActivity (request 1); the end comes from
 * request 2 and the extra services from AdditionalActivity (request 3). Once both ends are known,
 * a Baidu driving search runs. Its first route line is measured into a distance, and a fare
 * estimate is shown from the vehicle figures in the "Models" extra.
 */
package com.talbenix.android.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.RouteLine;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.route.BikingRouteLine;
import com.baidu.mapapi.search.route.BikingRouteResult;
import com.baidu.mapapi.search.route.DrivingRouteLine;
import com.baidu.mapapi.search.route.DrivingRoutePlanOption;
import com.baidu.mapapi.search.route.DrivingRouteResult;
import com.baidu.mapapi.search.route.OnGetRoutePlanResultListener;
import com.baidu.mapapi.search.route.PlanNode;
import com.baidu.mapapi.search.route.RoutePlanSearch;
import com.baidu.mapapi.search.route.TransitRouteLine;
import com.baidu.mapapi.search.route.TransitRouteResult;
import com.baidu.mapapi.search.route.WalkingRouteLine;
import com.baidu.mapapi.search.route.WalkingRouteResult;
import com.baidu.mapapi.utils.DistanceUtil;
import com.talbenix.android.R;
import com.talbenix.android.utils.ArithUtil;
import com.talbenix.android.utils.baiduloc.QMLocation;
import com.talbenix.android.view.mypopwindow.SelectHcDatePopupWindow;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 提交货车订单
 *
 */
public class HuochexdActivity extends Activity implements View.OnClickListener, OnGetRoutePlanResultListener {
	private TextView tv_hcorigin, tv_hcend, tv_hcdate;
	private SelectHcDatePopupWindow popupWindow;
	private EditText et_hcbeizhu;
	/**
	 * Stays empty unless AdditionalActivity returns a value, so an order without extra services
	 * sends "".
	 */
	private String additional = "";
	private PoiInfo poiInfo1, poiInfo2;
	private RoutePlanSearch mSearch = null; // 搜索模块
	/**
	 * 存放poiinfo 的数组
	 */
	private List<PoiInfo> infos = new ArrayList<PoiInfo>();
	/**
	 * In metres right after getDistance, then overwritten in kilometres by setHcmoney. The
	 * kilometre value is what goes into the order map, and it stays 0 if no route has come back.
	 */
	private double distance;
	private Map<String, String> models;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_huochexd);
		((TextView) findViewById(R.id.title)).setText("下单");
		// The map must hold "Models" (shown and sent as the vehicle type) and "minKm", "minMoney"
		// and "perKmMoney", which setHcmoney parses as doubles.
		models = (Map<String, String>) getIntent().getSerializableExtra("Models");
		findViewById(R.id.left).setOnClickListener(this);
		// 初始化搜索模块，注册事件监听
		mSearch = RoutePlanSearch.newInstance();
		mSearch.setOnGetRoutePlanResultListener(this);
		initView();
	}

	private void initView() {
		((TextView) findViewById(R.id.tv_hc)).setText(models.get("Models"));

		popupWindow = new SelectHcDatePopupWindow(HuochexdActivity.this, this);
		tv_hcorigin = (TextView) findViewById(R.id.tv_hcorigin);
		// An empty QMLocation.addr stands for no current location; the origin label then keeps its
		// layout text until a place is picked.
		if (!QMLocation.addr.isEmpty()) {
			tv_hcorigin.setText(QMLocation.addr);
		}
		tv_hcorigin.setOnClickListener(this);
		tv_hcend = (TextView) findViewById(R.id.tv_hcend);
		tv_hcend.setOnClickListener(this);
		findViewById(R.id.rrl_hcdate).setOnClickListener(this);
		tv_hcdate = (TextView) findViewById(R.id.tv_hcdate);
		findViewById(R.id.rrl_additional).setOnClickListener(this);
		et_hcbeizhu = (EditText) findViewById(R.id.et_hcbeizhu);
		findViewById(R.id.hc_next_step).setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		// A fresh map is built on every click, but only the next-step branch fills and sends it.
		Map<String, String> map = new HashMap<String, String>();
		switch (v.getId()) {
		case R.id.left:
			finish();
			break;
		case R.id.tv_hcorigin:
			Intent intent = new Intent(HuochexdActivity.this, PoiActivity.class);
			intent.putExtra("mRkey", 1);
			// Request codes 1 and 2 are what onActivityResult uses to tell an origin reply from a
			// destination reply.
			startActivityForResult(intent, 1);
			break;
		case R.id.tv_hcend:
			Intent intent1 = new Intent(HuochexdActivity.this, PoiActivity.class);
			intent1.putExtra("mRkey", 2);
			startActivityForResult(intent1, 2);
			break;
		case R.id.rrl_hcdate:
			popupWindow.showWindow(v);
			break;
		case R.id.rrl_additional:
			startActivityForResult(new Intent(HuochexdActivity.this, AdditionalActivity.class), 3);
			break;
		case R.id.hc_next_step:
			// A start is accepted if either a current-location address or a picked place exists,
			// the same fallback that setDrivingSearch uses.
			if(QMLocation.addr.isEmpty() && poiInfo1 == null){
				Toast.makeText(this, "起点不能为空", Toast.LENGTH_SHORT).show();
				break;
			}
			if (poiInfo2 == null) {
				Toast.makeText(this, "目的地不能为空", Toast.LENGTH_SHORT).show();
				break;
			}
			// A date counts as missing while the label still reads "修改"; only the popup's confirm
			// button replaces that text.
			if ("修改".equals(tv_hcdate.getText().toString())) {
				Toast.makeText(this, "用车时间不能为空", Toast.LENGTH_SHORT).show();
				break;
			}
			// A picked origin always wins over the current location, so the address and
			// coordinates sent match the route that was measured.
			if(poiInfo1!=null){
				map.put("startName", poiInfo1.name);
				map.put("startLng", poiInfo1.location.longitude + "");
				map.put("startLat", poiInfo1.location.latitude + "");
			} else {
				map.put("startName", QMLocation.addr);
				map.put("startLng", QMLocation.longitude + "");
				map.put("startLat", QMLocation.latitude + "");
			}
			map.put("endName", poiInfo2.name);
			map.put("endLng", poiInfo2.location.longitude + "");
			map.put("endLat", poiInfo2.location.latitude + "");
			map.put("note", et_hcbeizhu.getText().toString());
			map.put("distance", distance + "");
			map.put("models", models.get("Models"));
			map.put("useCarTime", tv_hcdate.getText().toString());
			map.put("extService", additional);
			Intent intent2 = new Intent(HuochexdActivity.this, PerfectActivity.class);
			intent2.putExtra("data", (Serializable) map);
			intent2.putExtra("type", "HC");
			startActivity(intent2);
			break;
		// These two ids belong to the date popup, which was given this activity as its click
		// listener. Confirm copies the date but does not close the window here.
		case R.id.hccancelBtn:
			popupWindow.cancelWindow();
			break;
		case R.id.hcconfirmBtn:
			tv_hcdate.setText(popupWindow.getDate());
			break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any result except RESULT_CANCELED is used. For requests 1 and 2, only the first PoiInfo
		// of the returned list is kept.
		if (resultCode != RESULT_CANCELED) {
			switch (requestCode) {
			case 1:
				poiInfo1 = ((List<PoiInfo>) data.getSerializableExtra("poiInfo")).get(0);
				tv_hcorigin.setText(poiInfo1.name);
				// setDrivingSearch checks the destination itself, so picking only an origin does
				// not start a search.
				setDrivingSearch();
				break;
			case 2:
				poiInfo2 = ((List<PoiInfo>) data.getSerializableExtra("poiInfo")).get(0);
				tv_hcend.setText(poiInfo2.name);
				// With no origin of either kind there is nothing to route from; picking an origin
				// later starts the search.
				if(QMLocation.addr.isEmpty() && poiInfo1 == null){
					break;
				}
				setDrivingSearch();
				break;
			case 3:
				additional = data.getStringExtra("additional");
				Log.e("test", additional);
				break;
			}
		}
	}

	/**
	 * 获取距离
	 */
	private void setDrivingSearch() {
		// Starts from the picked origin if there is one, otherwise from the QMLocation
		// coordinates. The result arrives later in onGetDrivingRouteResult.
		PlanNode stNode;
		if (poiInfo1 == null) {
			stNode = PlanNode.withLocation(new LatLng(QMLocation.latitude, QMLocation.longitude));
		} else {
			stNode = PlanNode.withLocation(new LatLng(poiInfo1.location.latitude, poiInfo1.location.longitude));
		}
		if (poiInfo2 != null) {
			PlanNode enNode = PlanNode.withLocation(new LatLng(poiInfo2.location.latitude, poiInfo2.location.longitude));
			mSearch.drivingSearch((new DrivingRoutePlanOption()).from(stNode).to(enNode));
		}
	}

	@Override
	public void onGetBikingRouteResult(BikingRouteResult result) {
	
	}

	@Override
	public void onGetDrivingRouteResult(DrivingRouteResult result) {
		// A null result or any error shows a not-found toast and leaves the previous distance and
		// fare as they were.
		if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
			Toast.makeText(HuochexdActivity.this, "抱歉，未找到结果", Toast.LENGTH_SHORT).show();
			return;
		}
		if (result.error == SearchResult.ERRORNO.AMBIGUOUS_ROURE_ADDR) {
			return;
		}
		if (result.error == SearchResult.ERRORNO.NO_ERROR) {

			// An empty route list returns silently, so the old fare stays on screen.
			if (result.getRouteLines().size() == 0) {
				return;
			}
			getDistance(result.getRouteLines().get(0));
			return;
		}
	}

	@Override
	public void onGetTransitRouteResult(TransitRouteResult result) {

	}

	@Override
	public void onGetWalkingRouteResult(WalkingRouteResult result) {

	}

	/**
	 * Sums straight-line distances between the entrances of consecutive steps. For entrances A, B,
	 * C the total is |AB| + |BC|; the first entrance only seeds ll1, and the stretch after the
	 * last entrance is not counted. A step of none of the four types keeps ll2 unchanged and so
	 * adds 0.
	 */
	private void getDistance(RouteLine route) {
		LatLng ll1 = null;
		LatLng ll2 = null;
		// Reset each time so a new route does not add onto the previous one.
		distance = 0;
		for (int i = 0; i < route.getAllStep().size(); i++) {
			Object step = route.getAllStep().get(i);
			if (step instanceof DrivingRouteLine.DrivingStep) {
				ll2 = ((DrivingRouteLine.DrivingStep) step).getEntrance().getLocation();
				((DrivingRouteLine.DrivingStep) step).getInstructions();
			} else if (step instanceof WalkingRouteLine.WalkingStep) {
				ll2 = ((WalkingRouteLine.WalkingStep) step).getEntrance().getLocation();
				((WalkingRouteLine.WalkingStep) step).getInstructions();
			} else if (step instanceof TransitRouteLine.TransitStep) {
				ll2 = ((TransitRouteLine.TransitStep) step).getEntrance().getLocation();
				((TransitRouteLine.TransitStep) step).getInstructions();
			} else if (step instanceof BikingRouteLine.BikingStep) {
				ll2 = ((BikingRouteLine.BikingStep) step).getEntrance().getLocation();
				((BikingRouteLine.BikingStep) step).getInstructions();
			}
			if (ll1 != null) {
				distance += DistanceUtil.getDistance(ll1, ll2);
			}
			ll1 = ll2;
		}
		Log.e("test", "全程" + distance + "米");
		setHcmoney();
	}

	/**
	 * 计算货车运费
	 */
	private void setHcmoney() {
		// Converts metres to kilometres in place. This must run only once per getDistance call, or
		// the value would be divided again.
		if (distance != 0) {
			distance = distance / 1000;
		}
		double minKm = Double.parseDouble(models.get("minKm"));// 起步公里
		double minMoney = Double.parseDouble(models.get("minMoney"));// 起步金额
		double perKmMoney = Double.parseDouble(models.get("perKmMoney"));// 每公里金额
		double money;
		// Works in hundredths. For example, with minKm 5, minMoney 30, perKmMoney 4 and 12 km:
		// extra = 7 × 4 × 100 = 2800, money = 3000 + 2800 = 5800, shown as 58 after dividing by
		// 100 and rounding to two places. Any distance up to 5 km gives 3000, shown as 30.
		if (distance <= minKm) {
			money = minMoney * 100;
		} else {
			double exMoney = (distance - minKm) * perKmMoney * 100;
			money = minMoney * 100 + exMoney;
		}
		((TextView) findViewById(R.id.tv_hcmoney)).setText("约￥："+ArithUtil.round(money/100, 2)+"");
	}

	@Override
	protected void onDestroy() {
		// Releases the route search before the activity is torn down, so no result callback is
		// kept alive for it.
		mSearch.destroy();
		super.onDestroy();
	}
}
