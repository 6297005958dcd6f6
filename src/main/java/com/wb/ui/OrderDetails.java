/*
 * Shows one beauty service's detail page and lets the user add it to the cart or go on to book it.
 * findView reads the product id and the "near" flag from DataPool; findShow then POSTs the id to
 * /product/detail and fills the views from the decoded reply. It also saves a one-item cart
 * snapshot back to DataPool. cartNumber keeps the cart badge in step with the server: it runs on
 * create, after the detail loads, and whenever a local "com.hongyang.shop" broadcast arrives.
 * addCar posts to /cart/add, bumps the badge, and announces the change with a local broadcast.
 */
package com.wb.ui;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.percent.PercentRelativeLayout;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.evvera.kava.RedrawActivity;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.wb.common.OrderAdpter;
import com.wb.db.DataPool;
import com.wb.entity.ShopEntity;
import com.wb.entity.StepEntity;
import com.wb.rmm.MyAppliaction;
import com.wb.rmm.R;
import com.wb.util.Config;
import com.wb.util.DESUtil;
import com.wb.util.Loading;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class OrderDetails extends RedrawActivity implements View.OnClickListener{

    private static final String TAG = "OrderDetails";
    private ImageView order_back;
    private MyAppliaction myApp;
    private ImageView orderBg;
    private TextView introTv;
    private TextView effectTv;
    private TextView processTv;
    private TextView beautyPrics;
    private TextView orderNow;
    private TextView addShopCar;
    private RecyclerView or_recycler_view;
    private LinearLayoutManager mLayoutManager;
    private RecyclerView.Adapter mAdapter;
    private TextView process;
    private Dialog mDialog;


    /**
     * findView has to run first, because it sets myApp, shop_number, mDialog and productId, which
     * cartNumber and the request callbacks rely on.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_details);
        findView();
        cartNumber();
        showLoding();
        ReceiveMessages();
    }

    @Override
    public void findView() {
        setPicture(R.mipmap.rongmomo, R.color.hipe);
        myApp = (MyAppliaction)getApplication();
        myApp.addActivity("OrderDetails",this);
        or_recycler_view = (RecyclerView)findViewById(R.id.or_recycler_view);
        // The strip's size does not depend on its adapter contents, so a new step list only
        // rebinds the items.
        or_recycler_view.setHasFixedSize(true);
        mLayoutManager = new LinearLayoutManager(this);
        // Steps are laid out left to right as one horizontal row.
        mLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        or_recycler_view.setLayoutManager(mLayoutManager);
        addShopCar = (TextView)findViewById(R.id.addShopCar);
        beautyPrics = (TextView)findViewById(R.id.beautyPrics);
        orderNow = (TextView)findViewById(R.id.orderNow);
        orderNow.setOnClickListener(this);
        order_back = (ImageView)findViewById(R.id.order_back);
        order_back.setOnClickListener(this);
        order_name = (TextView)findViewById(R.id.order_name);
        order_price = (TextView)findViewById(R.id.order_price);
        order_time = (TextView)findViewById(R.id.order_time);
        process = (TextView)findViewById(R.id.process);
        orderBg = (ImageView)findViewById(R.id.orderBg);
        introTv = (TextView)findViewById(R.id.introTv);
        effectTv = (TextView)findViewById(R.id.effectTv);
        processTv = (TextView)findViewById(R.id.processTv);
        addShopCar.setOnClickListener(this);
        // One loading dialog is created here and reused: addShopCar shows it, and every addCar
        // outcome dismisses it.
        mDialog = Loading.getLoding(this);
        shop_number  = (TextView) findViewById(R.id.shop_number);
        detailShop = (RelativeLayout)findViewById(R.id.detailShop);
        detailShop.setOnClickListener(this);
        // The pool is opened before the lookups and closed right after, so it is only held open
        // for these reads.
        DataPool pool = DataPool.getInstance();
        pool.openPool();
        productId = pool.findBeautyId();
        // Any value other than "near" hides percentLry, so that section only shows when the flag
        // reads exactly "near".
        if(!pool.findNear().equals("near")){
            percentLry = (PercentRelativeLayout)findViewById(R.id.percentLry);
            percentLry.setVisibility(View.GONE);
        }
        pool.closePool();
    }


    @Override
    public void findShow() {
       // The request body and the reply are both encoded by DESUtil. On status 1 the views are
       // filled and hideLayout is called. Any other status, a parse or field error, or a network
       // error all lead to showLayout instead.
       final StringRequest stringRequest = new StringRequest(Request.Method.POST, Config.URL + "/product/detail", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    String string = DESUtil.decodeBase642(response);
                    Log.e(TAG,string);
                    JSONObject obj = new JSONObject(string);
                    int status = obj.getInt("status");
                    if (status == 1) {
                        JSONObject data = obj.getJSONObject("data");
                        ImageLoader.getInstance().displayImage(data.getString("image"),orderBg);
                        beautyPrics.setText(data.getString("selling_price"));
                        order_name.setText(data.getString("name"));
                        order_price.setText(data.getString("product_price"));
                        // service_hours is read as an int. For example, 60 becomes "服务时长60分钟",
                        // which reads as "service time 60 minutes".
                        order_time.setText("服务时长" + data.getInt("service_hours") + "分钟");
                        // fastjson turns the "steps" array into StepEntity objects. Its size
                        // drives the label, so 3 steps shows "3个步骤" ("3 steps").
                        orderList = JSON.parseArray(data.getJSONArray("steps").toString(),StepEntity.class);
                        process.setText(orderList.size()+"个步骤");
                        mAdapter = new OrderAdpter(orderList);
                        or_recycler_view.setAdapter(mAdapter);
                        introTv.setText(data.getString("intro"));
                        effectTv.setText(data.getString("effect"));
                        processTv.setText(data.getString("process"));
                        // Kept for onClick, where a value of 1 blocks direct booking.
                        single_purchased = data.getInt("single_purchased");
                        hideLayout();
                        // The badge is fetched a second time once the detail has loaded, on top of
                        // the fetch in onCreate.
                        cartNumber();
                        // A one-element list with quantity 1 is serialised to JSON and handed to
                        // the pool. It describes only this product, taken from the same reply.
                        ShopEntity shopEntity = new ShopEntity();
                        shopEntity.setName(data.getString("name"));
                        shopEntity.setQuantity(1);
                        shopEntity.setImage(data.getString("image"));
                        shopEntity.setUse_coupon(data.getInt("use_coupon"));
                        shopEntity.setSelling_price(data.getDouble("selling_price"));
                        shopEntity.setProduct_id(data.getInt("product_id"));
                        List<ShopEntity> arry  = new ArrayList<>();
                        arry.add(shopEntity);
                        DataPool pool = DataPool.getInstance();
                        pool.openPool();
                        pool.uShopArry(JSON.toJSONString(arry));
                        pool.closePool();
                    } else {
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
        }){
           // Volley reads the form body from here. The id is wrapped as {"productId":...},
           // encoded, and sent under the single key "params". If encoding throws, the map goes out
           // empty.
           @Override
           protected Map<String, String> getParams() {
               Map<String, String> map = new HashMap<String, String>();
               JSONObject jsonObject = new JSONObject();
               try {
                   jsonObject.put("productId",productId);
                   map.put("params", DESUtil.encodeBase642(jsonObject.toString()));
               } catch (Exception e) {
                   e.printStackTrace();
               }
               return map;
           }
       };
        myApp.getRequestQueue().add(stringRequest);
    }

    @Override
    public int redrawLayout() {
        // Tells the base activity which root view id this screen uses.
        return R.id.orderRly;
    }
    private List<StepEntity> orderList;
    private PercentRelativeLayout percentLry;

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.order_back :
                finish();
                break;
            case R.id.orderNow:
                // A user id equal to the literal string "null" counts as not logged in, and sends
                // the user to LoginActivity.
                if(!myApp.getuserId().equals("null")){
                    // single_purchased starts at 0 and is only set once the detail loads. A tap
                    // before then therefore goes straight to Appointment.
                    if(single_purchased != 1){
                        startIntent(Appointment.class);
                    }else{
                        show("该商品不可单点");
                    }
                }else{
                    startIntent(LoginActivity.class);
                }
                break;
            case R.id.addShopCar:
                if(!myApp.getuserId().equals("null")){
                    // The dialog is shown before the request is queued. It is closed in the
                    // response's finally block, or in the error listener.
                    mDialog.show();
                    addCar();
                }else{
                    startIntent(LoginActivity.class);
                }
                break;
            case R.id.detailShop:
                startIntent(ShoppingCart.class);
                break;
        }
    }

    /**
     * Posts the user id and product id to /cart/add. On status 1 it adds one to the badge shown on
     * screen, rather than asking the server for the count again.
     */
    public void addCar(){
        StringRequest stringRequest = new StringRequest(Request.Method.POST, Config.URL + "/cart/add",new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                try{
                    String string = DESUtil.decodeBase642(s);
                    Log.e("OrderDetails",string);
                    JSONObject obj = new JSONObject(string);
                    int status = obj.getInt("status");
                    if(status == 1){
                        // Adds one to the number currently shown, so "3" becomes "4". If the badge
                        // text is not a plain integer, parseInt throws and the catch block reports
                        // a failure.
                        shop_number.setText(""+(Integer.parseInt(shop_number.getText().toString())+1));
                        // Lets other screens that listen locally for "com.hongyang.orderupdate"
                        // know the cart changed.
                        LocalBroadcastManager.getInstance(OrderDetails.this)
                                .sendBroadcast(new Intent("com.hongyang.orderupdate"));
                    }else{
                        show("添加购物车失败");
                    }
                }catch (Exception e){
                    show("添加购物车失败");
                }finally {
                    // The finally block closes the dialog on both success and caught failure, so
                    // it never stays on screen after a reply.
                    mDialog.dismiss();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
              show("添加失败");
              mDialog.dismiss();
            }
        }){
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> map = new HashMap<String, String>();
                JSONObject jsonObject = new JSONObject();
                try {
                    // Both ids go into one JSON object, which is encoded under the "params" key in
                    // the same way as the detail request.
                    jsonObject.put("userId",myApp.getuserId());
                    jsonObject.put("productId",productId);
                    map.put("params",DESUtil.encodeBase642(jsonObject.toString()));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return map;
            }
        };
        myApp.getRequestQueue().add(stringRequest);
    }

    private TextView order_name;
    private TextView order_price;
    private TextView order_time;
    private String productId;

    private TextView shop_number;
    private RelativeLayout detailShop;
    private int single_purchased;

    /**
     * Asks /cart/quantity for the current user's cart count. Unlike the other two requests, the
     * reply body is put into the badge as it arrives: it is neither decoded nor checked for a
     * status.
     */
    private void cartNumber(){
        StringRequest stringRequest = new StringRequest(Request.Method.POST, Config.URL + "/cart/quantity",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        shop_number.setText(s);
                        Log.e("response",s);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
              show("获取购物车总数失败");
            }
        }){
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> map = new HashMap<String, String>();
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("userId",myApp.getuserId());
                    map.put("params", DESUtil.encodeBase642(jsonObject.toString()));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return map;
            }
        };
        myApp.getRequestQueue().add(stringRequest);
    }
    private LocalBroadcastManager mLocalBroadcastManager;
    private BroadcastReceiver mReceiver;
    private void ReceiveMessages(){
        // The null check means the receiver is created and registered at most once per activity
        // instance.
        if(mReceiver == null){
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("com.hongyang.shop");
            mReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    Log.e("详情监听","详情");
                     // Any "com.hongyang.shop" local broadcast triggers a fresh count request.
                     cartNumber();
                }
            };
            mLocalBroadcastManager  = LocalBroadcastManager.getInstance(this);
            mLocalBroadcastManager.registerReceiver(mReceiver,intentFilter);
        }
    }
    @Override
    protected void onDestroy() {
        // This unregisters the receiver registered in ReceiveMessages. It also removes the same
        // "OrderDetails" key that findView registered with the application.
        mLocalBroadcastManager.unregisterReceiver(mReceiver);
        myApp.removeActivity("OrderDetails");
        super.onDestroy();
    }
}
