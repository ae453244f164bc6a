// Stand-in for the Baidu map SDK's map view: a plain view of one placeholder colour. A drag moves
// the map's camera.
package com.baidu.mapapi.map;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

public class MapView extends FrameLayout {
	private final BaiduMap map = new BaiduMap(this);
	private float lastX, lastY;
	private boolean dragging;

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setBackgroundColor(0xffe8e4d8);
	}

	public BaiduMap getMap() {
		return map;
	}

	/** No scale bar or zoom buttons are drawn, so there is nothing to show or hide. */
	public void showScaleControl(boolean show) {
	}

	public void showZoomControls(boolean show) {
	}

	/** Nothing renders, so pause and resume have nothing to stop or start. */
	public void onPause() {
	}

	public void onResume() {
	}

	public void onDestroy() {
		map.clear();
		map.setOnMapStatusChangeListener(null);
		map.setOnMarkerClickListener(null);
	}

	@Override
	public boolean onTouchEvent(MotionEvent e) {
		switch (e.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			dragging = false;
			break;
		case MotionEvent.ACTION_MOVE:
			map.drag(e.getX() - lastX, e.getY() - lastY, !dragging);
			dragging = true;
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (dragging) {
				map.dragEnd();
			}
			dragging = false;
			break;
		default:
			return false;
		}
		lastX = e.getX();
		lastY = e.getY();
		return true;
	}
}
