/*
 * Collects a parcel delivery request (start, destination, weight in kilograms and a note) and
 * shows an estimated price. Start and end places are picked in PoiActivity through
 * startActivityForResult. Each pick runs a Baidu driving route search, and the result's first
 * route line is measured by getDistance, which stores the distance in meters and calls setKdmoney.
 * The weight buttons also call setKdmoney, so the estimate always uses the latest weight and the
 * last measured distance. If no start is picked, the current location held in QMLocation is used
 * as the start. The next-step button packs all of this into a string map and opens PerfectActivity
 * with type "KD".
 */
package com.talbenix.android.fragment.classification;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.talbenix.android.activity.PerfectActivity;
import com.talbenix.android.activity.PoiActivity;
import com.talbenix.android.utils.LogUtil;
import com.talbenix.android.utils.baiduloc.QMLocation;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class kuaidiFragment extends Fragment implements View.OnClickListener ,
OnGetRoutePlanResultListener{

	  
	  private View view;
	  private Context mContext;
	  private TextView tv_origin;
	  private TextView tv_end;
	  private TextView tv_weight;
	  private EditText et_beizhu;//备注
	  private TextView tv_kdmoney;//快递费
	  /**
	   * Start place returned by PoiActivity for request code 1; it stays null until the user picks
	   * one, and the QMLocation fields are used instead.
	   */
	  private PoiInfo poiInfo1;
	  /**
	   * Destination returned by PoiActivity for request code 2; the next-step button will not
	   * continue while it is null.
	   */
	  private PoiInfo poiInfo2;
	  /**
	   * Parcel weight in whole kilograms. The minus button keeps it at 1 or above, and the plus
	   * button has no upper limit.
	   */
	  private int weight = 1;
	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		mContext = getActivity();
		view = inflater.inflate(R.layout.fragment_kuaidi, container, false);
		initView();
		// 初始化搜索模块，注册事件监听
		mSearch = RoutePlanSearch.newInstance();
		mSearch.setOnGetRoutePlanResultListener(this);  
		return view;
	}
	private void initView() {
		view.findViewById(R.id.rrl_origin).setOnClickListener(this);
		tv_origin = (TextView) view.findViewById(R.id.tv_origin);
		view.findViewById(R.id.rrl_end).setOnClickListener(this);
		tv_end = (TextView) view.findViewById(R.id.tv_end);
		view.findViewById(R.id.iv_jian).setOnClickListener(this);
		view.findViewById(R.id.iv_jia).setOnClickListener(this);
		tv_weight = (TextView) view.findViewById(R.id.tv_weight);
		et_beizhu = (EditText)view.findViewById(R.id.et_beizhu);
		tv_kdmoney = (TextView)view.findViewById(R.id.tv_kdmoney);
		view.findViewById(R.id.kd_next_step).setOnClickListener(this);
	}
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		//显示时用当前定位地址刷新起点
		if (!hidden) {
		
			// The start label is filled from the current location only when that address is
			// non-empty. A place the user picked earlier is replaced by this text, but poiInfo1
			// itself is left unchanged.
			if(!QMLocation.addr.isEmpty()){				
				tv_origin.setText(QMLocation.addr);
			}
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rrl_origin:
			Intent intent = new Intent(mContext,PoiActivity.class);
			// The request code and the mRkey extra are both 1 for the start and 2 for the end.
			// onActivityResult tells the two picks apart by this request code.
			intent.putExtra("mRkey", 1);
			startActivityForResult(intent, 1);
			break;
		case R.id.rrl_end:
			Intent intent1 = new Intent(mContext,PoiActivity.class);
			intent1.putExtra("mRkey", 2);
			startActivityForResult(intent1, 2);
			break;
			case R.id.iv_jian:
				
				if (weight>1) {				
					weight--;
					tv_weight.setText(weight + "KG");	
					setKdmoney();
				}else {
					Toast.makeText(mContext, "不能为0KG", Toast.LENGTH_SHORT).show();
				}
				break;
			case R.id.iv_jia:				
				weight++;
				tv_weight.setText(weight + "KG");	
				setKdmoney();
				break;
			case R.id.kd_next_step:
				
				// A start counts as present if either a location address exists or a place was
				// picked. A picked place takes priority in the map below.
				if (QMLocation.addr.isEmpty()&&poiInfo1==null) {
					Toast.makeText(mContext, "起点不能为空", Toast.LENGTH_SHORT).show();
				}else if(poiInfo2==null){
					Toast.makeText(mContext, "目的地不能为空", Toast.LENGTH_SHORT).show();
				}else 
				{
					Map<String, String> map = new HashMap<String, String>();
					if (poiInfo1!=null) {
						map.put("startName",  poiInfo1.name);
						map.put("startLng", poiInfo1.location.longitude + "");
						map.put("startLat", poiInfo1.location.latitude + "");
					}else {
						map.put("startName",  QMLocation.addr);
						map.put("startLng", QMLocation.longitude + "");
						map.put("startLat", QMLocation.latitude + "");
					}
					 map.put("endName", poiInfo2.name);
					 map.put("endLng", poiInfo2.location.longitude + "");
					 map.put("endLat", poiInfo2.location.latitude + "");
					 map.put("note",et_beizhu.getText().toString());
					 // distance holds the last route measured by getDistance, in meters, or 0 if
					 // no search has completed yet.
					 map.put("distance", distance + "");//米
					 map.put("weight", weight + "");
					 
					 Intent intent2 = new Intent(mContext,PerfectActivity.class);
					 // HashMap implements Serializable, so the cast lets the whole map travel as
					 // one extra.
					 intent2.putExtra("data",  (Serializable)map);
					 intent2.putExtra("type","KD");
					 startActivity(intent2);
				}
				
				break;
		}
	}	
	@Override
	public void onActivityResult(int requestCode,int resultCode,Intent data){		
		LogUtil.e("我进来了");
		// Any code but RESULT_CANCELED counts as a pick, and only the first PoiInfo in the
		// returned list is used.
		if (resultCode!= Activity.RESULT_CANCELED) {
			switch (requestCode) {
			case 1:
				// The results are read from the "poiInfo" extra as a list, and get(0) needs it to
				// have at least one entry.
				poiInfo1 = ((List<PoiInfo>) data
						.getSerializableExtra("poiInfo")).get(0);
				tv_origin.setText(poiInfo1.name);
				setDrivingSearch();
				return;
			case 2:
				poiInfo2 = ((List<PoiInfo>) data
						.getSerializableExtra("poiInfo")).get(0);
				// The destination label is filled only when some start is known. poiInfo2 is
				// stored and searched either way.
				if(!QMLocation.addr.isEmpty()||poiInfo1!=null){				
					tv_end.setText(poiInfo2.name);
				}
				// setDrivingSearch does nothing until a destination exists, so picking only a
				// start triggers no search.
				setDrivingSearch();
				return;
			}		
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	RoutePlanSearch mSearch = null;
	
	private void setDrivingSearch() {
		PlanNode stNode = null;
		// 起点：未选择时用当前定位
			if (poiInfo1==null) {
				stNode = PlanNode.withLocation(new LatLng(QMLocation.latitude, QMLocation.longitude));
			}else {
				stNode = PlanNode.withLocation(new LatLng(poiInfo1.location.latitude, poiInfo1.location.longitude));
			}
			  if (poiInfo2 != null) {
				  PlanNode enNode = PlanNode.withLocation(new LatLng(poiInfo2.location.latitude, poiInfo2.location.longitude));
				  // The result arrives asynchronously in onGetDrivingRouteResult, because this
				  // fragment is the registered listener.
				  mSearch.drivingSearch((new DrivingRoutePlanOption())
							.from(stNode).to(enNode));
			  }
		
	}
	
	@Override
	public void onGetBikingRouteResult(BikingRouteResult result) {
			
	}
	List<PoiInfo> infos = new ArrayList<>();
	@Override
	public void onGetDrivingRouteResult(DrivingRouteResult result) {

			if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
				Toast.makeText(mContext, "抱歉，未找到结果", Toast.LENGTH_SHORT).show();
				return;
			}
			if (result.error == SearchResult.ERRORNO.AMBIGUOUS_ROURE_ADDR) {
				// 起终点或途经点地址有岐义，不计算距离
				return;
			}
			if (result.error == SearchResult.ERRORNO.NO_ERROR) {
				// Only the first of the returned route lines is measured, and an empty list leaves
				// the old distance and price as they were.
				if (result.getRouteLines().size() !=0) {
					getDistance(result.getRouteLines().get(0));
				}				
			}
		
	}
	@Override
	public void onGetTransitRouteResult(TransitRouteResult result) {
		
	}

	@Override
	public void onGetWalkingRouteResult(WalkingRouteResult result) {
		
	}
	 private double distance = 0;
	//按路线各步骤入口点累加计算全程距离（米）
    private void getDistance(RouteLine route){
    	LatLng nodeLocation1 = null;
	    LatLng nodeLocation2 = null;
	    // Reset before summing, so a new route replaces the old total instead of adding to it.
	    distance = 0;
	    //遍历路线中的每个步骤的地址经纬度。
         for (int i = 0; i < route.getAllStep().size(); i++) {
         	Object step = route.getAllStep().get(i);
             if (step instanceof DrivingRouteLine.DrivingStep) {
                 nodeLocation2 = ((DrivingRouteLine.DrivingStep) step).getEntrance().getLocation();
                 ((DrivingRouteLine.DrivingStep) step).getInstructions();
             } else if (step instanceof WalkingRouteLine.WalkingStep) {
                 nodeLocation2 = ((WalkingRouteLine.WalkingStep) step).getEntrance().getLocation();
                 ((WalkingRouteLine.WalkingStep) step).getInstructions();
             } else if (step instanceof TransitRouteLine.TransitStep) {
                 nodeLocation2 = ((TransitRouteLine.TransitStep) step).getEntrance().getLocation();
                 ((TransitRouteLine.TransitStep) step).getInstructions();
             } else if (step instanceof BikingRouteLine.BikingStep) {
                 nodeLocation2 = ((BikingRouteLine.BikingStep) step).getEntrance().getLocation();
                 ((BikingRouteLine.BikingStep) step).getInstructions();
             }
             //第一次不计算距离的。
             if(nodeLocation1!=null){
                 distance += DistanceUtil.getDistance(nodeLocation1,nodeLocation2);
             }
             nodeLocation1 = nodeLocation2;
         }
       Log.e("test", "全程"+distance+"米");
        setKdmoney();
    }
	
	/**
	 * Estimates the fee from distance and weight. The base is 19 plus 6 for each started 3 km.
	 * Above 5 kg, 2 is added per kilogram over 5. Above 20 kg, 30 plus 5 per kilogram over 20 is
	 * added instead. Example: 7000 m and 8 kg gives kmd 7, ceil(7/3) = 3, so 19 + 18 = 37, then 37
	 * + 3*2 = 43. The same route at 25 kg gives 37 + 5*5 + 30 = 92. With no distance yet and 1 kg,
	 * the result is 19.
	 */
	private void setKdmoney() {
		double kmd = 0;//千米
		if (distance!=0) {
			kmd = distance/1000;
		}
		int wei = weight;//kg
		int money = 19;
			
		if (kmd<=3&&wei<=5) {
			//如果是3千米以下的都是19块
			tv_kdmoney.setText("约￥："+money);
		}
		
		// Math.ceil rounds each started 3 km stretch up. 3.1 km counts as 2 stretches, so 19 + 12
		// = 31.
		money = (int) (money +   6*Math.ceil(kmd/3)) ;
		
		
		if (wei>20) {//如果重量超过20 千克每加一公斤加5块
			wei =wei-20;
			
			money = money + wei*5+30;
			tv_kdmoney.setText("约￥："+money);
		}
		
		else if (wei>5&&wei<=20) {
			wei = wei -5;
			money =  money + wei*2;
			tv_kdmoney.setText("约￥："+money);
		}
		
		
		// This last setText decides the text shown for every case.
		tv_kdmoney.setText("约￥："+money);
	}

	@Override
	public void onDestroy() {
		mSearch.destroy();
		super.onDestroy();
	}
	
}
