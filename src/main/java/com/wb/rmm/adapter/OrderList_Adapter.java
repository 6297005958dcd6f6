/*
 * Shows one row per OrderListData: order number, status text, paid amount, beautician avatar and
 * name, product lines, order time and service time. Each row also has action buttons whose
 * visibility depends on the status code and the commented flag. The buttons change the time
 * (UpdataTimeActivity), pay (Pay_Activity), rate (EvaluationPageAcitivty) or cancel the order.
 * Cancelling confirms through BaseActivity dialogs, checks the network and calls deleteOrder.
 * deleteOrder posts the order id and, on code "1", broadcasts "rmm.order.action" instead of
 * editing the list itself.
 */
package com.wb.rmm.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.wb.rmm.Applications;
import com.wb.rmm.BaseActivity;
import com.wb.rmm.R;
import com.wb.rmm.activity.EvaluationPageAcitivty;
import com.wb.rmm.activity.Pay_Activity;
import com.wb.rmm.activity.UpdataTimeActivity;
import com.wb.rmm.bean.OrderGoodsBean;
import com.wb.rmm.bean.OrderListData;
import com.wb.rmm.bean.OrderListProducts;
import com.wb.rmm.url.URL_Utils;
import com.wb.rmm.util.CircleImageView;
import com.wb.rmm.util.GsonUtils;
import com.wb.rmm.util.NetWorkUtil;
import com.wb.rmm.util.NetworkAPI;
import com.wb.rmm.util.SharedPreferencesUtils;
import com.wb.rmm.util.ToastUtil;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * 订单列表Adapter
 * 
 */
public class OrderList_Adapter extends BaseAdapter{

	private Context mContext;
	/**
	 * Not copied; getView and every click listener read it by position at the moment they run.
	 */
	private List<OrderListData> list;
	private int Position;
	
	public OrderList_Adapter(Context context, List<OrderListData> ls) {
		this.mContext = context;
		this.list = ls;
	}
	
	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint({ "ViewHolder", "InflateParams" })
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder ;
		// A new row gets a holder with its child views looked up once; a recycled row takes its
		// holder back from the tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_order_fragment, null);
			holder.orderNum = (TextView) convertView.findViewById(R.id.orderNum_item_order_fragment);
			holder.orderType = (TextView) convertView.findViewById(R.id.orderType_item_order_fragment);
			holder.orderPrice = (TextView) convertView.findViewById(R.id.orderPrice_item_order_fragment);
			holder.techniciaIcon = (CircleImageView) convertView.findViewById(R.id.techniciaIcon_item_order_fragment);
			holder.techniciaName = (TextView) convertView.findViewById(R.id.techniciaName_item_order_fragment);
			holder.orderName = (TextView) convertView.findViewById(R.id.OrderName_item_order_fragment);
			holder.placeAnOrderTime = (TextView) convertView.findViewById(R.id.placeAnOrderTime_item_order_fragment);
			holder.serverTime = (TextView) convertView.findViewById(R.id.serverTime_item_order_fragment);
			holder.updataTime = (TextView) convertView.findViewById(R.id.updataTime_item_order_fragment);
			holder.cancelOrder = (TextView) convertView.findViewById(R.id.cancelOrder_item_order_fragment);
			holder.payment = (TextView) convertView.findViewById(R.id.payment_item_order_fragment);
			holder.UpdadaLL = (LinearLayout) convertView.findViewById(R.id.UpdadaLL_item_order_fragment);
			holder.updataTime = (TextView) convertView.findViewById(R.id.updataTime_item_order_fragment);
			holder.cancelOrder = (TextView) convertView.findViewById(R.id.cancelOrder_item_order_fragment);
			holder.payment = (TextView) convertView.findViewById(R.id.payment_item_order_fragment);
			holder.evaluate = (TextView) convertView.findViewById(R.id.evaluate_item_order_fragment);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		// Every order must carry a beautician; a null from getBeautician() throws here and again
		// where the name is set.
		ImageLoader.getInstance().displayImage(list.get(position).getBeautician().getAvatar(), holder.techniciaIcon);
		holder.orderNum.setText(list.get(position).getNumber());
		// Each known status sets its own label and button visibility, because rows are recycled.
		// Any other status skips every branch, so the label and the change-time, cancel and pay
		// buttons keep whatever the recycled row last showed.
		String status = list.get(position).getStatus();
		/* 
		 * 0 待支付
		 * 1已支付
		 * 2 待服务
		 * 3 服务中
		 * 9 已完成
		 * 10 已取消
		 */
		if("0".equals(status)){
			// Status "0" shows cancel and pay and hides change-time. Statuses "1" and "2" hide pay
			// and show change-time and cancel. Statuses "3", "9" and "10" hide all three.
			holder.orderType.setText("待支付");
			holder.updataTime.setVisibility(View.GONE);
			holder.cancelOrder.setVisibility(View.VISIBLE);
			holder.payment.setVisibility(View.VISIBLE);
		}else if("1".equals(status)){
			holder.orderType.setText("已支付");
			holder.payment.setVisibility(View.GONE);
			holder.evaluate.setVisibility(View.GONE);
			holder.updataTime.setVisibility(View.VISIBLE);
			holder.cancelOrder.setVisibility(View.VISIBLE);
		}else if("2".equals(status)){
			holder.orderType.setText("待服务");
			holder.payment.setVisibility(View.GONE);
			holder.evaluate.setVisibility(View.GONE);
			holder.updataTime.setVisibility(View.VISIBLE);
			holder.cancelOrder.setVisibility(View.VISIBLE);
		}else if("3".equals(status)){
			holder.orderType.setText("服务中");
			holder.payment.setVisibility(View.GONE);
			holder.evaluate.setVisibility(View.GONE);
			holder.updataTime.setVisibility(View.GONE);
			holder.cancelOrder.setVisibility(View.GONE);
		}else if("9".equals(status)){
			holder.orderType.setText("已完成");
			holder.payment.setVisibility(View.GONE);
			holder.cancelOrder.setVisibility(View.GONE);
			holder.updataTime.setVisibility(View.GONE);
		}else if("10".equals(status)){
			holder.orderType.setText("已取消");
			holder.payment.setVisibility(View.GONE);
			holder.cancelOrder.setVisibility(View.GONE);
			holder.updataTime.setVisibility(View.GONE);
			holder.evaluate.setVisibility(View.GONE);
		}
		
