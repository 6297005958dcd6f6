/*
 * Lists the technicians who have served the signed-in user, paged through a pull-to-refresh view.
 * The first load starts from initView, header pulls reload page 1, and footer pulls ask for the
 * next page. All of them call getDatas, which sends a GET with the user id, an optional city and
 * the page, then adds each returned page to more_list, which backs the adapter. A tap on a row
 * opens that technician's details.
 */
package com.wb.rmm.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ab.view.pullview.AbPullToRefreshView;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.ta.utdid2.android.utils.StringUtils;
import com.wb.rmm.Applications;
import com.wb.rmm.BaseActivity;
import com.wb.rmm.R;
import com.wb.rmm.adapter.MyTechnician_Adapter;
import com.wb.rmm.bean.MyTechnicianBean;
import com.wb.rmm.pager.HomePager;
import com.wb.rmm.url.URL_Utils;
import com.wb.rmm.util.GsonUtils;
import com.wb.rmm.util.NetWorkUtil;
import com.wb.rmm.util.NetworkAPI;
import com.wb.rmm.util.ToastUtil;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/** 
 * 描述：〈我的技师〉
 */
public class MyTechnician_Activity extends BaseActivity implements
		AbPullToRefreshView.OnHeaderRefreshListener, AbPullToRefreshView.OnFooterLoadListener {

	private Context mContext;
	private String user_id;
	private RelativeLayout No_Data_RL;
	private Applications appcx;
	private ListView listview;
	private AbPullToRefreshView mAbPullToRefreshView;
	private MyTechnician_Adapter adapter;
	/**
	 * more_list gathers all pages shown and backs the adapter, while list holds only the latest
	 * response's rows.
	 */
	private List<MyTechnicianBean.MyTechnicianData> more_list, list;
	private int page = 1;
	/**
	 * Set before each page-1 load, including the first, and cleared by the next successful
	 * response after it empties more_list.
	 */
	private boolean isRefreshed = false;
	private TextView No_Data_info;

	@Override
	public int getLayout() {
		return R.layout.activity_mytechnician;
	}

	@Override
	public void OnActCreate(Bundle savedInstanceState) {
		TitleName("我的技师");
		mContext = this;
		Applications.getInstance().addActivity_JB(this);
		appcx = ((Applications) getApplication());
		user_id = appcx.getLoginUid();
		initView();
	}

	private void initView() {
		list = new ArrayList<MyTechnicianBean.MyTechnicianData>();
		more_list = new ArrayList<MyTechnicianBean.MyTechnicianData>();
		No_Data_RL = (RelativeLayout) findViewById(R.id.MyTechnician_nodata);
		No_Data_info = (TextView) findViewById(R.id.No_Data_info);
		listview = (ListView) findViewById(R.id.MyTechnician_listview);
		mAbPullToRefreshView = (AbPullToRefreshView) findViewById(R.id.MyTechnician_AbPullToRefreshView);
		// 设置监听器
		mAbPullToRefreshView.setOnHeaderRefreshListener(this);
		mAbPullToRefreshView.setOnFooterLoadListener(this);
		// 设置进度条的样式
		mAbPullToRefreshView.getHeaderView().setHeaderProgressBarDrawable(
				getResources().getDrawable(R.drawable.progress_circular));
		mAbPullToRefreshView.getFooterView().setFooterProgressBarDrawable(
				getResources().getDrawable(R.drawable.progress_circular));
		// The first load is treated like a header refresh: page 1 with isRefreshed set.
		if (NetWorkUtil.isNetAvailable(mContext)) {
			page = 1;
			isRefreshed = true;
			getDatas(user_id, page);
		} else {
			showNoNetWorkDialog(mContext, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (NetWorkUtil.isNetAvailable(mContext)) {
						dissMissDialog();
						page = 1;
						isRefreshed = true;
						getDatas(user_id, page);
					} else {
						ToastUtil.toast(mContext, "请检查网络！！");
					}
				}
			});
		}
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// position indexes more_list because the adapter is built on that list and no
				// header rows are added here.
				String Technician_ID = more_list.get(position).getBeautician_id();
				Intent intent = new Intent(mContext, BeauticianInforMation.class);
				intent.putExtra("Technician_ID", Technician_ID);
				startActivity(intent);
			}
		});
	}

	@Override
	public void OnViewClick(View v) {

	}

	@Override
	public void onFooterLoad(AbPullToRefreshView v) {
		if (NetWorkUtil.isNetAvailable(mContext)) {
			page++;
			getDatas(user_id, page);
		} else {
			showNoNetWorkDialog(mContext, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (NetWorkUtil.isNetAvailable(mContext)) {
						dissMissDialog();
						page++;
						getDatas(user_id, page);
					} else {
						ToastUtil.toast(mContext, "请检查网络！！");
					}
				}
			});
		}
		// These calls stop the indicators as soon as the request has been started. The response
		// handlers stop them again when the request ends.
		mAbPullToRefreshView.onHeaderRefreshFinish();
		mAbPullToRefreshView.onFooterLoadFinish();
	}

	@Override
	public void onHeaderRefresh(AbPullToRefreshView v) {
		if (NetWorkUtil.isNetAvailable(mContext)) {
			page = 1;
			isRefreshed = true;
			getDatas(user_id, page);
		} else {
			showNoNetWorkDialog(mContext, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (NetWorkUtil.isNetAvailable(mContext)) {
						dissMissDialog();
						page = 1;
						isRefreshed = true;
						getDatas(user_id, page);
					} else {
						ToastUtil.toast(mContext, "请检查网络！！");
					}
				}
			});
		}
	}

	public void getDatas(String user_id, final int page) {
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		params.put("user_id", user_id);

		// The city comes from HomePager's static fields: SelectCity is used when it is not empty,
		// LoctionCity is the fallback, and with both empty no city parameter is sent.
		if (!StringUtils.isEmpty(HomePager.SelectCity)) {
			params.put("city", HomePager.SelectCity);
		} else {
			if (!StringUtils.isEmpty(HomePager.LoctionCity)) {
				params.put("city", HomePager.LoctionCity);
			}
		}
		params.put("page", Integer.toString(page));
		NetworkAPI.ajaxGet(mContext, URL_Utils.MYTECHNICAN_lIST, params,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						String json = arg0.result;
						String code = GsonUtils.code(json, "code");
						String message = GsonUtils.code(json, "message");
						// Putting the literal first means a null code is treated as failure
						// instead of throwing.
						if ("1".equals(code)) {
							MyTechnicianBean mMyTechnicianBean = GsonUtils
									.json2bean(json, MyTechnicianBean.class);
							list = mMyTechnicianBean.getData();
							// A later page with no rows means the end was reached. Nothing is
							// appended, and the indicators are stopped before returning.
							if (page > 1 && list.size() < 1) {
								showToast(mContext, "亲！没有更多啦！");
								mAbPullToRefreshView.onHeaderRefreshFinish();
								mAbPullToRefreshView.onFooterLoadFinish();
								return;
							}
							// On page 1 only the empty-state view changes. Processing goes on, so
							// an empty refresh still clears more_list and notifies the adapter,
							// leaving the message over an empty list.
							if (page == 1) {
								if (list.size() < 1) {
									No_Data_RL.setVisibility(View.VISIBLE);
									No_Data_info.setText("亲！这里还木有为您服务过的技师快去下单吧！");
								} else {
									No_Data_RL.setVisibility(View.GONE);
								}
							}

							// The clear comes after the page checks but before addAll, so
							// refreshed rows replace the old ones instead of being appended.
							if (isRefreshed) {
								more_list.clear();
								isRefreshed = false;
							}
							more_list.addAll(list);
							if (adapter == null) {
								adapter = new MyTechnician_Adapter(mContext,
										more_list);
								listview.setAdapter(adapter);
							}
							adapter.notifyDataSetChanged();

						} else {
							showToast(mContext, message);
						}
						mAbPullToRefreshView.onHeaderRefreshFinish();
						mAbPullToRefreshView.onFooterLoadFinish();
					}

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						// Only a failed first page offers a retry, and the retry asks for the same
						// page. For a later page, only the indicators are stopped, and the page
						// field is left as it is.
						if (page == 1) {
							showNetWorkErrorDialog(mContext,
									new View.OnClickListener() {
										@Override
										public void onClick(View v) {
											getDatas(user_id, page);
										}
									});
						}
						mAbPullToRefreshView.onHeaderRefreshFinish();
						mAbPullToRefreshView.onFooterLoadFinish();
					}
				});
	}
}
