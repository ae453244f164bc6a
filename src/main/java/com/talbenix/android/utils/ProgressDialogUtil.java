/*
 * Keeps one shared loading dialog in a static field. The show methods create it on first use, set
 * its text (default "加载中..."), and show it as not cancelable. dismissProgressDialog hides it and
 * clears the field, so the next show builds a fresh dialog with the context passed then.
 */
package com.talbenix.android.utils;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.TextView;

import com.talbenix.android.R;

public class ProgressDialogUtil extends Dialog {
	private static ProgressDialogUtil m_progressDialog;

	public ProgressDialogUtil(Context context, int theme) {

		super(context, theme);

	}

	public static ProgressDialogUtil createProgressDialog(Context context) {

		m_progressDialog = new ProgressDialogUtil(context,
				R.style.Translucent_NoTitle);
		m_progressDialog.setContentView(R.layout.progress_dialog);
		m_progressDialog.getWindow().getAttributes().gravity = Gravity.CENTER;

		return m_progressDialog;

	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {

		if (m_progressDialog == null) {

			return;

		}

		// The loading image's background must be an AnimationDrawable for this cast to succeed.
		// Starting it on focus change makes the frames run once the window is visible.
		ImageView loadingImageView = (ImageView) m_progressDialog
				.findViewById(R.id.iv_progress_dialog_loading);
		AnimationDrawable animationDrawable = (AnimationDrawable) loadingImageView
				.getBackground();
		animationDrawable.start();

	}

	/**
	 * Works on the shared static dialog, not on this instance, and returns that dialog.
	 */
	public ProgressDialogUtil setMessage(String strMessage) {

		TextView loadingTextView = (TextView) m_progressDialog
				.findViewById(R.id.tv_progress_dialog_loading);
		if (!TextUtils.isEmpty(strMessage)) {

			loadingTextView.setText(strMessage);

		} else {

			loadingTextView.setText("加载中...");

		}
		return m_progressDialog;

	}

	/**
	 * 显示dialog，message
	 * 
	 */
	public static void showProgressDialog(Context context, String text) {
		// While a dialog already exists, the context argument is ignored.
		if (m_progressDialog == null) {
			m_progressDialog = createProgressDialog(context);
		}

		if (m_progressDialog != null) {

			m_progressDialog.setMessage(text);
			m_progressDialog.show();
			m_progressDialog.setCancelable(false);

		}
	}

	public static void showProgressDialog(Context context) {
		if (m_progressDialog == null) {
			m_progressDialog = createProgressDialog(context);
		}

		if (m_progressDialog != null) {

			m_progressDialog.setMessage("加载中...");
			m_progressDialog.show();
			m_progressDialog.setCancelable(false);

		}
	}
	/**
     * 关闭自定义的加载框
     */
    public static void dismissProgressDialog() {
        if (m_progressDialog != null && m_progressDialog.isShowing()) {
            m_progressDialog.dismiss();
            // Clearing the field makes the next show create a new dialog instead of reusing this
            // one.
            m_progressDialog = null;
        }
    }
}
