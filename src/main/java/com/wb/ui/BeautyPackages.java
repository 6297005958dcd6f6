/*
 * Shows a paged list of service packages from a POST to the product-combo list endpoint, where the
 * user can pull down to reload or pull up for the next page. findView builds the views, the empty
 * list and its adapter, and findShow later reads all of them. Each request sends the current page
 * number. Pulling down resets page and status so the next response replaces the list, while later
 * pages are appended to it. Tapping a row writes that package's id into DataPool and opens
 * OrderPackages.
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
import com.wb.common.PackagesAdapter;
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

//美容套餐
public class BeautyPackages extends RedrawActivity implements View.OnClickListener,PullToRefreshBase.OnRefreshListener2{

	private ImageView beautyBack;			//返回键
	private ListView beautyLv;					//套餐列表
	private PullToRefreshListView oderView;                     //刷新试图布局

	/**
	 * While true, the next good response replaces the whole list, and any failure shows the
	 * placeholder layout. The first good load sets it false, so later pages are appended and
	 * failures leave the shown rows in place.
	 */
	private boolean status = true;
	/**
	 * Sent as the "page" parameter. It rises by one after each successful status "1" response and
	 * goes back to 1 on pull-down.
	 */
	private int page = 1; //当前页面
	private static final String TAG = "BeautyList";
	private List<BeautyEntity> beautyList;
	private PackagesAdapter adapter;
	private MyAppliaction myApp;
	private String productType;
	private String productTypeId;
	
	private TextView beautyName;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_beauty_packages);
		findView();
		showLoding();
	}

	@Override
	public void findView() {
		// Created before the adapter at the end of findView, which wraps this same list until the
		// first response replaces it.
		beautyList=new ArrayList<BeautyEntity>();
		setPicture(R.mipmap.rongmomo, R.color.hipe);
		myApp=(MyAppliaction)getApplication();
		myApp.addActivity("BeautyPackages", this);
	    beautyBack=(ImageView)findViewById(R.id.beautyBack);
	    oderView=(PullToRefreshListView)findViewById(R.id.beautyLv);
	    
	    oderView.getLoadingLayoutProxy().setLastUpdatedLabel("最后加载时间");// 设置最后加载时间
		oderView.getLoadingLayoutProxy().setPullLabel("上拉加载");// 设置上拉刷新时的提示
		oderView.getLoadingLayoutProxy().setRefreshingLabel("数据正在加载");// 设置正在刷新时的提示
		oderView.getLoadingLayoutProxy().setReleaseLabel("请稍后数据正在加载");// 设置松开时提示
	    beautyLv=oderView.getRefreshableView();
	    beautyBack.setOnClickListener(this);
	    oderView.setOnRefreshListener(this);
	    beautyName=(TextView)findViewById(R.id.beautyName);
	    
	    beautyLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {  
            @Override  
            public void onItemClick(AdapterView<?> parent, View view, int position,  
                    long id) {
            	// The pool is opened, written and closed on each tap, so the id is stored before
            	// OrderPackages starts.
            	DataPool dataPool=DataPool.getInstance();
            	dataPool.openPool();
            	// 列表带有刷新头部，位置需减一
            	dataPool.uBeautyId(beautyList.get(position-1).getProduct_combo_id()+"");
            	dataPool.closePool();
            	startIntent(OrderPackages.class);
            } ;  
  
        });  
		adapter=new PackagesAdapter(this,beautyList);
		beautyLv.setAdapter(adapter);
	}
 @Override
    public int redrawLayout() {
        return R.id.beautyRly;
    }
	@Override
	public void findShow() {
		// The response is decoded with DESUtil.decodeBase642 and parsed as JSON. Only a "status"
		// of "1" counts as success.
		StringRequest stringRequest=new StringRequest(Request.Method.POST,Config.URL+"/product-combo/list", new Response.Listener<String>() {

				@Override
				public void onResponse(String response) {
					try {
						String result = DESUtil.decodeBase642(response);
						Log.e("response", result);
						JSONObject jsonObject=new JSONObject(result);
				        if(jsonObject.getString("status").equals("1")){
					        	
					        	if(!jsonObject.getJSONArray("data").toString().equals("{}")){
					        		List<BeautyEntity> beautyEntities=JSON.parseArray(jsonObject.getJSONArray("data").toString(), BeautyEntity.class);
					        		if (status) {
										// The field now points to the new list, so the adapter is
										// rebuilt. The row-click handler reads the field, so it
										// looks up ids in the new rows.
										beautyList = beautyEntities;
										adapter = new PackagesAdapter(
												BeautyPackages.this,
												beautyList);
										beautyLv.setAdapter(adapter);
										status = false;
										
										   for(int i=0;i<beautyList.size();i++){
											   Log.e("beautyList", beautyList.get(i).getTags().toString());
										   }
										hideLayout();
									} else {
										if (beautyEntities.size() > 0) {
											// Appends to the list the adapter already holds, so a
											// notify is enough and scroll position is kept.
											beautyList.addAll(beautyEntities);
											adapter.notifyDataSetChanged();
										}
									}
									// For example, after page 1 loads, page becomes 2, so the next
									// pull-up asks for rows 11 to 20 at limit 10.
									page++;
					        	}
					        	// Called on every path, including errors, so the pull indicator
					        	// always stops spinning.
					        	oderView.onRefreshComplete();
				        }else{
				        	if(status){
				        		showLayout(); 
				        	}
				        	oderView.onRefreshComplete();
				        	 
				        }
						
					} catch (Exception e) {
						if(status){
		        		showLayout(); 
		        	}
						oderView.onRefreshComplete();
					}
				}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				if(status){
	        		showLayout(); 
	        	}
				oderView.onRefreshComplete();
				
			}
		}){ 
            @Override 
            protected Map<String, String> getParams() { 
                // The body is a single form field "params" holding the encoded JSON, e.g.
                // {"page":2,"limit":"10"}. page is read when Volley builds the body.
                Map<String, String> map = new HashMap<String, String>();
                JSONObject jb=new JSONObject();
				try {
					jb.put("page",page);
					 jb.put("limit","10");
					 map.put("params",DESUtil.encodeBase642(jb.toString()));
				} catch (Exception e) {
					e.printStackTrace();
				}
               
                return map; 
            } 
        };
        myApp.getRequestQueue().add(stringRequest);
	}

	@Override
	public void onClick(View v) {
		finish();
	}

	@Override
	protected void onDestroy() {
		// Drops the registration made in findView under the same key.
		myApp.removeActivity("BeautyPackages");
		super.onDestroy();
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase refreshView) {
		// Resetting both fields makes the next response replace the list from page 1 instead of
		// appending.
		page=1;
		status=true;
		findShow();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase refreshView) {
		findShow();
	}
	
}
