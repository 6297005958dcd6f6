/*
 * Shows the signed-in user's orders in a paged pull-to-refresh list, with three tabs that choose
 * the status filter sent to the order-list request. A tab click, the first load and an order
 * broadcast all go through init, which resets the page to 1 and calls getDatas. Header pulls
 * reload page 1, and footer pulls ask for the next page. getDatas posts the request and, on
 * success, adds each page to more_list, the list the adapter shows. The fields page, Type,
 * isRefreshed and more_list are shared by these paths and the response callbacks, so the order in
 * which they are set before a request matters.
 */
package com.wb.rmm.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.ab.view.pullview.AbPullToRefreshView;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.wb.rmm.Applications;
import com.wb.rmm.BaseActivity;
import com.wb.rmm.R;
import com.wb.rmm.adapter.OrderList_Adapter;
import com.wb.rmm.bean.OrderListBean;
import com.wb.rmm.bean.OrderListData;
import com.wb.rmm.url.URL_Utils;
import com.wb.rmm.util.GsonUtils;
import com.wb.rmm.util.NetWorkUtil;
import com.wb.rmm.util.NetworkAPI;
import com.wb.rmm.util.ToastUtil;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/** 
 * 描述：个人中心--我的订单
 */
public class MyOrderActivity extends BaseActivity implements
		AbPullToRefreshView.OnHeaderRefreshListener, AbPullToRefreshView.OnFooterLoadListener {

	/**
	 * The activity itself, used for dialogs, toasts and intents, and cast back to BaseActivity
	 * inside the response callback.
	 */
	private Context context;
	private Applications appcx;
	private ImageView img_allorder, img_orderunderway, img_ordercompleted;
	private RelativeLayout layout_orderall, layout_orderunderway,
			layout_ordercompleted, clearpager_RL_Null, clearpager_RL_Data;
	private AbPullToRefreshView mAbPullToRefreshView;
	private ListView mListView;
	private OrderList_Adapter adapter;

	/**
	 * more_list gathers every page shown so far and backs the adapter, while list holds only the
	 * rows parsed from the latest response and is replaced on each success.
	 */
	private List<OrderListData> more_list, list;
	private String user_id;
	/**
	 * Set by a header pull and used up by the next successful response, which clears more_list
	 * before adding page 1 again, so refreshed rows replace the old ones instead of being appended
	 * after them.
	 */
	private boolean isRefreshed = false;
	/**
	 * Last page requested: footer pulls raise it before the request, and a failed later page
	 * lowers it again in onFailure.
	 */
	private int page = 1;
	/**
	 * Sent as the status filter. The empty string sends no status parameter at all, which is how
	 * the all-orders tab asks for everything.
	 */
	private String Type = "";

	@Override
	public int getLayout() {
		return R.layout.activity_my_order;
	}

	@Override
	public void OnActCreate(Bundle savedInstanceState) {
		TitleName("我的订单");
		context = this;
		initView();
		init();
	}

	private void initView() {
		Applications.getInstance().addActivity_JB(this);
		layout_orderall = (RelativeLayout) findViewById(R.id.my_order_relayout_orderall);
		layout_orderunderway = (RelativeLayout) findViewById(R.id.my_order_relayout_orderunderway);
		layout_ordercompleted = (RelativeLayout) findViewById(R.id.my_order_relayout_ordercompleted);

		img_allorder = (ImageView) findViewById(R.id.my_order_img_orderall);
		img_orderunderway = (ImageView) findViewById(R.id.my_order_img_orderunderway);
		img_ordercompleted = (ImageView) findViewById(R.id.my_order_img_ordercompleted);

		layout_orderall.setOnClickListener(this);
		layout_orderunderway.setOnClickListener(this);
		layout_ordercompleted.setOnClickListener(this);
		img_allorder.setVisibility(View.VISIBLE);
		img_orderunderway.setVisibility(View.INVISIBLE);
		img_ordercompleted.setVisibility(View.INVISIBLE);
		list = new ArrayList<OrderListData>();
		more_list = new ArrayList<OrderListData>();
		appcx = ((Applications) ((Activity) context).getApplication());
		// Read once here, so every later request in this screen uses this user id.
		user_id = appcx.getLoginUid();

		mAbPullToRefreshView = (AbPullToRefreshView) findViewById(R.id.clearpager_AbPullToRefreshView);
		mListView = (ListView) findViewById(R.id.clearpager_listview);
		clearpager_RL_Null = (RelativeLayout) findViewById(R.id.clearpager_RL_Null);
		clearpager_RL_Data = (RelativeLayout) findViewById(R.id.clearpager_RL_Data);
		// 设置监听器
		mAbPullToRefreshView.setOnHeaderRefreshListener(this);
		mAbPullToRefreshView.setOnFooterLoadListener(this);
		// 设置进度条的样式
		mAbPullToRefreshView.getHeaderView()
				.setHeaderProgressBarDrawable(
						context.getResources().getDrawable(
								R.drawable.progress_circular));
		mAbPullToRefreshView.getFooterView()
				.setFooterProgressBarDrawable(
						context.getResources().getDrawable(
								R.drawable.progress_circular));
		// position indexes more_list directly because the adapter is built on that same list and
		// no header rows are added to this list view.
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				String order_ID = more_list.get(position).getOrder_id();
				Intent intent = new Intent(context,
						Selector_ServiceConfirmationActivity.class);
				intent.putExtra("Type", "订单详情");
				intent.putExtra("order_ID", order_ID);
				context.startActivity(intent);
			}
		});
		// Any broadcast with this action and a boolean extra "data" of true reloads from page 1.
		// The receiver is unregistered in onDestroy, so these two calls must stay paired.
		IntentFilter filter = new IntentFilter("rmm.order.action");
		registerReceiver(broadcastReceiver, filter);
	}

	/**
	 * Dropping the adapter makes the next successful response build a new one and attach it again.
	 * init does not clear more_list itself, so callers that change the filter clear it first.
	 */
	public void init() {
		if (NetWorkUtil.isNetAvailable(context)) {
			adapter = null;
			page = 1;
			getDatas(user_id, Type, page);
		} else {
			// The retry button checks the network again and only loads once it is back; otherwise
			// the dialog stays open and a toast asks the user to check the network.
			showNoNetWorkDialog(context, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (NetWorkUtil.isNetAvailable(context)) {
						dissMissDialog();
						adapter = null;
						page = 1;
						getDatas(user_id, Type, page);
					} else {
						ToastUtil.toast(context, "请检查网络！！");
					}
				}
			});
		}
	}

	/**
	 * Each tab sets Type, moves the marker image to itself and reloads with an emptied list.
	 * Clearing more_list matters because isRefreshed is not set here, so the new filter's rows
	 * would otherwise be appended to the old ones.
	 */
	@Override
	public void OnViewClick(View v) {
		switch (v.getId()) {
		// 全部订单
		case R.id.my_order_relayout_orderall:
			Type = "";
			img_allorder.setVisibility(View.VISIBLE);
			img_orderunderway.setVisibility(View.INVISIBLE);
			img_ordercompleted.setVisibility(View.INVISIBLE);
			more_list.clear();
			init();
			break;
		// 进行中订单
		case R.id.my_order_relayout_orderunderway:
			Type = "-1";
			img_allorder.setVisibility(View.INVISIBLE);
			img_orderunderway.setVisibility(View.VISIBLE);
			img_ordercompleted.setVisibility(View.INVISIBLE);
			more_list.clear();
			init();
			break;
		// 已完成订单
		case R.id.my_order_relayout_ordercompleted:
			Type = "-2";
			img_allorder.setVisibility(View.INVISIBLE);
			img_orderunderway.setVisibility(View.INVISIBLE);
			img_ordercompleted.setVisibility(View.VISIBLE);
			more_list.clear();
			init();
			break;
		default:
			break;
		}
	}

	/**
	 * 底部刷新 1-获取更多数据,page自增 2-刷新显示
	 */
	@Override
	public void onFooterLoad(AbPullToRefreshView arg0) {

		if (NetWorkUtil.isNetAvailable(context)) {
			// The page is advanced before the request: after pages 1 and 2 have loaded, this pull
			// asks for page 3.
			page++;
			getDatas(user_id, Type, page);
		} else {
			showNoNetWorkDialog(context, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (NetWorkUtil.isNetAvailable(context)) {
						dissMissDialog();
						page++;
						getDatas(user_id, Type, page);
					} else {
						ToastUtil.toast(context, "请检查网络！！");
					}
				}
			});
		}
	}

	/**
	 * 顶部刷新 1-获取相同数据,page=1 2-刷新显示
	 */
	@Override
	public void onHeaderRefresh(AbPullToRefreshView arg0) {

		if (NetWorkUtil.isNetAvailable(context)) {
			page = 1;
			isRefreshed = true;
			getDatas(user_id, Type, page);
		} else {
			showNoNetWorkDialog(context, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (NetWorkUtil.isNetAvailable(context)) {
						dissMissDialog();
						page = 1;
						isRefreshed = true;
						getDatas(user_id, Type, page);
					} else {
						ToastUtil.toast(context, "请检查网络！！");
					}
				}
			});
		}
	}

	/**
	 * 获取订单列表
	 */
	public void getDatas(String user_id, String status, final int page) {
		// The LinkedHashMap keeps the parameters in the order they are put: user_id, then the
		// optional status, then page.
		LinkedHashMap<String, String> mLinkedHashMap = new LinkedHashMap<String, String>();
		mLinkedHashMap.put("user_id", user_id);
		if (status != null && !status.equals("")) {
			mLinkedHashMap.put("status", status);
		}
		mLinkedHashMap.put("page", Integer.toString(page));
		NetworkAPI.ajaxPost(context, URL_Utils.ORDER_LIST, mLinkedHashMap,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {

						String json = arg0.result;
						// code and message are read as strings from the top-level JSON fields.
						// Only "1", compared without case, counts as success; any other code shows
						// the server message and leaves the list unchanged.
						String code = GsonUtils.code(json, "code");
						String message = GsonUtils.code(json, "message");
						Log.d("rmm", "订单列表：" + json);
						if (code.equalsIgnoreCase("1")) {
							OrderListBean mOrderListBean = GsonUtils.json2bean(
									json, OrderListBean.class);
							list = mOrderListBean.getData();
							// The clear happens before the empty checks, so a refresh that returns
							// no rows still removes the old rows.
							if (isRefreshed) {
								more_list.clear();
								isRefreshed = false;
							}
							// A later page with no rows means the end has been reached. Nothing is
							// appended, and both pull indicators are stopped before returning,
							// because the shared finish calls below are skipped.
							if (list.size() < 1 && page > 1) {
								((BaseActivity) context).showToast(context,
										"亲！没有更多啦！");
								mAbPullToRefreshView.onHeaderRefreshFinish();
								mAbPullToRefreshView.onFooterLoadFinish();
								return;
							}
							// An empty first page swaps in the empty-state layout in place of the
							// list.
							if (page == 1 && list.size() == 0) {
								clearpager_RL_Null.setVisibility(View.VISIBLE);
								clearpager_RL_Data.setVisibility(View.GONE);
								mAbPullToRefreshView.onHeaderRefreshFinish();
								mAbPullToRefreshView.onFooterLoadFinish();
								return;
							}
							clearpager_RL_Data.setVisibility(View.VISIBLE);
							clearpager_RL_Null.setVisibility(View.GONE);
							more_list.addAll(list);
							// The adapter is created once over more_list, so later pages only need
							// a notify to show the rows just added.
							if (adapter == null) {
								adapter = new OrderList_Adapter(context,
										more_list);
								mListView.setAdapter(adapter);
							}
							adapter.notifyDataSetChanged();
						} else {
							((BaseActivity) context).showToast(context, message);
						}
						// Both indicators are stopped whichever pull started the request, since
						// the callback does not record which one it was.
						mAbPullToRefreshView.onHeaderRefreshFinish();
						mAbPullToRefreshView.onFooterLoadFinish();
					}

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						// Only a failed first page offers a retry dialog; the retry reuses the
						// same page and the current Type. A failed later page is given back, so
						// the next footer pull asks for it again.
						if (page == 1) {
							MyOrderActivity.showNetWorkErrorDialog(context,
									new View.OnClickListener() {
										@Override
										public void onClick(View v) {
											getDatas(user_id, Type, page);
										}
									});
						} else {
							// The field is qualified because the final parameter page hides it.
							// For example, a failed page 3 sets the field back to 2, so the next
							// footer pull asks for 3 again.
							MyOrderActivity.this.page = page - 1;
						}
						mAbPullToRefreshView.onHeaderRefreshFinish();
						mAbPullToRefreshView.onFooterLoadFinish();
					}
				});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(broadcastReceiver);
	}

	/**
	 * Reloads on the order broadcast, clearing more_list first for the same reason as the tab
	 * clicks.
	 */
	BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getBooleanExtra("data", false)) {
				more_list.clear();
				init();
			}
		}
	};
}
