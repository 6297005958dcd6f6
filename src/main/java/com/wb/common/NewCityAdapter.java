/*
 * Lists NewEntity search results, with the name above the address. It uses the same inflate-once,
 * tag-held ViewHolder pattern as the other list adapters. Unlike them, its backing list can be
 * swapped after construction.
 */
package com.wb.common;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.wb.entity.NewEntity;
import com.wb.rmm.R;

import java.util.List;

/**
 * 地点搜索结果: name and address of each place.
 */
public class NewCityAdapter extends BaseAdapter {
    private Context mContext = null;
    private List<NewEntity> data;

    public NewCityAdapter(Context mContext, List<NewEntity> data) {
        this.mContext = mContext;
        this.data = data;
    }

    public void setData(List<NewEntity> data) {
        // Only swaps the reference. The caller has to call notifyDataSetChanged for the list to
        // redraw, and a null list would make getCount throw.
        this.data = data;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position, not the NewEntity; the location is not shown in the row.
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
            convertView = LayoutInflater.from(mContext).inflate(R.layout.newcity_item, parent, false);
            holder = new ViewHolder();
            holder.newcity_name = (TextView) convertView.findViewById(R.id.newcity_name);
            holder.newcity_address = (TextView) convertView.findViewById(R.id.newcity_address);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Both texts are set on every bind, so a recycled row never keeps the previous place's
        // text.
        holder.newcity_name.setText(data.get(position).getName());
        holder.newcity_address.setText(data.get(position).getAddress());
        return convertView;
    }

    static class ViewHolder {
        TextView newcity_name;
        TextView newcity_address;
    }
}
