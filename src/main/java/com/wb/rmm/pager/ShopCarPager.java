/*
 * Shows the logged-in user's shopping cart. Each resume posts the user id to the cart-list
 * endpoint and fills a ListView through ShopCarAdapter. The user ticks items one by one or all at
 * once, and ChangNumMoney rebuilds the ticked set and the displayed total from the ticked flags on
 * list. Checkout needs at least one ticked item; it writes those items as JSON to shared
 * preferences and opens AppointmentTimeActivity. The adapter is given this activity, and
 * UpdateShopCarNum and delShopCarItemNum post quantity changes and deletions, passing the server's
 * code back through CallBack.
 */
package com.wb.rmm.pager;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.wb.rmm.Applications;
import com.wb.rmm.BaseActivity;
import com.wb.rmm.MainActivity;
import com.wb.rmm.R;
import com.wb.rmm.activity.AppointmentTimeActivity;
import com.wb.rmm.adapter.ShopCarAdapter;
import com.wb.rmm.bean.OrderGoodsBean;
import com.wb.rmm.bean.ShopCarBean;
import com.wb.rmm.bean.ShopCarItemBean;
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

/**
 * 购物车
 */
public class ShopCarPager extends BaseActivity {

	private Context context;
	private List<OrderGoodsBean> mOrderGoodsBean;
	private ListView listview;
	private Button btn_pay, btn_null;
	private CheckBox checkbox;
	private TextView tv_money;
	private RelativeLayout layout, layout_shopbuttom, layout_shopnull;
	private LinearLayout layout_checkbox;
	/**
	 * Items from the last successful fetch, replaced as a whole by getData and passed to the
	 * adapter; checkout and ChangNumMoney read each item's ticked flag from it.
	 */
	public List<ShopCarItemBean> list;

	private DecimalFormat df;

	private Double numMoney;
	/**
	 * Ticked items as of the last ChangNumMoney call; checkout only tests it for emptiness, so it
	 * is accurate only if every tick change was followed by a recompute.
	 */
	private LinkedList<ShopCarItemBean> list_link;
	/**
	 * Stays null until a fetch returns at least one item, which is why the select-all and checkout
	 * branches check it first.
	 */
	private ShopCarAdapter adapter;
	private Applications appcx;

	@Override
	public int getLayout() {
		return R.layout.shopcarpager_layout;
	}

	@Override
	public void OnActCreate(Bundle savedInstanceState) {
		initData();
	}

