/*
 * Binds a list of CityEntity rows to a ListView-style adapter. Recycled rows are reused through a
 * ViewHolder stored in each row's tag. Each row shows the city name and a check image whose
 * visibility follows the entity's status flag.
 */
package com.wb.common;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.wb.entity.CityEntity;
import com.wb.rmm.R;

import java.util.List;

/**
 * 城市列表. The check mark shows on the current city (status false).
 */
public class CityAdapter extends BaseAdapter {
    private Context mContext = null;
    private List<CityEntity> data;

    public CityAdapter(Context mContext, List<CityEntity> data) {
        this.mContext = mContext;
        this.data = data;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position boxed as an Integer, not the CityEntity, so callers read the data
        // list themselves.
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
            // Inflated with attachToRoot false because the AdapterView attaches the row itself.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.city_item, parent, false);
            holder = new ViewHolder();
            holder.city_name = (TextView) convertView.findViewById(R.id.city_name);
            holder.city_check = (ImageView) convertView.findViewById(R.id.city_check);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.city_name.setText(data.get(position).getName());
        // Status true gives INVISIBLE, which keeps the image's space so the names stay aligned;
        // status false gives VISIBLE.
        holder.city_check.setVisibility(data.get(position).getStatus() ? View.INVISIBLE : View.VISIBLE);
        return convertView;
    }

    static class ViewHolder {
        TextView city_name;
        ImageView city_check;
    }
}
