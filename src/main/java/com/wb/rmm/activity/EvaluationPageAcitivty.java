/*
 * Shows a technician's profile and lets the logged-in user rate that technician for an order and
 * submit a written review. On creation, initView reads the technician and order ids from the
 * launching intent and the user id from the application, then binds the views. getDatas then posts
 * the technician id and fills the header from the reply. Three rating-bar listeners copy each
 * rating into a string field. The submit click sends those fields and the text through postData,
 * which on success broadcasts "rmm.order.action" and closes the screen.
 */
package com.wb.rmm.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ta.utdid2.android.utils.StringUtils;
import com.wb.rmm.Applications;
import com.wb.rmm.BaseActivity;
import com.wb.rmm.R;
import com.wb.rmm.bean.TechnicianInfoBean;
import com.wb.rmm.url.URL_Utils;
import com.wb.rmm.util.CircleImageView;
import com.wb.rmm.util.GsonUtils;
import com.wb.rmm.util.NetWorkUtil;
import com.wb.rmm.util.NetworkAPI;
import com.wb.rmm.util.ToastUtil;

import java.util.LinkedHashMap;

public class EvaluationPageAcitivty extends BaseActivity {
	private Context mContext;
	private CircleImageView icon;
	private TextView name, tv_rat, service_attitude, professional, realtime, info, mSubMit;
	private RatingBar rat, service_attitude_rat, professional_rat, realtime_rat;
	private EditText mEditText;
	/**
	 * artificerid and order_id come from the launching intent, user_id from the application's
	 * login uid, and content is captured at each submit click so the retry dialog resends the same
	 * text.
	 */
	private String artificerid, order_id, user_id, content;
	/**
	 * Ratings are kept as strings for the request; they start at "0", so a bar the user never
	 * touches is submitted as "0".
	 */
	private String t_service_attitude_rat = "0", t_professional_rat = "0",
			t_realtime_rat = "0";
	private Applications appcx;

	@Override
	public int getLayout() {
		return R.layout.activity_evaluation_page_acitivty;
	}

