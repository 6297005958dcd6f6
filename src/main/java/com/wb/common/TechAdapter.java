/*
 * Lists technicians with name, avatar and rating, and starts a booking flow when a row's
 * start-order text is tapped. On a tap, the code opens the DataPool singleton, stores the
 * technician's id, name and avatar, and reads back a pay code. It then closes the pool and starts
 * the next screen. A pay code of "0" opens BeautyTtems and any other value opens Appointment.
 * Because the writes finish before startActivity, those values are already in DataPool when the
 * chosen screen is launched.
 */
package com.wb.common;

import android.content.Context;
import android.content.Intent;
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
import com.wb.entity.TechEntity;
import com.wb.rmm.MyAppliaction;
import com.wb.rmm.R;
import com.wb.ui.Appointment;
import com.wb.ui.BeautyTtems;
import com.wb.view.RoundImageView;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class TechAdapter extends BaseAdapter {
	private Context mContext = null;
	private List<TechEntity> data;
	private MyAppliaction myApp;
	private DisplayImageOptions options;
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();


	public TechAdapter(Context mContext, List<TechEntity> data) {
		this.mContext = mContext;
		this.data = data;
		myApp = (MyAppliaction) mContext.getApplicationContext();
		options = new DisplayImageOptions.Builder().cacheInMemory(true)
				.cacheOnDisk(true).build();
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
		final ViewHolder holder;
		// Views are looked up once per inflated row and kept in the tagged holder; recycled rows
		// reuse it, and the name, avatar, rating and click listener are all set again below.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.tech_item, parent, false);
			holder = new ViewHolder();
			holder.tech_Name = (TextView) convertView
					.findViewById(R.id.tech_Name);
			holder.techHpc = (RoundImageView) convertView
					.findViewById(R.id.techHpc);
			holder.techScore = (RatingBar) convertView
					.findViewById(R.id.techScore);
			holder.tech_startorder = (TextView) convertView
					.findViewById(R.id.tech_startorder);
			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		
		holder.tech_Name.setText(data.get(position).getName());
		
		// The listener fades an avatar in only on the first display of its URI.
		ImageLoader.getInstance().displayImage(data.get(position).getAvatar(), holder.techHpc,options,animateFirstListener);
		holder.techScore.setRating(data.get(position).getScore());
		// The listener is replaced on each bind so that it reads the entity at the row's current
		// position.
		holder.tech_startorder.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {

				DataPool mDtaPool=DataPool.getInstance();
				// openPool has to come before the writes and the read, and closePool after them,
				// all inside this one click.
				mDtaPool.openPool();
				// The numeric id is stored as a string by concatenating it with an empty string.
				mDtaPool.uBeauticianId(data.get(position).getBeautician_id()+"");
				mDtaPool.uBeauticianName(data.get(position).getName());
				mDtaPool.uBeauticianAvatar(data.get(position).getAvatar());
				// payCode is compared with equals called on it, so findPaCode has to return a
				// non-null string here.
				String payCode=mDtaPool.findPaCode();
                mDtaPool.closePool();
				Intent mIntent=new Intent();
				if(payCode.equals("0")){
					
					mIntent.setClass(mContext, BeautyTtems.class);
					
				}else{
					
					mIntent.setClass(mContext, Appointment.class);
					
				}
				mContext.startActivity(mIntent);
			}
		});
		
		return convertView;
	}

	static class ViewHolder {
		TextView tech_Name;
		RatingBar techScore;
		RoundImageView techHpc;
		TextView tech_startorder;

	}
	
	private static class AnimateFirstDisplayListener extends
	SimpleImageLoadingListener {

		/**
		 * Static, so a URI faded in once is shown without the fade afterwards by every
		 * TechAdapter.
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
					// The fade lasts 500 ms here.
					FadeInBitmapDisplayer.animate(imageView, 500);// 图片淡入效果
					displayedImages.add(imageUri);
				}
			}
		}
	}

}
