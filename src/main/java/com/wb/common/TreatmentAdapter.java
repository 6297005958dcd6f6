/*
 * Shows treatment packages in a ListView. Each row shows the name, quantity and image, an expiry
 * line, and the package's product names joined with "+". Views are looked up once per inflated row
 * and reused through a tagged ViewHolder, and every field is set again on each bind. Images are
 * cached in memory and on disk, and fade in only the first time a URI is shown.
 */
package com.wb.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.wb.entity.MyTreatmentEntity;
import com.wb.rmm.R;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class TreatmentAdapter extends BaseAdapter {
    private Context mContext = null;
    private List<MyTreatmentEntity> data;
    private String phone;
    private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
    private DisplayImageOptions options;

    public TreatmentAdapter(Context mContext, List<MyTreatmentEntity> data) {
        this.mContext = mContext;
        this.data = data;
        //创建高速缓存对象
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
        // Returns the position boxed as an Integer, not the MyTreatmentEntity.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.treatment_item, parent, false);
            holder = new ViewHolder();
            holder.treatment_item_name = (TextView) convertView.findViewById(R.id.treatment_item_name);
            holder.treatment_item_content = (TextView) convertView.findViewById(R.id.treatment_item_content);
            holder.treatment_item_number = (TextView) convertView.findViewById(R.id.treatment_item_number);
            holder.treatment_image=(ImageView)convertView.findViewById(R.id.treatment_image);
            holder.treatment_date=(TextView)convertView.findViewById(R.id.treatment_date);
            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.treatment_item_name.setText(data.get(position).getName());
        holder.treatment_item_number.setText(data.get(position).getQuantity() + "");
        // Uses the memory and disk cache options built in the constructor together with the
        // first-display fade listener.
        ImageLoader.getInstance().displayImage(data.get(position).getImage(),
                holder.treatment_image, options, animateFirstListener);
        // The "截止日期:" label is followed by getExpiry_at, concatenated as is with no formatting.
        holder.treatment_date.setText("截止日期:  "+data.get(position).getExpiry_at());
        // The name list starts empty and each product adds "+" and its name, giving a leading
        // separator that is stripped below.
        String productNames = "";
        for (int i = 0; i < data.get(position).getProducts().size(); i++) {

            // getProducts must not be null.
            productNames = productNames + "+" + data.get(position).getProducts().get(i).getName();


        }
        // 去掉开头的 "+"
        holder.treatment_item_content.setText(productNames.length() > 0 ? productNames.substring(1, productNames.length()) : productNames);

        return convertView;
    }

    static class ViewHolder {
        TextView treatment_item_name;
        TextView treatment_item_content;
        TextView treatment_item_number;
        ImageView treatment_image;
        TextView treatment_date;

    }
    
    private static class AnimateFirstDisplayListener extends
	SimpleImageLoadingListener {

        /**
         * Static, so a URI faded in by any TreatmentAdapter is shown without the fade afterwards.
         */
        static final List<String> displayedImages = Collections
            .synchronizedList(new LinkedList<String>());

        @Override
        public void onLoadingComplete(String imageUri, View view,
                                      Bitmap loadedImage) {
            if (loadedImage != null) {
                ImageView imageView = (ImageView) view;
                boolean firstDisplay = !displayedImages.contains(imageUri);
                if (firstDisplay) {
                    // The fade lasts 200 ms here.
                    FadeInBitmapDisplayer.animate(imageView, 200);// 图片淡入效果
                    displayedImages.add(imageUri);
                }
            }
        }
    }

}
