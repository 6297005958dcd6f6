/*
 * Binds a list of review records to rows of a list view, inflating item_more_comment only for new
 * rows and caching its four child views in a ViewHolder kept as the row's tag. getView fills
 * phone, content and time as plain text and turns the score string into a RatingBar value through
 * rating. A null list shows as zero rows.
 */
package com.wb.rmm.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RatingBar;
import android.widget.TextView;

import com.wb.rmm.R;
import com.wb.rmm.bean.MoreCommentBean;

import java.util.List;

/**
 * Reviews of a technician: who, when, the stars and the text (all of them, or those on her page).
 */
public class MoreComment_Adapter extends BaseAdapter {

	private Context mContext;
	/**
	 * Read afresh on every getCount and getView, so replacing or changing it shows once the list
	 * view is told the data changed.
	 */
	public List<? extends MoreCommentBean.MoreCommentData> list;

	public MoreComment_Adapter(Context context, List<? extends MoreCommentBean.MoreCommentData> list) {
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
		// The position doubles as the id, so ids follow row order rather than the review itself.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A recycled row already carries its ViewHolder in its tag, so findViewById runs only for
		// newly inflated rows.
		if (convertView == null) {
			holder = new ViewHolder();
			// attachToRoot is false because the list view attaches the row itself; passing parent
			// still lets the layout's own size parameters apply.
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_more_comment, parent, false);
			holder.mobile = (TextView) convertView.findViewById(R.id.comment_mobile);
			holder.content = (TextView) convertView.findViewById(R.id.comment_content);
			holder.time = (TextView) convertView.findViewById(R.id.comment_time);
			holder.score = (RatingBar) convertView.findViewById(R.id.comment_score);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		MoreCommentBean.MoreCommentData bean = list.get(position);
		holder.mobile.setText(bean.getMobile());
		holder.content.setText(bean.getContent());
		holder.time.setText(bean.getCreated_at());
		// A score of "4.5" sets the rating to 4.5; null or "abc" sets 0.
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
		TextView mobile, content, time;
		RatingBar score;
	}
}
