/*
 * Shows the technicians a search finds for the chosen service date, time, address and goods, pages
 * them into a pull-to-refresh list, and lets the user flag one and confirm it. OnActCreate fills
 * the search fields from intent extras or from JSON in SharedPreferences, depending on the "type"
 * extra, then getDatas posts a page request. Each page's rows are appended to more_list, which the
 * adapter shows; page and isRefreshed carry paging state between the refresh and load callbacks
 * and the response handler. The next button opens a confirmation dialog. Its affirm button either
 * stores the chosen row and starts Selector_ServiceConfirmationActivity, or posts the new
 * technician and time for an existing order through UpdateServeTime.
 */
package com.wb.rmm.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ab.view.pullview.AbPullToRefreshView;
import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.wb.rmm.Applications;
import com.wb.rmm.BaseActivity;
import com.wb.rmm.R;
import com.wb.rmm.adapter.SelectorServiceAdapter;
import com.wb.rmm.bean.OrderGoodsBean;
import com.wb.rmm.bean.SelectUser_Bean;
import com.wb.rmm.bean.SelectorServiceDataListBean;
import com.wb.rmm.bean.SelectorServiceDataListBean_Data;
import com.wb.rmm.url.URL_Utils;
import com.wb.rmm.util.GsonUtils;
import com.wb.rmm.util.NetWorkUtil;
import com.wb.rmm.util.NetworkAPI;
import com.wb.rmm.util.SharedPreferencesUtils;
import com.wb.rmm.util.ToastUtil;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * <p>
 * 选择服务美容师列表 如果当前区域没有空闲的服务技师则显示无数据提示；也用于修改订单的美容师
 * </p>
 */
public class Selector_Service extends BaseActivity implements AbPullToRefreshView.OnHeaderRefreshListener,AbPullToRefreshView.OnFooterLoadListener {
	/**
	 * Parsed from the JSON stored under "SelectUser_Bean_List"; only element 0 is read, and only
	 * outside order-modify mode.
	 */
	private List<SelectUser_Bean>mSelectUser_Bean;//下单需要的基本信息Bean
	private Applications appcx;
	private AbPullToRefreshView mAbPullToRefreshView;//下拉刷新 上拉加载更多
	private Dialog cancel_dialog;
	private SelectorServiceAdapter adapter;
	
	/**
	 * Login uid from the application, sent as user_id when an order is modified.
	 */
	private String userid;//服务主用户id
	private String servicetimeday;//服务日期
	private String servicetimehours;//服务时间
	private String user_address;//服务地址
	
	/**
	 * Parsed from the JSON stored under "OrderGoodsBean_Lits"; getDatas turns each entry into one
	 * productid_num item of the products parameter.
	 */
	private List<OrderGoodsBean>list_goods;
	/**
	 * Set only in order-modify mode and sent as order_id by UpdateServeTime.
	 */
	private String orderid=null;
	
	/**
	 * Holds only the rows of the latest successful response and is replaced on each one.
	 */
	private List<SelectorServiceDataListBean_Data>list;
	/**
	 * Accumulates the rows of every loaded page. The adapter is built on this same list, so clear
	 * and addAll show up after notifyDataSetChanged, and item click positions index straight into
	 * it.
	 */
	private List<SelectorServiceDataListBean_Data>more_list;//更多列表数据
	private ListView listview;
	private Button btn_next;
	private LinearLayout layout_nodata;
	private Context mContext;
	/**
	 * Pages start at 1. A pull-down resets the page to 1, and a footer load increments it; a footer
	 * load that fails or finds no rows takes it back, so the next one asks for that page again.
	 */
	private int page=1;//当前第一页
	/**
	 * This is set by a pull-down and consumed by the next successful page-1 response.
	 */
	private boolean isRefreshed=false;//是否下拉刷新
	/**
	 * "修改订单" switches the dialog wording and makes the affirm button call UpdateServeTime instead
	 * of opening the confirmation screen.
	 */
	private String type;//点击进入时判断属于什么界面
	private static final String TAG="rmm";
	
	@Override
	public int getLayout() {
		return R.layout.activity_selector__service;
	}

