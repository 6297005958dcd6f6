/*
 * Supplies a list widget with one row per CityAddressBean, showing the city name. Each row is
 * inflated from item_dredge_city once, and its TextView is kept in a ViewHolder stored as the
 * view's tag, so recycled rows are refilled without another lookup.
 */
package com.wb.rmm.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.wb.rmm.R;
import com.wb.rmm.bean.CityAddressBean;

import java.util.List;

/**
 * Names of the cities that are open.
 */
public class DredgeCity_Adapter extends BaseAdapter {

	private Context mContext;
	public List<CityAddressBean> list;

	public DredgeCity_Adapter(Context context, List<CityAddressBean> list) {
		this.mContext = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		// A null list yields zero rows; getItem and getView index the list without checking it.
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
			// Passing parent with false applies its layout params without attaching the row, since
			// the list adds it itself.
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_dredge_city, parent, false);
			holder.name = (TextView) convertView.findViewById(R.id.dredge_city_name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		CityAddressBean bean = list.get(position);
		holder.name.setText(bean.getName());
		return convertView;
	}

	class ViewHolder {
		TextView name;
	}
}
