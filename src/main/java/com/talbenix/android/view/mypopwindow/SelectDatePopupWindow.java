/*
 * Shows a bottom date picker built from three cyclic number wheels for year (1949 to 2016), month
 * and day, with cancel and confirm buttons sent to the caller's listener. The fields year, month
 * and day hold the selection. They change only when a wheel stops scrolling, and getDate formats
 * them. Changing the month, or the year while the month is 2, rebuilds the day wheel to that
 * month's length from CalculationDay and clamps day. The fields start at 2016, 1, 1.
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
import android.view.ViewGroup;
import android.widget.PopupWindow;

import antistatic.spinnerwheel.AbstractWheel;
import antistatic.spinnerwheel.OnWheelScrollListener;
import antistatic.spinnerwheel.adapters.NumericWheelAdapter;

import com.talbenix.android.R;

public class SelectDatePopupWindow extends PopupWindow {
	private View mMenuView;
	/**
	 * 2016 matches the year wheel's starting item 67 (1949 + 67).
	 */
	private int year = 2016;
	private int month = 1;
	private int day = 1;

	@SuppressLint("InflateParams")
	public SelectDatePopupWindow(final Context context,
			View.OnClickListener itemsOnClick) {
		super(context);
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mMenuView = inflater.inflate(R.layout.layout_popupwin_date, null);
		mMenuView.findViewById(R.id.cancelBtn).setOnClickListener(itemsOnClick);
		mMenuView.findViewById(R.id.confirmBtn)
				.setOnClickListener(itemsOnClick);
		final AbstractWheel wyear = (AbstractWheel) mMenuView
				.findViewById(R.id.wheel_year);
		// 1949 to 2016 gives 68 items, indices 0 to 67.
		NumericWheelAdapter wyearAdapter = new NumericWheelAdapter(context,
				1949, 2016, "%02d");
		wyearAdapter.setTextSize(20);
		wyearAdapter
				.setTextColor(context.getResources().getColor(R.color.white));
		wyear.setViewAdapter(wyearAdapter);
		wyear.setCyclic(true);
		// Index 67 is the last item, which is 2016.
		wyear.setCurrentItem(67);

		final AbstractWheel wmonth = (AbstractWheel) mMenuView
				.findViewById(R.id.wheel_month);
		NumericWheelAdapter wmonthAdapter = new NumericWheelAdapter(context, 1,
				12, "%02d");
		wmonthAdapter.setTextSize(20);
		wmonthAdapter
				.setTextColor(context.getResources().getColor(R.color.white));
		wmonth.setViewAdapter(wmonthAdapter);
		wmonth.setCyclic(true);

		final AbstractWheel wday = (AbstractWheel) mMenuView
				.findViewById(R.id.wheel_day);
		// The day wheel starts with 31 entries; scrolling the month or year later rebuilds it to
		// the month's real length.
		NumericWheelAdapter wdayAdapter = new NumericWheelAdapter(context, 1,
				31, "%02d");
		wdayAdapter.setTextSize(20);
		wdayAdapter
				.setTextColor(context.getResources().getColor(R.color.white));
		wday.setViewAdapter(wdayAdapter);
		wday.setCyclic(true);

		OnWheelScrollListener scrollListener = new OnWheelScrollListener() {
			@Override
			public void onScrollingStarted(AbstractWheel wheel) {
				Log.e("test", "开始滑动");
			}

			@Override
			public void onScrollingFinished(AbstractWheel wheel) {
				// One listener serves all three wheels, so the wheel's view id picks the branch.
				switch (wheel.getId()) {
				case R.id.wheel_year:
					Log.e("test", wyear.getCurrentItem() + 1949 + "年");
					// Index to year: item 50 gives 1999.
					year = wyear.getCurrentItem() + 1949;
					// Only February's length depends on the year, so other months keep their day
					// wheel.
					if (month == 2) {
						NumericWheelAdapter wdayAdapter = new NumericWheelAdapter(
								context, 1, CalculationDay(year, month), "%02d");
						wdayAdapter.setTextSize(20);
						wdayAdapter.setTextColor(context.getResources()
								.getColor(R.color.white));
						wday.setViewAdapter(wdayAdapter);
						wday.setCyclic(true);
						// Clamp example: day 29 in February 2016, then year set to 2015;
						// CalculationDay gives 28, so day becomes 28 and item 27 is selected.
						if (day > CalculationDay(year, month)) {
							day = CalculationDay(year, month);
							wday.setCurrentItem(CalculationDay(year, month) - 1);
						} else {
							// A new adapter is set, so the current item is restored from day to
							// keep the same day visible.
							wday.setCurrentItem(day - 1);
						}
					}
					break;
				case R.id.wheel_month:
					Log.e("test", wmonth.getCurrentItem() + 1 + "月");
					month = wmonth.getCurrentItem() + 1;
					// The day wheel is rebuilt on every month change. For example, with day 31,
					// moving to April gives a length of 30, so day becomes 30 at item 29.
					NumericWheelAdapter wdayAdapter = new NumericWheelAdapter(
							context, 1, CalculationDay(year, month), "%02d");
					wdayAdapter.setTextSize(20);
					wdayAdapter.setTextColor(context.getResources().getColor(
							R.color.white));
					wday.setViewAdapter(wdayAdapter);
					wday.setCyclic(true);
					if (day > CalculationDay(year, month)) {
						day = CalculationDay(year, month);
						wday.setCurrentItem(CalculationDay(year, month) - 1);
					} else {
						wday.setCurrentItem(day - 1);
					}
					break;
				case R.id.wheel_day:
					Log.e("test", wday.getCurrentItem() + 1 + "日");
					// Apart from clamping, this is the only place day changes.
					day = wday.getCurrentItem() + 1;
					break;
				}
			}
		};
		wyear.addScrollingListener(scrollListener);
		wmonth.addScrollingListener(scrollListener);
		wday.addScrollingListener(scrollListener);
		this.setContentView(mMenuView);
		this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		this.setAnimationStyle(R.style.PopupAnimation);
		this.setFocusable(true);
		this.setTouchable(true);
		this.setOutsideTouchable(true);
		ColorDrawable dw = new ColorDrawable(0x80000000);
		this.setBackgroundDrawable(dw);
		// 点击弹出内容以外的区域时关闭
		mMenuView.setOnTouchListener(new View.OnTouchListener() {
			@SuppressLint("ClickableViewAccessibility")
			public boolean onTouch(View v, MotionEvent event) {
				// pop_layout's top and the touch y are both in mMenuView's coordinates; lifting a
				// finger above the panel dismisses the window.
				int height = mMenuView.findViewById(R.id.pop_layout).getTop();
				int y = (int) event.getY();
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (y < height) {
						dismiss();
					}
				}
				return true;
			}
		});
	}

	/**
	 * 显示弹出框
	 * 
	 * @param parent
	 */
	public void showWindow(View parent) {
		if (!isShowing()) {
			this.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
			update();
		}
	}

	/**
	 * 取消弹出框
	 */
	public void cancelWindow() {
		if (isShowing()) {
			dismiss();
		}
	}

	/**
	 * Reads the fields, not the wheels, without zero padding: for example, 2016年3月5日.
	 */
	public String getDate() {
		return year + "年" + month + "月" + day + "日";
	}

	/**
	 * 计算一个月有多少天
	 * 
	 * @return
	 */
	private int CalculationDay(int year, int month) {
		// Starts at 31, then each month rule below overrides it. Only divisibility by 4 is tested;
		// within 1949 to 2016 every such year is a leap year, since 2000 is divisible by 400.
		// Examples: (2015, 2) gives 28, (2016, 2) gives 29, (2016, 4) gives 30.
		int days = 31;
		if (year % 4 == 0 && month == 2) {
			days = 29;
		}
		if (year % 4 != 0 && month == 2) {
			days = 28;
		}
		if (month == 1 || month == 3 || month == 5 || month == 7 || month == 8
				|| month == 10 || month == 12) {
			days = 31;
		}
		if (month == 4 || month == 6 || month == 9 || month == 11) {
			days = 30;
		}
		return days;
	}
}
