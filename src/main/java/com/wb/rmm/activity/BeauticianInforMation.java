/*
 * Shows one technician's profile: the ID comes from the launching intent's "Technician_ID" extra,
 * is posted to the technician-info endpoint, and the response fills the header views, rating,
 * review count and review list. OnActCreate runs initView before fetching because initView both
 * reads the ID and binds every view that the callback writes to. When offline, the dialog's
 * listener checks connectivity again before fetching. A failed request shows an error dialog whose
 * listener calls getDatas again with the same ID. The more-comments row opens MoreComment_Activity
 * with that ID.
 */
package com.wb.rmm.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.wb.rmm.BaseActivity;
import com.wb.rmm.R;
import com.wb.rmm.adapter.BeauticianInforMation_Adater;
import com.wb.rmm.bean.TechnicianInfoBean;
import com.wb.rmm.url.URL_Utils;
import com.wb.rmm.util.CircleImageView;
import com.wb.rmm.util.GsonUtils;
import com.wb.rmm.util.NetWorkUtil;
import com.wb.rmm.util.NetworkAPI;
import com.wb.rmm.util.ToastUtil;

import java.util.LinkedHashMap;
import java.util.List;

public class BeauticianInforMation extends BaseActivity {

	private Context mContext;
	/**
	 * Read from the intent in initView; it stays null if the launcher sent no "Technician_ID"
	 * extra, and that null is then posted and forwarded unchanged.
	 */
	private String Technician_ID;

	private CircleImageView icon;
	private TextView name, rat, attitude, professional, realtime, info,
			pingluncount;
	private RatingBar mRatingBar;
	private ListView mListView;
	private RelativeLayout more_RL;

	@Override
	public int getLayout() {
		return R.layout.activity_beautician_infor_mation;
	}

	@Override
	public void OnActCreate(Bundle savedInstanceState) {
		TitleName("美容师个人信息");
		mContext = this;
		
		initView();
		if (NetWorkUtil.isNetAvailable(mContext)) {
			getDatas(Technician_ID);
		}else {
			showNoNetWorkDialog(mContext, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(NetWorkUtil.isNetAvailable(mContext)){
						dissMissDialog();
						getDatas(Technician_ID);
					}else{
						ToastUtil.toast(mContext, "请检查网络！！");
					}
				}
			});
		}
	}

	@Override
	public void OnViewClick(View v) {
		switch (v.getId()) {
		// The row is only clickable because initView registers this activity as its click
		// listener.
		case R.id.beautician_information_more_RL:
			Intent i = new Intent(mContext, MoreComment_Activity.class);
			i.putExtra("Technician_ID", Technician_ID);
			startActivity(i);
			break;

		default:
			break;
		}
	}

	private void initView() {

		Technician_ID = getIntent().getStringExtra("Technician_ID");

		icon = (CircleImageView) findViewById(R.id.beautician_information_img_head);
		name = (TextView) findViewById(R.id.mypager_tv_name);
		mRatingBar = (RatingBar) findViewById(R.id.beautician_information_rat);
		rat = (TextView) findViewById(R.id.beautician_information_tv_rat);
		attitude = (TextView) findViewById(R.id.beautician_information_tv_service_attitude);
		professional = (TextView) findViewById(R.id.beautician_information_tv_Professional);
		realtime = (TextView) findViewById(R.id.beautician_information_tv_Realtime);
		info = (TextView) findViewById(R.id.beautician_information_tv_info);
		pingluncount = (TextView) findViewById(R.id.beautician_information_tv_pingluncount);

		mListView = (ListView) findViewById(R.id.beautician_information_listview);
		more_RL = (RelativeLayout) findViewById(R.id.beautician_information_more_RL);
		more_RL.setOnClickListener(this);

	}



	/**
	 * Posts a single "beautician_id" parameter and applies the result on the callback; the ID is
	 * final so the retry listener can resend it unchanged.
	 */
	public void getDatas(final String beautician_id) {
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		params.put("beautician_id", beautician_id);
		NetworkAPI.ajaxPost(mContext, URL_Utils.TECHNICIAN_INFO, params,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> response) {

						String json = response.result;
						String code = GsonUtils.code(json, "code");
						String message = GsonUtils.code(json, "message");
						// A response counts as a success only when its "code" field is exactly
						// "1"; a null or any other code falls to the else branch and toasts the
						// server's message.
						if ("1".equals(code)) {
							TechnicianInfoBean mBean = GsonUtils.json2bean(json,
									TechnicianInfoBean.class);
							TechnicianInfoBean.TechnicianInfoData data = mBean.getData();
							ImageLoader.getInstance().displayImage(
									data.getAvatar(), icon);
							name.setText(data.getName());
							
							// The score arrives as a string and feeds both the bar and the label:
							// "4.5" gives a rating of 4.5f and the text "4.5分".
							mRatingBar.setRating(Float.parseFloat(data.getScore()));
							rat.setText(data.getScore() + "分");
							attitude.setText(data.getAttitude());
							professional.setText(data.getAdept());
							realtime.setText(data.getFulfil());
							info.setText(data.getIntro());
							
							List<TechnicianInfoBean.TechnicianInfoReviews> list = data.getReviews();
							
							
							pingluncount.setText("评论(" + list.size() + ")");
							
							// With 3 reviews the more-comments row is hidden, and with 4 or more
							// it stays visible; this method never sets it back to visible.
							if (list.size() < 4) {
								more_RL.setVisibility(View.GONE);
							} 
							
							// The adapter receives the full review list, so every returned review
							// is shown here, not just the first few.
							BeauticianInforMation_Adater adapter = new BeauticianInforMation_Adater(mContext,list);
							mListView.setAdapter(adapter);
							
						} else {
							showToast(mContext, message);
						}

					}

					@Override
					public void onFailure(HttpException exception, String msg) {
						showNetWorkErrorDialog(mContext, new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								getDatas(beautician_id);
							}
						});
					}
				});
	}

	
}
