/*
 * Shows one beautician's profile and a paged list of their reviews, with pull-down to reload and
 * pull-up to load more. findView builds the views, adds the profile header to the list and reads
 * from DataPool the beautician id that BeauticianList stores there. findShow posts for a page of
 * reviews, and on the first page of each load it calls detail to fill the header. The page and
 * status fields are shared by the request callbacks and the two refresh handlers. findView has to
 * run before findShow, which uses myApp and beauticianId.
 */
package com.wb.ui;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.evvera.kava.RedrawActivity;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.wb.common.DetailAdapter;
import com.wb.db.DataPool;
import com.wb.entity.DetailEntity;
import com.wb.library.PullToRefreshBase;
import com.wb.library.PullToRefreshListView;
import com.wb.rmm.MyAppliaction;
import com.wb.rmm.R;
import com.wb.util.Config;
import com.wb.util.DESUtil;
import com.wb.view.RoundImageView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 美容师详情 Beautician's Details
 */

public class BeauticainDetail extends RedrawActivity implements View.OnClickListener, PullToRefreshBase.OnRefreshListener2 {
    //声明控件
    private ImageView detailBack;
    /**
     * Pull-to-refresh wrapper whose inner ListView is detailLv; its two refresh callbacks in this
     * class drive the paging.
     */
    private PullToRefreshListView oderView;
    DetailAdapter adapter;
    private ListView detailLv;
    RoundImageView detailView;
    private TextView detail_sclor, beauticainName, footer_content, detail_reviews;
    private RatingBar beautScore;
    /**
     * Read from DataPool in findView and sent with both the reviews request and the detail
     * request.
     */
    private String beauticianId;
    private List<DetailEntity> detailArry;
    /**
     * Next reviews page to request; starts at 1, rises by one after each handled page, and is set
     * back to 1 by pull-down.
     */
    private int page = 1;
    /**
     * True when the next reviews response should replace the list and trigger detail(); false
     * while pull-up responses are appended.
     */
    private boolean status = true;
    private MyAppliaction myApp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_beauticain_detail);
        findView();
        findShow();
        showLoding();
    }


    @Override
    public void findView() {
        setPicture(R.mipmap.rongmomo, R.color.hipe);
        myApp = (MyAppliaction) getApplication();
        myApp.addActivity("BeauticainDetail", this);
        detailBack = (ImageView) findViewById(R.id.detailBack);
        detailBack.setOnClickListener(this);
        oderView = (PullToRefreshListView) findViewById(R.id.detailLv);
        oderView.setOnRefreshListener(this);
        // The profile header lives in footer_detail, so its views are looked up on v, while
        // beauticainName comes from the activity layout.
        View v = View.inflate(this, R.layout.footer_detail, null);
        detailLv = oderView.getRefreshableView();
        detailView = (RoundImageView) v.findViewById(R.id.detailView);
        detail_sclor = (TextView) v.findViewById(R.id.detail_sclor);
        beauticainName = (TextView) findViewById(R.id.beauticainName);
        footer_content = (TextView) v.findViewById(R.id.footer_content);
        detail_reviews = (TextView) v.findViewById(R.id.detail_reviews);
        beautScore = (RatingBar) v.findViewById(R.id.beautScore);
        // The header is added before any adapter is set, which ListView on older Android versions
        // requires.
        detailLv.addHeaderView(v);
        DataPool dataPool = DataPool.getInstance();
        // DataPool is opened only around the read and closed right after.
        dataPool.openPool();
        beauticianId = dataPool.findBeauticianId();
        dataPool.closePool();
    }

    @Override
    public void findShow() {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, Config.URL+"/beautician/reviews", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    String s = DESUtil.decodeBase642(response);
                    Log.e("详情", s);
                    JSONObject jsonObject = new JSONObject(s);
                    if (jsonObject.getString("status").equals("1")) {
                        if (!jsonObject.getJSONArray("data").toString().equals("{}")) {
                            List<DetailEntity> detailEntityList = JSON.parseArray(jsonObject.getJSONArray("data").toString(), DetailEntity.class);
                            // On the first page after create or pull-down, a new adapter is built
                            // over the parsed list and the profile request fires, so the header is
                            // refreshed on every pull-down.
                            if (status) {
                                detailArry = detailEntityList;
                                adapter = new DetailAdapter(BeauticainDetail.this, detailArry);
                                detailLv.setAdapter(adapter);
                                status = false;
                                detail();
                            } else {
                                if (detailEntityList.size() > 0) {
                                    detailArry.addAll(detailEntityList);
                                    adapter.notifyDataSetChanged();
                                }
                            }
                            oderView.onRefreshComplete();
                            // Incremented even when a later page comes back empty. For example,
                            // create loads page 1 and sets page to 2; pull-up loads page 2,
                            // appends it and sets page to 3; pull-down sets page to 1 and starts
                            // over.
                            page++;
                        } else {
                            Log.e("失败", "失败");
                        }
                    }
                } catch (Exception e) {
                    // Decode or parse failures get the same handling as network errors below.
                    showLayout();
                    oderView.onRefreshComplete();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                showLayout();
                oderView.onRefreshComplete();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                JSONObject jb = new JSONObject();
                try {
                    jb.put("beauticianId", beauticianId);
                    jb.put("page", page);
                    jb.put("limit", "10");
                    // The JSON arguments are encoded with DESUtil.encodeBase642 and sent as the
                    // single form field "params"; limit 10 sets the page size. Volley calls
                    // getParams when it builds the body, so page is read at send time.
                    params.put("params", DESUtil.encodeBase642(jb.toString()));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return params;
            }
        };
        myApp.getRequestQueue().add(stringRequest);
    }

    /**
     * 详情接口
     */
    private void detail() {
        // Fetches the profile for beauticianId and binds the avatar, name, intro, review count and
        // score into the header. It is called only from the first-page branch of findShow, and
        // this success path is the only place hideLayout runs.
        StringRequest stringRequest = new StringRequest(Request.Method.POST, Config.URL+"/beautician/detail", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    String s = DESUtil.decodeBase642(response);
                    Log.e("美容师",s);
                    JSONObject jsonObject = new JSONObject(s);
                    if (jsonObject.getString("status").equals("1")) {
                        JSONObject data = jsonObject.getJSONObject("data");
                        ImageLoader.getInstance().displayImage(data.getString("avatar"), detailView);
                        detail_sclor.setText(data.getDouble("score") + "分数");
                        beauticainName.setText(data.getString("name"));
                        footer_content.setText(data.getString("intro"));
                        detail_reviews.setText("评论 ( " + data.getString("reviews") + "条 ) ");
                        // The score double goes through a string to a float: 4.5 becomes "4.5" and
                        // then 4.5f. The same value is shown as text such as "4.5分数".
                        beautScore.setRating(Float.parseFloat(data.getDouble("score") + ""));
                        hideLayout();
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
                    jsonObject.put("beauticianId", beauticianId);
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
        // Only the back arrow is registered with this listener.
        switch (v.getId()) {
            case R.id.detailBack:
                finish();
                break;
        }
    }

    @Override
    public int redrawLayout() {
        return R.id.detailRly;
    }

    @Override
    protected void onDestroy() {
        // The key must match the one passed to addActivity in findView.
        myApp.removeActivity("BeauticainDetail");
        super.onDestroy();
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        // Resetting both fields makes the next response replace the list instead of appending to
        // it.
        page = 1;
        status = true;
        findShow();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        // Requests the current page value, which the last handled response has already advanced.
        findShow();
    }
}
