/*
 * Runs the checkout screen for a booked service: it shows the saved booking and cart, counts how
 * many coupons may be used, lets the user choose coupons and a payment method, then creates the
 * order and pays for it. findView wires the views and the WeChat API; findShow loads the user's
 * coupon count and then calls assignment, which fills the screen and has prics total the cart.
 * Picking coupons goes through CouponActivity, and onActivityResult and coupon then recompute the
 * amount due. Pressing confirm runs plyLoding, which creates the order and then calls submiPaid,
 * wechatPrepay or Alipay depending on priceOrder and status. These steps share order_id,
 * priceOrder, cou and status.
 */
package com.wb.ui;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.evvera.kava.RedrawActivity;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.wb.common.ConfirmAdapter;
import com.wb.common.CouAdapter;
import com.wb.db.DataPool;
import com.wb.entity.CouponEntity;
import com.wb.entity.PayOrderEntity;
import com.wb.entity.ShopEntity;
import com.wb.pay.PayActivity;
import com.wb.rmm.MyAppliaction;
import com.wb.rmm.R;
import com.wb.util.Config;
import com.wb.util.DESUtil;
import com.wb.util.Loading;
import com.wb.view.MListView;
import com.wb.view.RoundImageView;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class ConfirmOrder extends RedrawActivity implements View.OnClickListener {
	private ImageView orderBack;
	private TextView confirmNow, confirm_name, confirm_year, confirm_time,
			confirm_adress, confirm_b_name, confirm_prics;
	private TextView totalAmount,no_nou;
	private ImageView weixinIv, zhifuIv,confirm_image;
	private LinearLayout weixinly, zhifubaoly,coupon_ticket;
	private MyAppliaction myApp;
	private Dialog mDialog;
	private String data, time, beauticianAvatar, beautician_name, address_id,
			beauticianId, order_id, serviceName, serviceadaress;
	private MListView confirmLv, confirm_Cou_Lv;
	/**
	 * Amount due; prics sets it to the full cart total, and coupon sets it to the total minus the
	 * chosen coupons, never below 0.0. plyLoding reads it to choose between the free path and a
	 * paid path.
	 */
	private Double priceOrder;
	/**
	 * 购物车list
	 * 
	 */
	private List<ShopEntity> shopArry;
	/**
	 * false selects WeChat Pay and true selects Alipay; it is sent as payment "1" or "2" when the
	 * order is created.
	 */
	private Boolean status = false;
	private PayOrderEntity order;
	/**
	 * The prepay "package" field, read on its own beside the PayOrderEntity fields.
	 */
	private String package1;
	 /**
	  * cou is the number of coupon slots, equal to the quantity of cart items whose use_coupon is
	  * 1 but capped at couponArrysize, the number of coupons the server returned.
	  */
	 private int cou=0,couponArrysize;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_confirm_order);
		findView();
		showLoding();
	}

	@Override
	public int redrawLayout() {
		return 0;
	}

	@Override
	public void findView() {
		// The WeChat API must be registered here before isWXApp and genPayReq use it.
		api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", true);
		api.registerApp("YOUR_WX_APP_ID");
		setPicture(R.mipmap.rongmomo,R.color.hipe);
		status = false;
		myApp = (MyAppliaction) getApplication();
		orderBack = (ImageView) findViewById(R.id.orderBack);
		myApp.addActivity("ConfirmOrder", this);
		myApp.setmystatus("1");
		// A new checkout starts with no coupon picked: the last order's coupons are used up.
		myApp.setCouponArry(null);
		confirmNow = (TextView) findViewById(R.id.confirmNow);
		mDialog = Loading.getLoding(this);
		orderBack.setOnClickListener(this);
		confirmNow.setOnClickListener(this);
		zhifubaoly = (LinearLayout) findViewById(R.id.zhifubaoly);
		zhifubaoly.setOnClickListener(this);
		weixinly = (LinearLayout) findViewById(R.id.weixinly);
		weixinly.setOnClickListener(this);
		weixinIv = (ImageView) findViewById(R.id.weixinIv);
		zhifuIv = (ImageView) findViewById(R.id.zhifuIv);
		confirm_name = (TextView) findViewById(R.id.confirm_name);
		confirm_year = (TextView) findViewById(R.id.confirm_year);
		confirm_time = (TextView) findViewById(R.id.confirm_time);
		confirm_adress = (TextView) findViewById(R.id.confirm_adress);
		confirm_image = (RoundImageView) findViewById(R.id.confirm_image);
		confirm_b_name = (TextView) findViewById(R.id.confirm_b_name);
		confirmLv = (MListView) findViewById(R.id.confirmLv);
		confirm_prics = (TextView) findViewById(R.id.confirm_prics);
		totalAmount = (TextView) findViewById(R.id.totalAmount);
		coupon_ticket=(LinearLayout) findViewById(R.id.coupon_ticket);
		no_nou=(TextView) findViewById(R.id.no_nou);
		coupon_ticket.setOnClickListener(this);
		confirm_Cou_Lv=(MListView) findViewById(R.id.confirm_Cou_Lv);
		
		
			
	}

	/**
	 * Reads the booking saved by earlier screens from DataPool between openPool and closePool,
	 * then fills the views. findShow calls it only after couponArrysize is set, because prics uses
	 * that count as the cap.
	 */
	private void assignment() {
		DataPool pool = DataPool.getInstance();
		pool.openPool();
		data = pool.finDate();
		time = pool.finTime();
		// shopArry is parsed from a stored JSON string. prics, totalPrice and plyLoding all
		// iterate over it.
		shopArry = JSON.parseArray(pool.findShopArry(), ShopEntity.class);
		beauticianAvatar = pool.findBeauticianAvatar();
		beautician_name = pool.findBeauticianName();
		address_id = pool.findAddressId();
		beauticianId = pool.findBeauticianId();
		serviceName = pool.findServiceName();
		serviceadaress = pool.findServiceAdress();
		pool.closePool();
		confirm_name.setText(serviceName);
		confirm_year.setText(data);
		confirm_time.setText(time);
		confirm_adress.setText(serviceadaress);
		ImageLoader.getInstance().displayImage(beauticianAvatar, confirm_image);
		confirm_b_name.setText("美容师:  " + beautician_name);
		ConfirmAdapter adapter = new ConfirmAdapter(this, shopArry);
		confirmLv.setAdapter(adapter);
		prics(shopArry);

	}

	/**
	 * 计算总价
	 * 
	 * */
	private void prics(List<ShopEntity> shop) {
		// Example: item A with quantity 2 at 19.9 and use_coupon 1, plus item B with quantity 1 at
		// 30, gives priceOrder 0 + 39.8 = 39.8, then 69.8, and cou = 2.
		priceOrder = 0.0;
		for (int i = 0; i < shop.size(); i++) {
			priceOrder = add(priceOrder,
					mul(shop.get(i).getQuantity(), shop.get(i)
							.getSelling_price()));
			// This only adds to cou; onActivityResult sets cou to 0 before it calls this method
			// again.
			if (shop.get(i).getUse_coupon()==1) {
				  cou+=shop.get(i).getQuantity();
			}
		}

		confirm_prics.setText("￥ " + priceOrder);
		totalAmount.setText(""+priceOrder);
		// With cou 2 and couponArrysize 1, the label reads 1 and cou is clamped to 1. With cou 0,
		// the "no coupons" text is shown instead.
		if (cou!=0) {
			if (cou>=couponArrysize) {
				no_nou.setText("可用"+couponArrysize+"张");
				cou=couponArrysize;
			}else{
				no_nou.setText("可用"+cou+"张");
			}
		}else{
			
			no_nou.setText("暂无可用优惠劵");
		}

	}

	@Override
	public void findShow() {
		// Posts the user id with filter "1". Like every request here, the JSON is
		// DES/Base64-encoded into a single "params" form field and the reply is decoded the same
		// way. A status of "1" stores the coupon count and calls assignment; any other status, a
		// parse error or a network error calls showLayout instead.
		StringRequest stringRequest = new StringRequest(
				Request.Method.POST, Config.URL
						+ "/coupon/list",
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						try {
							String s = DESUtil.decodeBase642(response);
							Log.e("美容师", s);
							JSONObject json = new JSONObject(s);
							// Here the status is compared as a string, while the other handlers
							// read it with getInt.
							if (json.getString("status").equals("1")) {
								List<CouponEntity> couponArry = JSON.parseArray(json.getJSONArray("data").toString(), CouponEntity.class);
								couponArrysize=couponArry.size();
								assignment();
							}else{
								showLayout();
							}
						} catch (Exception e) {
							showLayout();
						}

					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						showLayout();
					}
				}) {
			@Override
			protected Map<String, String> getParams() {
				Map<String, String> hashMap = new HashMap<String, String>();
				JSONObject json = new JSONObject();
				try {
					json.put("userId", myApp.getuserId());
					json.put("filter", "1");
					hashMap.put("params",
							DESUtil.encodeBase642(json.toString()));
				} catch (Exception e) {
					e.printStackTrace();
				}
				return hashMap;
			}
		};
		myApp.getRequestQueue().add(stringRequest);
	}

	/**
	 * 提供精确的乘法运算。
	 * 
	 * @param v1
	 *            被乘数
	 * @param v2
	 *            乘数
	 * @return v1与v2的积
	 */
	public double mul(double v1, double v2) {
		BigDecimal b1 = new BigDecimal(Double.toString(v1));
		BigDecimal b2 = new BigDecimal(Double.toString(v2));
		return b1.multiply(b2).doubleValue();
	}

	/**
	 * 提供精确的加法运算。
	 * 
	 * @param v1
	 *            被加数
	 * @param v2
	 *            加数
	 * @return 两个参数的和
	 */
	public double add(double v1, double v2) {
		// The values go through Double.toString first, so 0.1 + 0.2 becomes "0.1" + "0.2" and
		// returns 0.3 rather than 0.30000000000000004.
		BigDecimal b1 = new BigDecimal(Double.toString(v1));
		BigDecimal b2 = new BigDecimal(Double.toString(v2));
		return b1.add(b2).doubleValue();
	}

	/**
	 * 两个Double数相减
	 * 
	 * @param v1
	 * @param v2
	 * @return Double
	 */
	public double sub(double v1, double v2) {
		// Example from coupon: sub(69.8, 20.0) returns 49.8 exactly.
		BigDecimal b1 = new BigDecimal(Double.toString(v1));
		BigDecimal b2 = new BigDecimal(Double.toString(v2));
		return b1.subtract(b2).doubleValue();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.orderBack:
			this.finish();
			break;
		case R.id.coupon_ticket:
			 startActivity();
			break;
		case R.id.weixinly:
			// Each payment row shows its own check icon, hides the other one and sets status.
			// WeChat is the default until Alipay is tapped.
			zhifuIv.setVisibility(View.INVISIBLE);
			weixinIv.setVisibility(View.VISIBLE);
			status = false;
			break;
		case R.id.zhifubaoly:
			zhifuIv.setVisibility(View.VISIBLE);
			weixinIv.setVisibility(View.INVISIBLE);
			status = true;
			break;
		case R.id.confirmNow:
			// Alipay goes straight to order creation. WeChat first requires the app to be
			// installed and to support the API; if it is not, only a toast is shown and no order
			// is created.
			if (status) {
				// The dialog shown here is dismissed by whichever response handler ends the flow.
				mDialog.show();
				plyLoding();
			} else {
				if (isWXApp(api)) {
					mDialog.show();
					plyLoding();
				} else {
					show("没有安装微信客户端");
				}

			}

			break;

		default:
			break;
		}

	}
	/**
	 * The coupon picker opens only when there is at least one slot. The slot count is passed as a
	 * string through myApp.setStatus, and onActivityResult switches on the result code, not the
	 * request code 0.
	 */
	private void startActivity() {
		if (cou!=0) {
			myApp.setStatus(cou+"");
			Intent intent=new Intent();
			intent.setClass(this, CouponActivity.class);
			startActivityForResult(intent, 0);
		}
	}

	/**
	 * 调用后台服务
	 * 
	 */
	public void submiPaid() {
		
	

		// Used when the amount due is 0: it tells the server that order_id is paid for this user.
		// Status 1 opens SuccessPayment with code "0", any other status shows the server error,
		// and the finally block dismisses the dialog in every non-network case.
		StringRequest stringRequest = new StringRequest(
				Request.Method.POST, Config.URL
						+ "/order/paid",
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						try {
							String s = DESUtil
									.decodeBase642(response);
							JSONObject json = new JSONObject(s);
							Log.e("0支付", s);
							int status = json.getInt("status");
							if (status == 1) {
								Intent intent = new Intent();
								intent.putExtra("code", "0");
								intent.setClass(ConfirmOrder.this,
										SuccessPayment.class);
								startActivity(intent);
							} else {
								show(json.getString("error"));
							}
						} catch (Exception e) {
							show("支付失败请重试");
						} finally {
							mDialog.dismiss();
						}

					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						show("支付失败请重试");
						mDialog.dismiss();
					}
				}) {
			@Override
			protected Map<String, String> getParams() {
				Map<String, String> hashMap = new HashMap<String, String>();
				JSONObject json = new JSONObject();
				try {
					json.put("orderId", order_id);
					json.put("userId", myApp.getuserId());
					hashMap.put("params",
							DESUtil.encodeBase642(json.toString()));

				} catch (Exception e) {
					e.printStackTrace();
				}
				return hashMap;
			}
		};
		myApp.getRequestQueue().add(stringRequest);

	}

	/**
	 * 后台创建订单
	 * 
	 */
	public void plyLoding() {
		// Creates the order on the server. On status 1 it stores order_id, records it through
		// DataPool.uSuccesPay and then moves on to payment. On failure it shows a message and
		// dismisses the dialog.
		StringRequest stringRequest = new StringRequest(
				Request.Method.POST, Config.URL
						+ "/order/create",
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						try {
							String s = DESUtil.decodeBase642(response);
							JSONObject json = new JSONObject(s);
							Log.e("创建订单Confirm", s);

							if (json.getInt("status") == 1) {
								order_id = json.getJSONObject("data").getInt(
										"order_id")
										+ "";
								// The order number is used only by the Alipay branch below.
								String number = json.getJSONObject("data").getString("number");
							
								DataPool pool = DataPool.getInstance();
								pool.openPool();
								pool.uSuccesPay(order_id);
								pool.closePool();

								// priceOrder is exactly 0 when coupon found the coupons worth at
								// least the cart total, so no payment provider is involved.
								if (priceOrder == 0) {
									submiPaid();
								} else {
									if (!status) {
										wechatPrepay();
									} else {
										PayActivity pay = new PayActivity("Sample Store",
												priceOrder+"",
												"Sample Corp",Config.URL
												+ "/alipay/notifyurl",
												ConfirmOrder.this,number);
										pay.openApay();
										// The Alipay branch dismisses the dialog as soon as the
										// payment opens. The WeChat branch leaves it to
										// wechatPrepay's handlers.
										mDialog.dismiss();

									}
								}

							} else {
								show(json.getString("error"));
								mDialog.dismiss();
							}
						} catch (Exception e) {
							show("创建订单");
							mDialog.dismiss();
						}

					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						show("创建订单");
						mDialog.dismiss();
					}
				}) {
			@Override
			protected Map<String, String> getParams() {
				// The body carries the address, the service time as date + two spaces + time, the
				// beautician, payment "1" or "2", device "2", the product_id and quantity of each
				// cart line, userComboId "0", and the user_coupon_id of each chosen coupon.
				// userCoupons is an empty array when nothing was chosen, since findView clears the
				// selection to null.
				Map<String, String> hashMap = new HashMap<String, String>();
				JSONObject json = new JSONObject();
				try {
					Log.e("addressId", address_id);
					Log.e("serviceTime", data + " " + time);
					Log.e("beauticianId", beauticianId);

					json.put("addressId", address_id);
					String date1 = data + "  " + time;
					Log.e("date1", date1);
					json.put("serviceTime", date1);
					json.put("beauticianId", beauticianId);
					if (!status) {
						json.put("payment", "1");
					} else {
						json.put("payment", "2");
					}
					json.put("device", "2");
					JSONArray jsonarry = new JSONArray();
					for (int i = 0; i < shopArry.size(); i++) {
						JSONObject object = new JSONObject();
						object.put("product_id",
								shopArry.get(i).getProduct_id());
						object.put("quantity", shopArry.get(i).getQuantity());
						jsonarry.put(object);

					}
					json.put("products", jsonarry);
					json.put("userComboId", "0");
					JSONArray couArry = new JSONArray();

					if (myApp.getCouponArry() != null) {
						for (int i = 0; i < myApp.getCouponArry().size(); i++) {
							couArry.put(myApp.getCouponArry().get(i).getUser_coupon_id());
						}
						
					}
					json.put("userCoupons", couArry);

					hashMap.put("params",
							DESUtil.encodeBase642(json.toString()));
				} catch (Exception e) {
					e.printStackTrace();
				}
				Log.e("时间", hashMap.toString());
				return hashMap;
			}
		};
		myApp.getRequestQueue().add(stringRequest);
	}

	private void ss() {

	}

	public void wechatPrepay() {

		// Requests WeChat prepay data for order_id with type "0". On status 1 it maps data into
		// PayOrderEntity, reads package separately and calls genPayReq. The dialog is closed in
		// finally or in the error listener.
		StringRequest stringRequest = new StringRequest(
				Request.Method.POST, Config.URL
						+ "/wechat-pay/prepay",
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						try {
							String s = DESUtil
									.decodeBase642(response);

							JSONObject json = new JSONObject(s);
							Log.e("微信支付,confirmOrder", s);
							int status = json.getInt("status");
							if (status == 1) {
								order = JSON.parseObject(
										json.getJSONObject("data").toString(),
										PayOrderEntity.class);

								package1 = json.getJSONObject("data")
										.getString("package");

								genPayReq();
							} else {
								show(json.getString("error"));
							}
						} catch (Exception e) {
							show("获取支付数据失败");
						} finally {
							mDialog.dismiss();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						show("获取支付数据失败");
						mDialog.dismiss();
					}
				}) {
			@Override
			protected Map<String, String> getParams() {
				Map<String, String> hashMap = new HashMap<String, String>();
				JSONObject json = new JSONObject();
				try {
					json.put("id", order_id);
					json.put("type", "0");
					hashMap.put("params",
							DESUtil.encodeBase642(json.toString()));

				} catch (Exception e) {
					e.printStackTrace();
				}
				return hashMap;
			}
		};
		myApp.getRequestQueue().add(stringRequest);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only RESULT_OK is handled, and the chosen coupons are read back from
		// myApp.getCouponArry(), which must be non-null here. A non-empty choice is listed. An
		// empty one resets cou, hides the list and reruns prics to restore the slot label. coupon
		// then recomputes the amount due in both cases.
		switch (resultCode) {
		case RESULT_OK:
			if (myApp.getCouponArry().size()>0) {
				CouAdapter adapter = new CouAdapter(this, myApp.getCouponArry());
				confirm_Cou_Lv.setAdapter(adapter);
				confirm_Cou_Lv.setVisibility(View.VISIBLE);
			}else{
				cou=0;
				confirm_Cou_Lv.setVisibility(View.GONE);
				prics(shopArry);
			}
			coupon();
			break;

		default:
			break;
		}
		
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Example: cart total 69.8, cou 2 and one 20.0 coupon chosen leaves 1 slot, and 20.0 < 69.8
	 * gives 49.8. Coupons worth 80.0 give 0.0, which plyLoding sends to submiPaid.
	 */
	private void coupon() {
		if (cou-myApp.getCouponArry().size()>0) {
			no_nou.setText("可用"+(cou-myApp.getCouponArry().size())+"张");
		}else{
			no_nou.setText("暂无优惠券");
		}
		Double price=0.0;
		for (int i = 0; i < myApp.getCouponArry().size(); i++) {
			 price=add(price, myApp.getCouponArry().get(i).getPrice());
		}
		// The total is taken again from the cart rather than from priceOrder, so repeated coupon
		// choices never subtract twice.
		priceOrder=totalPrice(shopArry);
		if (price<priceOrder) {
			priceOrder=sub(priceOrder, price);
		}else{
			priceOrder=0.0;
		}
		confirm_prics.setText(priceOrder+"");
		totalAmount.setText(priceOrder+"");
	} 
	
	/**
	 * Gives the same sum as prics but leaves cou and the labels untouched.
	 */
	private double totalPrice(List<ShopEntity> shop) {
		Double total = 0.0;
		for (int i = 0; i < shop.size(); i++) {
			total = add(total, mul(shop.get(i).getQuantity(), shop.get(i).getSelling_price()));
		}
		return total;
	}

	private IWXAPI api;

	/**
	 * Copies the prepay fields into a PayReq, with the timestamp turned into a string, and hands
	 * it to the WeChat app. No payment result is handled in this class.
	 */
	private void genPayReq() {

		PayReq req = new PayReq();
		req.appId = "YOUR_WX_APP_ID";
		req.partnerId = order.getPartnerid();
		req.prepayId = order.getPrepayid();
		req.packageValue = package1;
		req.nonceStr = order.getNoncestr();
		req.timeStamp = order.getTimestamp() + "";
		req.sign = order.getSign();
		api.sendReq(req);
	}

	/**
	 * Returns true only when WeChat is installed and also supports the API.
	 */
	private boolean isWXApp(IWXAPI api) {
		Boolean checkResult = true;
		checkResult = api.isWXAppInstalled();
		checkResult = checkResult && api.isWXAppSupportAPI();
		if (checkResult) {
			return checkResult;
		}
		return false;
	}

	@Override
	protected void onDestroy() {
		// Removes the entry that findView added under the same "ConfirmOrder" key.
		myApp.removeActivity("ConfirmOrder");
		super.onDestroy();
	}

}
