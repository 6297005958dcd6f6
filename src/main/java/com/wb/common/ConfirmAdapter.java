/*
 * Lists the products of an order for confirmation, each row showing name, quantity, price and a
 * picture with rounded corners. Rows are reused through a ViewHolder kept in the view tag and
 * filled from the ShopEntity at the given position.
 */
package com.wb.common;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.wb.entity.ShopEntity;
import com.wb.rmm.R;

import java.util.List;

/**
 * 美容项目
 */
public class ConfirmAdapter extends BaseAdapter {
    private Context mContext = null;
    private List<ShopEntity> data;
    private DisplayImageOptions options;
    private String phone;

    public ConfirmAdapter(Context mContext, List<ShopEntity> data) {
        this.mContext = mContext;
        this.data = data;
        // The rounded displayer clips pictures to 20-pixel corners. Unlike the other adapters,
        // these options request no memory or disk caching.
        options = new DisplayImageOptions.Builder().displayer(new RoundedBitmapDisplayer(20)).build();
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {


        ViewHolder holder = null;
        // Inflating only when no reused row is given means findViewById runs once per row view.
        // Reused rows take their child views from the tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.confirm_item, parent,
                    false);
            holder = new ViewHolder();
            holder.confirm_item_name = (TextView) convertView
                    .findViewById(R.id.confirm_item_name);
            holder.con_item_number = (TextView) convertView
                    .findViewById(R.id.con_item_number);
            holder.con_item_prics = (TextView) convertView
                    .findViewById(R.id.con_item_prics);
            holder.confirm_iv = (ImageView) convertView
                    .findViewById(R.id.confirm_iv);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.confirm_item_name.setText(data.get(position).getName());
        // The quantity is prefixed with a fixed label; for example, a quantity of 2 shows as "数量 :
        // 2".
        holder.con_item_number.setText("数量 : " + data.get(position).getQuantity());
        // The price gets a yuan sign and a space; for example, 98 shows as "￥ 98".
        holder.con_item_prics.setText("￥ "+data.get(position).getSelling_price());
        ImageLoader.getInstance().displayImage(data.get(position).getImage(), holder.confirm_iv, options);

        return convertView;
    }

    static class ViewHolder {

        TextView confirm_item_name;
        TextView con_item_number;
        TextView con_item_prics;
        ImageView confirm_iv;

    }


}
