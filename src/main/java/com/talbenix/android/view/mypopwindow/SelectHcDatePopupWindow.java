/*
 * Builds a bottom-anchored picker with three cyclic wheels for a date, an hour and a minute, and
 * turns the chosen values into a "day hour:minute:00" string. The constructor fills the day wheel
 * from getData, which also seeds the day field, then attaches one shared scroll listener that
 * copies each wheel's settled position into the day, hour or minute field. getDate reads those
 * three fields and closes the window, so it reflects only scrolls that have finished. The cancel
 * and confirm buttons run the listener the caller passes in; this class adds no action of its own
 * to them.
 */
package com.talbenix.android.view.mypopwindow;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;

import antistatic.spinnerwheel.AbstractWheel;
import antistatic.spinnerwheel.OnWheelScrollListener;
import antistatic.spinnerwheel.adapters.ArrayWheelAdapter;
import antistatic.spinnerwheel.adapters.NumericWheelAdapter;

import com.talbenix.android.R;
import com.talbenix.android.utils.DateUtil;

/**
 * Description: 选择停车时间popupwindow（滚轮）<br/>
 *
 */
public class SelectHcDatePopupWindow extends PopupWindow {

	private View mMenuView;
	/**
	 * Labels shown on the day wheel, filled by getData; the scroll listener indexes it with the
	 * wheel's current item, so it must hold one entry per wheel position.
	 */
	String[] datas;
	private String day;

	/**
	 * Starts at "1" because the hour wheel's first item, index 0, shows 1, so a getDate before any
	 * hour scroll still matches the wheel.
	 */
	private String hour = "1";

	private String minute = "0";

