package com.talbenix.android.utils;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.TextView;

import com.talbenix.android.R;

/**
 * Keeps one shared loading dialog. The show methods reuse it until dismissProgressDialog clears
 * it, so the context passed to later calls is ignored while one exists.
 */
public class ProgressDialogUtil extends Dialog {
	private static ProgressDialogUtil m_progrssDialog;

	public ProgressDialogUtil(Context context, int theme) {

		super(context, theme);

	}

	public static ProgressDialogUtil createProgrssDialog(Context context) {

		m_progrssDialog = new ProgressDialogUtil(context,
				R.style.Translucent_NoTitle);
		m_progrssDialog.setContentView(R.layout.progress_dialog);
		m_progrssDialog.getWindow().getAttributes().gravity = Gravity.CENTER;

		return m_progrssDialog;

	}

	@Override
	public void onWindowFocusChanged(boolean hasFoucs) {

		if (m_progrssDialog == null) {

			return;

		}

		ImageView loadingImageView = (ImageView) m_progrssDialog
				.findViewById(R.id.iv_progress_dialog_loading);
		// An AnimationDrawable cannot start before its window is attached, so the spinner starts
		// once the window gains focus.
		AnimationDrawable animationDrawable = (AnimationDrawable) loadingImageView
				.getBackground();
		animationDrawable.start();

	}

	public ProgressDialogUtil setMessage(String strMessage) {

		TextView loadingTextView = (TextView) m_progrssDialog
				.findViewById(R.id.tv_progress_dialog_loading);
		// Null or empty text falls back to "加载中...".
		if (!TextUtils.isEmpty(strMessage)) {

			loadingTextView.setText(strMessage);

		} else {

			loadingTextView.setText("加载中...");

		}
		return m_progrssDialog;

	}

	/**
	 * 显示dialog，message
	 * 
	 */
	public static void showProgressDialog(Context context, String text) {
		if (m_progrssDialog == null) {
			m_progrssDialog = createProgrssDialog(context);
		}

		if (m_progrssDialog != null) {

			m_progrssDialog.setMessage(text);
			m_progrssDialog.show();
			// The back key cannot close it; only dismissProgressDialog does.
			m_progrssDialog.setCancelable(false);

		}
	}

	public static void showProgressDialog(Context context) {
		if (m_progrssDialog == null) {
			m_progrssDialog = createProgrssDialog(context);
		}

		if (m_progrssDialog != null) {

			m_progrssDialog.setMessage("加载中...");
			m_progrssDialog.show();
			m_progrssDialog.setCancelable(false);

		}
	}
	/**
     * 关闭自定义的加载框
     */
    public static void dismissProgressDialog() {
        // The reference is cleared only after dismissing a visible dialog, so a dialog that was
        // created but never shown is kept for reuse.
        if (m_progrssDialog != null && m_progrssDialog.isShowing()) {
            m_progrssDialog.dismiss();
            m_progrssDialog = null;
        }
    }
}
