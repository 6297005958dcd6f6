/*
 * Lists the beauticians available for a booking and opens the chosen one's detail screen. findView
 * reads the booking date, time, address id and selected products from DataPool. findShow posts
 * these to the location-beauticians endpoint and shows the returned list through a
 * BeauticainAdapter. A tap writes the chosen beautician's id back to DataPool and starts
 * BeauticainDetail, which reads that id when it builds its views.
 */
package com.wb.ui;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.evvera.kava.RedrawActivity;
import com.wb.common.BeauticainAdapter;
import com.wb.db.DataPool;
import com.wb.entity.BeauticiansEntity;
import com.wb.entity.ShopEntity;
import com.wb.rmm.MyAppliaction;
import com.wb.rmm.R;
import com.wb.util.Config;
import com.wb.util.DESUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 美容师列表Beautician list
 */

public class BeauticianList extends RedrawActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    //声明控件
    private ImageView beauticianBack;
    private ListView beauticaian_lv;
    private BeauticainAdapter adater;
    /**
     * Booking inputs, loaded once in findView and sent unchanged with every request.
     */
    private String date, time, addressId;
    /**
     * Products picked earlier, parsed from the JSON string that DataPool keeps; only the product
     * id and quantity of each are sent.
     */
    private List<ShopEntity> shopArry;
    /**
     * Replaced as a whole by each successful response; onItemClick indexes into it.
     */
    private List<BeauticiansEntity> beauticianArry;
    private MyAppliaction myApp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_beautician_list);
        findView();
        showLoding();
    }

    @Override
    public void findView() {
        setPicture(R.mipmap.rongmomo, R.color.hipe);
        myApp = (MyAppliaction) getApplication();
        myApp.addActivity("BeauticianList", this);
        beauticianBack = (ImageView) findViewById(R.id.beauticianBack);
        beauticaian_lv = (ListView) findViewById(R.id.beauticaian_lv);
        beauticianBack.setOnClickListener(this);
        beauticaian_lv.setOnItemClickListener(this);
        DataPool dataPool = DataPool.getInstance();
        dataPool.openPool();
        addressId = dataPool.findAddressId();
        date = dataPool.finDate();
        time = dataPool.finTime();
        shopArry = JSON.parseArray(dataPool.findShopArry(), ShopEntity.class);
        dataPool.closePool();
    }

    @Override
    public void findShow() {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, Config.URL+"/appointment/location-beauticians", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    String s = DESUtil.decodeBase642(response);
                    Log.e("美容师",s);
                    JSONObject jsonObject = new JSONObject(s);
                    // Status "1" rebinds the list with a fresh adapter. Any other status, a decode
                    // or parse failure, or a network error calls showLayout and leaves any earlier
                    // list in place.
                    if (jsonObject.getString("status").equals("1")) {
                        beauticianArry = JSON.parseArray(jsonObject.getJSONArray("data").toString(), BeauticiansEntity.class);
                        Log.e("timeArry", beauticianArry.toString());
                        adater = new BeauticainAdapter(BeauticianList.this, beauticianArry);
                        beauticaian_lv.setAdapter(adater);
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
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("date", date);
                    jsonObject.put("time", time);
                    jsonObject.put("addressId", addressId);
                    JSONArray jsonarry = new JSONArray();
                    // Each ShopEntity becomes one element of products, so two entries give
                    // [{"product_id":…,"quantity":…},{…}] and an empty list sends an empty array.
                    for (int  i = 0; i<shopArry.size(); i++) {
                        JSONObject pro = new JSONObject();
                        pro.put("product_id", shopArry.get(i).getProduct_id());
                        pro.put("quantity", shopArry.get(i).getQuantity());
                        jsonarry.put(pro);
                    }
                    jsonObject.put("products", jsonarry);
                    // The whole request object is encoded with DESUtil.encodeBase642 and sent as
                    // the form field "params". If anything above throws, the exception is printed
                    // and the map is sent without that field.
                    params.put("params", DESUtil.encodeBase642(jsonObject.toString()));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return params;
            }
        };
        myApp.getRequestQueue().add(stringRequest);
    }

    @Override
    public void onClick(View v) {
        // Only the back arrow uses this click listener.
        switch (v.getId()) {
            case R.id.beauticianBack:
                finish();
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // DataPool is opened just for the write and closed before the next screen starts.
        DataPool dataPool = DataPool.getInstance();
        dataPool.openPool();
        // This ListView has no header rows, so position indexes beauticianArry directly. The id is
        // stored as a string for BeauticainDetail to read.
        dataPool.uBeauticianId(beauticianArry.get(position).getBeautician_id()+"");
        dataPool.closePool();
        startIntent(BeauticainDetail.class);
    }

    @Override
    protected void onDestroy() {
        // The key matches the one registered in findView.
        myApp.removeActivity("BeauticianList");
        super.onDestroy();
    }

    @Override
    public int redrawLayout() {
        return R.id.beautRly;
    }
}