		/*
		 * 评价状态 0. 待评价 1. 已评价
		 */
		if("9".equals(status) && "0".equals(list.get(position).getCommented())){
			// Evaluate is shown only for a completed order ("9") whose commented flag is "0". This
			// overrides whatever the status branches set, so, for example, status "1", or
			// commented "1", hides it.
			holder.evaluate.setVisibility(View.VISIBLE);
		}else{
			holder.evaluate.setVisibility(View.GONE);
		}
		
		holder.orderPrice.setText("￥"+list.get(position).getPaid_amount());
		holder.techniciaName.setText("美容师："+list.get(position).getBeautician().getName());
		List<OrderListProducts> mOrderListProducts = new ArrayList<OrderListProducts>();
		mOrderListProducts = list.get(position).getProducts();
		StringBuffer order_name = new StringBuffer();
		
		// Builds one line per product from the name, "x", the quantity and a newline. For example,
		// products A (2) and B (1) give "Ax2\nBx1\n", and an empty product list gives blank text.
		for(int i =0 ;i<mOrderListProducts.size();i++){//循环遍历集合获取商品名称和数量
			order_name.append(mOrderListProducts.get(i).getName()+"x"+mOrderListProducts.get(i).getQuantity()+"\n");
		}
		holder.orderName.setText(order_name.toString());
		
		holder.placeAnOrderTime.setText("下单时间："+list.get(position).getCreated_at());
		holder.serverTime.setText("服务时间："+list.get(position).getService_time());
		
