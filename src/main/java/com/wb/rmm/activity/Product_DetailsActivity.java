/*
 * Shows one product fetched from the server and lets the user pick a combo, book it or add it to
 * the cart. init reads the product id and the opening page from the Intent, binds the views and
 * starts the first load. getGoodsInfo fills the views from the response and keeps it in data,
 * which the combo tabs, the order button and the cart button read later. A combo tab swaps
 * goods_ID for that combo's product id and reloads, so the page reflects the last combo fetched.
 * onResume refreshes the login state and rebuilds the floating cart button, which onResume or
 * onPause then removes depending on goods_Type.
 */
package com.wb.rmm.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ta.utdid2.android.utils.StringUtils;
import com.wb.rmm.Applications;
import com.wb.rmm.BaseActivity;
import com.wb.rmm.R;
import com.wb.rmm.adapter.ProductDetails_Adapter;
import com.wb.rmm.bean.OrderGoodsBean;
import com.wb.rmm.bean.Product_DetailsBean;
import com.wb.rmm.bean.Product_DetailsBean_Data;
import com.wb.rmm.floatbutton.MyPreferencesManager;
import com.wb.rmm.floatbutton.NeedAssistor;
import com.wb.rmm.pager.ShopCarPager;
import com.wb.rmm.url.URL_Utils;
import com.wb.rmm.util.DisplayUtil;
import com.wb.rmm.util.GsonUtils;
import com.wb.rmm.util.HorizontalListView;
import com.wb.rmm.util.NetWorkUtil;
import com.wb.rmm.util.NetworkAPI;
import com.wb.rmm.util.SharedPreferencesUtils;
import com.wb.rmm.util.ToastUtil;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class Product_DetailsActivity extends BaseActivity{
	private ImageView imgback;
	private Context context;
	private TextView tv_title,tv_time,tv_price,tv_yprice;
	private TextView tv_meal,tv_meal_1,tv_meal_2,tv_meal_3,tv_step;
	private TextView introduce_tv,effect_tv,ProjectIntroduction_tv; // 产品介绍
	private Button btn_now_order,btn_add_shopcar;
	private HorizontalListView HListView;
	private ProductDetails_Adapter adapter;
	/**
	 * The four combo tabs in screen order; index i stands for combo i in data.getCombo(), which
	 * the tab clicks, ChangeTvMeal and getGoodsInfo all rely on.
	 */
	private List<TextView> list_tv;
	private List<OrderGoodsBean> mOrderGoodsBean;
	private ScrollView mScrollView;
	/**
	 * goods_ID starts as the "goods_id" extra and is replaced by a combo's product id on each tab
	 * tap; str_product_id is the id from the last loaded response and is what the cart request
	 * sends.
	 */
	private String goods_ID,user_id,str_product_id; // goods_ID 是从上一个页面接收过来的，此ID会变化
	/**
	 * Only the values "主页" and "技师" change behaviour: whether a load starts, whether the combo row
	 * shows and whether the floating button stays.
	 */
	private String goods_Type;// 用于判断从哪个页面过来的
	private String image_URL;
	private String price; // 原价
	private Applications appcx;

	/**
	 * Index into data.getCombo() of the chosen tab; the order button reads the combo name at this
	 * index, and 0 matches the first tab that init highlights.
	 */
	private int setMeal = 0; // 用于判断选择的是哪个套餐

	@Override
	public int getLayout() {
		return R.layout.activity_product_details;
	}

	@Override
	public void OnActCreate(Bundle savedInstanceState) {
		init();
		Applications.getInstance().addActivity_JB(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		appcx = (Applications) this.getApplication();
		// user_id follows the login on every resume; the cart button and the order button treat an
		// empty user_id as logged out.
		if (appcx.isLogin()) {
			user_id = appcx.getLoginUid();
		} else {
			user_id = null;
		}
		// 启动悬浮按钮
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		// X is the full screen width and Y is the screen height less 100 dp converted by
		// DisplayUtil, both stored before the view is created.
		MyPreferencesManager.setNeedAssistorLocationY(context, wm.getDefaultDisplay().getHeight()-DisplayUtil.Dp2Px(context, 100.0F));
		MyPreferencesManager.setNeedAssistorLocationX(context, wm.getDefaultDisplay().getWidth());
		NeedAssistor.createView(getApplicationContext());
		// 悬浮按钮监听 跳转 到购物车页面
		NeedAssistor.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Reads user_id as set at the top of this onResume; the listener is replaced on
				// every resume.
				if (!StringUtils.isEmpty(user_id)) {
					Intent in_shopcar = new Intent(context, ShopCarPager.class);
					in_shopcar.putExtra("page", 1);
					startActivity(in_shopcar);
				} else {
					showSystemDialog(context, "登录提示", "您处于未登录状态，是否要登录",new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent i = new Intent(context, QuickLanding.class);
							startActivity(i);
							dissMissDialog();
						}
					}, new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							dissMissDialog(); }  });
				}
			}
		});
		// 技师的页面进来的时候又隐藏掉 悬浮按钮
		if ("技师".equals(goods_Type)) {
			// The button was created just above, so on technician pages it is shown and removed at
			// once.
			NeedAssistor.removeNeedAssistor();
		}
	}

	@SuppressLint("ClickableViewAccessibility")
	private void init() {
		context = this;
		Intent in = getIntent();
		goods_ID = in.getStringExtra("goods_id");
		goods_Type = in.getStringExtra("goods_type");

		list_tv = new ArrayList<TextView>();
		imgback = (ImageView) findViewById(R.id.product_details_back_ibtn);
		img_bg = (ImageView) findViewById(R.id.product_details_bg_img);
		tv_title = (TextView) findViewById(R.id.product_details_shop_summary); // 标题
		tv_time = (TextView) findViewById(R.id.product_details_times); // 时长
		tv_price = (TextView) findViewById(R.id.product_details_now_price);
		tv_yprice = (TextView) findViewById(R.id.product_details_old_price);
		tv_meal = (TextView) findViewById(R.id.product_details_base_meal);
		tv_meal_1 = (TextView) findViewById(R.id.product_details_meal_1);
		tv_meal_2 = (TextView) findViewById(R.id.product_details_meal_2);
		tv_meal_3 = (TextView) findViewById(R.id.product_details_meal_3);
		tv_step = (TextView) findViewById(R.id.product_details_step);
		btn_now_order = (Button) findViewById(R.id.product_details_now_order_btn);
		btn_add_shopcar = (Button) findViewById(R.id.product_details_add_shop_car);
		HListView = (HorizontalListView) findViewById(R.id.product_details_HorizontalListView);
		mScrollView = (ScrollView) findViewById(R.id.product_details_ScrollView);
		findViewById(R.id.productScroll).setVisibility(View.GONE); // the shared layout's order part, for ProductDetails
		setmealLL = (LinearLayout) findViewById(R.id.product_details_setmealLL);
		subLL = (LinearLayout) findViewById(R.id.product_details_linear3);

		FlowImage = (LinearLayout) findViewById(R.id.product_details_flowImage);
		FlowText = (LinearLayout) findViewById(R.id.product_details_flowText);

		ProjectIntroduction_LL = (LinearLayout) findViewById(R.id.product_details_ProjectIntroduction_LL);
		ProjectIntroduction_tv = (TextView) findViewById(R.id.product_details_ProjectIntroduction_tv);

		introduce_tv = (TextView) findViewById(R.id.product_details_introduce); // 简介
		effect_tv = (TextView) findViewById(R.id.product_details_effect); // 功效

		// Added in tab order so list position equals combo index.
		list_tv.add(tv_meal);
		list_tv.add(tv_meal_1);
		list_tv.add(tv_meal_2);
		list_tv.add(tv_meal_3);

		imgback.setOnClickListener(this);
		btn_now_order.setOnClickListener(this);
		btn_add_shopcar.setOnClickListener(this);
		tv_meal.setOnClickListener(this);
		tv_meal_1.setOnClickListener(this);
		tv_meal_2.setOnClickListener(this);
		tv_meal_3.setOnClickListener(this);

		// 获取屏幕宽度
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		DisplayUtil.init(dm);
		// 设置和屏幕同宽
		ViewGroup.LayoutParams linearParams = img_bg.getLayoutParams();
		linearParams.height = dm.widthPixels;
		img_bg.setLayoutParams(linearParams);

		// Only these two types start a load. For "主页" the first tab is highlighted to match
		// setMeal 0; for "技师" the combo row is hidden, so setMeal stays 0.
		if ("主页".equals(goods_Type)) { // 从主页跳转过来的
			isNetWorkGoodsInfo();
			tv_meal.setBackgroundResource(R.drawable.product_details_rect_circle_selectorbg);
			tv_meal.setTextColor(getResources().getColor(R.color.lvse));
		} else if ("技师".equals(goods_Type)) {
			isNetWorkGoodsInfo();
			setmealLL.setVisibility(View.GONE); // 隐藏 套餐
			subLL.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Pages opened as "技师" already removed the button in onResume, so only "主页" needs it here.
		if ("主页".equals(goods_Type)) {
			NeedAssistor.removeNeedAssistor();
		}
	}

	@Override
	public void OnViewClick(View v) {
		switch (v.getId()) {
		case R.id.product_details_back_ibtn:
			finish();
			break;
		// Each tab needs data from an earlier response; tapping before that throws. Tabs beyond
		// the product's combos are hidden.
		case R.id.product_details_base_meal:
			ChangeTvMeal((TextView) v);
			goods_ID = data.getCombo().get(0).getProduct_id();
			isNetWorkGoodsInfo();
			setMeal = 0;
			break;
		case R.id.product_details_meal_1:
			ChangeTvMeal((TextView) v);
			goods_ID = data.getCombo().get(1).getProduct_id();
			isNetWorkGoodsInfo();
			setMeal = 1;
			break;
		case R.id.product_details_meal_2:
			ChangeTvMeal((TextView) v);
			goods_ID = data.getCombo().get(2).getProduct_id();
			isNetWorkGoodsInfo();
			setMeal = 2;
			break;
		case R.id.product_details_meal_3:
			ChangeTvMeal((TextView) v);
			goods_ID = data.getCombo().get(3).getProduct_id();
			isNetWorkGoodsInfo();
			setMeal = 3;
			break;
		case R.id.product_details_now_order_btn:
			// A fresh list holding just this one product, stored as JSON under
			// "OrderGoodsBean_Lits" before the appointment page opens.
			mOrderGoodsBean = new ArrayList<OrderGoodsBean>();
			if (!StringUtils.isEmpty(user_id)) { // 如果登录了
			OrderGoodsBean mOrderGoodsBean2 = new OrderGoodsBean();
			mOrderGoodsBean2.setName(data.getName());
			mOrderGoodsBean2.setNum("1"); // 下单数量先给个1
			mOrderGoodsBean2.setPrice(data.getSelling_price()); // 现价
			mOrderGoodsBean2.setImage_url(data.getImage());
			// These values come from data, the most recent response, so after a tab tap they
			// describe that combo's product.
			mOrderGoodsBean2.setProductid(data.getProduct_id()); // 商品id
			mOrderGoodsBean2.setSetMeal(data.getCombo().get(setMeal).getCombo_name()); // 套餐名字设置
			mOrderGoodsBean2.setOriginal_price(data.getProduct_price()); // 原价
			mOrderGoodsBean.add(mOrderGoodsBean2);
			SharedPreferencesUtils.setParam(context, "OrderGoodsBean_Lits", JSON.toJSONString(mOrderGoodsBean)); // 保存Json 数据,用于以后解析数据
			Intent inappoint = new Intent(context, AppointmentTimeActivity.class);
			startActivity(inappoint);
			} else { // 没登陆
				showSystemDialog(context, "登录提示", "您处于未登录状态，是否要登录",
						new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent i = new Intent(context, QuickLanding.class);
						startActivity(i);
						dissMissDialog();
					}
				}, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dissMissDialog();
					}
				});
			}
			break;
		case R.id.product_details_add_shop_car: // 添加购物车
			// Checks appcx.isLogin() directly, while the order button tests user_id from onResume.
			if (!appcx.isLogin()) {
				showSystemDialog(context, "登录提示", "您处于未登录状态，是否要登录",
						new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent i = new Intent(context, QuickLanding.class);
						startActivity(i);
						dissMissDialog();
					}
				}, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dissMissDialog();
					}
				});
			} else {
				// Without network a dialog opens whose button checks again: it adds the item once
				// the network is back, otherwise it keeps the dialog and toasts.
				if (NetWorkUtil.isNetAvailable(context)) {
					ProductAddshopCar();
				} else {
					showNoNetWorkDialog(context, new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							if (NetWorkUtil.isNetAvailable(context)) { // 网络
								dissMissDialog();
								ProductAddshopCar();
							} else { // 没网络
								ToastUtil.toast(context, "请检查网络！！");
							}
						}
					});
				}			
			}
			break;
		default:
			break;
		}
	}

	/**
	 * View.setBackground needs API level 16, so lint's NewApi check is silenced.
	 */
	@SuppressLint("NewApi")
	public void ChangeTvMeal(TextView v) {
		// Bound 4 equals the tabs added in init. Tapping meal_2 makes index 2 green with the
		// selected background and indexes 0, 1 and 3 gray.
		for (int i = 0; i < 4; i++) {
			if (list_tv.get(i).getId() == v.getId()) {
				list_tv.get(i).setBackground(getResources().getDrawable(R.drawable.product_details_rect_circle_selectorbg));
				list_tv.get(i).setTextColor(getResources().getColor(R.color.lvse));
			} else {
				list_tv.get(i).setBackground(getResources().getDrawable(R.drawable.product_details_rect_circle_unselectorbg));
				list_tv.get(i).setTextColor(getResources().getColor(R.color.gray));
			}
		}
	}

	/**
	 * Both paths end in getGoodsInfo(goods_ID); the dialog retry reads goods_ID when tapped, so a
	 * tab chosen meanwhile is the one fetched.
	 */
	public void isNetWorkGoodsInfo() {
		if (NetWorkUtil.isNetAvailable(context)) {
			getGoodsInfo(goods_ID);
		} else {
			showNoNetWorkDialog(context, new View.OnClickListener() {// 无网络有提示框
				@Override
				public void onClick(View v) {
					if (NetWorkUtil.isNetAvailable(context)) { // 网络
						dissMissDialog();
						getGoodsInfo(goods_ID);
					} else { // 没网络
						ToastUtil.toast(context, "请检查网络！！");
					}
				}
			});
		}
	}

	/**
	 * Parsed result of the last successful load; null until then, so data readers need a load to
	 * have finished first.
	 */
	private Product_DetailsBean probean;
	private Product_DetailsBean_Data data;
	private ImageView img_bg;

	private LinearLayout FlowImage,FlowText,ProjectIntroduction_LL; // 预约流程图文

	private LinearLayout setmealLL, subLL; // 复用的布局

	/**
	 * 获取 和货 商品信息
	 */
	public void getGoodsInfo(String product_id) {
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		params.put("product_id", product_id);
		// The response's "code" field equal to "1" means success; any other value only shows the
		// "message" field as a toast and leaves the views as they were.
		NetworkAPI.ajaxPost(context, URL_Utils.GOODS_COMBO, params, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				String json = arg0.result;
				String code = GsonUtils.code(json, "code");
				String message = GsonUtils.code(json, "message");
				if ("1".equals(code)) {
					probean = GsonUtils.json2bean(json,
							Product_DetailsBean.class);
					// A null bean leaves every view and data unchanged.
					if (probean != null) {
						data = probean.getData();
						image_URL = data.getImage();
						ImageLoader.getInstance().displayImage(image_URL, img_bg);
						price = data.getProduct_price();
						tv_price.setText("￥" + data.getSelling_price());
						tv_yprice.setText("￥" + price);
						tv_title.setText(data.getName());
						tv_time.setText("总时长" + data.getService_hours() + "分钟");
						// Strikes through the original price so it reads as crossed out beside the
						// selling price.
						tv_yprice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
						// 套餐菜单: one tab per combo, up to four; the tabs left over are hidden
						for (int i = 0; i < list_tv.size(); i++) {
							// With 2 combos tabs 0 and 1 show the combo names and tabs 2 and 3 are
							// hidden, which keeps taps within the combo list.
							list_tv.get(i).setVisibility(i < data.getCombo().size() ? View.VISIBLE : View.GONE);
							if (i < data.getCombo().size()) {
								list_tv.get(i).setText(data.getCombo().get(i).getCombo_name());
							}
						}

						str_product_id = data.getProduct_id();

						// A response with 5 steps shows "5个步骤"; the same list feeds the horizontal
						// step list adapter.
						tv_step.setText(data.getStep().size() + "个步骤");

						introduce_tv.setText(data.getIntro());
						effect_tv.setText(data.getEffect());

						adapter = new ProductDetails_Adapter(context, data.getStep());
						HListView.setAdapter(adapter);

						ProjectIntroduction_tv.setText(data.getProcess());

						// Type "1" shows the flow images and text and hides the introduction; type
						// "2" hides the images and shows the text and introduction; other values
						// keep the earlier visibility.
						if ("1".equals(data.getProduct_type_id())) {
							FlowImage.setVisibility(View.VISIBLE);
							FlowText.setVisibility(View.VISIBLE);
							ProjectIntroduction_LL.setVisibility(View.GONE);
						} else if ("2".equals(data.getProduct_type_id())){
							FlowImage.setVisibility(View.GONE);
							FlowText.setVisibility(View.VISIBLE);
							ProjectIntroduction_LL.setVisibility(View.VISIBLE);
						}
					}
				} else {
					showToast(context, message);
				}
			}

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				showNetWorkErrorDialog(context, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The retry reloads goods_ID rather than product_id; its loading dialog
						// takes the place of this one.
						getGoodsInfo(goods_ID);
					}
				});
			}});
	}

	/**
	 * 添加购物车
	 */
	private void ProductAddshopCar() {
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		// Uses the live login uid rather than user_id; str_product_id is null until a load has
		// succeeded.
		params.put("user_id", appcx.getLoginUid());
		params.put("product_id", str_product_id);
		params.put("quantity", "1");
		NetworkAPI.ajaxPost(context, URL_Utils.ADDSHOPCAR, params, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				showToast(context, "连接服务器失败，请重新添加商品!!");
			}

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				String json = arg0.result;
				String message = GsonUtils.code(json, "message");

				// Shows the server's message for every response; the "code" field isn't read here.
				ToastUtil.toast(context, message);
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes the page and the key still goes on to the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

}
