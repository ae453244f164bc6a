/*
 * Shows a map centred on the device's location and keeps a text view filled with the address of
 * the point under a fixed on-screen view. onCreateView starts My_baiduLocation with the handler
 * below, and sets up the map, a route planner and a geocoder, each reporting back to this
 * fragment. When the handler gets LOCATION_OK, it copies the address and city from the static
 * QMLocation fields, moves the map, drops four car markers nearby and stops locating. Each time
 * panning ends, the pixel under view v_zxd becomes a LatLng that is reverse-geocoded into tv_zxd.
 * Driving and walking route results are drawn as overlays, and their length is logged.
 */
package com.talbenix.android.fragment.classification;

import android.content.Context;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ZoomControls;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.RouteLine;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.search.route.BikingRouteLine;
import com.baidu.mapapi.search.route.BikingRouteResult;
import com.baidu.mapapi.search.route.DrivingRouteLine;
import com.baidu.mapapi.search.route.DrivingRouteResult;
import com.baidu.mapapi.search.route.OnGetRoutePlanResultListener;
import com.baidu.mapapi.search.route.RoutePlanSearch;
import com.baidu.mapapi.search.route.TransitRouteLine;
import com.baidu.mapapi.search.route.TransitRouteResult;
import com.baidu.mapapi.search.route.WalkingRouteLine;
import com.baidu.mapapi.search.route.WalkingRouteResult;
import com.baidu.mapapi.utils.DistanceUtil;
import com.talbenix.android.MainActivity;
import com.talbenix.android.R;
import com.talbenix.android.utils.LogUtil;
import com.talbenix.android.utils.baiduloc.My_baiduLocation;
import com.talbenix.android.utils.baiduloc.QMLocation;
import com.talbenix.android.utils.overlayutil.DrivingRouteOverlay;
import com.talbenix.android.utils.overlayutil.OverlayManager;
import com.talbenix.android.utils.overlayutil.WalkingRouteOverlay;

import java.util.ArrayList;
import java.util.List;

/**
 * One object serves as route, geocoder, map-status and click listener, so every callback below
 * runs on this fragment's own fields.
 */
public class kuaicheFragment extends Fragment implements OnGetRoutePlanResultListener, OnGetGeoCoderResultListener, BaiduMap.OnMapStatusChangeListener, View.OnClickListener {
    private Context mContext;
    private My_baiduLocation my_baiduLocation;
    private View view;
    private MapView mMapView;
    /**
     * Screen pixel of view v_zxd. It is measured lazily on the first finished map move and then
     * reused for every reverse-geocode lookup.
     */
    private Point point;
    private EditText etv_stnode;
    private EditText etv_ennode;
    private GeoCoder gCoder;
    private BaiduMap mBaiduMap;
    /**
     * Markers added by initOverlay. clearOverlay empties this list at the same time as the map, so
     * the two stay in step.
     */
    private List<Marker> markers = new ArrayList<>();
    private RoutePlanSearch mSearch = null;
    /**
     * Lets initLocation animate the camera only on the first fix; later calls update just the
     * location dot.
     */
    private boolean isFirstLoc = true;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mContext = getActivity();
        view = inflater.inflate(R.layout.fragment_kuaiche, container, false);

        //先定位再显示
        my_baiduLocation = new My_baiduLocation(mContext);
        // The handler field is set by its initializer when the fragment is constructed, so it is
        // non-null here and ready before start() can report.
        my_baiduLocation.setHandler(handler);
        my_baiduLocation.start();
        //地图
        mMapView = (MapView) view.findViewById(R.id.bmapView);
        // Only the map view's child at index 1 is hidden, and only if it is an ImageView or
        // ZoomControls; any other type is left visible.
        View child = mMapView.getChildAt(1);
        if (child != null && (child instanceof ImageView || child instanceof ZoomControls)) {
            child.setVisibility(View.INVISIBLE);
        }
        mMapView.showScaleControl(false);
        mMapView.showZoomControls(false);
        //获取到地图
        mBaiduMap = mMapView.getMap();
        //放大比例
        mBaiduMap.setMapStatus(MapStatusUpdateFactory.zoomTo(3.0f));
        mBaiduMap.setMyLocationEnabled(true);
        mBaiduMap.setMyLocationConfigeration(new MyLocationConfiguration(
                MyLocationConfiguration.LocationMode.NORMAL, true, null));
        //监听地图滑动
        mBaiduMap.setOnMapStatusChangeListener(this);