	@SuppressWarnings("unchecked")
	@Override
	public void OnActCreate(Bundle savedInstanceState) {
		mContext = this;
		TitleName("选择服务");
		type="选择服务";
		appcx = (Applications) this.getApplication();
		userid = appcx.getLoginUid();
		
		// Must run before the intent branch below, which sets btn_next's text in modify mode, and
		// before any getDatas call, which uses the lists and views created there.
		initView();
		//添加当前Actity到管理器
		Applications.getInstance().addActivity_JB(this);
			
		list_goods = new ArrayList<OrderGoodsBean>();
		// 商品Bean List
		String OrderGoodsBean_Lits_json = (String) SharedPreferencesUtils.getParam(mContext,"OrderGoodsBean_Lits","");
		list_goods = JSON.parseArray(OrderGoodsBean_Lits_json,OrderGoodsBean.class);
		
		Intent in=getIntent();
		String ty=in.getStringExtra("type");
		// Modify mode takes the date and time from intent extras and the address from the stored
		// "address" preference. Other modes take all three from the first stored SelectUser_Bean.
		if (ty.equals("修改订单")) {
			TitleName("修改订单");
			btn_next.setText("确认修改");
			orderid=in.getStringExtra("orderid");
			servicetimeday=in.getStringExtra("timeday");
			servicetimehours=in.getStringExtra("timehours");
			user_address=(String) SharedPreferencesUtils.getParam(mContext,"address","");
			type="修改订单";
		}else{
			String SelectUser_Bean_List_json = (String) SharedPreferencesUtils.getParam(mContext,"SelectUser_Bean_List","");
			// 用户信息
			mSelectUser_Bean = JSON.parseArray(SelectUser_Bean_List_json,SelectUser_Bean.class);
			servicetimeday = mSelectUser_Bean.get(0).getTimeday();
			servicetimehours = mSelectUser_Bean.get(0).getTimehours();
			user_address = mSelectUser_Bean.get(0).getUser_id();
		}
		
		// When offline, the dialog's button retries only once the network is back; otherwise it
		// just shows a toast and leaves the dialog open.
		if (NetWorkUtil.isNetAvailable(mContext)) {
			getDatas();
		} else {
			showNoNetWorkDialog(mContext, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (NetWorkUtil.isNetAvailable(mContext)) {
						dissMissDialog();
						getDatas();
					}else {
						ToastUtil.toast(mContext,"请检查网络！！");
					}
				}
			});
		}
	}
	
	/**
	 * <p>初始化View</p>
	 */
	@SuppressWarnings("deprecation")
	private void initView() {
		// Both lists exist before any response, so clear and addAll in the response handler never
		// see null.
		list=new ArrayList<SelectorServiceDataListBean_Data>();
		more_list=new ArrayList<SelectorServiceDataListBean_Data>();
		btn_next = (Button) findViewById(R.id.selector_service_next);
		layout_nodata=(LinearLayout) findViewById(R.id.selector_service_include_no_data);
	
		btn_next.setOnClickListener(this);
		listview=(ListView) findViewById(R.id.selector_service_list);
		mAbPullToRefreshView = (AbPullToRefreshView) findViewById(R.id.selector_service__AbPullToRefreshView);
		mAbPullToRefreshView.setOnHeaderRefreshListener(this);
		mAbPullToRefreshView.setOnFooterLoadListener(this);
		mAbPullToRefreshView.getHeaderView().setHeaderProgressBarDrawable(this.getResources().getDrawable(R.drawable.progress_circular));
		mAbPullToRefreshView.getFooterView().setFooterProgressBarDrawable(this.getResources().getDrawable(R.drawable.progress_circular));
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
				// Valid because the adapter shows more_list in order; the technician id goes to
				// BeauticianInforMation as the "Technician_ID" extra.
				String Technician_ID = more_list.get(position).getBeautician_id();
				Intent i =new Intent(mContext, BeauticianInforMation.class);
				i.putExtra("Technician_ID",Technician_ID);//跳转时传技师ID
				Log.d(TAG, "技师ID"+Technician_ID);
				startActivity(i);
			}
		});
	}

	@Override
	public void OnViewClick(View v) {
		switch (v.getId()) {
		case R.id.tv_affirm_dialog_affirm:
			if (type.equals("修改订单")) {
				// The dialog is only opened after the next button found a flagged row, so
				// getServiceBean returns a bean here.
				UpdateServeTime(getServiceBean().getBeautician_id());
				if (cancel_dialog != null && cancel_dialog.isShowing()) {
					cancel_dialog.cancel();
					cancel_dialog = null;
				}
			}else {
				// This local list shadows the field. The chosen bean is wrapped in a one-element
				// list so that the stored JSON is an array, kept under
				// "SelectorServiceDataListBean_Data".
				List<SelectorServiceDataListBean_Data> list = new ArrayList<SelectorServiceDataListBean_Data>();
				list.add(getServiceBean());
				String SelectorServiceDataListBean_json = JSON.toJSONString(list);
				SharedPreferencesUtils.setParam(mContext,"SelectorServiceDataListBean_Data",SelectorServiceDataListBean_json);
				Intent in = new Intent(this,Selector_ServiceConfirmationActivity.class);
				in.putExtra("Type", "确认下单");
				startActivity(in);
				if (cancel_dialog!=null && cancel_dialog.isShowing()) {
					cancel_dialog.cancel();
					cancel_dialog=null;
				}
			}
			break;
		case R.id.tv_cancel_dialog_affirm:
			if (cancel_dialog!=null && cancel_dialog.isShowing()) {
				cancel_dialog.cancel();
				cancel_dialog=null;
			}
			
			break;
		case R.id.selector_service_next:
			// Null when no row is flagged, which can only happen before the first non-empty load.
			SelectorServiceDataListBean_Data SelectorServiceDataListBean_Data = getServiceBean();
			if (SelectorServiceDataListBean_Data==null) {
				ToastUtil.toast(mContext, "请先选择美容师");
				return;
			}
			showDialog(SelectorServiceDataListBean_Data.getName());
			break;

		default:
			break;
		}
	}
	
	private void showDialog(String name) {
		
		// One dialog field serves both the affirm and cancel handlers, which cancel it and reset
		// it to null.
		cancel_dialog=new Dialog(mContext, R.style.progressBar_LodingDialog);
		View v=LayoutInflater.from(mContext).inflate(R.layout.dialog_affirmlayout, null);
		cancel_dialog.setContentView(v);
		TextView tv_name=(TextView) v.findViewById(R.id.tv_name_dialog_affirm);
		TextView tv_affirm=(TextView) v.findViewById(R.id.tv_affirm_dialog_affirm);
		TextView tv_cancel=(TextView) v.findViewById(R.id.tv_cancel_dialog_affirm);
		if (type.equals("修改订单")) {
			tv_name.setText("您要修改的美容师是"+name);
		}else{
			tv_name.setText("您选择的美容师是"+name);
		}
		
		
		tv_affirm.setOnClickListener(this);
		tv_cancel.setOnClickListener(this);
		// Back closes the dialog, but a touch outside it does not.
		cancel_dialog.setCancelable(true);
		cancel_dialog.setCanceledOnTouchOutside(false);
		cancel_dialog.show();
	
	}

	/**
	 * <p>
	 * 返回集合中选中的美容师bean 如果集合中没有则返回空
	 * </p>
	 * @return
	 */
	public SelectorServiceDataListBean_Data getServiceBean() {
		// The adapter is null until the first successful response, so earlier calls return null.
		if (adapter != null) {
			int count = adapter.list.isEmpty() ? 0 : adapter.list.size();
			// The first flagged row wins. With flags [false, true, true] it returns index 1.
			for (int i = 0; i < count; i++) {
				SelectorServiceDataListBean_Data listBean = adapter.list.get(i);
				// A null flag counts as not selected.
				if (listBean.getBoo() != null && listBean.getBoo()) {
					return listBean;
				}
			}
		}
		return null;
	}

	/**
	 * 上拉加载更多
	 */
	@Override
	public void onFooterLoad(AbPullToRefreshView view) {
		if (NetWorkUtil.isNetAvailable(mContext)) {
			// The page is raised before the request; the response handler lowers it again on an
			// empty, rejected or failed load.
			page++;
			getDatas();
		}else {
			showNoNetWorkDialog(mContext, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (NetWorkUtil.isNetAvailable(mContext)) {
						dissMissDialog();
						page++;
						getDatas();
					}else {
						ToastUtil.toast(mContext,"请检查网络！！");
					}
				}
			});
		}
		// Ends both indicators at once; the response callbacks end them again when data arrives.
		mAbPullToRefreshView.onHeaderRefreshFinish();
		mAbPullToRefreshView.onFooterLoadFinish();
	}

	/**
	 * 下拉刷新
	 */
	@Override
	public void onHeaderRefresh(AbPullToRefreshView view) {
		if (NetWorkUtil.isNetAvailable(mContext)) {
			// The reset page and the flag make the next page-1 success clear the rows shown so far
			// before appending. Without the flag, page 1 would be appended twice.
			page = 1;
			isRefreshed = true;
			getDatas();
		}else {
			showNoNetWorkDialog(mContext, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (NetWorkUtil.isNetAvailable(mContext)) {
						dissMissDialog();
						page = 1;
						isRefreshed = true;
						getDatas();
					}else {
						ToastUtil.toast(mContext,"请检查网络！！");
					}
				}
			});
		}
	}

	/**
	 * 请求数据
	 */
	public void getDatas() {
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		params.put("page", page + "");
		// Dashes are stripped from the date and colons from the time, so "10:30" becomes "1030".
		params.put("date", servicetimeday.replace("-", ""));
		params.put("time", servicetimehours.replace(":", ""));
		params.put("address", user_address);
		OrderGoodsBean orderGoodsBean;
		StringBuilder products = new StringBuilder();
		// Goods with id 5 and quantity 2 plus id 7 and quantity 1 give "5_2,7_1,", with the
		// trailing comma kept.
		for (int i = 0; i < list_goods.size(); i++) {
			orderGoodsBean = list_goods.get(i);
			products.append(orderGoodsBean.getProductid() + "_" + orderGoodsBean.getNum() + ",");
		}
		params.put("products", products.toString());
		NetworkAPI.ajaxPost(mContext, URL_Utils.TECHNICIAN_LIST, params,new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				dissMissDialog();
				String json = responseInfo.result;
				String code = GsonUtils.code(json, "code");
				String message = GsonUtils.code(json, "message");
				// Only code "1" is treated as success; any other code shows the server message.
				if ("1".equals(code)) {
					SelectorServiceDataListBean datas = GsonUtils.json2bean(json, SelectorServiceDataListBean.class);
					list = datas.getData();
					// The first load also has page 1, but without the flag it appends to the
					// still-empty list.
					if (isRefreshed && page == 1) {
						more_list.clear();
						isRefreshed = false;
					}
					// An empty later page steps the page back and returns before the list or
					// adapter changes, so the shown rows stay.
					if (page > 1 && list.size()<1) {
						showToast(mContext, "亲！没有更多啦！");
						page--;
						mAbPullToRefreshView.onHeaderRefreshFinish();
						mAbPullToRefreshView.onFooterLoadFinish();
						return;
					}
					more_list.addAll(list);
					// The list is empty here only when nothing has loaded at all, so the no-data
					// panel replaces the list and the next button.
					if (more_list.size() > 0) {
						// The first row is preselected when no row is chosen yet, so after any
						// non-empty load getServiceBean returns a bean and the next button can
						// proceed; a row the user chose stays chosen when more rows come.
						if (getServiceBean() == null) {
							more_list.get(0).setBoo(true);
						}
						btn_next.setVisibility(View.VISIBLE);
						layout_nodata.setVisibility(View.GONE);
					}else {
						layout_nodata.setVisibility(View.VISIBLE);
						((TextView)findViewById(R.id.No_Data_info)).setText("亲！这个区域暂时没有空闲的服务技师");
						btn_next.setVisibility(View.GONE);
					}
					// Created once; later pages only notify it because it shares the more_list
					// instance.
					if (adapter == null) {
						adapter = new SelectorServiceAdapter(mContext,more_list);
						listview.setAdapter(adapter);
					}
					adapter.notifyDataSetChanged();
				}else {
					showToast(mContext, message);
					// Keeps the page at least 1: a rejected page 3 goes back to 2, and a rejected
					// page 1 stays 1.
					page = Math.max(page - 1, 1);
				}
					mAbPullToRefreshView.onHeaderRefreshFinish();
					mAbPullToRefreshView.onFooterLoadFinish();
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				// Only a failed first page offers a retry dialog, and the retry requests page 1
				// again.
				if (page==1) {
					showNoNetWorkDialog(mContext,new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							getDatas();
						}
					});
				}
				page = Math.max(page - 1, 1);
				mAbPullToRefreshView.onHeaderRefreshFinish();
				mAbPullToRefreshView.onFooterLoadFinish();
			}
		});
	}
	
	
	/**
	 * 修改订单服务时间
	 * @param beautician_id 技师id
	 */
	private void UpdateServeTime(String beautician_id) {
		LinkedHashMap<String, String> params = new  LinkedHashMap<String, String>();
		params.put("order_id", orderid);
		params.put("user_id", userid);
		// Unlike getDatas, the date and time are sent unstripped, joined by one space.
		params.put("service_time", servicetimeday+" "+servicetimehours);
		params.put("beautician_id", beautician_id);
		NetworkAPI.ajaxPost(mContext, URL_Utils.UPDATESERVETIME, params,new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				String json = responseInfo.result;
				Log.e("修改订单", json);
				String code = GsonUtils.code(json, "code");
				String message = GsonUtils.code(json, "message");
				// On success the application's quitATActivity_JB is called, MyOrderActivity is
				// opened and this screen finishes; the server message is shown in either case.
				if ("1".equals(code)) {
					Applications.getInstance().quitATActivity_JB();
					startActivity(new Intent(mContext, MyOrderActivity.class));
					finish();
				}
				showToast(mContext, message);
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				// A failed request leaves the dialog closed and the order unchanged on this
				// screen; the user can confirm again.
				showToast(mContext, "服务器连接失败，请重新提交数据!!");
			}
		});
	}
}
