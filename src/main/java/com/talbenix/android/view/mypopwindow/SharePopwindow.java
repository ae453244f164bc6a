/*
 * Shows a share panel with buttons for several social platforms, a copy-link button and a cancel
 * button, using the title, text, image URL and link set through setShareContent. Although the
 * class extends PopupWindow, it builds a separate inner PopupWindow that holds the layout;
 * showAsDropDown and dismiss are overridden to act on that inner window. onClick routes each
 * button id to a matching ShareSDKUtil call with the current share fields, so setShareContent must
 * run before the user taps a target or the fields stay empty strings.
 */
package com.talbenix.android.view.mypopwindow;

import android.annotation.SuppressLint;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.talbenix.android.R;
import com.talbenix.android.utils.ShareSDKUtil;

@SuppressLint("CommitPrefEdits")
public class SharePopwindow extends PopupWindow implements PopupWindow.OnDismissListener,
		View.OnClickListener {

	/**
	 * The window actually displayed; the outer PopupWindow this class extends is given no content
	 * view here.
	 */
	private PopupWindow popupWindow;
	private Context context;
	/**
	 * These default to empty strings so the share calls never receive null unless setShareContent
	 * passes null.
	 */
	private String Title = "";// 分享标题
	private String text = "";// 分享内容
	private String ImageUrl = "";// 分享图片的网络地址
	private String url = "";// 分享的网络地址
	

	@SuppressWarnings("deprecation")
	public SharePopwindow(final Context context) {

		this.context = context;
		final View contentView = LayoutInflater.from(this.context).inflate(
				R.layout.share_popupwindow, null);

		contentView.findViewById(R.id.qq).setOnClickListener(this);
		contentView.findViewById(R.id.qzone).setOnClickListener(this);
		contentView.findViewById(R.id.weixin).setOnClickListener(this);
		contentView.findViewById(R.id.wechatmoments).setOnClickListener(this);
		contentView.findViewById(R.id.sinaweibo).setOnClickListener(this);
		contentView.findViewById(R.id.fuzi).setOnClickListener(this);
		contentView.findViewById(R.id.tv_qx).setOnClickListener(this);

		contentView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			@SuppressLint("ClickableViewAccessibility")
			public boolean onTouch(View v, MotionEvent event) {

				// A release above the top of ll_popup, measured in contentView coordinates, closes
				// the panel; dismiss here is the overridden one, so it closes the inner window.
				int height = contentView.findViewById(R.id.ll_popup).getTop();
				int y = (int) event.getY();
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (y < height) {
						dismiss();
					}
				}
				return true;
			}
		});

		popupWindow = new PopupWindow();

		popupWindow.setContentView(contentView);

		popupWindow.setTouchable(true);
		
		popupWindow.setWidth(LayoutParams.MATCH_PARENT);
		popupWindow.setHeight(LayoutParams.WRAP_CONTENT);
		popupWindow.setFocusable(true);

		// This half-transparent background is replaced by the fully transparent one set below, so
		// the final background is transparent.
		popupWindow.setBackgroundDrawable(new ColorDrawable(0x80000000));
		popupWindow.setOutsideTouchable(true);

		// 设置弹出窗体动画效果

		popupWindow.setAnimationStyle(R.style.PopupAnimation);
		popupWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
		// The registered listener is this class's onDismiss, whose body is empty, so closing the
		// panel runs no extra work.
		popupWindow.setOnDismissListener(this);
	}


	@Override
	public void onDismiss() {
	}

	@Override
	public void showAsDropDown(View parent) {
		// The parent argument only supplies a window for showAtLocation; the panel is placed at
		// the bottom of the screen rather than below parent.
		popupWindow.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
		// 使其聚焦
		popupWindow.update();
	}

	@Override
	public void dismiss() {

		// Only the inner window is closed; the outer PopupWindow is not touched.
		popupWindow.dismiss();

	}

	@Override
	public void onClick(View v) {
		// Each tap creates a fresh ShareSDKUtil and passes the four share fields as they stand at
		// that moment.
		switch (v.getId()) {
		case R.id.qq:
			//QQ好友
			new ShareSDKUtil().PlatformQq(context, Title, text, ImageUrl, url);
			break;
		case R.id.qzone:
			//QQ空间
			new ShareSDKUtil().PlatformQzone(context, Title, text, ImageUrl, url);
			break;
		case R.id.weixin:
			//微信
			new ShareSDKUtil().PlatformWeixin(context, Title, text, ImageUrl, url);
			break;
		case R.id.wechatmoments:
			//微信朋友圈
			new ShareSDKUtil().PlatformWechatMoments(context, Title, text, ImageUrl, url);
			break;
		case R.id.sinaweibo:
			//新浪微博
			new ShareSDKUtil().PlatformSinaWeibo(context, Title, text, ImageUrl, url);
			break;
		case R.id.fuzi:
			//复制URL
			ClipboardManager clip = (ClipboardManager) context
					.getSystemService(Context.CLIPBOARD_SERVICE);
			// Only the link goes to the clipboard; title, text and image URL are not copied.
			ClipData clipData = ClipData.newPlainText("newPlainTextLabel", url);
			clip.setPrimaryClip(clipData);
			Toast.makeText(context, "已复制", Toast.LENGTH_SHORT).show();
			break;
		case R.id.tv_qx:
			//取消
			dismiss();
			break;

		}

	}

	//设置分享参数
	public void setShareContent(String Title, String text, String ImageUrl,
			String url) {
		// Stores the values used by every later button tap; calling it again replaces them for the
		// following shares.
		this.Title = Title;
		this.text = text;
		this.ImageUrl = ImageUrl;
		this.url = url;
	}

}