	@Override
	protected void onResume() {
		// The cart is fetched again on every resume; when offline, the dialog's button retries and
		// closes itself only once a network is available.
		super.onResume();
		// 每次重新进入购物车的时候都重新刷新一次当前订单

		if (NetWorkUtil.isNetAvailable(context)) {
			getData();
		} else {

			showNoNetWorkDialog(context, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (NetWorkUtil.isNetAvailable(context)) {
						dissMissDialog();
						getData();
					} else {
						ToastUtil.toast(context, "请检查网络！！");
					}
				}
			});
		}
	}

	public void initData() {
		context = this;
		appcx = (Applications) getApplication();
		// Only the value 1 keeps the back button; a missing extra defaults to 0 and hides it.
		int page = getIntent().getIntExtra("page", 0);
		TitleName("购物车");
		if (page != 1) {
			hideLeft();
		}
		// Two decimal places with at least one integer digit, e.g. 28 becomes "28.00" and 0.5
		// becomes "0.50".
		df = new DecimalFormat("##0.00");
		numMoney = 0.00;
		listview = (ListView) findViewById(R.id.shopcar_list);
		btn_pay = (Button) findViewById(R.id.shopcar_btnpay);
		checkbox = (CheckBox) findViewById(R.id.shopcar_checkbox);
		tv_money = (TextView) findViewById(R.id.shopcar_money);
		layout_shopbuttom = (RelativeLayout) findViewById(R.id.shopcaar_relayout);
		layout_checkbox = (LinearLayout) findViewById(R.id.shopcar_checkbox_LL);
		layout = (RelativeLayout) findViewById(R.id.shopcar_title)
				.findViewById(R.id.leftBtn_RL_title_base);

		btn_null = (Button) findViewById(R.id.shopcar_btnnull);
		layout_shopnull = (RelativeLayout) findViewById(R.id.shopcar_relalayoutnull);

		btn_null = (Button) findViewById(R.id.shopcar_btnnull);
		btn_null.setOnClickListener(this);
		layout.setOnClickListener(this);
		checkbox.setOnClickListener(this);
		btn_pay.setOnClickListener(this);
		layout_checkbox.setOnClickListener(this);

		list = new ArrayList<ShopCarItemBean>();
		list_link = new LinkedList<ShopCarItemBean>();

	}

	@Override
	public void OnViewClick(View v) {
		switch (v.getId()) {
		// 返回键
		case R.id.leftBtn_RL_title_base:
			finish();
			break;
		// 结算
		case R.id.shopcar_btnpay:
			// A non-empty list_link means at least one item was ticked at the last recompute.
			if (list_link.isEmpty()) {
				ToastUtil.toast(context, "请选择商品");
			} else {
				mOrderGoodsBean = new ArrayList<>();
				for (int i = 0; i < list.size(); i++) {
					ShopCarItemBean cartitembaean = list.get(i);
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
				
				// Each ticked item is copied into an OrderGoodsBean, and the list is handed on as
				// a JSON array in shared preferences rather than in intent extras.
				SharedPreferencesUtils.setParam(context, "OrderGoodsBean_Lits",
						JSON.toJSONString(mOrderGoodsBean));
				Intent in_pay = new Intent(context,
						AppointmentTimeActivity.class);
				startActivity(in_pay);

				// After the hand-off every tick is cleared and the total recomputed, so the cart
				// shows nothing selected when the user comes back.
				checkbox.setChecked(false);
				if (adapter != null && !adapter.list.isEmpty()) {
					for (int i = 0; i < adapter.list.size(); i++) {
						adapter.list.get(i).setBoo(false);
					}
					adapter.notifyDataSetChanged();

					// 重新计算金额
					ChangNumMoney();
				}

			}
			break;
		// 点击文字全选
		case R.id.shopcar_checkbox_LL:
			// A tap on the label does not toggle the checkbox, so the old state is read, flipped
			// by hand, and the new state (!old) is applied to every item.
			boolean boo_checkbox = checkbox.isChecked();
			checkbox.setChecked(!boo_checkbox);
			if (adapter != null && !adapter.list.isEmpty()) {
				for (int i = 0; i < adapter.list.size(); i++) {
					adapter.list.get(i).setBoo(!boo_checkbox);
				}
				adapter.notifyDataSetChanged();

				// 重新计算金额
				ChangNumMoney();
			}

			break;
		case R.id.shopcar_checkbox:
			// 全选
			if (adapter != null && !adapter.list.isEmpty()) {
				// A tap on the checkbox itself has already toggled it, so its current state is
				// copied to every item.
				boolean boo = checkbox.isChecked();
				for (int i = 0; i < adapter.list.size(); i++) {
					adapter.list.get(i).setBoo(boo);
				}
				adapter.notifyDataSetChanged();

				// 重新计算金额
				ChangNumMoney();
			}
			break;
		case R.id.shopcar_btnnull:
			// 返回首页
			if (getParent() != null) {
				((MainActivity) getParent()).initView();
			} else {
				Intent in_main = new Intent(context, MainActivity.class);
				startActivity(in_main);
			}
			break;
		}
	}

	/**
	 * Sums price times quantity over ticked items, e.g. ticked items priced "12.5" x "2" and "3" x
	 * "1" give 25 + 3 = 28, shown as "28.00". Both strings must parse as numbers, because
	 * Double.valueOf throws otherwise.
	 */
	public void ChangNumMoney() {
		list_link.clear();
		numMoney = 0.00;
		// An empty or null cart swaps the list and bottom bar for the empty-cart layout, and the
		// total drops to zero.
		if (list == null || list.size() == 0) {
			layout_shopbuttom.setVisibility(View.GONE);
			listview.setVisibility(View.GONE);
			layout_shopnull.setVisibility(View.VISIBLE);
		} else {
			for (int i = 0; i < list.size(); i++) {
				ShopCarItemBean cartitembaean = list.get(i);
				if (cartitembaean.isBoo()) {
					list_link.add(cartitembaean);
					numMoney += Double.valueOf(cartitembaean.getSelling_price())
							* Double.valueOf(cartitembaean.getQuantity());
				}
			}
		}
		// A zero total is shown as "0.0" rather than through the two-decimal format.
		tv_money.setText(numMoney == 0.0 ? String.valueOf(0.0) : df
				.format(numMoney));

	}

	// 更改全选按钮状态
	public void changeCheckBoxType() {
		checkbox.setChecked(getCheckBoxType());
	}

	// 获取全选按钮类型
	public boolean getCheckBoxType() {
		// Returns true only if every adapter item is ticked; it stops at the first unticked one,
		// and an empty list yields false. adapter must be non-null here.
		boolean boo = false;
		for (int i = 0; i < adapter.list.size(); i++) {
			if (!adapter.list.get(i).isBoo()) {
				boo = false;
				break;
			} else {
				boo = true;
			}
		}
		return boo;
	}

	/**
	 * The request carries only user_id; the response is handled on the callback, not here.
	 */
	public void getData() {

		LinkedHashMap<String, String> mLinkedHashMap = new LinkedHashMap<>();
		mLinkedHashMap.put("user_id", appcx.getLoginUid());
		NetworkAPI.ajaxPost(this, URL_Utils.GETSHOPCARLIST, mLinkedHashMap,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException error, String message) {
						// The error dialog's button calls getData again, which retries the same
						// request.
						showNetWorkErrorDialog(context, new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								getData();
							}
						});


					}

					@Override
					public void onSuccess(ResponseInfo<String> response) {

						String result = response.result;
						String code = GsonUtils.code(result, "code");
						String message = GsonUtils.code(result, "message");
						// Only code "1" counts as success; any other code shows the server's
						// message and leaves the current list and adapter unchanged.
						if ("1".equals(code)) {

							ShopCarBean shopcarbean = GsonUtils.json2bean(
									result, ShopCarBean.class);
							list = shopcarbean.getData();
							if (list == null || list.size() == 0) {
								layout_shopbuttom.setVisibility(View.GONE);
								listview.setVisibility(View.GONE);
								layout_shopnull.setVisibility(View.VISIBLE);
							} else {
								layout_shopbuttom.setVisibility(View.VISIBLE);
								listview.setVisibility(View.VISIBLE);
								layout_shopnull.setVisibility(View.GONE);
								// A fresh adapter is built on each fetch over the new list, and
								// select-all is reset to unchecked to match.
								adapter = new ShopCarAdapter(context, list,
										ShopCarPager.this);
								listview.setAdapter(adapter);
								adapter.notifyDataSetChanged();
								checkbox.setChecked(false);
							}
							// The new items come unselected: the selection and total follow them.
							ChangNumMoney();

						} else {
							ToastUtil.toast(context, message);
						}
					}
				});
	}

	// 修改购物车
	public interface CallBack {

		/**
		 * Receives the raw "code" field of the response; on a network failure it is not called,
		 * and a toast is shown instead.
		 */
		public void BackInfo(String code);
	}

	/**
	 * 更新对应购物车上的物品数量
	 */
	public void UpdateShopCarNum(String cartId, String num,
			final CallBack call) {

		// With a null callback, no request is sent at all.
		if (call != null) {
			LinkedHashMap<String, String> params = new LinkedHashMap<>();
			params.put("user_id", appcx.getLoginUid());
			params.put("cart_id", cartId);
			params.put("quantity", num);

			NetworkAPI.ajaxPost(context, URL_Utils.UPDATESHOPCAR, params,
					new RequestCallBack<String>() {
						@Override
						public void onSuccess(ResponseInfo<String> response) {
							call.BackInfo(GsonUtils.code(response.result, "code"));
						}

						@Override
						public void onFailure(HttpException error, String message) {
							showToast(context, "修改物品失败，请重新修改物品数量!!");
						}
					});
		}

	}

	/**
	 * 删除购物车内对应的商品
	 */
	public void delShopCarItemNum(String cartId, int product_num,
			final CallBack call) {

		// Same contract as UpdateShopCarNum: the server's code goes to call on success, and a
		// failure only shows a toast.
		if (call != null) {

			LinkedHashMap<String, String> params = new LinkedHashMap<>();
			params.put("user_id", appcx.getLoginUid());
			params.put("cart_id", cartId);

			NetworkAPI.ajaxPost(context, URL_Utils.DELSHOP, params,
					new RequestCallBack<String>() {
						@Override
						public void onSuccess(ResponseInfo<String> response) {
							call.BackInfo(GsonUtils.code(response.result, "code"));
						}

						@Override
						public void onFailure(HttpException error, String message) {
							showToast(context, "删除失败，请重新删除!!");
						}
					});
		}

	}

}
