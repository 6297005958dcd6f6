/*
 * Shows a paged list of beauty products for a category chosen earlier, with pull-down to reload
 * and pull-up to load the next page. findView reads three values from DataPool: the title, the
 * request path appended to Config.URL, and a "key=value" filter split into productType and
 * productTypeId. findShow sends that filter together with page and limit. Each response either
 * replaces the list or is appended to it, depending on status. Tapping an item stores its product
 * id and opens OrderDetails.
 */
package com.wb.ui;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.evvera.kava.RedrawActivity;
import com.wb.common.BeautyAdapter;
import com.wb.db.DataPool;
import com.wb.entity.BeautyEntity;
import com.wb.library.PullToRefreshBase;
import com.wb.library.PullToRefreshListView;
import com.wb.rmm.MyAppliaction;
import com.wb.rmm.R;
import com.wb.util.Config;
import com.wb.util.DESUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 美容项目列表 Beauty Items List
 */
public class BeautyList extends RedrawActivity implements View.OnClickListener, PullToRefreshBase.OnRefreshListener2 {
    private static final String TAG = "BeautyList";
    //声明控件
    private ImageView beautyBack;
    private PullToRefreshListView oderView;
    private BeautyAdapter adapter;
    private ListView beautyLv;
    private List<BeautyEntity> beautyList;
    private MyAppliaction myApp;
    /**
     * productType and productTypeId are split from one "key=value" string; requestId is the
     * endpoint path.
     */
    private String productType, productTypeId, requestId;
    private TextView beautyName;
    /**
     * Next page to request: 1 on create and after pull-down, and increased after each handled
     * page.
     */
    private int page = 1;
    /**
     * True until the first page has been shown again; it decides whether a response replaces the
     * list and whether failures call showLayout.
     */
    private boolean status = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_beauty_list);
        findView();
        showLoding();
    }


    @Override
    public void findView() {
        // Starts as an empty list so it is non-null until the first response replaces it.
        beautyList = new ArrayList<>();
        setPicture(R.mipmap.rongmomo, R.color.hipe);
        myApp = (MyAppliaction) getApplication();
        myApp.addActivity("BeautyList", this);
        beautyBack = (ImageView) findViewById(R.id.beautyBack);
        oderView = (PullToRefreshListView) findViewById(R.id.beautyLv);
        // Texts shown by the pull indicator while loading.
        oderView.getLoadingLayoutProxy().setLastUpdatedLabel("最后加载时间");
        oderView.getLoadingLayoutProxy().setPullLabel("上拉加载");
        oderView.getLoadingLayoutProxy().setRefreshingLabel("数据正在加载");
        oderView.getLoadingLayoutProxy().setReleaseLabel("请稍后数据正在加载");
        beautyLv = oderView.getRefreshableView();
        beautyBack.setOnClickListener(this);
        oderView.setOnRefreshListener(this);
        beautyName = (TextView) findViewById(R.id.beautyName);
        DataPool dataPool = DataPool.getInstance();
        dataPool.openPool();
        String type = dataPool.findHoneId();
        beautyName.setText(dataPool.findTitleName());
        requestId = dataPool.findRequestId();
        dataPool.closePool();
        // Split at the first '=', so "typeId=5" gives productType "typeId" and productTypeId "5".
        // A value without '=' makes substring(0, -1) throw.
        productType = type.substring(0, type.indexOf("="));
        productTypeId = type.substring(type.indexOf("=") + 1, type.length());
        beautyLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                DataPool dataPool = DataPool.getInstance();
                dataPool.openPool();
                // The code treats position as one higher than the beautyList index, so the row at
                // position 1 maps to beautyList.get(0).
                dataPool.uBeautyId(beautyList.get(position - 1).getProduct_id() + "");
                dataPool.closePool();
                startIntent(OrderDetails.class);
            }
        });
    }

    @Override
    public void findShow() {
        // The endpoint is Config.URL plus requestId, so it depends on what the earlier screen
        // stored.
        StringRequest stringRequest = new StringRequest(Request.Method.POST, Config.URL + requestId, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    String s = DESUtil.decodeBase642(response);
                    Log.e("response", s);
                    JSONObject jsonObject = new JSONObject(s);
                    if (jsonObject.getString("status").equals("1")) {
                        if (!jsonObject.getJSONArray("data").toString().equals("{}")) {
                            List<BeautyEntity> beautyEntities = JSON.parseArray(jsonObject.getJSONArray("data").toString(), BeautyEntity.class);
                            // The first page gets a fresh adapter and hideLayout. Later pages are
                            // appended; an empty later page changes nothing, but page still
                            // advances.
                            if (status) {
                                beautyList = beautyEntities;
                                adapter = new BeautyAdapter(BeautyList.this, beautyList);
                                beautyLv.setAdapter(adapter);
                                status = false;
                                hideLayout();
                            } else {
                                if (beautyEntities.size() > 0) {
                                    beautyList.addAll(beautyEntities);
                                    adapter.notifyDataSetChanged();
                                }
                            }
                            oderView.onRefreshComplete();
                            page++;
                        }
                    } else {
                        // Failures on the first page call showLayout. Failures while appending
                        // only stop the refresh indicator, so the loaded rows stay.
                        if (status) {
                            showLayout();
                        }
                        oderView.onRefreshComplete();
                    }
                } catch (Exception e) {
                    if (status) {
                        showLayout();
                    }
                    oderView.onRefreshComplete();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (status) {
                    showLayout();
                }
                oderView.onRefreshComplete();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                JSONObject jsonObject = new JSONObject();
                try {
                    // The filter key is dynamic, so the server receives for example
                    // {"typeId":"5","page":2,"limit":"10"}. This is encoded with
                    // DESUtil.encodeBase642 into the "params" form field. getParams runs when
                    // Volley builds the body, so the current page is used.
                    jsonObject.put(productType, productTypeId);
                    Log.e(productType, productTypeId);
                    jsonObject.put("page", page);
                    jsonObject.put("limit", "10");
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
        // Only beautyBack is registered with this listener, so any call here closes the screen.
        finish();
    }

    @Override
    protected void onDestroy() {
        myApp.removeActivity("BeautyList");
        super.onDestroy();
    }

    @Override
    public int redrawLayout() {
        return R.id.beautyRly;
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        // Resetting page and status makes the next response replace the list.
        page = 1;
        status = true;
        findShow();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        // Uses the page already advanced by the last handled response.
        findShow();
    }
}
