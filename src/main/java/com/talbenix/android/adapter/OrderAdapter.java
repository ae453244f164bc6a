/*
 * Shows OrderBean orders: each row has creation time, recipient, amount, route, notes, and fields
 * that depend on the order type and a status code from "0" to "3". Only for status "2" is the
 * confirm text made clickable, and its click calls the owning OrderActivity's Confirmcomplete with
 * a path chosen by order type plus the order number. The adapter takes an OrderActivity because it
 * both inflates rows with it and calls back into it. Update replaces the list and redraws.
 */
package com.talbenix.android.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talbenix.android.R;
import com.talbenix.android.activity.OrderActivity;
import com.talbenix.android.bean.OrderBean;
import com.talbenix.android.utils.DateUtil;

import java.util.ArrayList;
import java.util.List;

public class OrderAdapter extends BaseAdapter {

	OrderActivity activity;

	public OrderAdapter(OrderActivity activity) {
		super();
		this.activity = activity;
	}

	/**
	 * Every element must be an OrderBean, since getView casts it without a check.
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
		final HolderView viewHolder;
		final OrderBean bean = (OrderBean) list.get(position);
		if (convertView == null) {
			viewHolder = new HolderView();
			convertView = View.inflate(activity, R.layout.item_order, null);
			viewHolder.lly_order2 = (LinearLayout) convertView
					.findViewById(R.id.lly_order2);
			viewHolder.iv_or = (ImageView) convertView.findViewById(R.id.iv_or);
			viewHolder.tv_or_confirm = (TextView) convertView
					.findViewById(R.id.tv_or_confirm);
			viewHolder.tv_or_date = (TextView) convertView
					.findViewById(R.id.tv_or_date);

			viewHolder.tv_or_name = (TextView) convertView
					.findViewById(R.id.tv_or_name);
			viewHolder.tv_or_tel = (TextView) convertView
					.findViewById(R.id.tv_or_tel);
			viewHolder.tv_or_money = (TextView) convertView
					.findViewById(R.id.tv_or_money);

			viewHolder.tv_or_yc = (TextView) convertView
					.findViewById(R.id.tv_or_yc);
			viewHolder.tv_or_kg = (TextView) convertView
					.findViewById(R.id.tv_or_kg);

			viewHolder.tv_or_origin = (TextView) convertView
					.findViewById(R.id.tv_or_origin);
			viewHolder.tv_or_end = (TextView) convertView
					.findViewById(R.id.tv_or_end);

			viewHolder.tv_or_remarks = (TextView) convertView
					.findViewById(R.id.tv_or_remarks);

			viewHolder.tv_or_driver = (TextView) convertView
					.findViewById(R.id.tv_or_driver);
			viewHolder.tv_or_drivertel = (TextView) convertView
					.findViewById(R.id.tv_or_drivertel);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (HolderView) convertView.getTag();
		}
		viewHolder.tv_or_date.setText(DateUtil.TimeMillisToStr(
				bean.getCreatetime(), "yyyy/MM/dd HH/mm"));
		viewHolder.tv_or_name.setText(bean.getRecipientName());
		viewHolder.tv_or_tel.setText(bean.getRecipientTel());
		// Money is parsed as a double and divided by 100, so "1234" shows ￥12.34 and "1200" shows
		// ￥12.0; parseDouble throws on non-numeric text.
		viewHolder.tv_or_money
				.setText("￥" + Double.parseDouble(bean.getMoney()) / 100);

		viewHolder.tv_or_origin.setText(bean.getStartName());
		viewHolder.tv_or_end.setText(bean.getEndName());

		viewHolder.tv_or_remarks.setText(bean.getNote());
		// express 快车件
		if ("express".equals(bean.getOrderType())) {
			// Express rows show 无 and the bean's weight; any other type goes to the else branch,
			// which shows the formatted use-car time and a fixed 0kg.
			viewHolder.tv_or_yc.setText("无");
			viewHolder.tv_or_kg.setText(bean.getWeight() + "kg");
		} else { // freight快运整车
			viewHolder.tv_or_yc.setText(DateUtil.TimeMillisToStr(
					bean.getUseCarTime(), "yyyy年MM月dd HH时mm"));
			viewHolder.tv_or_kg.setText("0" + "kg");
		}
		// Each known status sets the image, lly_order2 visibility and the confirm text's clickable
		// and selected state, because rows are recycled; a status outside "0" to "3" matches no
		// branch, so the row keeps whatever the previous order left there.
		if ("0".equals(bean.getOrderStatus())) {
			viewHolder.lly_order2.setVisibility(View.GONE);
			viewHolder.iv_or.setImageResource(R.drawable.dingdang_weichuli);
			viewHolder.tv_or_confirm.setClickable(false);
			viewHolder.tv_or_confirm.setSelected(false);
		} else if ("1".equals(bean.getOrderStatus())) {
			viewHolder.lly_order2.setVisibility(View.VISIBLE);
			viewHolder.iv_or.setImageResource(R.drawable.dingdang_weichuli);
			viewHolder.tv_or_confirm.setClickable(false);
			viewHolder.tv_or_confirm.setSelected(false);
			viewHolder.tv_or_driver.setText(bean.getReceiveName());
			viewHolder.tv_or_drivertel.setText(bean.getReceiveTel());
		} else if ("2".equals(bean.getOrderStatus())) {
			viewHolder.lly_order2.setVisibility(View.VISIBLE);
			viewHolder.iv_or.setImageResource(R.drawable.dingdang_zhengzaichul);
			// The listener is only installed here; the other branches leave any earlier listener
			// on a recycled view and rely on setClickable(false) to keep taps from reaching it.
			viewHolder.tv_or_confirm.setClickable(true);
			viewHolder.tv_or_confirm.setSelected(true);
			viewHolder.tv_or_driver.setText(bean.getReceiveName());
			viewHolder.tv_or_drivertel.setText(bean.getReceiveTel());
			viewHolder.tv_or_confirm
					.setOnClickListener(new View.OnClickListener() {

						public void onClick(View v) {
							// These are two independent checks and a type matches at most one; a
							// type that is neither express nor freight makes the click do nothing.
							if ("express".equals(bean.getOrderType())) {
								activity.Confirmcomplete(
										"ajax/qmccExpOrder/complete",
										bean.getOrderNum());
							}
							if ("freight".equals(bean.getOrderType())) {
								activity.Confirmcomplete(
										"ajax/qmccFreightOrder/complete",
										bean.getOrderNum());
							}

						}
					});
		} else if ("3".equals(bean.getOrderStatus())) {
			viewHolder.lly_order2.setVisibility(View.VISIBLE);
			viewHolder.iv_or.setImageResource(R.drawable.dingdang_yichuli);
			viewHolder.tv_or_confirm.setClickable(false);
			viewHolder.tv_or_confirm.setSelected(false);
			viewHolder.tv_or_driver.setText(bean.getReceiveName());
			viewHolder.tv_or_drivertel.setText(bean.getReceiveTel());
		}
		return convertView;
	}

	public void Update(List<Object> list) {
		this.list = list;
		notifyDataSetChanged();
	}

	public class HolderView {
		private ImageView iv_or;
		private TextView tv_or_date;
		private TextView tv_or_confirm;
		private TextView tv_or_name;
		private TextView tv_or_tel;
		private TextView tv_or_money;

		private TextView tv_or_yc;
		private TextView tv_or_kg;

		private TextView tv_or_origin;

		private TextView tv_or_end;

		private TextView tv_or_remarks;

		private LinearLayout lly_order2;

		private TextView tv_or_driver;
		private TextView tv_or_drivertel;
	}
}
