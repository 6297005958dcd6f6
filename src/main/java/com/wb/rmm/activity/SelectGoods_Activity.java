/*
 * Shows a paged list of goods the user can tick, keeps a running price total for the ticked ones,
 * and passes them on to the time-picking screen. Pull-down and pull-up gestures both go through
 * getData, which posts a page number and appends each returned page to more_list, the list handed
 * to the adapter. The page counter is raised before a pull-up request and lowered again when that
 * request fails or returns no rows. After the select-all controls change the ticks they call
 * ChangNumMoney, which rebuilds list_link and the total. The pay button turns the ticked rows into
 * OrderGoodsBean entries, stores them as JSON in shared preferences and starts
 * TechnicianSelectorTimeActivity.
 */
package com.wb.rmm.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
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
import com.wb.rmm.adapter.SelectGoods_Adapter;
import com.wb.rmm.bean.OrderGoodsBean;
import com.wb.rmm.bean.SelectGoodsBean;
import com.wb.rmm.bean.SelectGoodsData;
import com.wb.rmm.url.URL_Utils;
import com.wb.rmm.util.GsonUtils;
import com.wb.rmm.util.NetWorkUtil;
import com.wb.rmm.util.NetworkAPI;
import com.wb.rmm.util.SharedPreferencesUtils;
import com.wb.rmm.util.ToastUtil;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;

/****
 * 
 * @Title: SelectGoods_Activity.java
 * @Package com.wb.rmm.activity
 * @Description: 选择商品 -- 技师，产品
 */

public class SelectGoods_Activity extends BaseActivity implements AbPullToRefreshView.OnHeaderRefreshListener,AbPullToRefreshView.OnFooterLoadListener{

	/**
	 * Set by a pull-down refresh and cleared only when a page-1 response succeeds, so the old rows
	 * stay on screen until new ones arrive.
	 */
	private boolean isRefreshed = false;
	private Context					mContext;
	private AbPullToRefreshView		mAbPullToRefreshView;
	private ListView				mListView;
	private TextView				tv_money;
	private CheckBox				checkbox;
	private LinearLayout 			layout_linearcheckbox;
	/**
	 * Holds only the rows of the latest response; each call to getData replaces it.
	 */
	private List<SelectGoodsData>	list;
	/**
	 * Every row loaded so far, in page order; the adapter is built on this list, so row positions
	 * index into it.
	 */
	private List<SelectGoodsData>	more_list;
	/**
	 * The ticked rows as of the last ChangNumMoney call; the pay button checks it for emptiness.
	 */
	private LinkedList<SelectGoodsData>	list_link;
	private SelectGoods_Adapter		adapter;
	private List<OrderGoodsBean>	mOrderGoodsBean;
	
	// The last page asked for; a footer request that fails or finds no rows lowers it again.
	private int						page		= 1;
	/**
	 * Always gives two decimals, e.g. 206 becomes "206.00", but a total below 1 such as 0.5
	 * becomes ".50" with no leading zero.
	 */
	private DecimalFormat			df;
	private Double					numMoney;
	@Override
	public int getLayout() {
		return R.layout.activity_selectgoods;
	}