	@Override
	public void OnActCreate(Bundle savedInstanceState) {
		TitleName("评价");
		mContext = this;
		// initView has to run before getDatas because it is what sets artificerid, the id the
		// profile request sends.
		initView();
		if (NetWorkUtil.isNetAvailable(mContext)) {
			getDatas(artificerid);
		} else {
			// The dialog's click retries only if the network has come back; otherwise it shows a
			// toast and leaves the dialog open.
			showNoNetWorkDialog(mContext, new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					if (NetWorkUtil.isNetAvailable(mContext)) {
						dissMissDialog();
						getDatas(artificerid);
					} else {
						ToastUtil.toast(mContext, "请检查网络！！");
					}
				}
			});
		}
	}

	@Override
	public void OnViewClick(View v) {
		switch (v.getId()) {
		case R.id.evaluationpage_submit:
			// 评价提交
			content = mEditText.getText().toString();
			// Only empty text blocks submission; the three ratings are sent even when they are
			// still "0".
			if (!StringUtils.isEmpty(content)) {
				if (NetWorkUtil.isNetAvailable(mContext)) {
					postData(content, t_service_attitude_rat,
							t_professional_rat, t_realtime_rat, order_id,
							artificerid, user_id);
				} else {
					showNoNetWorkDialog(mContext, new View.OnClickListener() {
						@Override
						public void onClick(View arg0) {
							if (NetWorkUtil.isNetAvailable(mContext)) {
								dissMissDialog();
								postData(content, t_service_attitude_rat,
										t_professional_rat, t_realtime_rat,
										order_id, artificerid, user_id);
							} else {
								ToastUtil.toast(mContext, "请检查网络！！");
							}
						}
					});
				}
			} else {
				showToast(mContext, "请完事您的评价内容！！");
			}
			break;
		}
	}

	private void initView() {
		Intent i = getIntent();
		artificerid = i.getStringExtra("Artificerid");
		order_id = i.getStringExtra("order_id");
		appcx = (Applications) getApplication();
		user_id = appcx.getLoginUid();
		icon = (CircleImageView) findViewById(R.id.evaluationpage_img_head);
		name = (TextView) findViewById(R.id.evaluationpage_tv_name);
		rat = (RatingBar) findViewById(R.id.evaluationpage_rat1);
		// The overall bar shows 5 until getDatas replaces it with the server's score.
		rat.setRating(5);
		tv_rat = (TextView) findViewById(R.id.evaluationpage_tv_rat);
		service_attitude = (TextView) findViewById(R.id.evaluationpage_tv_service_attitude);
		professional = (TextView) findViewById(R.id.evaluationpage_tv_Professional);
		realtime = (TextView) findViewById(R.id.evaluationpage_tv_Realtime);
		info = (TextView) findViewById(R.id.evaluationpage_tv_info);
		service_attitude_rat = (RatingBar) findViewById(R.id.evaluationpage_service_attitude_rat);
		service_attitude_rat.setOnRatingBarChangeListener(attitudeRatingListener);
		professional_rat = (RatingBar) findViewById(R.id.evaluationpage_Professional_rat);
		professional_rat.setOnRatingBarChangeListener(professionalRatingListener);
		realtime_rat = (RatingBar) findViewById(R.id.evaluationpage_Realtime_rat);
		realtime_rat.setOnRatingBarChangeListener(realtimeRatingListener);
		mEditText = (EditText) findViewById(R.id.evaluationpage_eidt);
		mSubMit = (TextView) findViewById(R.id.evaluationpage_submit);
		mSubMit.setOnClickListener(this);
	}
	/**
	 * 评论提交
	 * @param content 内容
	 * @param attitude 服务态度
	 * @param adept 专业程度
	 * @param fulfil 及时程度
	 * @param order_id 订单id
	 * @param beautician_id 美容师id
	 * @param user_id 当前登录端的id
	 */
	private void postData(String content, String attitude, String adept,
			String fulfil, String order_id, String beautician_id, String user_id) {
		// LinkedHashMap keeps the form fields in the order they are put.
		LinkedHashMap<String, String> mLinkedHashMap = new LinkedHashMap<String, String>();
		mLinkedHashMap.put("content", content);
		mLinkedHashMap.put("attitude", attitude);
		mLinkedHashMap.put("adept", adept);
		mLinkedHashMap.put("fulfil", fulfil);
		mLinkedHashMap.put("order_id", order_id);
		mLinkedHashMap.put("beautician_id", beautician_id);
		mLinkedHashMap.put("user_id", user_id);
		NetworkAPI.ajaxPost(mContext, URL_Utils.EVALUATE_TECHNICIAN,
				mLinkedHashMap, new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						String json = arg0.result;
						String message = GsonUtils.code(json, "message");
						// Only a "code" of "1" counts as success; the server's message is toasted
						// in every case, including right after finish.
						if ("1".equals(GsonUtils.code(json, "code"))) {
							// Receivers registered for this action get the extra "data" = true
							// before this screen closes.
							Intent intent = new Intent("rmm.order.action");
							intent.putExtra("data", true);
							mContext.sendBroadcast(intent);
							finish();
						}
						showToast(mContext, message);
					}

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						// A failed post only shows a toast; the user resubmits by pressing the
						// button again, and the ratings and text are kept.
						showToast(mContext, "网络塞车，请重新提交数据!!");
					}
				});
	}
	//评分
	RatingBar.OnRatingBarChangeListener attitudeRatingListener = new RatingBar.OnRatingBarChangeListener() {

		@Override
		public void onRatingChanged(RatingBar ratingBar, float rating,
				boolean fromUser) {
			// The float becomes text through string concatenation, so 4.5 stars gives "4.5" and 3
			// stars gives "3.0".
			t_service_attitude_rat = rating + "";
		}
	};
	RatingBar.OnRatingBarChangeListener professionalRatingListener = new RatingBar.OnRatingBarChangeListener() {

		@Override
		public void onRatingChanged(RatingBar ratingBar, float rating,
				boolean fromUser) {
			t_professional_rat = rating + "";
		}
	};
	RatingBar.OnRatingBarChangeListener realtimeRatingListener = new RatingBar.OnRatingBarChangeListener() {

		@Override
		public void onRatingChanged(RatingBar ratingBar, float rating,
				boolean fromUser) {
			t_realtime_rat = rating + "";
		}
	};
	/**
	 * 获取美容师信息
	 * @param beautician_id 美容师id
	 */
	public void getDatas(String beautician_id) {
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		params.put("beautician_id", beautician_id);
		NetworkAPI.ajaxPost(mContext, URL_Utils.TECHNICIAN_INFO, params,
				new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException arg0, String arg1) {
						// The error dialog's click sends the same request again with the same
						// technician id.
						showNetWorkErrorDialog(mContext, new View.OnClickListener() {
							@Override
							public void onClick(View arg0) {
								getDatas(beautician_id);
							}
						});
					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						String json = arg0.result;
						String code = GsonUtils.code(json, "code");
						String message = GsonUtils.code(json, "message");
						// For any other code the views keep their layout defaults, and the overall
						// bar stays at 5.
						if ("1".equals(code)) {
							TechnicianInfoBean mBean = GsonUtils.json2bean(json,
									TechnicianInfoBean.class);
							TechnicianInfoBean.TechnicianInfoData node = mBean.getData();
							ImageLoader.getInstance().displayImage(
									node.getAvatar(), icon);
							name.setText(node.getName());
							// The score string is parsed for the bar and also shown with the "分"
							// suffix, so "4.8" gives 4.8 stars and the text "4.8分".
							rat.setRating(Float.parseFloat(node.getScore()));
							tv_rat.setText(node
									.getScore() + "分");
							service_attitude.setText(node
									.getAttitude());
							professional
									.setText(node.getAdept());
							realtime.setText(node
									.getFulfil());
							info.setText(node.getIntro());
						}
						showToast(mContext, message);
					}
				});
	}
}
