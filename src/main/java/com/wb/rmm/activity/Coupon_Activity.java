/*
 * Lists the logged-in user's coupons with pull-to-refresh. When started with "isOrder" true, it
 * also lets the user pick an enabled coupon and return it as the result. onResume rebuilds the
 * views and both lists, nulls the adapter and fetches again, so each return to the screen reloads
 * into a fresh empty list. getData posts user_id and filter "1" and appends the result to
 * more_list, which is the list the adapter displays. A header pull sets isRefreshed so the next
 * response replaces the list instead of extending it. A footer pull only stops the indicators.
 */
package com.wb.rmm.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ab.view.pullview.AbPullToRefreshView;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.wb.rmm.Applications;
import com.wb.rmm.BaseActivity;
import com.wb.rmm.R;
import com.wb.rmm.adapter.Coupon_Adapter;
import com.wb.rmm.bean.CouponBean;
import com.wb.rmm.url.URL_Utils;
import com.wb.rmm.util.GsonUtils;
import com.wb.rmm.util.NetWorkUtil;
import com.wb.rmm.util.NetworkAPI;
import com.wb.rmm.util.ToastUtil;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class Coupon_Activity extends BaseActivity implements
		AbPullToRefreshView.OnHeaderRefreshListener, AbPullToRefreshView.OnFooterLoadListener {

	private Context mContext;
	private String user_id;
	private Applications appcx;
	/**
	 * page is only ever set to 1 in this class, so the page == 1 branches in getData apply to
	 * every response; getData does not send it to the server.
	 */
	private int page = 1;
	/**
	 * Set by a header refresh so the next successful response clears more_list before appending;
	 * reset right after clearing.
	 */
	private boolean isRefreshed = false;

	/**
	 * Holds only the latest response's data; the accumulated list the adapter shows is more_list.
	 */
	private List<CouponBean.CouponListBean> list;
	private List<CouponBean.CouponListBean> more_list;
	private Coupon_Adapter adapter;

	private AbPullToRefreshView mAbPullToRefreshView;
	private ListView mListView;
	private RelativeLayout NoData_RL;
	private TextView NoData_info;

	/**
	 * When true, item clicks pick a coupon and finish with a result instead of just browsing.
	 */
	private Boolean isOrder = false;

	@Override
	public int getLayout() {
		return R.layout.activity_coupon;
	}

	@Override
	public void OnActCreate(Bundle savedInstanceState) {
		mContext = this;
		TitleName("优惠券");
		appcx = (Applications) getApplication();
		user_id = appcx.getLoginUid();
		isOrder = getIntent().getBooleanExtra("isOrder", false);
	}

	@Override
	public void OnViewClick(View v) {

	}

	@Override
	protected void onResume() {
		super.onResume();
		initView();
		showRightTextView();
		// Because this runs in onResume, coming back from GiftCard_Activity reloads the coupon
		// list.
		rightTextView("兑换礼品卡", new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent i = new Intent(mContext, GiftCard_Activity.class);
				startActivity(i);
			}
		});
		// initView has just created a new more_list; nulling the adapter forces the next success
		// to build one over that list, otherwise an old adapter would keep showing the discarded
		// list.
		adapter = null;

		if (NetWorkUtil.isNetAvailable(mContext)) {
			getData(user_id, page);
		} else {
			showNoNetWorkDialog(mContext, new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if(NetWorkUtil.isNetAvailable(mContext)){
						dissMissDialog();
						getData(user_id, page);
					}else{
						ToastUtil.toast(mContext, "请检查网络！！");
					}
				}
			});
		}
	}

	private void initView() {
		list = new ArrayList<CouponBean.CouponListBean>();
		more_list = new ArrayList<CouponBean.CouponListBean>();

		mAbPullToRefreshView = (AbPullToRefreshView) findViewById(R.id.Coupon_AbPullToRefreshView);
		mListView = (ListView) findViewById(R.id.Coupon_listview);

		NoData_RL = (RelativeLayout) findViewById(R.id.Coupon_noData);
		NoData_info = (TextView) findViewById(R.id.No_Data_info);

		mAbPullToRefreshView.setOnHeaderRefreshListener(Coupon_Activity.this);
		mAbPullToRefreshView.setOnFooterLoadListener(Coupon_Activity.this);
		mAbPullToRefreshView.getHeaderView().setHeaderProgressBarDrawable(
				getResources().getDrawable(R.drawable.progress_circular));
		mAbPullToRefreshView.getFooterView().setFooterProgressBarDrawable(
				getResources().getDrawable(R.drawable.progress_circular));

		// The click listener is attached only in order mode, so a plain browse has no item action.
		if (isOrder) {
			mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// Positions index more_list, the list the adapter displays.
					// Only an enable value of "1" may be picked. Anything else is treated as
					// expired and the user must choose again.
					if ("1".equals(more_list.get(position).getEnable())) {
						Intent i = new Intent(mContext,
								Selector_ServiceConfirmationActivity.class);
						Bundle bundle = new Bundle();
						bundle.putSerializable("Coupon_Info",
								more_list.get(position));
						i.putExtras(bundle);
						// Result code 100 carries the chosen coupon back under "Coupon_Info"; the
						// bean is Serializable.
						setResult(100, i);
						finish();
					} else {
						showToast(mContext, "您的优惠券已过期,请重新选择!!");
					}

				}
			});
		}

	}

	@Override
	public void onFooterLoad(AbPullToRefreshView view) {
		// No extra page is requested; both indicators are stopped at once so the footer does not
		// stay spinning.
		mAbPullToRefreshView.onHeaderRefreshFinish();
		mAbPullToRefreshView.onFooterLoadFinish();
	}

	@Override
	public void onHeaderRefresh(AbPullToRefreshView view) {
		if (NetWorkUtil.isNetAvailable(mContext)) {
			page = 1;
			isRefreshed = true;
			getData(user_id, page);
		} else {
			showNoNetWorkDialog(mContext, new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if(NetWorkUtil.isNetAvailable(mContext)){
						dissMissDialog();
						page = 1;
						isRefreshed = true;
						getData(user_id, page);
					}else{
						ToastUtil.toast(mContext, "请检查网络！！");
					}
				}
			});
		}
	}

	/**
	 * Parameters are final so the failure dialog's retry can resend the same request.
	 */
	public void getData(final String user_id, final int page) {
		LinkedHashMap<String, String> mLinkedHashMap = new LinkedHashMap<String, String>();
		mLinkedHashMap.put("user_id", user_id);
		mLinkedHashMap.put("filter", "1");

		NetworkAPI.ajaxPost(mContext, URL_Utils.COUPON_LIST, mLinkedHashMap,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> response) {
						String json = response.result;
						Log.d("rmm", "优惠劵解析：" + json);
						String code = GsonUtils.code(json, "code");
						String message = GsonUtils.code(json, "message");

						if (code.equalsIgnoreCase("1")) {
							CouponBean mCouponBean = GsonUtils.json2bean(json,
									CouponBean.class);
							list = mCouponBean.getData();
							// A null data field ends the request early: a toast appears, the
							// indicators stop, and the displayed list is left as it was.
							if (list == null) {
								showToast(mContext, "亲！没有更多啦！");
								// 刷新完成或加载完成并停留在中间
								mAbPullToRefreshView.onHeaderRefreshFinish();
								mAbPullToRefreshView.onFooterLoadFinish();
								return;
							}

							// The empty-state panel is decided only for page 1: zero coupons shows
							// it with a message, and one or more hides it.
							if (page == 1) {
								if (list.size() < 1) {
									NoData_RL.setVisibility(View.VISIBLE);
									NoData_info.setText("亲！您暂时还没有优惠券哦！！");
								} else {
									NoData_RL.setVisibility(View.GONE);
								}
							}

							// Example: 3 coupons are shown and a refresh returns the same 3;
							// clearing first leaves 3 rows instead of 6.
							if (isRefreshed) {
								more_list.clear();
								isRefreshed = false;
							}

							more_list.addAll(list);

							// The adapter is created once per onResume over more_list; later
							// responses only mutate that list and notify.
							if (adapter == null) {
								adapter = new Coupon_Adapter(mContext,
										more_list);
								mListView.setAdapter(adapter);
							}
							adapter.notifyDataSetChanged();

						} else {
							showToast(mContext, message);
						}
						// 刷新完成或加载完成并停留在中间
						mAbPullToRefreshView.onHeaderRefreshFinish();
						mAbPullToRefreshView.onFooterLoadFinish();
					}

					@Override
					public void onFailure(HttpException exception, String msg) {
						// The retry dialog is shown only for page 1, but the indicators are
						// stopped on every failure so a pull gesture always ends.
						if (page == 1) {
							showNetWorkErrorDialog(mContext,
									new View.OnClickListener() {

										@Override
										public void onClick(View v) {
											getData(user_id, page);
										}
									});
						}
						// 刷新完成或加载完成并停留在中间
						mAbPullToRefreshView.onHeaderRefreshFinish();
						mAbPullToRefreshView.onFooterLoadFinish();
					}
				});
	}
}
