/*
 * RecyclerView adapter for a list of StepEntity items. onCreateViewHolder inflates a row and looks
 * up its views once in the ViewHolder. onBindViewHolder fills in the name and hands the image URL
 * to the shared ImageLoader.
 */
package com.wb.common;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.wb.entity.StepEntity;
import com.wb.rmm.R;

import java.util.List;

/**
 * 项目步骤: picture and name of each step, for a horizontal RecyclerView.
 */
public class OrderAdpter extends RecyclerView.Adapter<OrderAdpter.ViewHolder> {

    private List<StepEntity> stepList;
    private DisplayImageOptions options;

    public OrderAdpter(List<StepEntity> stepList) {
        this.stepList = stepList;
        // One options object is built per adapter and reused for every image, caching both in
        // memory and on disk.
        options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.order_step_item, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.step_name.setText(stepList.get(position).getName());
        // The image loads in the background, and this call depends on ImageLoader having been
        // initialised with a configuration beforehand.
        ImageLoader.getInstance().displayImage(stepList.get(position).getImage(), holder.step_image, options);
    }

    @Override
    public int getItemCount() {
        return stepList.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        public ImageView step_image;
        public TextView step_name;

        public ViewHolder(View itemView) {
            super(itemView);
            // Views are found once per holder, not on every bind.
            step_image = (ImageView) itemView.findViewById(R.id.step_image);
            step_name = (TextView) itemView.findViewById(R.id.step_name);
        }
    }
}
