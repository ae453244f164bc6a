/*
 * Lists CouponBean coupons, each row showing an amount, a minimum-spend line, validity dates, a
 * status badge and a remarks panel the user opens or closes. getView fills a cached HolderView,
 * picks images from the status string, and wires a click on lly_open that toggles the remarks and
 * writes the new state into the bean's isOpen flag, so the state survives row recycling. Update
 * replaces the backing list and redraws.
 */
package com.talbenix.android.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talbenix.android.R;
import com.talbenix.android.bean.CouponBean;
import com.talbenix.android.utils.DateUtil;

import java.util.ArrayList;
import java.util.List;

public class CouponAdapter extends BaseAdapter {

	Context activity;

	public CouponAdapter(Context activity) {
		super();
		this.activity = activity;
	}

	/**
	 * Holds Objects, but getView casts each element to CouponBean, so every element must be one.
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
		final HolderView view;
		final CouponBean bean = (CouponBean) list.get(position);
		if (convertView == null) {
			view = new HolderView();
			convertView = View.inflate(activity, R.layout.item_coupon, null);
			view.lly_open = (LinearLayout) convertView
					.findViewById(R.id.lly_open);
			view.iv_cshang = (ImageView) convertView
					.findViewById(R.id.iv_cshang);
			view.iv_youhui_jiantou = (ImageView) convertView
					.findViewById(R.id.iv_youhui_jiantou);
			view.iv_youhui = (ImageView) convertView.findViewById(R.id.iv_youhui);
			view.tv_num1 = (TextView) convertView.findViewById(R.id.tv_num1);
			view.tv_num2 = (TextView) convertView.findViewById(R.id.tv_num2);
			view.tv_effectivetime = (TextView) convertView
					.findViewById(R.id.tv_effectivetime);
			view.tv_starttime = (TextView) convertView
					.findViewById(R.id.tv_starttime);
			view.tv_remarks = (TextView) convertView
					.findViewById(R.id.tv_remarks);
			convertView.setTag(view);
		} else {
			view = (HolderView) convertView.getTag();
		}
		// The price string is parsed and divided by 100 with integer division, so "1050" shows 10
		// and the remainder is dropped; non-numeric text makes parseInt throw.
		view.tv_num1.setText(Integer.parseInt(bean.getcPrice()) / 100 + "");
		// The limit follows the same rule: "20000" gives the text 满200可使用.
		view.tv_num2.setText("满" + Integer.parseInt(bean.getcLimit()) / 100
				+ "可使用");
		view.tv_effectivetime.setText("有效期至："
				+ DateUtil.TimeMillisToStr(bean.getEndTime(), "yyyy/MM/dd"));
		view.tv_starttime.setText(DateUtil.TimeMillisToStr(bean.getStartTime(),
				"yyyy/MM/dd")
				+ "-"
				+ DateUtil.TimeMillisToStr(bean.getEndTime(), "yyyy/MM/dd"));
		// Any status other than "0" or "1" is drawn as expired.
		if ("0".equals(bean.getUseStatus())) {// 未使用
			view.iv_cshang.setImageResource(R.drawable.img_cshang1);
			view.iv_youhui.setVisibility(View.GONE);
		} else if ("1".equals(bean.getUseStatus())){// 已使用
			view.iv_cshang.setImageResource(R.drawable.img_cshang2);
			view.iv_youhui.setVisibility(View.VISIBLE);
			view.iv_youhui.setImageResource(R.drawable.youhui_shiyong);
		} else {// 已过期
			view.iv_cshang.setImageResource(R.drawable.img_cshang2);
			view.iv_youhui.setVisibility(View.VISIBLE);
			view.iv_youhui.setImageResource(R.drawable.youhui_yiguoqi);
		}
		// The panel is drawn from the bean's stored isOpen rather than from the recycled view's
		// current state, so a reused view does not carry over another coupon's open remarks.
		if (bean.getIsOpen()) {// 打开
			view.tv_remarks.setVisibility(View.VISIBLE);

			view.iv_youhui_jiantou
					.setImageResource(R.drawable.youhui_jiantou2);
		} else {// 关闭
			view.tv_remarks.setVisibility(View.GONE);

			view.iv_youhui_jiantou
					.setImageResource(R.drawable.youhui_jiantou1);
		}
		// A new listener is set on every bind, replacing the one left from the view's previous
		// coupon, so a click always acts on the bean now shown; the toggle reads visibility, which
		// matches isOpen because both were just set together.
		view.lly_open.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				if (View.GONE == view.tv_remarks.getVisibility()) {// 打开
					view.tv_remarks.setVisibility(View.VISIBLE);
					bean.setIsOpen(true);
					view.iv_youhui_jiantou
							.setImageResource(R.drawable.youhui_jiantou2);
				} else {
					view.tv_remarks.setVisibility(View.GONE);
					bean.setIsOpen(false);
					view.iv_youhui_jiantou
							.setImageResource(R.drawable.youhui_jiantou1);
				}
			}
		});
		return convertView;
	}

	public void Update(List<Object> list) {
		this.list = list;
		notifyDataSetChanged();
	}

	public class HolderView {
		private ImageView iv_cshang;
		private TextView tv_num1;
		private TextView tv_num2;
		private TextView tv_effectivetime;
		private TextView tv_starttime;
		private TextView tv_remarks;
		private LinearLayout lly_open;
		private ImageView iv_youhui_jiantou;
		private ImageView iv_youhui;
	}
}
