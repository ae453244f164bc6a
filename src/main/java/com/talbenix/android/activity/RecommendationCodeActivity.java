/*
 * Shows the user's invitation code and lets them share an invitation through SharePopwindow. The
 * popup is configured once in onCreate and shown below the invite button when it is clicked.
 */
package com.talbenix.android.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.talbenix.android.MyApplication;
import com.talbenix.android.R;
import com.talbenix.android.view.mypopwindow.SharePopwindow;

/**
 * 推荐码
 */
public class RecommendationCodeActivity extends Activity implements View.OnClickListener {
	
	private SharePopwindow popwindow;
	/**
	 * Share title, message, image address and download address, all handed to the popup in
	 * onCreate.
	 */
	private String Title = "全民乘车";
	private String text = "我在用全民乘车这款APP，可以完美解决我的货运问题，你也来用吧！";
	private String ImageUrl = "http://203.0.113.40:8080/qmzx/uploadFiles/file/LOGO_1024.JPG";
	private String url = "http://203.0.113.40:8080/qmzx/uploadFiles/file/app/qmcc/qmcc.apk";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_code);
		((TextView)findViewById(R.id.title)).setText("推荐码");
		findViewById(R.id.left).setOnClickListener(this);
		((TextView)findViewById(R.id.tv_code)).setText(MyApplication.getUserinfo().getInvitationcode());
		popwindow = new SharePopwindow(this);
		popwindow.setShareContent(Title, text, ImageUrl, url);
		findViewById(R.id.yaoqing).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		
		case R.id.yaoqing:
			
			popwindow.showAsDropDown(v);
			
			break;

		case R.id.left:
			finish();
			break;
		default:
			break;
		}
	}
	
}
