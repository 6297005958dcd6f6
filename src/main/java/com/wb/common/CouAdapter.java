/*
 * Shows a list of CouponEntity rows, each with its name and a negative amount. Rows are recycled
 * through a ViewHolder kept in the tag, so each view is looked up only once.
 */
package com.wb.common;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.wb.entity.CouponEntity;
import com.wb.rmm.R;

import java.util.List;

/**
 * 已使用的优惠券: name and the amount taken off, read only.
 */
public class CouAdapter extends BaseAdapter {
    private Context mContext = null;
    private List<CouponEntity> data;

    public CouAdapter(Context mContext, List<CouponEntity> data) {
        this.mContext = mContext;
        this.data = data;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        // Gives back the position itself rather than the coupon.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.cou_item, parent, false);
            holder = new ViewHolder();
            holder.cou_name = (TextView) convertView.findViewById(R.id.cou_name);
            holder.cou_price = (TextView) convertView.findViewById(R.id.cou_price);
            // The holder rides in the row's tag, so a recycled convertView can be rebound without
            // calling findViewById again.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.cou_name.setText(data.get(position).getName());
        // The double is concatenated as it is, so a price of 10.0 shows as "-￥ 10.0" and 9.5 shows
        // as "-￥ 9.5".
        holder.cou_price.setText("-￥ " + data.get(position).getPrice());
        return convertView;
    }

    static class ViewHolder {
        TextView cou_name;
        TextView cou_price;
    }
}
