/*
 * Lists MoneyLogBean records, one row per record with its type text, amount and creation time.
 * Rows reuse a HolderView cached in the view tag, and setChanged swaps in a new list and redraws.
 */
package com.talbenix.android.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talbenix.android.R;
import com.talbenix.android.bean.MoneyLogBean;
import com.talbenix.android.utils.DateUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 用户消费记录的adpater
 */
public class RechargeRecordAdapter extends BaseAdapter {

	Context context;

	public RechargeRecordAdapter(Context context) {
		super();
		this.context = context;
	}

	/**
	 * Each element must be a MoneyLogBean; getView casts it without checking.
	 */
	List<Object> list = new ArrayList<Object>();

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
		HolderView viewHolder = null;
		MoneyLogBean bean = (MoneyLogBean) list.get(position);
		if (convertView == null) {
			viewHolder = new HolderView();
			convertView = View.inflate(context, R.layout.item_record, null);
			viewHolder.tv_re1 = (TextView) convertView.findViewById(R.id.tv_re1);
			viewHolder.tv_re2 = (TextView) convertView.findViewById(R.id.tv_re2);
			viewHolder.tv_re3 = (TextView) convertView.findViewById(R.id.tv_re3);
			
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (HolderView) convertView.getTag();
		}
		viewHolder.tv_re1.setText(bean.getType());
		// The amount string is divided by 100 as a double, so "250" shows 2.5 and "-1999" shows
		// -19.99; non-numeric text makes parseDouble throw.
		viewHolder.tv_re2.setText(Double.parseDouble(bean.getNum()) / 100 + "");
		viewHolder.tv_re3.setText(DateUtil.TimeMillisToStr(bean.getCreatetime(), "yyyy年MM月dd HH:mm:ss"));
		return convertView;
	}

	/**
	 * Keeps the given list itself rather than a copy; it must not be null, because getCount calls
	 * size on it.
	 */
	public void setChanged(List<Object> list) {
		this.list = list;
		notifyDataSetChanged();
	}

	public class HolderView {
		private TextView tv_re1;
		private TextView tv_re2;
		private TextView tv_re3;
	}
}