	@SuppressLint("InflateParams")
	public SelectHcDatePopupWindow(final Context context,
			View.OnClickListener itemsOnClick) {
		super(context);
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mMenuView = inflater.inflate(R.layout.layout_popupwin_hcdate, null);
		// 取消按钮
		mMenuView.findViewById(R.id.hccancelBtn).setOnClickListener(
				itemsOnClick);
		// 确认按钮
		mMenuView.findViewById(R.id.hcconfirmBtn).setOnClickListener(
				itemsOnClick);
		/**
		 * 滚轮日期实现(最近一周)
		 */
		final AbstractWheel hcday = (AbstractWheel) mMenuView
				.findViewById(R.id.wheel_hcday);
		// getData(7) runs here, before any listener is attached, so datas and day are set by the
		// time a scroll can finish.
		final ArrayWheelAdapter<String> arrayWheelAdapter = new ArrayWheelAdapter<String>(
				context, getData(7));
		arrayWheelAdapter.setTextSize(20);
		arrayWheelAdapter.setTextColor(context.getResources().getColor(
				R.color.white));
		hcday.setViewAdapter(arrayWheelAdapter);
		hcday.setCyclic(true);
		/**
		 * 滚轮时间实现
		 */
		final AbstractWheel hchour = (AbstractWheel) mMenuView
				.findViewById(R.id.wheel_hchour);
		// Hour values run 1 to 24 rather than 0 to 23; the wheel pads them to two digits, but the
		// stored hour is not padded.
		final NumericWheelAdapter hourAdapter = new NumericWheelAdapter(
				context, 1, 24, "%02d");
		hourAdapter.setTextSize(20);
		hourAdapter.setTextColor(context.getResources().getColor(
				R.color.white));
		hchour.setViewAdapter(hourAdapter);
		hchour.setCyclic(true);

		final AbstractWheel hcminute = (AbstractWheel) mMenuView
				.findViewById(R.id.wheel_hcminute);
		final NumericWheelAdapter minuteAdapter = new NumericWheelAdapter(context,
				0, 59, "%02d");
		minuteAdapter.setTextSize(20);
		minuteAdapter.setTextColor(context.getResources().getColor(R.color.white));
		hcminute.setViewAdapter(minuteAdapter);
		hcminute.setCyclic(true);

		// 设置wheel滚动监听
		OnWheelScrollListener scrollListener = new OnWheelScrollListener() {

			// 监听器
			@Override
			public void onScrollingStarted(AbstractWheel wheel) {
				Log.e("test", "开始滑动");
			}

			@Override
			public void onScrollingFinished(AbstractWheel wheel) {
				switch (wheel.getId()) {
				case R.id.wheel_hcday:
					day = datas[wheel.getCurrentItem()];
					break;
				case R.id.wheel_hchour:
					// Adding one maps the index back to the adapter's range starting at 1: index 8
					// gives "9", index 23 gives "24".
					hour = wheel.getCurrentItem() + 1 + "";
					break;
				case R.id.wheel_hcminute:
					minute = wheel.getCurrentItem() + "";
					break;
				}
			}
		};
		hcday.addScrollingListener(scrollListener);
		hchour.addScrollingListener(scrollListener);
		hcminute.addScrollingListener(scrollListener);

		// 设置弹出窗体的View
		this.setContentView(mMenuView);
		// 设置弹出窗体的宽
		this.setWidth(LayoutParams.MATCH_PARENT);
		// 设置弹出窗体的高
		this.setHeight(LayoutParams.WRAP_CONTENT);
		// 设置弹出窗体可点击
		this.setFocusable(true);
		this.setTouchable(true);
		this.setOutsideTouchable(true);
		// 设置弹出窗体动画效果

		this.setAnimationStyle(R.style.PopupAnimation);
		// 实例化一个ColorDrawable颜色为半透明
		ColorDrawable dw = new ColorDrawable(0x80000000);
		// 设置弹出窗体的背景
		this.setBackgroundDrawable(dw);

		// mMenuView添加OnTouchListener监听判断获取触屏位置如果在选择框外面则销毁弹出框
		mMenuView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			@SuppressLint("ClickableViewAccessibility")
			public boolean onTouch(View v, MotionEvent event) {

				// Touch coordinates are relative to mMenuView, so a release above the top of
				// pop_layout, outside the picker panel, closes the window.
				int height = mMenuView.findViewById(R.id.pop_layout).getTop();
				int y = (int) event.getY();
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (y < height) {
						dismiss();
					}
				}
				// Returning true consumes the touch even when it does not dismiss.
				return true;
			}
		});

	}

	/**
	 * 开启popupwindow
	 * 
	 * @param vi
	 *            锚点View
	 */

	public void showWindow(View vi) {

		// The guard stops a second show while the window is visible; vi only supplies the window
		// to attach to, and Gravity.BOTTOM places the panel at the screen bottom.
		if (!this.isShowing()) {
			this.showAtLocation(vi, Gravity.BOTTOM, 0, 0);
			this.update();
		}
	}

	/**
	 * 关闭popupwindow
	 */
	public void cancelWindow() {

		if (this.isShowing()) {
			this.dismiss();
		}
	}

	/**
	 * 得到时间
	 */
	public String getDate() {
		// Hour and minute are plain integers without padding, so day index 0, hour index 8 and
		// minute index 5 give datas[0] + " 9:5:00".
		String date = day + " " + hour + ":" + minute + ":00";
		Log.e("test", date);
		// Reading the date also closes the picker, so callers need not call cancelWindow
		// afterwards.
		if (this.isShowing()) {
			this.dismiss();
		}
		return date;
	}

	/**
	 * 初始化显示当前7天的日期
	 * 
	 * @param count
	 *            天数
	 * @return 日期字符串数组
	 */
	private String[] getData(int count) {
		datas = new String[count];
		String str = null;
		for (int i = 0; i < count; i++) {
			// Each entry is DateUtil.getTimeMillis(i) turned into a string and reformatted with
			// the pattern yyyy年MM月dd, so index i comes from offset i.
			str = DateUtil.getTimeMillis(i) + "";
			str = DateUtil.TimeMillisToStr(str, "yyyy年MM月dd");
			datas[i] = str;
		}
		// Seeds day with the first entry so getDate has a value even if the day wheel is never
		// scrolled.
		day = datas[0];
		return datas;
	}
}
