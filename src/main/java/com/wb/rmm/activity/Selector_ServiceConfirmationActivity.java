/*
 * Runs one screen in two modes chosen by the "Type" intent extra. In "确认下单" mode it reads the
 * technician, address and goods lists that earlier screens stored as JSON in SharedPreferences,
 * totals the goods, and lets the user pick a payment method and a coupon before posting a
 * create-order request. In "订单详情" mode it fetches an existing order by "order_ID" and fills the
 * same views, hiding the selection controls. init must run before either mode, because it reads
 * Type and binds every view both modes use. The fields numMoney, pay_price and pay_Type are shared
 * between the price calculation, the coupon result and the order submission, and isCreate blocks a
 * second submission while one request is pending.
 */
package com.wb.rmm.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.wb.rmm.Applications;
import com.wb.rmm.BaseActivity;
import com.wb.rmm.R;
import com.wb.rmm.adapter.ServiceConfirmation_Adapter;
import com.wb.rmm.bean.CouponBean;
import com.wb.rmm.bean.CreateOrderBean;
import com.wb.rmm.bean.OrderGoodsBean;
import com.wb.rmm.bean.OrderInfoBean;
import com.wb.rmm.bean.OrderInfoData;
import com.wb.rmm.bean.OrderInfoProducts;
import com.wb.rmm.bean.SelectUser_Bean;
import com.wb.rmm.bean.SelectorServiceDataListBean_Data;
import com.wb.rmm.url.URL_Utils;
import com.wb.rmm.util.CircleImageView;
import com.wb.rmm.util.GsonUtils;
import com.wb.rmm.util.MobilePhone_Util;
import com.wb.rmm.util.NetWorkUtil;
import com.wb.rmm.util.NetworkAPI;
import com.wb.rmm.util.SharedPreferencesUtils;
import com.wb.rmm.util.ToastUtil;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * 确认下单 / 订单详情
 */
public class Selector_ServiceConfirmationActivity extends BaseActivity {
	private TextView name, phone, address, coupon;
	private ListView mListView;
	private List<OrderGoodsBean> list;
	private Intent in;
	private LinearLayout pay_LL, sub_LL;
	/**
	 * Mode string from the intent; only "订单详情" and "确认下单" start a loader, and any other value
	 * leaves the views as the layout defines them.
	 */
	private String Type;
	private LinearLayout technician_info_LL;
	private TextView technician_yc_name, technician_phone;
	private RelativeLayout technician_phoneLL_RL;
	private TextView orderNum, totalPrice, orderType, actualPrice, serverTime,
			serverTime_Name, net_price;
	private RelativeLayout pay_RL, personally_RL, weChat_RL, coupon_RL;
	private ImageView pay_img, personally_img, weChat_img, technician_btn;
	private TextView technician_name, introduce, rat;
	private CircleImageView technician_Img;
	private RatingBar ratingBar;
	private Context mContext;
	private LinearLayout serverTime_LL;
	private ServiceConfirmation_Adapter adapter;
	private String order_ID;
	private Applications appcx;
	private String user_id;
	private Button mButton;
	/**
	 * Sent as user_coupon_id; keeps "0" unless onActivityResult receives a coupon.
	 */
	private String couponid = "0";
	// 支付类型
	private String pay_Type = "支付宝";
	/**
	 * Raw goods total computed by GetMoney; the coupon is subtracted from it, and it is never
	 * reduced in place.
	 */
	private Double numMoney;
	/**
	 * Formatted amount to pay, shown in net_price and passed to the payment screen; couponMoney
	 * turns it into an integer to decide whether payment is needed.
	 */
	private String pay_price;
	/**
	 * Created inside GetMoney, so it is null until GetMoney has run.
	 */
	private DecimalFormat df;
	/**
	 * True while no create-order request is pending; createOrder clears it and both request
	 * callbacks set it again.
	 */
	private Boolean isCreate = true;
	private OrderInfoData orderInfoData;
	private CouponBean.CouponListBean mCouponListBean;
	private List<SelectorServiceDataListBean_Data> list_technician;
	private List<SelectUser_Bean> mSelectUser_Bean;
	/**
	 * Product list in the form "id_num,id_num," built on each submit click.
	 */
	private String Products;
	// 0 当面付  1微信 2支付宝
	private String payment = "2";

