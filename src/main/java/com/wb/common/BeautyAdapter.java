/*
 * Lists beauty projects with cover image, name, summary, price and a row of tag labels. Each bind
 * fetches the cover through the image loader. It also rebuilds the tag row from the entity's tag
 * list, since a reused row still holds the previous project's tags. Covers fade in over 200 ms the
 * first time a URI is shown, tracked by a static list of displayed URIs.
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
 * 美容项目
 */
public class BeautyAdapter extends BaseAdapter {
    private Context mContext = null;
    private List<BeautyEntity> beautyList;
    private DisplayImageOptions options;
    private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();

    public BeautyAdapter(Context mContext, List<BeautyEntity> beautyList) {
        this.mContext = mContext;
        this.beautyList = beautyList;
        options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).build();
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
            convertView = LayoutInflater.from(mContext).inflate(R.layout.beauty_item, parent,
                    false);
            holder = new ViewHolder();
            holder.beauty_item_iv = (ImageView) convertView
                    .findViewById(R.id.beauty_item_iv);
            holder.beauty_item_name = (TextView) convertView
                    .findViewById(R.id.beauty_item_name);
            holder.beauty_item_context = (TextView) convertView
                    .findViewById(R.id.beauty_item_context);
            holder.beauty_item_price = (TextView) convertView
                    .findViewById(R.id.beauty_item_price);
            holder.beautyLry = (LinearLayout) convertView
                    .findViewById(R.id.beautyLry);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Passing the listener means a cover that loads for the first time fades in. A URI already
        // in the list appears without animation.
        ImageLoader.getInstance().displayImage(beautyList.get(position).getCover(),
                holder.beauty_item_iv, options, animateFirstListener);
        holder.beauty_item_name.setText(beautyList.get(position).getName());
        holder.beauty_item_context.setText(beautyList.get(position).getSummary());
        // Concatenating with an empty string turns the price into text before it is shown.
        holder.beauty_item_price.setText(beautyList.get(position).getSelling_price() + "");
        // Clearing first is needed because a reused row keeps the tag views of the project it
        // showed before. Without this step the new tags would be appended after the old ones.
        holder.beautyLry.removeAllViews();
        // An empty tag list leaves the row cleared, with no labels. For example, a project with
        // tags A and B gets two centred labels in that order.
        if (beautyList.get(position).getTags().size() > 0) {
            // One TextView is built per tag on every bind.
            for (int i = 0; i < beautyList.get(position).getTags().size(); i++) {
                TextView textView = new TextView(mContext);
                textView.setGravity(Gravity.CENTER);
                textView.setTextColor(mContext.getResources().getColor(R.color.time_r));
                textView.setText(beautyList.get(position).getTags().get(i).getName());
                textView.setBackgroundResource(R.mipmap.page_bg);
                holder.beautyLry.addView(textView);
            }

        }

        return convertView;
    }

    static class ViewHolder {

        ImageView beauty_item_iv;
        TextView beauty_item_name;
        TextView beauty_item_context;
        TextView beauty_item_price;
        LinearLayout beautyLry;

    }

    private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

        /**
         * This list is static, so one record of shown cover URIs is shared by all instances of
         * this listener. Entries are never removed, so a URI fades in at most once while the class
         * stays loaded.
         */
        static final List<String> displayedImages = Collections
                .synchronizedList(new LinkedList<String>());

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            // A failed load passes a null bitmap and leaves the URI unrecorded, so a later
            // successful load can still fade in.
            if (loadedImage != null) {
                ImageView imageView = (ImageView) view;
                boolean firstDisplay = !displayedImages.contains(imageUri);
                if (firstDisplay) {
                    FadeInBitmapDisplayer.animate(imageView, 200);
                    displayedImages.add(imageUri);
                }
            }
        }
    }

}
