/*
 * Fills the home page's package rows: cover image, name, summary, selling and market price, an
 * icon shown when handsel is 1, and a row of tag labels. Covers load through the shared
 * ImageLoader with caching options and a listener that fades each image in only on its first
 * display. Which images have been shown is tracked by URI in a static list shared by all adapter
 * instances. Rows are recycled through a ViewHolder tag, so the icon's visibility and the tag row
 * are rewritten on every bind.
 */
package com.wb.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.Gravity;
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

/**
 * 首页美容套餐列表
 *
 */
public class PackagesAdapter extends BaseAdapter {
    private Context mContext = null;
    private List<BeautyEntity> beautyList;
    /**
     * Each adapter has its own listener, but the record of shown URIs is static, so a cover
     * already faded in by one adapter appears without a fade in another.
     */
    private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
    private DisplayImageOptions options;

    public PackagesAdapter(Context context,
                           List<BeautyEntity> listBeautyEntity) {
        this.mContext = context;
        this.beautyList = listBeautyEntity;

        options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();
    }

    @Override
    public int getCount() {
        return beautyList.size();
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
                    R.layout.packages_item, parent, false);
            holder = new ViewHolder();
            holder.beauty_item_iv = (ImageView) convertView.findViewById(R.id.beauty_item_iv);
            holder.beauty_item_name = (TextView) convertView.findViewById(R.id.beauty_item_name);
            holder.beauty_item_context = (TextView) convertView.findViewById(R.id.beauty_item_context);
            holder.beauty_item_price = (TextView) convertView.findViewById(R.id.beauty_item_price);
            holder.packLry = (LinearLayout) convertView.findViewById(R.id.packLry);
            holder.packages_item_iv = (ImageView) convertView.findViewById(R.id.packages_item_iv);
            holder.packages_price_tv = (TextView) convertView.findViewById(R.id.packages_price_tv);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        ImageLoader.getInstance().displayImage(beautyList.get(position).getCover(),
                holder.beauty_item_iv, options, animateFirstListener);
        holder.beauty_item_name.setText(beautyList.get(position).getName());
        holder.beauty_item_context.setText(beautyList.get(position).getSummary());
        holder.beauty_item_price.setText( (beautyList.get(position).getSelling_price()) + "");
        // Market price is wrapped in a label and unit, so a price of 99 shows as "市场价: 99元".
        holder.packages_price_tv.setText("市场价: " + beautyList.get(position).getMarket_price()+"元");


        // A handsel of 1 shows the icon; any other value hides it, which also clears the icon from
        // a recycled row.
        if (beautyList.get(position).getHandsel() == 1) {
            holder.packages_item_iv.setVisibility(View.VISIBLE);
        } else {
            holder.packages_item_iv.setVisibility(View.GONE);
        }
        // Clears the tags left by a recycled row before adding this package's tags; a null tag
        // list throws at the size check.
        holder.packLry.removeAllViews();
        if(beautyList.get(position).getTags().size()>0){
        	for (int i = 0; i < beautyList.get(position).getTags().size(); i++) {
                TextView tv = new TextView(mContext);
                tv.setGravity(Gravity.CENTER);
                tv.setTextColor(mContext.getResources().getColor(R.color.time_r));
                tv.setText(beautyList.get(position).getTags().get(i).getName());
                tv.setBackgroundResource(R.mipmap.page_bg);
                holder.packLry.addView(tv);
            }
        }
        return convertView;
    }

    /**
     * 加载动画类
     */
    private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

        /**
         * Synchronized so that each contains and add call is atomic. Entries are only ever added,
         * one per distinct URI that loads successfully.
         */
        static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            // A failed load passes a null bitmap and gets no fade. The first successful display of
            // a URI fades in over 500 ms and records that URI, and later displays of it appear at
            // once.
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

    static class ViewHolder {
        ImageView beauty_item_iv;
        ImageView packages_item_iv;
        TextView beauty_item_name;
        TextView beauty_item_context;
        TextView beauty_item_price;
        TextView packages_price_tv;
        LinearLayout packLry;
    }
}
