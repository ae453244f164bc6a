/*
 * Shows a bottom sheet with three buttons: camera, photo and cancel. All clicks go to the caller's
 * single listener, which must tell the buttons apart by view id. The constructor inflates the
 * layout, wires the buttons, and makes the popup full width, focusable and closable by touches
 * outside it, over a half-transparent black background. showWindow and cancelWindow check
 * isShowing, so repeated calls do nothing.
 */
package com.talbenix.android.view.mypopwindow;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;

import com.talbenix.android.R;

/**
 * 自定义popupwindow
 */
@SuppressLint("CommitPrefEdits")
public class PhotoPopwindow extends PopupWindow implements
		PopupWindow.OnDismissListener {
	private View mMenuView;
	private Context mContext;

	public PhotoPopwindow(Context context, View.OnClickListener itemsOnClick) {
		super();
		this.mContext = context;
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mMenuView = inflater
				.inflate(R.layout.layout_popupwin_photo, null);
		update();
		// All three buttons get the same listener, so the caller's onClick must switch on
		// R.id.item_popupwindows_camera, _Photo and _cancel.
		Button bt1 = (Button) mMenuView
				.findViewById(R.id.item_popupwindows_camera);
		Button bt2 = (Button) mMenuView
				.findViewById(R.id.item_popupwindows_Photo);
		Button bt3 = (Button) mMenuView
				.findViewById(R.id.item_popupwindows_cancel);
		// 设置按钮监听
		bt1.setOnClickListener(itemsOnClick);
		bt2.setOnClickListener(itemsOnClick);
		bt3.setOnClickListener(itemsOnClick);
		// 设置SelectPicPopupWindow的View
		this.setContentView(mMenuView);
		// 设置SelectPicPopupWindow弹出窗体的宽
		this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		// 设置SelectPicPopupWindow弹出窗体的高
		this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// 设置SelectPicPopupWindow弹出窗体动画效果
		this.setAnimationStyle(R.style.PopupAnimation);
		this.setFocusable(true);
		this.setTouchable(true);
		// Outside touches dismiss a PopupWindow only when a background drawable is also set, as it
		// is below.
		this.setOutsideTouchable(true);
		// 实例化一个ColorDrawable颜色为半透明
		ColorDrawable dw = new ColorDrawable(0x80000000);
		// 0x80000000 is ARGB: alpha 0x80 (about half) over black.
		this.setBackgroundDrawable(dw);
		// 点击弹出内容以外的区域时关闭
		mMenuView.setOnTouchListener(new View.OnTouchListener() {
			@SuppressLint("ClickableViewAccessibility")
			public boolean onTouch(View v, MotionEvent event) {
				// getTop of ll_popup and event.getY are both in mMenuView's coordinates, so y <
				// height means a touch above the visible panel. For example, with the panel top at
				// 600, lifting a finger at y 300 dismisses, while at y 700 the window stays.
				int height = mMenuView.findViewById(R.id.ll_popup).getTop();
				int y = (int) event.getY();
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (y < height) {
						dismiss();
					}
				}
				// Returning true consumes every touch on the root view, including those that do
				// not dismiss.
				return true;
			}
		});
		this.setOnDismissListener(this);
	}

	@Override
	public void onDismiss() {

	}

	/**
	 * 显示弹出框
	 * 
	 * @param parent
	 */
	public void showWindow(View parent) {
		// Showing an already visible window is skipped.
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
}
