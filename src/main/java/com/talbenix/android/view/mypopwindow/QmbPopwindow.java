/*
 * Collects a six-digit payment password on a keypad shown in the inner popupWindow field rather
 * than in this window itself. dismiss is overridden to close that inner window. Digit keys append
 * to newpassws, and setPass fills the next of six dot slots. On the sixth digit it joins the
 * digits, swaps the keypad for a progress bar and posts ordernum, the password and the token to
 * the qmpay endpoint. The reply arrives on handler through MyCallback with tag 1. Success
 * dismisses the window and calls activity.initSuccess; failure restores the keypad. Both paths
 * clear the entry. showAsDropDown must run first, since it sets ordernum.
 */
package com.talbenix.android.view.mypopwindow;

import android.annotation.SuppressLint;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.talbenix.android.MyApplication;
import com.talbenix.android.R;
import com.talbenix.android.activity.PaymentActivity;
import com.talbenix.android.utils.JsonUtli;
import com.talbenix.android.utils.MyCallback;
import com.talbenix.android.utils.OkHttpUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.RequestBody;

/**
 * 自定义popupwindow
 */
@SuppressLint("CommitPrefEdits")
public class QmbPopwindow extends PopupWindow implements
		PopupWindow.OnDismissListener, View.OnClickListener {
	/**
	 * Digits entered so far, in order; its size is also the number of filled dot slots.
	 */
	private List<String> newpassws = new ArrayList<String>();
	private PopupWindow popupWindow;
	/**
	 * Keys "1" to "6" map to the six dot views, so slot n shows that the nth digit was entered.
	 */
	private Map<String, TextView> map = new HashMap<String, TextView>();

	private ProgressBar pb_qmb;
	private LinearLayout lly_jp;
	private String ordernum;
	private PaymentActivity activity;
	JsonUtli jsonUtli = new JsonUtli();

	public QmbPopwindow(PaymentActivity activity) {
		super();
		this.activity = activity;
		View contentView = LayoutInflater.from(activity).inflate(
				R.layout.qmb_popupwindow, null);
		pb_qmb = (ProgressBar) contentView.findViewById(R.id.pb_qmb);
		lly_jp = (LinearLayout) contentView.findViewById(R.id.lly_jp);
		map.put("1", (TextView) contentView.findViewById(R.id.tv_text1));
		map.put("2", (TextView) contentView.findViewById(R.id.tv_text2));
		map.put("3", (TextView) contentView.findViewById(R.id.tv_text3));
		map.put("4", (TextView) contentView.findViewById(R.id.tv_text4));
		map.put("5", (TextView) contentView.findViewById(R.id.tv_text5));
		map.put("6", (TextView) contentView.findViewById(R.id.tv_text6));

		((TextView) contentView.findViewById(R.id.tv_t1))
				.setOnClickListener(this);
		((TextView) contentView.findViewById(R.id.tv_t2))
				.setOnClickListener(this);
		((TextView) contentView.findViewById(R.id.tv_t3))
				.setOnClickListener(this);
		((TextView) contentView.findViewById(R.id.tv_t4))
				.setOnClickListener(this);
		((TextView) contentView.findViewById(R.id.tv_t5))
				.setOnClickListener(this);
		((TextView) contentView.findViewById(R.id.tv_t6))
				.setOnClickListener(this);
		((TextView) contentView.findViewById(R.id.tv_t7))
				.setOnClickListener(this);
		((TextView) contentView.findViewById(R.id.tv_t8))
				.setOnClickListener(this);
		((TextView) contentView.findViewById(R.id.tv_t9))
				.setOnClickListener(this);
		((TextView) contentView.findViewById(R.id.tv_t0))
				.setOnClickListener(this);
		((TextView) contentView.findViewById(R.id.tv_j))
				.setOnClickListener(this);
		((TextView) contentView.findViewById(R.id.tv_cz))
				.setOnClickListener(this);
		// All window settings below apply to this inner window, which is the one actually shown
		// and dismissed.
		popupWindow = new PopupWindow();
		popupWindow.setContentView(contentView);
		popupWindow.setTouchable(true);
		popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		ColorDrawable dw = new ColorDrawable(0x80000000);
		popupWindow.setBackgroundDrawable(dw);
		popupWindow.setAnimationStyle(R.style.PopupAnimation);
		popupWindow.setOnDismissListener(this);
	}

	@Override
	public void onDismiss() {

	}

	/**
	 * 显示弹出框
	 * 
	 * @param parent
	 * @param ordernum
	 */
	public void showAsDropDown(View parent, String ordernum) {
		popupWindow.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
		popupWindow.update();
		// Stored for initPayQmb, which sends it with the password.
		this.ordernum = ordernum;
	}

	/**
	 * 取消弹出框
	 */
	@Override
	public void dismiss() {
		// Callers, including the handler, close the inner window through this override.
		popupWindow.dismiss();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_t1:
			newpassws.add("1");
			setPass();
			break;
		case R.id.tv_t2:
			newpassws.add("2");
			setPass();
			break;
		case R.id.tv_t3:
			newpassws.add("3");
			setPass();
			break;
		case R.id.tv_t4:
			newpassws.add("4");
			setPass();
			break;
		case R.id.tv_t5:
			newpassws.add("5");
			setPass();
			break;
		case R.id.tv_t6:
			newpassws.add("6");
			setPass();
			break;
		case R.id.tv_t7:
			newpassws.add("7");
			setPass();
			break;
		case R.id.tv_t8:
			newpassws.add("8");
			setPass();
			break;
		case R.id.tv_t9:
			newpassws.add("9");
			setPass();
			break;
		case R.id.tv_t0:
			newpassws.add("0");
			setPass();
			break;
		case R.id.tv_j:// 删除最后一位
			// The slot matching the current size is the last filled one. For example, with 3
			// digits, slot "3" is cleared and the list drops to 2. With no digits, nothing
			// happens.
			if (newpassws.size() != 0) {
				map.get(newpassws.size() + "").setText("");
				newpassws.remove(newpassws.size() - 1);
			}
			break;
		case R.id.tv_cz:// 重置
			ResetPass();
			break;
		default:
			break;
		}
	}

	/**
	 * A no-argument Handler is bound to the Looper of the thread that constructs this object, so
	 * handleMessage runs there.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			// Only messages whose arg1 is 200 are handled; any other message is ignored.
			if (msg.arg1 == 200) {
				String str = (String) msg.obj;
				// arg2 carries the tag passed to MyCallback; 1 is the payment request from
				// initPayQmb.
				switch (msg.arg2) {
				case 1:
					// On a true status the message is shown, the keypad is restored, and the
					// window is dismissed before the activity refreshes.
					if (jsonUtli.getStatus(str)) {
						Toast.makeText(activity, jsonUtli.getMsg(str), Toast.LENGTH_SHORT)
								.show();
						lly_jp.setVisibility(View.VISIBLE);
						pb_qmb.setVisibility(View.GONE);
						dismiss();
						// 刷新
						activity.initSuccess();
						// Clears the slots and the digit list so that a reopened window starts
						// empty.
						ResetPass();
					} else {
						ResetPass();
						Toast.makeText(activity, jsonUtli.getMsg(str), Toast.LENGTH_SHORT)
								.show();
						lly_jp.setVisibility(View.VISIBLE);
						pb_qmb.setVisibility(View.GONE);
					}
					break;
				}
			}
		};
	};

	/**
	 * 全民币支付
	 */
	private void initPayQmb(String newpassw) {
		String url = MyApplication.qmUrl + "ajax/account/qmpay";
		// The form posts the order number, the joined password and the app token.
		RequestBody body = new FormBody.Builder().add("ordernum", ordernum)
				.add("paypassword", newpassw)
				.add("token", MyApplication.token).build();
		try {
			OkHttpUtil.getOkHttpUtil().simplePost(url, body,
					new MyCallback(handler, 1, activity));
		} catch (IOException e) {
			// An IOException from simplePost is only printed.
			e.printStackTrace();
		}
	}

	private void setPass() {
		// Reaching six digits fills the last slot and submits. For example, pressing 1,2,3,4,5,6
		// fills slots "1" to "6" and sends "123456".
		if (newpassws.size() >= 6) {
			map.get(newpassws.size() + "").setText("·");
			String paw = "";
			for (String str : newpassws) {
				paw += str;
			}
			// INVISIBLE keeps the keypad's space in the layout while the progress bar shows.
			lly_jp.setVisibility(View.INVISIBLE);
			pb_qmb.setVisibility(View.VISIBLE);
			// 调接口
			initPayQmb(paw);
		} else {
			// Marks the slot whose number equals the digit count, e.g. slot "2" after the second
			// press.
			map.get(newpassws.size() + "").setText("·");
		}
	}

	private void ResetPass() {
		// Clears slots 1 to size, then swaps in a new empty list.
		for (int i = 1; i < newpassws.size() + 1; i++) {
			map.get(i + "").setText("");
		}
		newpassws = new ArrayList<String>();
	}
}
