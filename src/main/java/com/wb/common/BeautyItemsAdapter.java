/*
 * Lists beauty items with name, price, picture and a count the user raises or lowers with add and
 * remove buttons. The count is written straight into each BeautyEntity in the list, so the
 * caller's list holds the selection. Each change of one is reported through the
 * OnBeautyItemLisener callback. setOnBeautyItemLisener must be called before any button is
 * pressed, since the handlers call the listener without checking it.
 */
package com.wb.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.wb.entity.BeautyEntity;
import com.wb.rmm.R;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class BeautyItemsAdapter extends BaseAdapter {
    private Context mContext = null;
    private List<BeautyEntity> data;
    private DisplayImageOptions options;
    private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
    private OnBeautyItemLisener onItem;


    public BeautyItemsAdapter(Context context, List<BeautyEntity> data) {
        this.mContext = context;
        this.data = data;
        options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).build();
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
        // The holder is final so the click handlers created below can update this row's count
        // text.
        final ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.beauty_items_item, parent,
                    false);
            holder = new ViewHolder();
            holder.items_name = (TextView) convertView
                    .findViewById(R.id.items_name);
            holder.items_pircs = (TextView) convertView
                    .findViewById(R.id.items_pircs);
            holder.items_iv = (ImageView) convertView
                    .findViewById(R.id.items_iv);

            holder.items_number = (TextView) convertView
                    .findViewById(R.id.items_number);

            holder.items_remove = (LinearLayout) convertView
                    .findViewById(R.id.items_remove);
            holder.items_add = (LinearLayout) convertView
                    .findViewById(R.id.items_add);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }


        holder.items_name.setText(data.get(position).getName());
        // The price is shown with a leading yuan sign; for example, a selling price of 98 shows as
        // ￥98.
        holder.items_pircs.setText("￥" + data.get(position).getSelling_price());
        // No loading listener is passed here, so pictures are shown without the first-display
        // fade.
        ImageLoader.getInstance().displayImage(data.get(position).getImage(), holder.items_iv, options);
        holder.items_number.setText(data.get(position).getNumber()+"");
        // The handlers are reset on each bind because a reused row may now show another position.
        // Add raises the count by one and reports 1: a count of 2 becomes 3 and onItems(1) is
        // called.
        holder.items_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                data.get(position).setNumber(data.get(position).getNumber() + 1);
                holder.items_number.setText(data.get(position).getNumber() + "");
                onItem.onItems(1);
            }
        });
        holder.items_remove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The count never goes below zero; at zero a remove click changes nothing and
                // reports nothing. From 1 the count becomes 0 and onItemsReomve(1) is called.
                if (data.get(position).getNumber() > 0) {
                    data.get(position).setNumber(data.get(position).getNumber() - 1);
                    holder.items_number.setText(data.get(position).getNumber() + "");
                    onItem.onItemsReomve(1);
                }
            }
        });
        return convertView;
    }

    static class ViewHolder {
        TextView items_name;
        TextView items_pircs;
        ImageView items_iv;
        TextView items_number;
        LinearLayout items_remove;
        LinearLayout items_add;

    }

    /**
     * This only swaps the list. The caller must call notifyDataSetChanged for the rows to show the
     * new items.
     */
    public void setItemsArry(List<BeautyEntity> data) {
        this.data = data;
    }

    public void setOnBeautyItemLisener(OnBeautyItemLisener onItem) {
        this.onItem = onItem;
    }

    /**
     * Each call carries the size of one change, and this adapter's handlers always pass 1.
     */
    public interface OnBeautyItemLisener {
        void onItems(int items);

        void onItemsReomve(int items);
    }

    private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

        /**
         * A static record of URIs already faded in, shared by all instances of this listener class
         * and never cleared.
         */
        static final List<String> displayedImages = Collections
                .synchronizedList(new LinkedList<String>());

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            // Null bitmaps are skipped without recording the URI. A new URI fades in over 500 ms
            // and is then recorded.
            if (loadedImage != null) {
                ImageView imageView = (ImageView) view;
                boolean firstDisplay = !displayedImages.contains(imageUri);
                if (firstDisplay) {
                    FadeInBitmapDisplayer.animate(imageView, 500);
                    displayedImages.add(imageUri);
                }
            }
        }
    }
}
