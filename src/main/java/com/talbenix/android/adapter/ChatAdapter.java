/*
 * Feeds an AdapterView with Info records, one row per record showing a formatted date and the
 * message text. Update swaps in the caller's list and asks the view to redraw. getView reuses
 * recycled rows through a HolderView stored as the row's tag.
 */
package com.talbenix.android.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talbenix.android.R;
import com.talbenix.android.utils.DateUtil;
import com.talbenix.android.utils.db.Info;

import java.util.ArrayList;
import java.util.List;

/**
 * 联系客服的adapter
 *
 */
public class ChatAdapter extends BaseAdapter {

	Context context;

	public ChatAdapter(Context context) {
		super();
		this.context = context;
	}

	/**
	 * Starts empty, so getCount is 0 before the first Update; afterwards it is the caller's own
	 * list, not a copy.
	 */
	List<Info> infos = new ArrayList<Info>();

	public int getCount() {
		return infos.size();
	}

	public Object getItem(int position) {
		return infos.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		HolderView holderView = null;
		Info info = infos.get(position);
		// A row is inflated only when no recycled view is given; its TextViews are cached in the
		// tag so reused rows skip findViewById.
		if (convertView == null) {
			holderView = new HolderView();
			convertView = View.inflate(context, R.layout.item_shat, null);
			holderView.tv_date = (TextView) convertView
					.findViewById(R.id.tv_date);
			holderView.tv_info = (TextView) convertView
					.findViewById(R.id.tv_info);
			convertView.setTag(holderView);
		} else {
			holderView = (HolderView) convertView.getTag();
		}
		holderView.tv_date.setText(DateUtil.TimeMillisToStr(info.getDate(),
				"yyyy/MM/dd"));
		holderView.tv_info.setText(info.getInfo());
		return convertView;
	}

	public class HolderView {
		private TextView tv_date; // 时间
		private TextView tv_info; // 消息内容
	}

	/**
	 * The list must not be null, because getCount calls size on it during the redraw this
	 * triggers.
	 */
	public void Update(List<Info> infos) {
		this.infos = infos;
		notifyDataSetChanged();
	}

}
