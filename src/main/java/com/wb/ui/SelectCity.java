/*
 * Lists the cities fetched from the server and lets the user pick one, storing the choice in the
 * application object. findView falls back to city id "1" and 北京市 when no usable city is stored.
 * findShow loads the list and marks the stored city. onItemClick saves the tapped city and closes
 * the screen with RESULT_OK and no data.
 */
package com.wb.ui;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.evvera.kava.RedrawActivity;
import com.wb.common.CityAdapter;
import com.wb.entity.CityEntity;
import com.wb.rmm.MyAppliaction;
import com.wb.rmm.R;
import com.wb.util.Config;
import com.wb.util.DESUtil;

import java.util.List;

import org.json.JSONObject;

/**
 * 城市列表
 */
public class SelectCity extends RedrawActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    private ImageView cityBack;
    private ListView cityLv;
    private List<CityEntity> cityList;
    private CityAdapter adapter;
    private MyAppliaction myApp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_city);
        findView();
        showLoding();
    }

    @Override
    public void findView() {
        setPicture(R.mipmap.rongmomo, R.color.hipe);
        cityBack = (ImageView) findViewById(R.id.cityBack);
        cityLv = (ListView) findViewById(R.id.cityLv);
        cityBack.setOnClickListener(this);
        myApp = (MyAppliaction) getApplication();
        cityLv.setOnItemClickListener(this);
        // Both null and the text "失败" count as no city; the default id and name are set together
        // so that later reads agree.
        if (myApp.getadreesCity() == null || myApp.getadreesCity().equals("失败")) {
            myApp.setcityId("1");
            myApp.setadreesCity("北京市");
        }
    }

    @Override
    public void findShow() {
        RequestQueue requestQueue = myApp.getRequestQueue();
        // No method is passed, so Volley sends a GET. The decoded body needs status "1" and a data
        // array of CityEntity; a different status, a parse error or a network error calls
        // showLayout instead of filling the list.
        StringRequest stringRequest = new StringRequest(Config.URL + "/city/list",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            String s = DESUtil.decodeBase642(response);
                            Log.e("response", s);
                            JSONObject json = new JSONObject(s);
                            if (json.getString("status").equals("1")) {
                                cityList = JSON.parseArray(json.getJSONArray("data").toString(), CityEntity.class);
                                // status false marks the stored city and true all others; with the
                                // stored id "1", only the entry with city_id 1 is false. A
                                // non-numeric stored id throws inside the try and ends in
                                // showLayout.
                                for (int i = 0; i < cityList.size(); i++) {
                                    if (cityList.get(i).getCity_id() == Integer.parseInt(myApp.getcityId())) {
                                        cityList.get(i).setStatus(false);
                                    } else {
                                        cityList.get(i).setStatus(true);
                                    }
                                }
                                adapter = new CityAdapter(SelectCity.this, cityList);
                                cityLv.setAdapter(adapter);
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
                Log.e("TAG", error.getMessage(), error);
                showLayout();
            }
        });
        requestQueue.add(stringRequest);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cityBack:
                finish();
                break;
        }
    }

    @Override
    public int redrawLayout() {
        return R.id.cityRly;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // Uses the same marking rule as findShow on the tapped row, before its id and name are
        // copied into the application object.
        for (int i = 0; i < cityList.size(); i++) {
            if (!cityList.get(i).getStatus()) {
                cityList.get(i).setStatus(true);
            }
        }
        cityList.get(position).setStatus(false);
        adapter.notifyDataSetChanged();
        myApp.setcityId("" + cityList.get(position).getCity_id());
        myApp.setadreesCity(cityList.get(position).getName());
        // Callers learn of the new city only through RESULT_OK and the application fields, since
        // no Intent is returned.
        setResult(Activity.RESULT_OK, null);
        finish();
    }
}
