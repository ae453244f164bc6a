// Stand-in for the Baidu map SDK: the map's state (camera, overlays, my-location data, listeners).
// Nothing is drawn; MapView drags and status updates move the camera and report to the listener.
package com.baidu.mapapi.map;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {
	public interface OnMapStatusChangeListener {
		void onMapStatusChangeStart(MapStatus status);

		void onMapStatusChange(MapStatus status);

		void onMapStatusChangeFinish(MapStatus status);
	}

	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker);
	}

	private final MapView view;
	/** Starts over Beijing at zoom 12, as a fresh map does. */
	private MapStatus status = new MapStatus(new LatLng(39.915, 116.404), 12);
	private final List<Overlay> overlays = new ArrayList<Overlay>();
	private boolean myLocationEnabled;
	private MyLocationConfiguration locationConfig;
	private MyLocationData locationData;
	private OnMapStatusChangeListener statusListener;
	private OnMarkerClickListener markerListener;

	BaiduMap(MapView view) {
		this.view = view;
	}

	public MapStatus getMapStatus() {
		return status;
	}

	/** Moves the camera now and reports start, change and finish. */
	public void setMapStatus(MapStatusUpdate update) {
		MapStatus next = update.apply(status, view.getWidth(), view.getHeight());
		if (statusListener != null) {
			statusListener.onMapStatusChangeStart(status);
		}
		status = next;
		if (statusListener != null) {
			statusListener.onMapStatusChange(status);
			statusListener.onMapStatusChangeFinish(status);
		}
	}

	/** As setMapStatus, once the main looper runs. */
	public void animateMapStatus(final MapStatusUpdate update) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				setMapStatus(update);
			}
		});
	}

	/** A finger moved by dx, dy pixels: the map follows it, so the target moves the other way. */
	void drag(float dx, float dy, boolean first) {
		if (first && statusListener != null) {
			statusListener.onMapStatusChangeStart(status);
		}
		status = new MapStatus(Projection.offset(status, -dx, -dy), status.zoom);
		if (statusListener != null) {
			statusListener.onMapStatusChange(status);
		}
	}

	void dragEnd() {
		if (statusListener != null) {
			statusListener.onMapStatusChangeFinish(status);
		}
	}

	public Projection getProjection() {
		return new Projection(status, view.getWidth(), view.getHeight());
	}

	public void setOnMapStatusChangeListener(OnMapStatusChangeListener listener) {
		statusListener = listener;
	}

	public void setOnMarkerClickListener(OnMarkerClickListener listener) {
		markerListener = listener;
	}

	public Overlay addOverlay(OverlayOptions options) {
		Overlay o = options.create();
		o.map = this;
		overlays.add(o);
		return o;
	}

	void remove(Overlay o) {
		overlays.remove(o);
		o.map = null;
	}

	/** Removes every overlay. */
	public void clear() {
		for (Overlay o : new ArrayList<Overlay>(overlays)) {
			remove(o);
		}
	}

	public List<Marker> getMarkersInBounds(LatLngBounds bounds) {
		List<Marker> list = new ArrayList<Marker>();
		for (Overlay o : overlays) {
			if (o instanceof Marker && bounds.contains(((Marker) o).getPosition())) {
				list.add((Marker) o);
			}
		}
		return list;
	}

	public void setMyLocationEnabled(boolean enabled) {
		myLocationEnabled = enabled;
	}

	public boolean isMyLocationEnabled() {
		return myLocationEnabled;
	}

	public void setMyLocationConfigeration(MyLocationConfiguration config) {
		locationConfig = config;
	}

	public MyLocationConfiguration getLocationConfigeration() {
		return locationConfig;
	}

	public void setMyLocationData(MyLocationData data) {
		locationData = data;
	}

	public MyLocationData getLocationData() {
		return locationData;
	}
}
