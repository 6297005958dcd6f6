package com.wb.rmm.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.wb.rmm.R;
import com.wb.rmm.bean.CouponBean;

import java.util.List;

/**
 * Coupons of the user: name, value, last day and whether it can still be used (enable "1").
 */
public class Coupon_Adapter extends BaseAdapter {

	private Context mContext;
	public List<CouponBean.CouponListBean> list;

	public Coupon_Adapter(Context context, List<CouponBean.CouponListBean> list) {
		this.mContext = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_coupon, parent, false);
			holder.name = (TextView) convertView.findViewById(R.id.coupon_name);
			holder.price = (TextView) convertView.findViewById(R.id.coupon_price);
			holder.date = (TextView) convertView.findViewById(R.id.coupon_date);
			holder.state = (TextView) convertView.findViewById(R.id.coupon_state);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		CouponBean.CouponListBean bean = list.get(position);
		holder.name.setText(bean.getName());
		holder.price.setText("￥" + bean.getPrice());
		holder.date.setText("有效期至 " + bean.getExpiry_at());
		holder.state.setText("1".equals(bean.getEnable()) ? "可使用" : "已过期");
		return convertView;
	}

	class ViewHolder {
		TextView name, price, date, state;
	}
}
