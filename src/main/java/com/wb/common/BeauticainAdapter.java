/*
 * Shows a list of beauticians with name, rating, intro, distance and avatar, and lets the user
 * book one from its row. A booking click writes the chosen beautician's id, name and avatar into
 * the shared DataPool, then reads the stored pay code to pick the next screen. Avatars are loaded
 * by the image loader with memory and disk caching. A static list of shown URIs makes each picture
 * fade in only the first time it appears.
 */
package com.wb.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.wb.db.DataPool;
import com.wb.entity.BeauticiansEntity;
import com.wb.rmm.MyAppliaction;
import com.wb.rmm.R;
import com.wb.ui.ConfirmOrder;
import com.wb.ui.FreePayment;
import com.wb.util.Constanst;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/**
 * 美容师
 */
public class BeauticainAdapter extends BaseAdapter {
    private Context mContext = null;
    private List<BeauticiansEntity> data;
    private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
    private DisplayImageOptions options;
    private MyAppliaction myApp;
    private String phone;

    public BeauticainAdapter(Context mContext, List<BeauticiansEntity> data) {
        this.mContext = mContext;
        this.data = data;
        myApp = (MyAppliaction) mContext.getApplicationContext();
        // Both caches are on, so scrolling back to a row reuses the decoded avatar instead of
        // fetching it again.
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


        ViewHolder holder = null;
        // A null convertView means no row is available for reuse. The layout is inflated once and
        // its child views are looked up and kept in the holder, so later binds skip findViewById.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.beauticaian_item, parent,
                    false);
            holder = new ViewHolder();
            holder.reservation_id = (TextView) convertView
                    .findViewById(R.id.reservation_id);
            holder.beautName = (TextView) convertView
                    .findViewById(R.id.beautName);
            holder.beautHpc = (ImageView) convertView
                    .findViewById(R.id.beautHpc);
            holder.beautScore = (RatingBar) convertView
                    .findViewById(R.id.beautScore);
            holder.beautIntro = (TextView) convertView
                    .findViewById(R.id.beautIntro);
            holder.beautDistance = (TextView) convertView
                    .findViewById(R.id.beautDistance);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.beautName.setText(data.get(position).getName());

        holder.beautScore.setRating(data.get(position).getScore());
        holder.beautIntro.setText(data.get(position).getIntro());

        holder.beautDistance.setText(data.get(position).getDistance());


        // A new listener is set on every bind because a reused row may now show a different
        // position. The final position is captured so the click acts on this row's beautician.
        holder.reservation_id.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DataPool dataPool = DataPool.getInstance();
                // The three updates and the pay code read happen between openPool and closePool,
                // so the pool is closed before any screen is started.
                dataPool.openPool();
                dataPool.uBeauticianId(data.get(position).getBeautician_id() + "");
                dataPool.uBeauticianName(data.get(position).getName());
                dataPool.uBeauticianAvatar(data.get(position).getAvatar());
                String payCode = dataPool.findPaCode();
                dataPool.closePool();
                // Pay code "0" opens ConfirmOrder and "1" opens FreePayment; any other value
                // starts no screen.
                if(payCode.equals("0")){
                    Constanst.startIntent(mContext, ConfirmOrder.class);
                }

                if(payCode.equals("1")){
                    Constanst.startIntent(mContext, FreePayment.class);
                }
            }
        });
        ImageLoader.getInstance()
                .displayImage(data.get(position).getAvatar(),
                        holder.beautHpc, options,
                        animateFirstListener);

        return convertView;
    }

    static class ViewHolder {
        TextView reservation_id;
        TextView beautName;
        ImageView beautHpc;
        RatingBar beautScore;
        TextView beautIntro;
        TextView beautDistance;

    }

    private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

        /**
         * This list is static, so the record of shown URIs is shared by every instance of this
         * listener and lives as long as the class. Entries are only ever added, never removed.
         */
        static final List<String> displayedImages = Collections
                .synchronizedList(new LinkedList<String>());

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            // A null bitmap gets no animation and its URI is not recorded, so a later successful
            // load still fades in. For example, the first load of an avatar fades over 500 ms and
            // records its URI; the next bind of the same URI shows it at once.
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