	@Override
	public int getLayout() {
		return R.layout.activity_selector__service_confirmation;
	}

	/**
	 * The title is first set to the confirm text, and OrderInfo replaces it in details mode.
	 */
	@Override
	public void OnActCreate(Bundle savedInstanceState) {
		mContext = this;
		TitleName("确认下单");
		init();
		if ("订单详情".equals(Type)) {
			OrderInfo();
		} else if ("确认下单".equals(Type)) {
			placeOrder();
		}
		Applications.getInstance().addActivity_JB(this);
	}

	@SuppressWarnings("static-access")
	private void init() {
		appcx = (Applications) getApplication();
		user_id = appcx.getLoginUid();
		in = getIntent();
		Type = in.getStringExtra("Type");
		name = (TextView) findViewById(R.id.name_Tv_ServiceConfirmation);
		phone = (TextView) findViewById(R.id.phone_Tv_ServiceConfirmation);
		address = (TextView) findViewById(R.id.address_Tv_ServiceConfirmation);

		coupon_RL = (RelativeLayout) findViewById(R.id.coupon_RL_ServiceConfirmation);
		coupon = (TextView) findViewById(R.id.coupon_Tv_ServiceConfirmation);

		// 技师
		technician_Img = (CircleImageView) findViewById(R.id.technician_img_ServiceConfirmation);
		technician_name = (TextView) findViewById(R.id.technician_name_ServiceConfirmation);
		ratingBar = (RatingBar) findViewById(R.id.ratingBar_ServiceConfirmation);
		rat = (TextView) findViewById(R.id.rat_ServiceConfirmation);
		introduce = (TextView) findViewById(R.id.introduce_ServiceConfirmation);
		// 选择支付类型
		pay_RL = (RelativeLayout) findViewById(R.id.pay_RL_ServiceConfirmation);
		pay_img = (ImageView) findViewById(R.id.pay_img_ServiceConfirmation);
		pay_RL.setOnClickListener(this);
		personally_RL = (RelativeLayout) findViewById(R.id.personally_RL_ServiceConfirmation);
		personally_img = (ImageView) findViewById(R.id.personally_img_ServiceConfirmation);
		personally_RL.setOnClickListener(this);
		weChat_RL = (RelativeLayout) findViewById(R.id.WeChat_RL_ServiceConfirmation);
		weChat_img = (ImageView) findViewById(R.id.WeChat_img_ServiceConfirmation);
		weChat_RL.setOnClickListener(this);

		// 订单项
		mListView = (ListView) findViewById(R.id.listview_ServiceConfirmation);

		pay_LL = (LinearLayout) findViewById(R.id.order_pay_LL_ServiceConfirmations);

		technician_info_LL = (LinearLayout) findViewById(R.id.technician_infoLL_ServiceConfirmation);
		technician_yc_name = (TextView) findViewById(R.id.technician_name_phoneLL_ServiceConfirmation);
		technician_phone = (TextView) findViewById(R.id.technician_phone_phoneLL_ServiceConfirmation);
		technician_btn = (ImageView) findViewById(R.id.technician_btn_phoneLL_ServiceConfirmation);

		technician_phoneLL_RL = (RelativeLayout) findViewById(R.id.technician_phoneLL_ServiceConfirmation);

		orderNum = (TextView) findViewById(R.id.orderNum_ServiceConfirmation);
		totalPrice = (TextView) findViewById(R.id.totalPrice_ServiceConfirmation);
		net_price = (TextView) findViewById(R.id.net_price_Tv_ServiceConfirmation);
		orderType = (TextView) findViewById(R.id.pay_type_ServiceConfirmation);

		sub_LL = (LinearLayout) findViewById(R.id.sub_LL_ServiceConfirmation);

		actualPrice = (TextView) findViewById(R.id.actualPrice_ServiceConfirmation);
		serverTime_LL = (LinearLayout) findViewById(R.id.serverTime_LL_ServiceConfirmation);
		serverTime_Name = (TextView) findViewById(R.id.serverTimeName_Tv_ServiceConfirmation);
		serverTime = (TextView) findViewById(R.id.serverTime_Tv_ServiceConfirmation);
		pay_img = (ImageView) findViewById(R.id.pay_img_ServiceConfirmation);
		mButton = (Button) findViewById(R.id.sub_Btn_ServiceConfirmation);
	}