		// Listeners are reassigned on every bind, so a recycled row's buttons act on the order at
		// its current position.
		holder.updataTime.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The address and the products go to UpdataTimeActivity through shared
				// preferences, while the beautician and order id go as Intent extras. Each product
				// keeps only its id, name and quantity, with empty strings for the rest.
				SharedPreferencesUtils.setParam(mContext, "address",list.get(position).getAddress());
				Intent in = new Intent(mContext,UpdataTimeActivity.class);
				in.putExtra("artificer", list.get(position).getBeautician());
				in.putExtra("orderid", list.get(position).getOrder_id());
				List<OrderGoodsBean> list_goods = new ArrayList<OrderGoodsBean>();
				List<OrderListProducts> products = list.get(position).getProducts();
				for(int i = 0;i<products.size();i++){
					OrderListProducts orderListProduct = products.get(i);
					OrderGoodsBean goodsbean = new OrderGoodsBean(orderListProduct.getProduct_id(), orderListProduct.getName(), "", orderListProduct.getQuantity(), "","");
					list_goods.add(goodsbean);
				}
				SharedPreferencesUtils.setParam(mContext, "OrderGoodsBean_Lits", JSON.toJSONString(list_goods));
				mContext.startActivity(in);
			}
		});
		
		holder.cancelOrder.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Position = position;
				// Of the two listeners passed here, the first dismisses the dialog and then
				// deletes the order; the second only dismisses it.
				BaseActivity.showSystemDialog(mContext, "取消订单提示", "您确定要取消订单么？", new View.OnClickListener(){

					@Override
					public void onClick(View v) {
						BaseActivity.dissMissDialog();
						// Without a network connection, a no-network dialog appears whose button
						// checks again. It deletes once the network is back; otherwise it only
						// shows a toast and leaves that dialog open.
						if (NetWorkUtil.isNetAvailable(mContext)) {
							deleteOrder(list.get(position).getOrder_id());
						} else {
							
							BaseActivity.showNoNetWorkDialog(mContext, new View.OnClickListener(){

								@Override
								public void onClick(View v) {
									if (NetWorkUtil.isNetAvailable(mContext)) {
										BaseActivity.dissMissDialog();
										deleteOrder(list.get(position).getOrder_id());
										
									} else {
										
										ToastUtil.toast(mContext, "请检查网络！！");
									}
									
								}

							});
							
						}
						
					}
				}, new View.OnClickListener(){

					@Override
					public void onClick(View v) {
						BaseActivity.dissMissDialog();
					}
				});
				
			}
		});
		
		holder.payment.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The same order number is sent as OrderName, OrderInfo and OrderNum, with the
				// paid amount as OrderPrice.
				Intent i = new Intent(mContext,Pay_Activity.class);
				i.putExtra("OrderPrice", list.get(position).getPaid_amount());
				i.putExtra("OrderName", list.get(position).getNumber());
				i.putExtra("OrderInfo", list.get(position).getNumber());
				i.putExtra("OrderNum", list.get(position).getNumber());
				mContext.startActivity(i);
				// Runs after the pay screen has been started and passes the name "MyOrderActivity"
				// to finshActivity_JB.
				Applications.getInstance().finshActivity_JB("MyOrderActivity");
			}
		});
		
		holder.evaluate.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent i = new Intent(mContext,EvaluationPageAcitivty.class);
				i.putExtra("Artificerid", list.get(position).getBeautician().getBeautician_id());
				i.putExtra("order_id", list.get(position).getOrder_id());
				mContext.startActivity(i);
			}
		});

		return convertView;
	}
	
	/** 
	 * 删除订单
	 * */
	private void deleteOrder(String order_id) {

		// Posts the single parameter order_id to URL_Utils.ORDER_DELETE through
		// NetworkAPI.ajaxPost. The response is handled later in the callback below, and the
		// adapter's list is never changed here.
		LinkedHashMap<String, String> mLinkedHashMap = new LinkedHashMap<String, String>();

		mLinkedHashMap.put("order_id", order_id);
		
		NetworkAPI.ajaxPost(mContext, URL_Utils.ORDER_DELETE, mLinkedHashMap,new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				String json = arg0.result;
				// code and message are read from the JSON response by key through GsonUtils.code;
				// only a code of "1" is treated as success.
				String code = GsonUtils.code(json, "code");
				String message = GsonUtils.code(json, "message");
				if("1".equals(code)){
					// 通知订单列表刷新
					Intent intent = new Intent("rmm.order.action");
					// On success, this broadcast with data set to true is the only signal sent.
					// The server's message is shown as a toast whether or not the code was "1".
					intent.putExtra("data", true);
					mContext.sendBroadcast(intent);
				}
				ToastUtil.toast(mContext, message);
			}

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				// A request failure shows a generic toast and leaves the row as it was.
				ToastUtil.toast(mContext, "请求错误");
			}
		});
	}

	/**
	 * Holds one row's child views and is kept in the row's tag, so rebinding a recycled row avoids
	 * findViewById.
	 */
	class ViewHolder {
		/** 商品编号 */
		TextView orderNum;
		/** 商品状态 */
		TextView orderType;
		/** 商品价格 */
		TextView orderPrice;
		/** 技师头像 */
		CircleImageView techniciaIcon;
		/** 技师名字 */
		TextView techniciaName;
		/** 商品名字 */
		TextView orderName;
		/** 下订时间 */
		TextView placeAnOrderTime;
		/** 服务时间 */
		TextView serverTime;
		/** 修改时间 */
		TextView updataTime;
		/** 评价 */
		TextView evaluate;
		/** 取消订单 */
		TextView cancelOrder;
		/** 去支付 */
		TextView payment;
		/** 更新 */
		LinearLayout UpdadaLL;

	}

}
