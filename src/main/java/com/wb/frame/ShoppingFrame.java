/*
 * Shows the logged-in user's cart. It posts the user id, encoded with DESUtil, to the cart/list
 * endpoint, parses the decoded reply into ShopEntity rows and binds them to a ShopAdapter list.
 * Each row carries a flag where false means selected. Row taps, the adapter callback and the
 * select-all control flip those flags and recompute the total in priceNumber using BigDecimal
 * arithmetic. Checkout copies the selected rows into DataPool and opens Appointment.
 * Swipe-to-refresh and the local shop and order-update broadcasts start a reload, and an empty
 * list swaps the list container for the empty-cart view.
 */
package com.wb.frame;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.evvera.kava.TopFragment;
import com.wb.common.ShopAdapter;
import com.wb.db.DataPool;
import com.wb.entity.ShopEntity;
import com.wb.rmm.MyAppliaction;
import com.wb.rmm.R;
import com.wb.ui.Appointment;
import com.wb.util.Config;
import com.wb.util.Constanst;
import com.wb.util.DESUtil;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class ShoppingFrame extends TopFragment implements AdapterView.OnItemClickListener, View.OnClickListener,
        ShopAdapter.ShopClickLinse {

    private ListView shopLv;
    /**
     * Cart rows from the last successful load; getStauts() false marks a row as selected and
     * counted in the total, true marks it as left out.
     */
    private List<ShopEntity> shopArry;
    private ShopAdapter adapter;
    private MyAppliaction myApp;
    private LinearLayout shop_select;
    /**
     * True while at least one row is unselected, so the next tap on shop_select selects every row;
     * false once all rows are selected.
     */
    private Boolean status = true;
    private ImageView shop_show;
    private TextView priceNumber;
    /**
     * Empty-cart view, shown instead of shopRly when the list is empty.
     */
    private RelativeLayout shoping_rly;
    private RelativeLayout shopRly;
    private TextView startPay;
    private TextView goShoping;
     private LocalBroadcastManager mLocalBroadcastManager;
    private BroadcastReceiver mReceiver;
    private SwipeRefreshLayout swipeLayout;
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
      return inflater.inflate(R.layout.shopping_frament,container,false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // findView must run first, because it assigns myApp and the views that the login check and
        // every later handler read.
        findView();
        // MyAppliaction seeds userId with the string "null", so this string comparison is the
        // logged-out test; nothing is loaded for a guest.
        if(!myApp.getuserId().equals("null")) {
            showLoding();
        }
        ReceiveMessages();
    }
    private void findView(){
        setPicture(R.mipmap.rongmomo,R.color.hipe);
        shopLv=(ListView)getView().findViewById(R.id.shopLv);
        myApp=(MyAppliaction)getActivity().getApplication();
        shopLv.setOnItemClickListener(this);
        shop_select=(LinearLayout)getView().findViewById(R.id.shop_select);
        priceNumber=(TextView)getView().findViewById(R.id.priceNumber);
        shop_select.setOnClickListener(this);
        shop_show=(ImageView)getView().findViewById(R.id.shop_show);
        startPay=(TextView)getView().findViewById(R.id.startPay);
        startPay.setOnClickListener(this);
        goShoping=(TextView)getView().findViewById(R.id.goShoping);
        goShoping.setOnClickListener(this);
        shoping_rly=(RelativeLayout)getView().findViewById(R.id.shoping_rly);
        shopRly=(RelativeLayout)getView().findViewById(R.id.shopRly);

        swipeLayout=(SwipeRefreshLayout)getView().findViewById(R.id.swipe);
        swipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Keeps the spinner on until the response handler's finally block or the error
                // listener turns it off.
                swipeLayout.setRefreshing(true);
               findShow();
            }
        });

    }

    @Override
    public int redrawLayout() {
        return R.id.shopRly;
    }

    @Override
    public void findShow() {
        // Posts to cart/list on the app-wide Volley queue; Volley calls both listeners on the main
        // thread, so they can touch views directly.
        StringRequest stringRequest=new StringRequest(Request.Method.POST, Config.URL + "/cart/list", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try{
                    // The body arrives encoded and is turned back into JSON text with DESUtil
                    // before it is parsed.
                    String s= DESUtil.decodeBase642(response);
                    Log.e("shopping","执行");
                    Log.e("response11111111111",s);
                    JSONObject json=new JSONObject(s);
                    // Only status "1" counts as success; any other status goes to showLayout, as a
                    // network error does.
                    if(json.getString("status").equals("1")){
                        // A zero-length data array swaps to the empty-cart view instead of binding
                        // an adapter.
                        if(json.getJSONArray("data").equals("[]")||json.getJSONArray("data").length()<=0){
                            shopRly.setVisibility(View.GONE);
                            shoping_rly.setVisibility(View.VISIBLE);

                        }else {

                            // Each load builds a fresh list and adapter and re-registers the row
                            // callback on it. It then calls totalPrice, so every row starts out
                            // selected and the full sum is shown.
                            shopArry= JSON.parseArray(json.getJSONArray("data").toString(),ShopEntity.class);
                            adapter=new ShopAdapter(getActivity(),shopArry,0);
                            shopLv.setAdapter(adapter);
                            setShopClickListener();
                            totalPrice();
                            shopRly.setVisibility(View.VISIBLE);
                            shoping_rly.setVisibility(View.GONE);
                        }
                        hideLayout();
                    }else{
                        showLayout();
                    }

                }catch(Exception e){
                    // A decode, JSON or parse failure lands here and calls showLoding, the same
                    // call used at start and on broadcasts.
                    showLoding();
                }finally {
                    // Runs on success and on failure, so a pull-to-refresh spinner stops once a
                    // reply has been handled.
                    swipeLayout.setRefreshing(false);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                showLayout();
                swipeLayout.setRefreshing(false);
            }
        }){
            @Override
            protected Map<String, String> getParams() {
                // The user id is sent as JSON inside one encoded form field named params; if
                // encoding throws, the map is sent empty.
                Map<String, String> hashMap = new HashMap<>();
                JSONObject json=new JSONObject();
                try {
                    json.put("userId",myApp.getuserId());
                    hashMap.put("params", DESUtil.encodeBase642(json.toString()));
                }catch(Exception e){
                    e.printStackTrace();
                }
                return hashMap;
            }
        };
        myApp.getRequestQueue().add(stringRequest);

    }

    public void setShopClickListener(){
        // Must be called after adapter is assigned; findShow calls it right after creating each
        // adapter.
        adapter.setShopClickLinser(this);
    }

    @Override
    public void shop() {
        // Adapter callback that recomputes the total and the select-all icon from the current
        // flags in shopArry.
        totoalPriceNumber();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
      // A tap flips the row's flag. The total and icon are then recomputed and the list is redrawn
      // to show the new state.
      if(shopArry.get(position).getStauts()){
          shopArry.get(position).setStauts(false);
       }else{
          shopArry.get(position).setStauts(true);
       }
        totoalPriceNumber();
        adapter.notifyDataSetChanged();
    }
    /**
     * Sums quantity times selling_price over the selected rows and sets the select-all icon by
     * whether any row is left out. Example: row A (selected, 2 x 5.5) and row B (unselected) give
     * 11.0, the noselected icon and status true. A null or empty list shows the empty-cart view
     * and leaves the price text unchanged.
     */
    private void totoalPriceNumber(){
        if(shopArry!=null&&shopArry.size()>0) {
            double price = 0;
            int anyUnselected=0;
            for (int i = 0; i < shopArry.size(); i++) {
                if(!shopArry.get(i).getStauts()) {
                    price = add(price, mul(shopArry.get(i).getQuantity(), shopArry.get(i).getSelling_price()));
                }else{
                   anyUnselected=1;
                }
            }
            // anyUnselected is 1 when any row is unselected, so the icon shows "noselected" and a
            // tap on shop_select will select all.
            if (anyUnselected==1){
                shop_show.setBackgroundResource(R.mipmap.noselected);
                status=true;
            }else{
                status=false;
                shop_show.setBackgroundResource(R.mipmap.selected);
            }
        priceNumber.setText(price+"");
        }else{
            shopRly.setVisibility(View.GONE);
            shoping_rly.setVisibility(View.VISIBLE);
        }
    }
    /**
     * Select-all path: marks every row selected while summing all of them, so the shown total
     * equals the whole cart.
     */
    private void totalPrice(){
        double price=0;
        for(int i=0;i<shopArry.size();i++){
            price=add(price, mul(shopArry.get(i).getQuantity(), shopArry.get(i).getSelling_price()));
            shopArry.get(i).setStauts(false);
        }
        priceNumber.setText(price+"");
    }
    /**
     * Deselect-all path: with nothing selected, the total is the literal "0.0", the same text a
     * computed zero would produce.
     */
    private void removePrice(){
        for(int i=0;i<shopArry.size();i++){
            shopArry.get(i).setStauts(true);
        }
        priceNumber.setText("0.0");
    }
    /**
     * Multiplies through BigDecimals built from each double's decimal string, so a line total such
     * as 3 x 19.9 comes out as 59.7 without binary rounding drift.
     */
    public double mul(double v1,double v2) {
        BigDecimal b1 = new BigDecimal(Double.toString(v1));
        BigDecimal b2 = new BigDecimal(Double.toString(v2));
        return b1.multiply(b2).doubleValue();
    }

    /**
     * Uses the same approach for sums, so 0.1 plus 0.2 yields 0.3 rather than 0.30000000000000004.
     */
    public double add(double v1,double v2) {
        BigDecimal b1 = new BigDecimal(Double.toString(v1));
        BigDecimal b2 = new BigDecimal(Double.toString(v2));
        return b1.add(b2).doubleValue();
    }

    @Override
    public void onClick(View v) {
         switch(v.getId()){
             case R.id.shop_select:
                 // status false means every row is selected, so this tap clears them all;
                 // otherwise it selects them all. Both branches change the flags, so the adapter
                 // is told to redraw afterwards.
                 if(!status) {
                     shop_show.setBackgroundResource(R.mipmap.noselected);
                     status = true;
                     removePrice();
                 }else{
                     shop_show.setBackgroundResource(R.mipmap.selected);
                     status=false;
                     totalPrice();

                 }
                  adapter.notifyDataSetChanged();
                 break;
             case R.id.goShoping:
                 // MainActivity's receiver maps code "0" to selectTab0.
                 Intent intent = new Intent();
                 intent.putExtra("code", "0");
                 intent.setAction("com.hongyang.push");
                 LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
                 break;
             case R.id.startPay:
                 // Gathers the rows whose flag is false, in list order, as the items to check out.
                 List<ShopEntity> Shop=new ArrayList<>();
                 for(int i=0;i<shopArry.size();i++){
                     if(!shopArry.get(i).getStauts()){
                         Shop.add(shopArry.get(i));
              }
            }
                 // a single item marked single_purchased cannot be ordered alone in quantity one
                 if(Shop.size()==1&&Shop.get(0).getSingle_purchased() == 1 && Shop.get(0).getQuantity() <= 1) {

                     Constanst.show("不可单点", getActivity());
                     break;
                 }
                 if(Shop!=null&&Shop.size()>0) {
                     // The writes sit between openPool and closePool and are done before
                     // Appointment is started.
                     DataPool pool = DataPool.getInstance();
                     pool.openPool();
                     pool.uShopArry(JSON.toJSONString(Shop));
                     pool.uNear("near");
                     pool.uPayCode("0");
                     pool.closePool();
                     Constanst.startIntent(getActivity(), Appointment.class);
                 }else {
                     Constanst.show("请选择商品",getActivity());
                 }
                 break;
         }
    }
    private void ReceiveMessages(){
        // The null check stops repeated calls from registering a second receiver; the receiver
        // registered here is removed in onDestroy.
        if (mReceiver == null) {
            IntentFilter filter = new IntentFilter();
            filter.addAction("com.hongyang.shop");
            filter.addAction("com.hongyang.orderupdate");
            mReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    // The shop and orderupdate actions both trigger the same showLoding call.
                    showLoding();
                }
            };
            mLocalBroadcastManager = LocalBroadcastManager.getInstance(getActivity());
            mLocalBroadcastManager.registerReceiver(mReceiver, filter);
        }
    }
    @Override
    public void onDestroy() {
        mLocalBroadcastManager.unregisterReceiver(mReceiver);
        super.onDestroy();
    }
}
