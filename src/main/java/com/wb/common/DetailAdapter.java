/*
 * Binds review rows: each entity's mobile, score, avatar and content go into a row built from
 * detail_item, with the row's child views cached in a ViewHolder tag so recycled rows skip
 * findViewById. The avatar is fetched through the shared ImageLoader instance with its default
 * options, and the list is read by reference on every getCount and getView call.
 */
package com.wb.common;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.wb.entity.DetailEntity;
import com.wb.rmm.R;
import com.wb.view.RoundImageView;

import java.util.List;

public class DetailAdapter extends BaseAdapter {
	private Context mContext = null;
	private List<DetailEntity> data;

	public DetailAdapter(Context context,
			List<DetailEntity> data) {
		this.mContext = context;
		this.data = data;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	/**
	 * Returns the position, not the entity, so callers must index the list themselves.
	 */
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
					R.layout.detail_item, parent, false);
			holder = new ViewHolder();
			holder.detail_item_name = (TextView) convertView.findViewById(R.id.detail_item_name);
			holder.detail_item_score = (RatingBar) convertView.findViewById(R.id.detail_item_score);
			holder.detail_iamge = (RoundImageView) convertView.findViewById(R.id.detail_iamge);
			holder.detail_item_content = (TextView) convertView.findViewById(R.id.detail_item_content);
			holder.detail_tag = (LinearLayout) convertView.findViewById(R.id.detail_tag);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		holder.detail_item_name.setText(data.get(position).getMobile());
		// The score goes straight into the RatingBar; how it maps to stars depends on the bar's
		// star count and step size.
		holder.detail_item_score.setRating(data.get(position).getScore());
		ImageLoader.getInstance().displayImage(data.get(position).getAvatar(),
				holder.detail_iamge);
		holder.detail_item_content.setText(data.get(position).getContent());
		return convertView;
	}

	/**
	 * Child views looked up once per inflated row and reused through the view tag.
	 */
	static class ViewHolder {
		TextView detail_item_name;
		RatingBar detail_item_score;
		RoundImageView detail_iamge;
		TextView detail_item_content;
		LinearLayout detail_tag;
	}
}