	/**
	 * The three payment rows work as one radio group: each click stores a label in pay_Type and
	 * marks only its own checkbox. That label becomes the numeric payment code only when the
	 * submit button is clicked.
	 */
	@Override
	public void OnViewClick(View v) {
		switch (v.getId()) {
		case R.id.coupon_RL_ServiceConfirmation:
			Intent i = new Intent(mContext, Coupon_Activity.class);
			i.putExtra("isOrder", true);
			// The result is accepted in onActivityResult by result code 100, and the request code
			// is not checked.
			startActivityForResult(i, 100);
			break;
		case R.id.pay_RL_ServiceConfirmation:
			pay_Type = "支付宝";
			pay_img.setBackgroundResource(R.drawable.checkbox_pressed);
			personally_img.setBackgroundResource(R.drawable.checkbox_normal);
			weChat_img.setBackgroundResource(R.drawable.checkbox_normal);
			break;
		case R.id.personally_RL_ServiceConfirmation:
			pay_Type = "当面付";
			pay_img.setBackgroundResource(R.drawable.checkbox_normal);
			personally_img.setBackgroundResource(R.drawable.checkbox_pressed);
			weChat_img.setBackgroundResource(R.drawable.checkbox_normal);
			break;
		case R.id.WeChat_RL_ServiceConfirmation:
			pay_Type = "微信支付";
			pay_img.setBackgroundResource(R.drawable.checkbox_normal);
			personally_img.setBackgroundResource(R.drawable.checkbox_normal);
			weChat_img.setBackgroundResource(R.drawable.checkbox_pressed);
			break;
		default:
			break;
		}
	}