        //初始化
        mSearch = RoutePlanSearch.newInstance();
        // Without this listener, route results would never reach the onGet…RouteResult methods
        // below.
        mSearch.setOnGetRoutePlanResultListener(this);

        gCoder = GeoCoder.newInstance();
        // Reverse-geocode replies come back asynchronously to onGetReverseGeoCodeResult.
        gCoder.setOnGetGeoCodeResultListener(this);

        etv_stnode = (EditText) view.findViewById(R.id.etv_stnode);
        etv_ennode = (EditText) view.findViewById(R.id.etv_ennode);

        view.findViewById(R.id.iv_searchroute).setOnClickListener(this);


        return view;
    }

    /**
     * Messages are told apart by msg.arg1, not msg.what, so My_baiduLocation must put its status
     * code in arg1.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Only LOCATION_OK is handled; any other message is ignored.
            switch (msg.arg1) {
                case My_baiduLocation.LOCATION_OK:
                    // Both the start field and tv_zxd get the located address, so tv_zxd has text
                    // before any map move triggers a reverse geocode.
                    etv_stnode.setText(QMLocation.addr);
                    MainActivity.myMain.setCurrentcity(QMLocation.city);
                    ((TextView) view.findViewById(R.id.tv_zxd)).setText(QMLocation.addr);
                    // initLocation runs before initOverlay, but the two do not depend on each
                    // other: both read only QMLocation.
                    initLocation();
                    initOverlay();
                    // Stopping after the first fix means initOverlay runs once here, so markers
                    // are not added again on later fixes.
                    my_baiduLocation.stop();
                    break;
            }
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_searchroute:
                // Both toasts are shown one after the other, and no route search is started.
                Toast.makeText(mContext, "此功能暂未开放", Toast.LENGTH_SHORT).show();
                Toast.makeText(mContext, "定位失败，无法规划路线", Toast.LENGTH_SHORT).show();
                break;
        }

    }

    private void initLocation() {
        // The accuracy circle uses QMLocation.radius, and the heading is fixed at 100 degrees
        // rather than taken from a sensor.
        MyLocationData locData = new MyLocationData.Builder().accuracy(QMLocation.radius)
                // 此处设置开发者获取到的方向信息，顺时针0-360
                .direction(100).latitude(QMLocation.latitude)
                .longitude(QMLocation.longitude).build();
        mBaiduMap.setMyLocationData(locData);
        // 第一次定位时，将地图位置移动到当前位置
        if (isFirstLoc) {
            isFirstLoc = false;
            LatLng ll = new LatLng(QMLocation.latitude,
                    QMLocation.longitude);
            MapStatus.Builder builder = new MapStatus.Builder();
            // Zoom 32 asks for a far closer view than the starting zoom of 3.
            builder.target(ll).zoom(32.0f);
            mBaiduMap.animateMapStatus(MapStatusUpdateFactory
                    .newMapStatus(builder.build()));
        }
    }

    /**
     * mBaiduMap.clear() removes every overlay, including a drawn route, but routeOverlay keeps its
     * reference, so changeRouteIcon can still call into it.
     */
    public void clearOverlay() {
        mBaiduMap.clear();
        markers.clear();
    }

    /**
     * Clearing first stops the four markers from piling up when this is called again.
     */
    public void resetOverlay() {
        clearOverlay();
        initOverlay();
    }

    public void initOverlay() {
        List<LatLng> latLngs = new ArrayList<>();
        // The offsets are fractions of a thousandth of a degree. For a fix at (30.0, 120.0), this
        // marker sits at (30.0002, 120.0003) and the last one at (29.9999, 119.9999).
        latLngs.add(new LatLng(QMLocation.latitude + 0.0002, QMLocation.longitude + 0.0003));
        latLngs.add(new LatLng(QMLocation.latitude + 0.0003, QMLocation.longitude + 0.0002));
        latLngs.add(new LatLng(QMLocation.latitude - 0.0003, QMLocation.longitude - 0.0002));
        latLngs.add(new LatLng(QMLocation.latitude - 0.0001, QMLocation.longitude - 0.0001));

        // 图标
        BitmapDescriptor bd1 = BitmapDescriptorFactory
                .fromResource(R.drawable.icon_che);

        for (LatLng latLng : latLngs) {
            // Every marker shares one icon descriptor, sits at z-index 9, can be dragged and grows
            // in when added.
            MarkerOptions ooA = new MarkerOptions().position(latLng).icon(bd1)
                    .zIndex(9).draggable(true);
            ooA.animateType(MarkerOptions.MarkerAnimateType.grow);
            Marker marker = (Marker) mBaiduMap.addOverlay(ooA);
            markers.add(marker);
        }

    }

    @Override
    public void onGetBikingRouteResult(BikingRouteResult bikingRouteResult) {
    }

    /**
     * The latest route overlay, kept so changeRouteIcon can redraw it. It stays null until a
     * driving or walking result succeeds.
     */
    OverlayManager routeOverlay = null;

    @Override
    public void onGetDrivingRouteResult(DrivingRouteResult result) {
        // This runs before the error check, so the previous route is redrawn even when the new
        // result fails.
        changeRouteIcon();
        if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
            Toast.makeText(mContext, "抱歉，未找到结果", Toast.LENGTH_SHORT).show();
            return;
        }
        if (result.error == SearchResult.ERRORNO.NO_ERROR) {
            // An empty route list draws nothing and shows no message.
            if (result.getRouteLines().size() != 0) {
                DrivingRouteOverlay overlay = new DrivingRouteOverlay(mBaiduMap);
                routeOverlay = overlay;
                // Marker taps go to the route overlay, replacing any listener set before.
                mBaiduMap.setOnMarkerClickListener(overlay);
                overlay.setData(result.getRouteLines().get(0));
                overlay.addToMap();
                overlay.zoomToSpan();
                getDistance(result.getRouteLines().get(0));
            }
        }
    }

    @Override
    public void onGetTransitRouteResult(TransitRouteResult result) {

    }

    @Override
    public void onGetWalkingRouteResult(WalkingRouteResult result) {
        if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
            Toast.makeText(mContext, "抱歉，未找到结果", Toast.LENGTH_SHORT).show();
            return;
        }
        if (result.error == SearchResult.ERRORNO.NO_ERROR) {
            WalkingRouteOverlay overlay = new WalkingRouteOverlay(mBaiduMap);
            mBaiduMap.setOnMarkerClickListener(overlay);
            routeOverlay = overlay;
            // Only the first route line is used, and here its list size is not checked first.
            overlay.setData(result.getRouteLines().get(0));
            overlay.addToMap();
            overlay.zoomToSpan();
            getDistance(result.getRouteLines().get(0));
        }
    }

    @Override
    public void onPause() {
        // Forwards the pause to MapView so its rendering follows the fragment's lifecycle.
        mMapView.onPause();
        super.onPause();
    }

    @Override
    public void onResume() {
        mMapView.onResume();
        super.onResume();
    }

    @Override
    public void onDestroy() {
        // 退出时销毁定位
        mBaiduMap.setMyLocationEnabled(false);
        // The map view is destroyed before the search, geocoder and location services are
        // released.
        mMapView.onDestroy();
        mMapView = null;
        mSearch.destroy();
        gCoder.destroy();
        my_baiduLocation.stop();
        super.onDestroy();
    }

    /**
     * If no route has been drawn yet, nothing happens. Otherwise the overlay is taken off and put
     * back with the same data.
     */
    public void changeRouteIcon() {
        if (routeOverlay == null) {
            return;
        }
        routeOverlay.removeFromMap();
        routeOverlay.addToMap();
    }

    /**
     * Adds up straight-line distances between the entrances of consecutive steps. For steps A, B
     * and C it returns d(A,B)+d(B,C), so the last step's own length is left out, and a single step
     * gives 0. The total is only logged.
     */
    private void getDistance(RouteLine routeLine) {
        LatLng  nodeLocation1 = null;                    //第一个路程点
        LatLng nodeLocation2 = null;                    //第二个路程点
        double jl=0;
        for (int i = 0; i < routeLine.getAllStep().size(); i++) {
            Object step = routeLine.getAllStep().get(i);
            if (step instanceof DrivingRouteLine.DrivingStep) {
                nodeLocation2 = ((DrivingRouteLine.DrivingStep) step).getEntrance().getLocation();
                 ((DrivingRouteLine.DrivingStep) step).getInstructions();
            } else if (step instanceof WalkingRouteLine.WalkingStep) {
                nodeLocation2= ((WalkingRouteLine.WalkingStep) step).getEntrance().getLocation();
                 ((WalkingRouteLine.WalkingStep) step).getInstructions();
            } else if (step instanceof TransitRouteLine.TransitStep) {
                nodeLocation2 = ((TransitRouteLine.TransitStep) step).getEntrance().getLocation();
                 ((TransitRouteLine.TransitStep) step).getInstructions();
            } else if (step instanceof BikingRouteLine.BikingStep) {
                nodeLocation2 = ((BikingRouteLine.BikingStep) step).getEntrance().getLocation();
                 ((BikingRouteLine.BikingStep) step).getInstructions();
            }
            // The first step has no predecessor, so it only seeds nodeLocation1. A step of an
            // unlisted type keeps the previous location and so adds 0.
            if (nodeLocation1 != null) {
                jl += DistanceUtil.getDistance(nodeLocation1, nodeLocation2);
            }
            nodeLocation1 = nodeLocation2;
        }
        Log.e("test", "全程" + jl + "米");

    }

    @Override
    public void onMapStatusChangeStart(MapStatus mapStatus) {

    }

    @Override
    public void onMapStatusChange(MapStatus mapStatus) {

    }

    @Override
    public void onMapStatusChangeFinish(MapStatus mapStatus) {

        // The view's getX/getY give its top-left corner relative to its parent, cut down to whole
        // pixels.
        if (point == null) {
            float x = view.findViewById(R.id.v_zxd).getX();
            float y = view.findViewById(R.id.v_zxd).getY();
            point = new Point();
            point.x = (int) x;
            point.y = (int) y;
        }

        // Converts that fixed pixel into map coordinates for the current camera, so the result
        // changes with every pan or zoom.
        LatLng ptCenter = mBaiduMap.getProjection().fromScreenLocation(point);
        LogUtil.e("最终位置:" + ptCenter.latitude + "------" + ptCenter.longitude);
        gCoder.reverseGeoCode((new ReverseGeoCodeOption())
                .location(ptCenter));


    }

    @Override
    public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {

    }

    @Override
    public void onGetReverseGeoCodeResult(ReverseGeoCodeResult reverseGeoCodeResult) {
        // A null result or any error code replaces the address with fixed fallback text.
        if (reverseGeoCodeResult != null && reverseGeoCodeResult.error == SearchResult.ERRORNO.NO_ERROR) {
            ((TextView) view.findViewById(R.id.tv_zxd)).setText(reverseGeoCodeResult.getAddress());
        } else {
            ((TextView) view.findViewById(R.id.tv_zxd)).setText("抱歉，未能找到结果");
        }
    }
}
