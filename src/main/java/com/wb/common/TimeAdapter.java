/*
 * Renders TimeEntity time slots as cells, each showing the slot's time text. The background is set
 * from the slot's enable code first and then, when its status is false, overwritten with time_r.
 * Because the status check runs last, it takes precedence over the enable code.
 */
package com.wb.common;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.wb.entity.TimeEntity;
import com.wb.rmm.R;

import java.util.List;

/**
 * 钟数适配器
 */
public class TimeAdapter extends BaseAdapter {

    private Context mContext = null;
    private List<TimeEntity> data;

    public TimeAdapter(Context mContext, List<TimeEntity> data) {
        this.mContext = mContext;
        this.data = data;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position boxed as an Integer, not the TimeEntity.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.time_item, parent, false);
            holder = new ViewHolder();
            holder.timeItemTv = (TextView) convertView
                    .findViewById(R.id.timeItemTv);
            holder.timeLy= (LinearLayout) convertView.findViewById(R.id.timeLy);
            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }

				// Set on every bind, so a recycled cell never keeps the previous slot's time.
				holder.timeItemTv.setText(data.get(position).getTime());
	
				
				// 0 paints the slot as used, 1 and 2 as white (the colour a new cell starts with),
				// so a reused view does not keep the colour set for its previous row.
				switch (data.get(position).getEnable()) {
					case 0:
						holder.timeLy.setBackgroundResource(R.color.used);
						break;
					case 1:
						holder.timeLy.setBackgroundResource(R.color.white);
						break;
					case 2:
						holder.timeLy.setBackgroundResource(R.color.white);
						break;
				}
				// Runs after the switch, so it wins. For example, enable 0 with status false ends
				// as time_r, not used. An enable value outside 0–2 sets nothing in the switch, so
				// the cell keeps its current background unless this check applies.
				if(!data.get(position).getStatus()) {
					holder.timeLy.setBackgroundResource(R.color.time_r);
				}

        return convertView;
    }

    static class ViewHolder {
        TextView timeItemTv;
        LinearLayout timeLy;
    }

}
