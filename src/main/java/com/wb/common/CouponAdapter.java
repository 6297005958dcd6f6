/*
 * Fills coupon list rows from a list of coupon entities, reusing each inflated row through a
 * ViewHolder kept in the view's tag. The type given at construction picks one row style for every
 * row: 1 shows either a label or a selection checkbox depending on status, while 2 and 3 replace
 * the checkbox with a fixed label and a different card background. Name, price and validity text
 * are then filled per position from the shared list, which is read directly on each call.
 */
package com.wb.common;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.wb.entity.CouponEntity;
import com.wb.rmm.R;

import java.util.List;

public class CouponAdapter extends BaseAdapter {
	private Context mContext = null;
	/**
	 * Held by reference; getCount and getView read the caller's list as it is at that moment.
	 */
	private List<CouponEntity> data;
	/**
	 * Row style read in getView: 1, 2 or 3; any other value leaves the checkbox and label as the
	 * layout or a recycled row left them.
	 */
	private int type;
	/**
	 * Compared with "my" only when type is 1; in that case a null status throws in getView.
	 */
	private String status;

	public CouponAdapter(Context context,
			List<CouponEntity> listCouponEntity, String status,int type) {
		this.mContext = context;
		this.data = listCouponEntity;
		this.status = status;
		this.type = type;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	/**
	 * Returns the position itself, not the coupon entity.
	 */
	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// Inflating only when no recycled view is offered limits findViewById to once per row
		// view; later binds take the holder from the tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.coupon_item, parent, false);
			holder = new ViewHolder();
			holder.coupon_name = (TextView) convertView.findViewById(R.id.coupon_name);
			holder.coupon_price = (TextView) convertView.findViewById(R.id.coupon_price);
			holder.start_at = (TextView) convertView.findViewById(R.id.start_at);
			holder.conpon_select = (CheckBox) convertView.findViewById(R.id.conpon_select);
			holder.conpon_selectTv = (TextView) convertView.findViewById(R.id.conpon_selectTv);
			holder.coupon_cardview = (LinearLayout) convertView.findViewById(R.id.coupon_cardview);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		switch (type) {
		// "my" swaps the checkbox for the "未使用" label; otherwise the checkbox is checked when the
		// coupon is picked (change false).
		case 1: if(this.status.equals("my")){
			holder.conpon_select.setVisibility(View.GONE);
			holder.conpon_selectTv.setVisibility(View.VISIBLE);
			holder.conpon_selectTv.setText("未使用");
			holder.conpon_selectTv.setTextColor(mContext.getResources().getColor(R.color.sizeText));
		}else{
			if(!data.get(position).getChange()){
				holder.conpon_select.setChecked(true);
			}else{
				holder.conpon_select.setChecked(false);
			}
		} 
			break;

		case 2:
			holder.conpon_select.setVisibility(View.GONE);
			holder.conpon_selectTv.setVisibility(View.VISIBLE);
			holder.conpon_selectTv.setText("已使用");
			holder.coupon_cardview.setBackgroundResource(R.color.carview);
			break;
		case 3:holder.conpon_select.setVisibility(View.GONE);
			holder.conpon_selectTv.setVisibility(View.VISIBLE);
			holder.conpon_selectTv.setText("已失效");
			holder.coupon_cardview.setBackgroundResource(R.color.carview);
			break;
		}
		holder.coupon_name.setText(data.get(position).getName());	
		holder.coupon_price.setText(data.get(position).getPrice()+"");

		// "永久" marks a coupon with no end date, so only that word is shown; otherwise start and
		// expiry are joined as "start   -   expiry". A null start throws here.
		if(data.get(position).getStart_at().equals("永久")){
			holder.start_at.setText(data.get(position).getStart_at());
		}else{
			holder.start_at.setText(data.get(position).getStart_at()+"   -   "+data.get(position).getExpiry_at());
		}	
		
		
		

		return convertView;
	}

	static class ViewHolder {
		TextView coupon_name;
		TextView coupon_price;
		TextView start_at;
		CheckBox conpon_select;
		TextView conpon_selectTv;
		LinearLayout coupon_cardview;
	}
}