	@Override
	public void OnActCreate(Bundle savedInstanceState) {
		TitleName("选择商品");
		mContext = this;
		initView();
		
		Applications.getInstance().addActivity_JB(this);
		
		// With no network the first page is not requested until the dialog's button is pressed
		// while a connection is available.
		if (NetWorkUtil.isNetAvailable(mContext)) {
			getData(page);
		} else {
			showNoNetWorkDialog(mContext, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (NetWorkUtil.isNetAvailable(mContext)) {
						dissMissDialog();
						getData(page);
					} else {
						ToastUtil.toast(mContext,"请检查网络！！");
					}
					
				}
			});
		}
	}

	private void initView() {
		list = new ArrayList<SelectGoodsData>();
		more_list = new ArrayList<SelectGoodsData>();
		list_link = new LinkedList<SelectGoodsData>();
		numMoney = 0d;
		df = new DecimalFormat("###.00");
		mAbPullToRefreshView = (AbPullToRefreshView) findViewById(R.id.SelectGoods_AbPullToRefreshView);
		mListView = (ListView) findViewById(R.id.SelectGoods_listview);
		tv_money = (TextView) findViewById(R.id.SelectGoods_money);
		checkbox = (CheckBox) findViewById(R.id.SelectGoods_checkbox);
		layout_linearcheckbox = (LinearLayout)this.findViewById(R.id.SelectGoods_checkbox_LL);
		setViewClick(R.id.SelectGoods_btnpay);
		mAbPullToRefreshView.setOnHeaderRefreshListener(this);
		mAbPullToRefreshView.setOnFooterLoadListener(this);
		checkbox.setOnClickListener(this);
		layout_linearcheckbox.setOnClickListener(this);
		mAbPullToRefreshView.getHeaderView().setHeaderProgressBarDrawable(this.getResources().getDrawable(R.drawable.progress_circular));
		mAbPullToRefreshView.getFooterView().setFooterProgressBarDrawable(this.getResources().getDrawable(R.drawable.progress_circular));

		// The clicked position is used directly as an index into more_list.
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent i = new Intent(mContext,Product_DetailsActivity.class);
				i.putExtra("goods_id", more_list.get(position).getProduct_id());
				i.putExtra("goods_type", "技师");
				startActivity(i);
			}
		});
	}
	
	@Override
	public void OnViewClick(View v) {
		switch (v.getId()) {
		case R.id.SelectGoods_btnpay:
			// list_link is filled only by ChangNumMoney, so this check relies on the total having
			// been recomputed after the last change to the ticks.
			if(list_link.isEmpty()){
				ToastUtil.toast(mContext,"请选择商品");
			}else {
				mOrderGoodsBean = new ArrayList<>();
				// Reads the isBoo flag on each row again rather than using list_link, so the order
				// keeps the rows in list order.
				for (int i = 0; i < more_list.size(); i++) {
					SelectGoodsData cartitembaean = more_list.get(i);
					if (cartitembaean.isBoo()) {
						OrderGoodsBean mGBP = new OrderGoodsBean();
						mGBP.setName(cartitembaean.getName());
						mGBP.setPrice(cartitembaean.getSelling_price());
						mGBP.setImage_url(cartitembaean.getImage());
						mGBP.setNum(cartitembaean.getQuantity());
						mGBP.setSetMeal(cartitembaean.getCombo_name());
						mGBP.setProductid(cartitembaean.getProduct_id());
						mOrderGoodsBean.add(mGBP);
					}
				}
			// The next screen reads the order from this preferences key, so the entries must be
			// saved before it starts.
			SharedPreferencesUtils.setParam(mContext,"OrderGoodsBean_Lits",JSON.toJSONString(mOrderGoodsBean));
			Intent in_next = new Intent(mContext,TechnicianSelectorTimeActivity.class);
			startActivity(in_next);
			
			}
			break;
		// A tap on the surrounding row does not toggle the box itself, so the state is flipped by
		// hand and the rows get the new value.
		case R.id.SelectGoods_checkbox_LL:
			boolean boo_checkbox = checkbox.isChecked();
			checkbox.setChecked(!boo_checkbox);
			
			if(adapter != null && !adapter.list.isEmpty()){
				for (int i = 0; i < adapter.list.size(); i++) {
					adapter.list.get(i).setBoo(!boo_checkbox);
				}
				adapter.notifyDataSetChanged();
				ChangNumMoney();
			}
			break;
		// A tap on the box has already toggled it, so its current state is the value to copy to
		// every row.
		case R.id.SelectGoods_checkbox:
			if(adapter != null && !adapter.list.isEmpty()){
				boolean checked = checkbox.isChecked();
				for (int i = 0; i < adapter.list.size(); i++) {
					adapter.list.get(i).setBoo(checked);
				}
				adapter.notifyDataSetChanged();
				ChangNumMoney();
			}
			break;
		}
	}

	@Override
	public void onFooterLoad(AbPullToRefreshView view) {
		if (NetWorkUtil.isNetAvailable(mContext)) {
			// Raised before the request; getData lowers it again if the request fails or the page
			// comes back empty.
			page++;
			getData(page);
		} else {
			showNoNetWorkDialog(mContext, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (NetWorkUtil.isNetAvailable(mContext)) {
						dissMissDialog();
						page++;
						getData(page);
					} else {
						ToastUtil.toast(mContext,"请检查网络！！");
					}
					
				}
			});
		}
	}

	// 下拉刷新
	@Override
	public void onHeaderRefresh(AbPullToRefreshView view) {
		if (NetWorkUtil.isNetAvailable(mContext)) {
			// The page goes back to 1 at once, but the loaded rows are only cleared once the new
			// first page arrives.
			page = 1;
			isRefreshed = true;
			getData(page);
		} else {
			showNoNetWorkDialog(mContext, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (NetWorkUtil.isNetAvailable(mContext)) {
						dissMissDialog();
						page = 1;
						isRefreshed = true;
						getData(page);
					} else {
						ToastUtil.toast(mContext,"请检查网络！！");
					}
					
				}
			});
		}

	}

	/**
	 * 获取数据
	 */
	public void getData(final int page) {
		LinkedHashMap<String, String> mLinkedHashMap = new LinkedHashMap<String, String>();
		mLinkedHashMap.put("page", Integer.toString(page));
		NetworkAPI.ajaxPost(mContext, URL_Utils.ALLPRODUCT_LIST, mLinkedHashMap, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				// The parameter is the page requested, so a failed page 3 sets the counter back to
				// 2, and a failed page 1 leaves it at 1.
				SelectGoods_Activity.this.page = Math.max(page - 1, 1);
				// Only a failed first page offers a retry dialog, and the retry asks for that same
				// page again.
				if(page==1){
					showNetWorkErrorDialog(mContext, new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							getData(page);
						}
					});}
				mAbPullToRefreshView.onHeaderRefreshFinish();// 获取数据结束后隐藏头布局
				mAbPullToRefreshView.onFooterLoadFinish();
			}


			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				String json = responseInfo.result;//json字符串
				String code = GsonUtils.code(json, "code");
				String message = GsonUtils.code(json, "message");
				
				if (code .equals("1")) {
					SelectGoodsBean mSelectGoodsBean = GsonUtils.json2bean(json, SelectGoodsBean.class);
					
					list = mSelectGoodsBean.getData();
					
					// A refresh drops the accumulated rows, the selection and the total only once a
					// page-1 response succeeds. If it fails, the old rows stay and the flag stays set
					// for the next page-1 success.
					if(isRefreshed && page == 1){
						more_list.clear();
						list_link.clear();
						numMoney = 0d;
						tv_money.setText(numMoney==0?String.valueOf(0.0):df.format(numMoney));
						isRefreshed = false;
					}
					// An empty page after the first undoes the increment, e.g. an empty page 4
					// sets the counter back to 3, and returns before anything is appended.
					if(page > 1){
						if(list.size() < 1){
							showToast(mContext, "亲！没有更多啦！");
							SelectGoods_Activity.this.page = page - 1;
							mAbPullToRefreshView.onHeaderRefreshFinish();// 获取数据结束后隐藏头布局
							mAbPullToRefreshView.onFooterLoadFinish();
							if (adapter != null) {
								adapter.notifyDataSetChanged();
							}
							return;
						}
					}
					more_list.addAll(list);
					// Goes over all loaded rows, not only the new page, so any row without a
					// quantity gets "1" before ChangNumMoney parses it.
					for (int i = 0; i < more_list.size(); i++) {
						SelectGoodsData mselectGoodsData = more_list.get(i);
						if(mselectGoodsData.getQuantity() == null || mselectGoodsData.getQuantity().isEmpty()){
							mselectGoodsData.setQuantity("1");
						}
					}
					// The adapter is created once on more_list; later pages only need a
					// data-change notice.
					if (adapter == null) {
						adapter = new SelectGoods_Adapter(mContext, more_list, SelectGoods_Activity.this);
						mListView.setAdapter(adapter);
					}
					adapter.notifyDataSetChanged();
					
			}else{
				showToast(mContext, message);
				// A reply whose code is not "1" is handled like a failed request: the counter goes
				// back one page, but never below 1.
				SelectGoods_Activity.this.page = Math.max(page - 1, 1);
			}
			mAbPullToRefreshView.onHeaderRefreshFinish();// 获取数据结束后隐藏头布局
			mAbPullToRefreshView.onFooterLoadFinish();
			
			}

		});

	}
	//重新计算选中商品的金额
	public void ChangNumMoney(){
		// Rebuilds the selection from scratch: for example, ticked rows priced "88" with quantity
		// "2" and "30" with quantity "1" give 88×2 + 30×1 = 206, shown as "206.00".
		list_link.clear();
		numMoney = 0d;
		for (int i = 0; i < more_list.size(); i++) {
			SelectGoodsData cartitembaean = more_list.get(i);
			Log.e("再次下单", "所有产品列表  单个商品值:"+cartitembaean.toString());

			if (cartitembaean.isBoo()) {
				list_link.add(cartitembaean);
				numMoney += Double.valueOf(cartitembaean.getSelling_price())*Double.valueOf(cartitembaean.getQuantity());
			}
		}
		// A total of zero is shown as "0.0" instead of going through df, which would show ".00".
		tv_money.setText(numMoney==0?String.valueOf(0.0):df.format(numMoney));
	}

/**
 * 改变点击状态 
 */
	public void changeCheckBoxType(){
		// Keeps the select-all box in line with the per-row ticks.
		checkbox.setChecked(getCheckBoxType());
	}
	
	/**
	 * 判断全选键的点击状态
	 */
	public boolean getCheckBoxType(){
		// Returns true only when the list has rows and every one of them is ticked; an empty list
		// gives false, and the first unticked row ends the loop.
		boolean allChecked = false;
		for (int i = 0; i < adapter.list.size(); i++) {
			if(adapter.list.get(i).isBoo()){
				allChecked = true;
			}else {
				allChecked = false;
				break;
			}
		}
		
		return allChecked;
	}
}