	/**
	 * Reads the three stored JSON lists and uses only the first entry of the technician and
	 * address lists, so each must hold at least one item. Afterwards it fills the views, computes
	 * the price and attaches the submit handler.
	 */
	private void placeOrder() {
		coupon_RL.setOnClickListener(this);
		list_technician = new ArrayList<SelectorServiceDataListBean_Data>();
		String SelectorServiceDataListBean_json = (String) SharedPreferencesUtils
				.getParam(mContext, "SelectorServiceDataListBean_Data", "");
		list_technician = JSON.parseArray(SelectorServiceDataListBean_json,
				SelectorServiceDataListBean_Data.class);

		// 技师
		technician_name.setText(list_technician.get(0).getName());
		ImageLoader.getInstance().displayImage(
				list_technician.get(0).getAvatar(), technician_Img);
		String Total = list_technician.get(0).getScore();
		rat.setText(Total + "分");
		// A score of "0" hides the rating bar; any other value is parsed as a float, for example
		// "4.5" gives 4.5 stars.
		if (!("0".equals(Total))) {
			ratingBar.setRating(Float.parseFloat(list_technician.get(0)
					.getScore()));
		} else {
			ratingBar.setVisibility(View.GONE);
		}
		introduce.setText(list_technician.get(0).getIntro());

		// 用户地址
		String selectUserJson = (String) SharedPreferencesUtils.getParam(
				mContext, "SelectUser_Bean_List", "");
		mSelectUser_Bean = JSON.parseArray(selectUserJson, SelectUser_Bean.class);
		name.setText(mSelectUser_Bean.get(0).getUser_name());
		phone.setText(mSelectUser_Bean.get(0).getUser_phone());
		address.setText(mSelectUser_Bean.get(0).getUser_cityname() + " "
				+ mSelectUser_Bean.get(0).getUser_areaname() + " "
				+ mSelectUser_Bean.get(0).getUser_address());
		list = new ArrayList<OrderGoodsBean>();
		// 订单商品
		String orderGoodsJson = (String) SharedPreferencesUtils.getParam(
				mContext, "OrderGoodsBean_Lits", "");
		list = JSON.parseArray(orderGoodsJson, OrderGoodsBean.class);
		adapter = new ServiceConfirmation_Adapter(mContext, list);
		mListView.setAdapter(adapter);
		// Must come before df.format, because GetMoney creates df and sets numMoney. Example:
		// 88.00 x 2 plus 30.00 x 1 gives 206.0, which is shown as "206.00".
		GetMoney();
		pay_price = df.format(numMoney);
		net_price.setText(pay_price);
		totalPrice.setText("¥" + pay_price);
		serverTime_Name.setText("预约时间:");
		serverTime.setText(mSelectUser_Bean.get(0).getTimeday() + " "
				+ mSelectUser_Bean.get(0).getTimehours());
		// Checked once, when placeOrder runs from OnActCreate, and again on every click: a tap while
		// an order is still being created sends nothing.
		if (isCreate == true) {
			mButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (isCreate == false) {
						showToast(mContext,"当前订单正在创建，请稍等");
						return;
					}
					// The address ID sent to the server is the user_id field of the first stored
					// address entry.
					final String useraddress_id = mSelectUser_Bean.get(0).getUser_id();
					// 拼接商品数量
					StringBuffer mStringBuffer = new StringBuffer();
					// Example: product 12 with quantity 2 and product 7 with quantity 1 give
					// "12_2,7_1,", including the trailing comma.
					for (int i = 0; i < list.size(); i++) {
						mStringBuffer.append(list.get(i).getProductid() + "_"
								+ list.get(i).getNum() + ",");
					}

					Products = mStringBuffer.toString();
					Log.d("rmm", "订单参数："+Products);

					final String artificer_id = list_technician.get(0).getBeautician_id();

					final String appointment = mSelectUser_Bean.get(0).getTimeday() + " "
							+ mSelectUser_Bean.get(0).getTimehours();
					// Maps the label to the server code: Alipay "2", face-to-face "0", WeChat "1".
					// If no label matches, payment keeps its last value, which starts as "2".
					if ("支付宝".equals(pay_Type)) {
						// 支付宝支付
						payment = "2";
					} else if ("当面付".equals(pay_Type)) {
						// 当面付
						payment = "0";
					} else if ("微信支付".equals(pay_Type)) {
						// 微信支付
						payment = "1";
					}

					// Without a network connection a dialog is shown; its retry button checks the
					// network again and submits the values captured for this click.
					if (NetWorkUtil.isNetAvailable(mContext)) {
						createOrder(appointment, useraddress_id, artificer_id,
								user_id, Products, couponid);
					} else {
						showNoNetWorkDialog(mContext, new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								if (NetWorkUtil.isNetAvailable(mContext)) {
									dissMissDialog();
									createOrder(appointment, useraddress_id,
											artificer_id, user_id, Products,
											couponid);
								} else {
									ToastUtil.toast(mContext,"请检查网络！！");
								}
							}
						});
					}
				}
			});
		} else {
			showToast(mContext,"当前订单正在创建，请稍等");
		}
	}

	/**
	 * 订单详情
	 */
	private void OrderInfo() {
		TitleName("订单详情");
		ImageView coupon_imageView = (ImageView) findViewById(R.id.coupon_imageView);
		coupon_imageView.setVisibility(View.GONE);
		// 隐藏技师信息
		technician_info_LL.setVisibility(View.GONE);
		// 隐藏确认下单按钮
		sub_LL.setVisibility(View.GONE);

		// 显示技师电话
		technician_phoneLL_RL.setVisibility(View.VISIBLE);
		// 实付金额
		pay_LL.setVisibility(View.VISIBLE);
		// 服务时间
		serverTime_LL.setVisibility(View.VISIBLE);

		order_ID = in.getStringExtra("order_ID");
		// 选择支付类型隐藏；
		pay_RL.setVisibility(View.GONE);
		personally_RL.setVisibility(View.GONE);
		weChat_RL.setVisibility(View.GONE);
		if (NetWorkUtil.isNetAvailable(mContext)) {
			order_infoData(order_ID);
		} else {
			showNoNetWorkDialog(mContext, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (NetWorkUtil.isNetAvailable(mContext)) {
						dissMissDialog();
						order_infoData(order_ID);
					} else {
						ToastUtil.toast(mContext,"请检查网络！！");
					}
				}
			});
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (data != null) {
			if (resultCode == 100) {
				mCouponListBean = (CouponBean.CouponListBean) data
						.getSerializableExtra("Coupon_Info");
				coupon.setText(mCouponListBean.getPrice().toString());
				couponid = mCouponListBean.getUser_coupon_id().toString();
				coupon.setTextColor(getResources().getColor(R.color.red));
				// 选择了优惠券后的新价格
				Double coupon_price = Double.valueOf(mCouponListBean.getPrice()
						.toString());
				if (numMoney <= coupon_price) {
					pay_price = "0.00";
				} else {
					pay_price = df.format(numMoney - coupon_price);
					// df drops the leading zero below 1, so 0.5 is formatted as ".50" and this
					// prefix makes it "0.50".
					if (Float.valueOf(pay_price) < 1) {
						pay_price = "0" + pay_price;
					}
				}
				net_price.setText(pay_price);
			}
		}
	}

	/**
	 * 查看订单详情数据
	 * 
	 * @param order_id
	 */
	private void order_infoData(final String order_id) {
		LinkedHashMap<String, String> mLinkedHashMap = new LinkedHashMap<String, String>();
		mLinkedHashMap.put("order_id", order_id);
		NetworkAPI.ajaxPost(mContext, URL_Utils.ORDER_INFO, mLinkedHashMap,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						String jsonStr = arg0.result;
						String code = GsonUtils.code(jsonStr, "code");
						if (code.equalsIgnoreCase("1")) {
							OrderInfoBean mBean = GsonUtils.json2bean(jsonStr,
									OrderInfoBean.class);
							orderInfoData = mBean.getData();
							name.setText(orderInfoData.getConsignee());
							phone.setText(orderInfoData.getMobile());
							address.setText(orderInfoData.getAddress());
							serverTime.setText(orderInfoData.getService_time());
							List<OrderInfoProducts> list_Productinfo = new ArrayList<OrderInfoProducts>();
							list_Productinfo = orderInfoData.getProducts();
							// Replaces the goods list, so GetMoney is not used in this mode. Each
							// item's price is set from the server subtotal rather than from a unit
							// price.
							list = new ArrayList<OrderGoodsBean>();
							for (int i = 0; i < list_Productinfo.size(); i++) {
								OrderGoodsBean mOrderGoodsBean = new OrderGoodsBean();
								mOrderGoodsBean.setName(list_Productinfo.get(i)
										.getName());
								mOrderGoodsBean.setNum(list_Productinfo.get(i)
										.getQuantity());
								mOrderGoodsBean.setPrice(list_Productinfo
										.get(i).getSubtotal());
								mOrderGoodsBean.setImage_url(list_Productinfo
										.get(i).getImage());
								mOrderGoodsBean
										.setSetMeal(list_Productinfo.get(i)
												.getCombo_name());
								list.add(mOrderGoodsBean);
							}
							adapter = new ServiceConfirmation_Adapter(mContext,
									list);
							mListView.setAdapter(adapter);
							orderNum.setText(orderInfoData.getNumber());
							actualPrice.setText("￥"
									+ orderInfoData.getPaid_amount());
							totalPrice.setText("￥"
									+ orderInfoData.getOrder_amount());
							// No coupon object shows "未使用优惠券"; a coupon object with an empty name
							// leaves the text unchanged.
							if (null != orderInfoData.getCoupon()) {
								if (!StringUtils.isEmpty(orderInfoData
										.getCoupon().getName())) {
									coupon.setText("￥"
											+ orderInfoData.getCoupon()
													.getPrice());
								}
							} else {
								coupon.setText("未使用优惠券");
							}
							// status（订单状态） 0初始 1已支付 9已完成 10取消
							String status = orderInfoData.getStatus();
							// Maps status to a label; a status outside 0, 1, 9 and 10 leaves
							// orderType as the layout set it.
							if ("0".equals(status)) {
								orderType.setText("待支付");
							} else if ("1".equals(status)) {
								orderType.setText("已支付");
							} else if ("9".equals(status)) {
								orderType.setText("已完成");
							} else if ("10".equals(status)) {
								orderType.setText("已取消");
							}
							ImageLoader.getInstance().displayImage(
									orderInfoData.getBeautician().getAvatar(),
									technician_Img);
							technician_yc_name.setText(orderInfoData
									.getBeautician().getName());
							technician_phone.setText(orderInfoData
									.getBeautician().getMobile());
							// Places a call through ACTION_CALL to the technician number stored in
							// orderInfoData; the number is read at the moment of the click.
							technician_btn
									.setOnClickListener(new View.OnClickListener() {

										@Override
										public void onClick(View v) {
											Intent intent = new Intent();
											intent.setAction(Intent.ACTION_CALL);
											intent.setData(Uri.parse("tel:"
													+ orderInfoData
															.getBeautician()
															.getMobile()));
											startActivity(intent);
										}
									});
						} else {
							showToast(mContext, "查询失败");
						}
					}

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						showNetWorkErrorDialog(mContext,
								new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										order_infoData(order_id);
									}
								});
					}
				});

	}

	/**
	 * 创建订单
	 * 
	 * @param service_time
	 * @param address_id
	 * @param beautician_id
	 * @param user_id
	 * @param products
	 * @param user_coupon_id
	 */
	private void createOrder(String service_time, String address_id,
			String beautician_id, String user_id, String products,
			final String user_coupon_id) {
		// 创建订单不可点
		isCreate = false;
		LinkedHashMap<String, String> mLinkedHashMap = new LinkedHashMap<String, String>();
		mLinkedHashMap.put("service_time", service_time);
		mLinkedHashMap.put("address_id", address_id);
		mLinkedHashMap.put("beautician_id", beautician_id);
		mLinkedHashMap.put("user_id", user_id);
		mLinkedHashMap.put("products", products);
		// Sends a device string such as "Android/" followed by the model name.
		String deviceInfo = "Android" + "/" + MobilePhone_Util.getDeviceModel();
		mLinkedHashMap.put("device", deviceInfo);
		// 支付类型 0 当面付 1微信支付 2支付宝支付
		mLinkedHashMap.put("payment", payment);
		mLinkedHashMap.put("user_coupon_id", user_coupon_id);
		NetworkAPI.ajaxPost(mContext, URL_Utils.CREATE_ORDER, mLinkedHashMap,
				new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException arg0, String arg1) {
						showToast(mContext, "连接服务器失败,请重新提交订单!!");
						isCreate = true;
					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						String jsonStr = arg0.result;
						String code = GsonUtils.code(jsonStr, "code");
						String message = GsonUtils.code(jsonStr, "message");
						Log.d("rmm", "创建订单解析:" + jsonStr);
						// Any reply sets isCreate back to true, so a refused order can be
						// submitted again; only code "1" builds the next screen. The server
						// message is shown as a toast whatever the code is.
						// 创建订单可点
						isCreate = true;
						if ("1".equals(code)) {
							CreateOrderBean mCreateOrderBean = GsonUtils
									.json2bean(jsonStr, CreateOrderBean.class);
							CreateOrderBean.CreateOrderData data = mCreateOrderBean
									.getData();
							// 当面付或无需支付时直接跳转订单
							if (!("当面付".equals(pay_Type))
									&& couponMoney(pay_price) > 0) {
								if ("支付宝".equals(pay_Type)) {
									// 提交订单成功后进入支付页面
									Intent i = new Intent(mContext,
											Pay_Activity.class);
									// 实付金额
									i.putExtra("OrderPrice", pay_price);
									i.putExtra("OrderName", data.getNumber());
									i.putExtra("OrderInfo", data.getNumber());
									i.putExtra("OrderNum", data.getNumber());
									startActivity(i);
								} else if ("微信支付".equals(pay_Type)) {
									// 微信支付
								}
							} else {
								Intent i = new Intent(mContext,
										Present_Activity.class);
								i.putExtra("Order_ID", data.getOrder_id());
								startActivity(i);
							}
						}
						showToast(mContext, message);
					}
				}

		);

	}

	/**
	 * 实付价格 算法
	 */
	public void GetMoney() {
		numMoney = 0.00;
		df = new DecimalFormat("###.00");
		for (int i = 0; i < list.size(); i++) {
			OrderGoodsBean cartitembaean = list.get(i);
			numMoney += Double.valueOf(cartitembaean.getPrice())
					* Double.valueOf(cartitembaean.getNum());
		}
	}

	/**
	 * 价格去掉小数点后转为整数
	 * 
	 * @param money
	 * @return int
	 */
	public int couponMoney(String money) {
		// Removes the decimal point and parses the remaining digits, so "186.00" gives 18600 and
		// ".50" gives 50. The string must contain a point.
		String i = money.substring(0, money.indexOf("."))
				+ money.substring(money.indexOf(".") + 1);
		int amountInt = Integer.parseInt(i);
		return amountInt;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

}
