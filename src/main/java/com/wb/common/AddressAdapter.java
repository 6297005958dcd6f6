/*
 * Binds a list of evaluation entries to rows that each show one name, styled by the entry's status
 * flag. getView reuses rows through a ViewHolder kept in the view tag, and setDate swaps the whole
 * list and asks the list view to redraw.
 */
package com.wb.common;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.wb.entity.EvaluationEntity;
import com.wb.rmm.R;

import java.util.List;

public class AddressAdapter extends BaseAdapter {
    private Context mContext = null;
    private List<EvaluationEntity> data;

    public AddressAdapter(Context mContext,
                          List<EvaluationEntity> data) {
        this.mContext = mContext;
        this.data = data;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, boxed as an Integer, not the entity at that position.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {


        ViewHolder holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.evaluation_item, parent,
                    false);
            holder = new ViewHolder();
            holder.evalueation_item_tv = (TextView) convertView
                    .findViewById(R.id.evalueation_item_tv);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.evalueation_item_tv.setText(data.get(position).getName());
        // Both branches set the background and the text colour because a reused row still carries
        // the style of the entry it showed before. A false status gets the highlighted look and a
        // true status gets the grey one.
        if(!data.get(position).getStatus()){
            holder.evalueation_item_tv.setBackgroundResource(R.mipmap.priduct_hange);
            holder.evalueation_item_tv.setTextColor(mContext.getResources().getColor(R.color.time_r));
        }else{
            holder.evalueation_item_tv.setBackgroundResource(R.mipmap.gay_bg);
            holder.evalueation_item_tv.setTextColor(mContext.getResources().getColor(R.color.text));
        }
        return convertView;
    }
    public void setDate(List<EvaluationEntity> data){
        // The list is held by reference, not copied. notifyDataSetChanged makes the attached list
        // view call getView again for the new entries.
        this.data=data;
        notifyDataSetChanged();
    }
    static class ViewHolder {

        TextView evalueation_item_tv;

    }

}
