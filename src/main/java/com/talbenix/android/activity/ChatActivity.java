/*
 * Shows stored messages in a list. On creation it builds a ChatAdapter, queries the Info rows
 * through DBManager and hands them to the adapter. The back button finishes the screen.
 */
package com.talbenix.android.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.talbenix.android.BaseActivity;
import com.talbenix.android.R;
import com.talbenix.android.adapter.ChatAdapter;
import com.talbenix.android.utils.db.DBManager;
import com.talbenix.android.utils.db.Info;

import java.util.List;

public class ChatActivity extends BaseActivity implements View.OnClickListener {
	private ListView lsv_chat;
	private EditText chat_context;
	private ChatAdapter chatAdapter;
	private DBManager dbManager;
	private List<Info> infos;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chat);
		((TextView) findViewById(R.id.title)).setText("信息中心");
		findViewById(R.id.left).setOnClickListener(this);
		findViewById(R.id.tv_publish).setOnClickListener(this);
		chat_context = (EditText) findViewById(R.id.chat_context);
		initChatView();
	}

	// 聊天界面初始化
	public void initChatView() {
		lsv_chat = (ListView) findViewById(R.id.lsv_chat);
		chatAdapter = new ChatAdapter(this);
		lsv_chat.setAdapter(chatAdapter);
		getInfo();
	}

	// 从数据库中查询数据
	private void getInfo() {
		// The query runs once per creation, so rows written to the database later appear only when
		// the activity is created again.
		dbManager = new DBManager(this);
		infos = dbManager.query();
		chatAdapter.Update(infos);
	}

	@Override
	public void onClick(View v) {
			// Only the back button has a case here, so a tap on tv_publish falls through to
			// default.
			switch (v.getId()) {
			case R.id.left:
				this.finish();
				break;

			default:
				break;
			}
	}
}
