/*
 * Fills order rows: avatar, name, order and service times, order number, paid amount, a status
 * icon and one text line per product. Avatars load through the shared ImageLoader with memory and
 * disk caching options built once in the constructor. Times arrive as seconds and go through
 * time(), which turns them into local date-time strings. Rows are recycled through a ViewHolder
 * tag, so the product container is emptied before it is refilled on each bind.
 */
package com.wb.common;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.wb.entity.NearEntity;
import com.wb.rmm.R;
import com.wb.view.RoundImageView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class NearbyAdapter extends BaseAdapter {
    private Context mContext = null;
    private List<NearEntity> data;
    /**
     * One options object shared by all rows; caching in memory and on disk lets avatars reappear
     * without re-downloading when rows scroll back into view.
     */
    private DisplayImageOptions options;

    public NearbyAdapter(Context context,
                         List<NearEntity> listNearbyEntity) {
        this.mContext = context;
        this.data = listNearbyEntity;

        options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.nearby_item, parent, false);
            holder = new ViewHolder();
            holder.nearby_hpc = (RoundImageView) convertView.findViewById(R.id.nearby_hpc);
            holder.nearby_name = (TextView) convertView.findViewById(R.id.nearby_name);
            holder.neary_created_at = (TextView) convertView.findViewById(R.id.neary_created_at);
            holder.neary_service_time = (TextView) convertView.findViewById(R.id.neary_service_time);
            holder.nearby_number = (TextView) convertView.findViewById(R.id.nearby_number);
            holder.nearby_prics = (TextView) convertView.findViewById(R.id.nearby_prics);
            holder.nearby_addview = (LinearLayout) convertView.findViewById(R.id.nearby_addview);
            holder.neary_status = (ImageView) convertView.findViewById(R.id.neary_status);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        ImageLoader.getInstance().displayImage(data.get(position).getAvatar(), holder.nearby_hpc, options);
        holder.nearby_name.setText(data.get(position).getName());

        holder.neary_created_at.setText("下单时间 :  " + time(data.get(position).getCreated_at()));
        holder.neary_service_time.setText("服务时间 :  " + time(data.get(position).getService_time()));
        holder.nearby_number.setText(data.get(position).getNumber());
        holder.nearby_prics.setText(data.get(position).getPaid_amount());


        // 状态 0未付款 1支付完成  2预约成功 3已开始服务 9 服务完成 10已取消 ,
        switch (data.get(position).getStatus()) {
            case 0:
                holder.neary_status.setBackgroundResource(R.mipmap.pending_pay);
                break;
            case 1:
                holder.neary_status.setBackgroundResource(R.mipmap.already_paid);
                break;
            case 2:
                holder.neary_status.setBackgroundResource(R.mipmap.pendingservice_icon);
                break;
            case 3:
                holder.neary_status.setBackgroundResource(R.mipmap.serive_loding);
                break;
            // Status 9 splits again on commented: 0 picks the wait_rew icon, any other value picks
            // serive_ok.
            case 9:
                if (data.get(position).getCommented() == 0) {
                    holder.neary_status.setBackgroundResource(R.mipmap.wait_rew);
                } else {
                    holder.neary_status.setBackgroundResource(R.mipmap.serive_ok);
                }
                break;
            case 10:
                holder.neary_status.setBackgroundResource(R.mipmap.service_cancel);
                break;
        }

        // A recycled row still holds the previous order's product lines; without this they would
        // pile up with the new ones.
        holder.nearby_addview.removeAllViews();
        // An empty product list leaves the container empty; a null list throws.
        for (int i = 0; i < data.get(position).getProducts().size(); i++) {
            TextView tv = new TextView(mContext);
            // A product named "A" with quantity 2 shows as "A  ×2".
            tv.setText(data.get(position).getProducts().get(i).getName() + "  ×" + data.get(position).getProducts().get(i).getQuantity());
            tv.setTextColor(mContext.getResources().getColor(R.color.text));
            holder.nearby_addview.addView(tv);
        }

        return convertView;
    }

    /**
     * Turns seconds since the epoch into "yyyy-MM-dd HH:mm:ss" in the device's default time zone,
     * so 0 becomes 1970-01-01 00:00:00 under UTC. Multiplying by 1000L widens to long before the
     * product, so large second counts do not overflow int. Each call builds its own formatter.
     */
    public String time(int date) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        //参数为long
        return sdf.format(new Date(date * 1000L));
    }

    static class ViewHolder {
        RoundImageView nearby_hpc;
        TextView nearby_name;
        TextView neary_created_at;
        TextView neary_service_time;
        TextView nearby_number;
        TextView nearby_prics;
        LinearLayout nearby_addview;
        ImageView neary_status;
    }
}
