/*
 * ListView adapter for StepEntity items shown as the contents of a package. Each row gets a
 * picture loaded through the shared ImageLoader, the name, and the quantity followed by 次. Rows
 * are recycled through a ViewHolder kept in the view tag.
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
import com.wb.entity.StepEntity;
import com.wb.rmm.R;

import java.util.List;

/**
 * 套餐包含的项目: picture, name and how many times each can be used.
 */
public class OrderPackagesAdater extends BaseAdapter {
    private Context mContext = null;
    private List<StepEntity> data;
    private DisplayImageOptions options;

    public OrderPackagesAdater(Context mContext, List<StepEntity> data) {
        this.mContext = mContext;
        this.data = data;
        // Cache settings shared by every row of this adapter; caching in memory and on disk means
        // scrolling back does not refetch images.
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
        // Returns the position, not the StepEntity.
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
            convertView = LayoutInflater.from(mContext).inflate(R.layout.packages_step_item, parent, false);
            holder = new ViewHolder();
            holder.pstep_image = (ImageView) convertView.findViewById(R.id.pstep_image);
            holder.pstep_name = (TextView) convertView.findViewById(R.id.pstep_name);
            holder.pstep_number = (TextView) convertView.findViewById(R.id.pstep_number);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.pstep_name.setText(data.get(position).getName());
        // An int plus a String concatenates, so a quantity of 3 shows as "3次" and an unset
        // quantity shows as "0次".
        holder.pstep_number.setText(data.get(position).getQuantity() + "次");
        // Runs after the texts are set, so the image arrives later; ImageLoader must already be
        // initialised for this call to work.
        ImageLoader.getInstance().displayImage(data.get(position).getImage(), holder.pstep_image, options);
        return convertView;
    }

    static class ViewHolder {
        ImageView pstep_image;
        TextView pstep_name;
        TextView pstep_number;
    }
}
