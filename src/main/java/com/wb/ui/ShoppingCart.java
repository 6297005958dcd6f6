/*
 * Shopping cart screen that loads the user's cart items, lets the user select them, keeps a
 * running total and hands the selected items to the appointment screen. findShow posts the encoded
 * user id to the cart list endpoint. On status "1" it parses the items with fastjson, binds them
 * to a ShopAdapter and marks every item selected. Each ShopEntity's stauts flag holds the
 * selection state, with false meaning selected. Row clicks, adapter callbacks and the select-all
 * toggle flip these flags and recompute the total. Checkout writes the selected items as JSON into
 * DataPool before starting Appointment.
 */
package com.wb.ui;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.evvera.kava.RedrawActivity;
import com.wb.common.ShopAdapter;
import com.wb.db.DataPool;
import com.wb.entity.ShopEntity;
import com.wb.rmm.MyAppliaction;
import com.wb.rmm.R;
import com.wb.util.Config;
import com.wb.util.Constanst;
import com.wb.util.DESUtil;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 购物车界面
 *
 */
public class ShoppingCart extends RedrawActivity implements
        AdapterView.OnItemClickListener, View.OnClickListener, ShopAdapter.ShopClickLinse {
    private ListView shopLv;
    /**
     * Cart items from the last successful load. The stauts flag on each entry is false when the
     * item is selected and counted in the total.
     */
    private List<ShopEntity> shopArry;
    private MyAppliaction myApp;
    private ShopAdapter adapter;
    private LinearLayout shop_select;
    private TextView priceNumber;
    /**
     * Select-all state. It is true when at least one item is unselected (noselected icon) and
     * false when every item is selected; the shop_select click reads it to decide which way to
     * toggle.
     */
    private Boolean status = true;
    private ImageView shop_show;
    private TextView startPay;
    private ImageView shopcarBack;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.shopping_frament1);
        findView();
        showLoding();
    }

    @Override
    public void findView() {
        setPicture(R.mipmap.rongmomo, R.color.hipe);
        shopLv = (ListView) findViewById(R.id.shopLv);
        myApp = (MyAppliaction) getApplication();
        myApp.addActivity("ShoppingCart", ShoppingCart.this);
        shopLv.setOnItemClickListener(this);
        shop_select = (LinearLayout) findViewById(R.id.shop_select);
        priceNumber = (TextView) findViewById(R.id.priceNumber);
        shop_select.setOnClickListener(this);
        shop_show = (ImageView) findViewById(R.id.shop_show);
        startPay = (TextView) findViewById(R.id.startPay);
        startPay.setOnClickListener(this);
        shopcarBack = (ImageView) findViewById(R.id.shopcarBack);
        shopcarBack.setOnClickListener(this);
    }

    @Override
    public void findShow() {
        StringRequest stringRequest = new StringRequest(Request.Method.POST,
                Config.URL + "/cart/list", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    // The body is decoded with DESUtil before parsing. Decode failures, parse
                    // failures and missing keys all go to the catch and show the fallback layout.
                    String json = DESUtil.decodeBase642(response);
                    Log.e("购物车", json);
                    JSONObject s = new JSONObject(json);
                    String status = s.getString("status");
                    if (status.equals("1")) {
                        // The data array is serialised back to text and parsed by fastjson into
                        // ShopEntity objects.
                        shopArry = JSON.parseArray(
                                s.getJSONArray("data").toString(),
                                ShopEntity.class);
                        adapter = new ShopAdapter(ShoppingCart.this, shopArry, 1);
                        shopLv.setAdapter(adapter);
                        // The adapter calls shop() on this activity when a selection changes
                        // inside a row.
                        setShopClickListener();
                        // A fresh load starts with every item selected and the total of all items
                        // shown.
                        ShoppingCart.this.totalPrice();
                        hideLayout();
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
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                JSONObject json = new JSONObject();
                try {
                    json.put("userId", myApp.getuserId());
                    params.put("params", DESUtil.encodeBase642(json.toString()));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return params;
            }
        };
        myApp.getRequestQueue().add(stringRequest);
    }

    public void setShopClickListener() {
        adapter.setShopClickLinser(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Clicking a row toggles only that item's flag. It then recomputes the total and the
        // select-all icon before redrawing the rows.
        if (shopArry.get(position).getStauts()) {
            shopArry.get(position).setStauts(false);
        } else {
            shopArry.get(position).setStauts(true);
        }

        totoalPriceNumber();
        adapter.notifyDataSetChanged();

    }

    /**
     * 计算当前费用
     */
    private void totoalPriceNumber() {
        // Sums quantity times selling price over the selected items (flag false) and records
        // whether any item is unselected. Example: items of 2 × 10.5 and 1 × 3.0 with the second
        // unselected give 21.0, and status becomes true, so the noselected icon shows.
        double price = 0;
        boolean status = false;
        for (int i = 0; i < shopArry.size(); i++) {
            if (!shopArry.get(i).getStauts()) {
                price = add(
                        price,
                        mul(shopArry.get(i).getQuantity(), shopArry.get(i)
                                .getSelling_price()));
            } else {
                status = true;
            }
        }
        if (status) {
            shop_show.setBackgroundResource(R.mipmap.noselected);
            this.status = true;
        } else {
            this.status = false;
            shop_show.setBackgroundResource(R.mipmap.selected);
        }
        // price + "" prints the double as it is, for example 21.0, with no currency formatting.
        priceNumber.setText(price + "");
    }

    /**
     * 全部选购
     */
    private void totalPrice() {
        // Marks every item selected while summing all line totals. It does not touch the
        // select-all icon or field: the onClick caller sets them, and the load path leaves them as
        // they were.
        double price = 0;
        for (int i = 0; i < shopArry.size(); i++) {
            price = add(
                    price,
                    mul(shopArry.get(i).getQuantity(), shopArry.get(i)
                            .getSelling_price()));
            shopArry.get(i).setStauts(false);
        }
        priceNumber.setText(price + "");
    }

    /**
     * 去除所有商品费用
     */
    private void removePrice() {
        // Marks every item unselected. The total is then zero, so 0.0 is written directly instead
        // of being summed.
        for (int i = 0; i < shopArry.size(); i++) {
            shopArry.get(i).setStauts(true);
        }

        priceNumber.setText("0.0");
    }

    /**
     * 乘法
     */
    public double mul(double v1, double v2) {
        // Going through Double.toString keeps the decimal form of each value, so 3 × 19.9 yields
        // 59.7 rather than a binary rounding artefact. The product is then converted back to
        // double.
        BigDecimal b1 = new BigDecimal(Double.toString(v1));
        BigDecimal b2 = new BigDecimal(Double.toString(v2));
        return b1.multiply(b2).doubleValue();
    }

    /**
     * 加法
     */
    public double add(double v1, double v2) {
        // Sums take the same decimal route: 0.1 + 0.2 returns 0.3 instead of 0.30000000000000004.
        BigDecimal b1 = new BigDecimal(Double.toString(v1));
        BigDecimal b2 = new BigDecimal(Double.toString(v2));
        return b1.add(b2).doubleValue();
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.shop_select://全选

                // status false means every item is selected, so this click clears them all;
                // otherwise it selects them all. The icon and field are updated here because the
                // helper methods do not change them.
                if (!status) {
                    shop_show.setBackgroundResource(R.mipmap.noselected);
                    status = true;
                    removePrice();
                } else {
                    shop_show.setBackgroundResource(R.mipmap.selected);
                    status = false;
                    ShoppingCart.this.totalPrice();
                }
                // Rows read the flags, so the list must be redrawn after either branch.
                adapter.notifyDataSetChanged();
                break;
            case R.id.startPay://立刻支付
                // Collects the selected items, those whose flag is false.
                List<ShopEntity> Shop = new ArrayList<ShopEntity>();
                for (int i = 0; i < shopArry.size(); i++) {
                    if (!shopArry.get(i).getStauts()) {
                        Shop.add(shopArry.get(i));
                    }
                }
                // A lone selected item marked single_purchased == 1 with a quantity of at most one
                // is refused with a message. With quantity 2, or with any second item selected,
                // checkout proceeds.
                if (Shop.size() == 1 && Shop.get(0).getSingle_purchased() == 1 && Shop.get(0).getQuantity() <= 1) {
                    Constanst.show("不可单点", ShoppingCart.this);
                    return;
                }
                // Nothing is saved or opened when no item is selected.
                if (Shop != null && Shop.size() > 0) {
                    // The pool is opened just for this write and closed right after. Appointment
                    // is started only once the JSON has been stored.
                    DataPool pool = DataPool.getInstance();
                    pool.openPool();
                    pool.uShopArry(JSON.toJSONString(Shop));
                    pool.closePool();
                    Constanst.startIntent(ShoppingCart.this,
                            Appointment.class);
                }
                break;
            case R.id.shopcarBack:
                finish();
                break;
        }
    }

    /**
     * 商品选中状态变化时重新计算费用
     */
    @Override
    public void shop() {
        // Callback from ShopAdapter after a row changes its selection. It only recomputes the
        // total and the icon; no adapter refresh is done here.
        totoalPriceNumber();
    }

    @Override
    public int redrawLayout() {
        return R.id.shopcarRly;
    }


    @Override
    protected void onDestroy() {
        // Drops the key that findView registered.
        myApp.removeActivity("ShoppingCart");
        super.onDestroy();

    }
}
