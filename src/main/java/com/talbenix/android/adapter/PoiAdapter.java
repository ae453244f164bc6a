/*
 * Shows Baidu place search results in a list. setChanged swaps in a new result list and asks the
 * view to redraw, and getView fills a new or reused item_poi row from the PoiInfo at that
 * position.
 */
package com.talbenix.android.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.baidu.mapapi.search.core.PoiInfo;
import com.talbenix.android.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 地点搜索结果的adapter: each row shows a place's name and address.
 */
public class PoiAdapter extends BaseAdapter {

	Context context;
	List<PoiInfo> list = new ArrayList<PoiInfo>();

	public PoiAdapter(Context context) {
		super();
		this.context = context;
	}

	public int getCount() {
		return list.size();
	}

	public Object getItem(int position) {
		return list.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		// A row is inflated only when no recycled view is offered; both TextViews are overwritten
		// every time.
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_poi, null);
		}
		PoiInfo info = list.get(position);
		((TextView) convertView.findViewById(R.id.tv_poi_name)).setText(info.name);
		((TextView) convertView.findViewById(R.id.tv_poi_address)).setText(info.address);
		return convertView;
	}

	/**
	 * The given list itself is kept, not copied; it must not be null, since getCount calls size on
	 * it.
	 */
	public void setChanged(List<PoiInfo> list) {
		this.list = list;
		notifyDataSetChanged();
	}
}
