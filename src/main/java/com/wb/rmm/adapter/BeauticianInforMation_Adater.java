package com.wb.rmm.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RatingBar;
import android.widget.TextView;

import com.wb.rmm.R;
import com.wb.rmm.bean.TechnicianInfoBean;

import java.util.List;

/**
 * Reviews on the technician page: who, the stars and the text.
 */
public class BeauticianInforMation_Adater extends BaseAdapter {

	private Context mContext;
	public List<TechnicianInfoBean.TechnicianInfoReviews> list;

	public BeauticianInforMation_Adater(Context context, List<TechnicianInfoBean.TechnicianInfoReviews> list) {
		this.mContext = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_beautician_review, parent, false);
			holder.mobile = (TextView) convertView.findViewById(R.id.review_mobile);
			holder.content = (TextView) convertView.findViewById(R.id.review_content);
			holder.score = (RatingBar) convertView.findViewById(R.id.review_score);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		TechnicianInfoBean.TechnicianInfoReviews bean = list.get(position);
		holder.mobile.setText(bean.getMobile());
		holder.content.setText(bean.getContent());
		holder.score.setRating(rating(bean.getScore()));
		return convertView;
	}

	/** The score text as a rating; 0 when it is missing or no number. */
	private static float rating(String score) {
		try {
			return Float.parseFloat(score);
		} catch (Exception e) {
			return 0f;
		}
	}

	class ViewHolder {
		TextView mobile, content;
		RatingBar score;
	}
}
