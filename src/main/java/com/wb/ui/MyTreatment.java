/*
 * Shows the user's purchased treatment packages in a pull-to-refresh list and lets them book a
 * session from one. findShow posts the user id and page number to /user-product-combo/list,
 * encoded with DESUtil, and decodes the reply before parsing it into MyTreatmentEntity rows. The
 * status flag decides whether a reply replaces the list or is appended to it, and page tracks
 * which page to ask for next. Pulling down resets both so the list rebuilds from page one, and
 * pulling up fetches the next page. Tapping a row records its index and opens a dialog whose two
 * booking buttons copy that package's data into DataPool and start a booking screen.
 */
package com.wb.ui;

import android.app.Dialog;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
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
import com.wb.common.TreatmentAdapter;
import com.wb.db.DataPool;
import com.wb.entity.MyTreatmentEntity;
import com.wb.entity.ShopEntity;
import com.wb.library.PullToRefreshBase;
import com.wb.library.PullToRefreshBase.OnRefreshListener2;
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

public class MyTreatment extends  RedrawActivity  implements OnClickListener,OnRefreshListener2<ListView>,OnItemClickListener{
	private ImageView myTreatBack;
	private PullToRefreshListView oderView;
	private MyAppliaction myApp;
	private ListView myListView;
	/**
	 * True while the next successful reply should replace the whole list. It is set false once the
	 * first page is shown, so later replies are appended, and reset to true by pull-down.
	 */
	private boolean status=true;
	private List<MyTreatmentEntity> personArray;
	private TreatmentAdapter adapter;
	/**
	 * Page number sent in the next request. It starts at 1 and only advances after a reply whose
	 * data was parsed, so a failed load-more asks for the same page again.
	 */
	private int page=1;
	private Dialog dialog;
	/**
	 * Index into personArray of the row last tapped; both dialog buttons and treatmentProducts
	 * read the package at this index.
	 */
	private int itemsPosi;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_treatment);
		findView();
		showLoding();
		// The dialog is built once here, and every row tap reuses it.
		showDialog();
	}

	@Override
	public int redrawLayout() {
		return R.id.myRly;
	}
	@Override
	public void findView() {
		myApp=(MyAppliaction) getApplication();
		myApp.addActivity("MyTreatment",this);
		personArray=new ArrayList<MyTreatmentEntity>();
		setPicture(R.mipmap.rongmomo, R.color.hipe);
		myTreatBack = (ImageView) findViewById(R.id.myTreatBack);
		myTreatBack.setOnClickListener(this);
		oderView=(PullToRefreshListView) findViewById(R.id.myListView);
		oderView.setOnRefreshListener(this);
		myListView=oderView.getRefreshableView();
		myListView.setOnItemClickListener(this);
	}

	public void findShow() {
		StringRequest stringRequest=new StringRequest(Request.Method.POST,Config.URL+"/user-product-combo/list", 
		new Response.Listener<String>() {
			@Override
			public void onResponse(String t) {
				try {
					// The reply body arrives encoded and is decoded before JSON parsing; a decode
					// or parse failure drops into the catch below.
					t=DESUtil.decodeBase642(t);
					Log.e("护理疗程",t);
					JSONObject js=new JSONObject(t);
					if(js.getString("status").equals("1")){
						if(!js.getJSONArray("data").toString().equals("{}")){
							List<MyTreatmentEntity> myArry = JSON.parseArray(js.getJSONArray("data").toString(), MyTreatmentEntity.class);
							// First-page branch: a new adapter is bound to personArray itself, so
							// the later addAll calls on that same list are what
							// notifyDataSetChanged shows.
							if(status){
								personArray=myArry;
								adapter =new TreatmentAdapter(MyTreatment.this,personArray);
								myListView.setAdapter(adapter);
								status=false; 
								hideLayout();
							}else{
								if(myArry.size()>0){
									personArray.addAll(myArry);
									adapter.notifyDataSetChanged();
								}
							}
							// For example, after page 1 arrives, page becomes 2 and the next
							// pull-up asks for page 2.
							page++;
						}else{
							if(status){
								showLayout();
							}
						}
					}else{
						// Failures only switch to the fallback layout on a first-page load; during
						// load-more the rows already shown are kept.
						if(status){
							showLayout();
						}
					}
					// Called on every path, including the catch and the error listener, so the
					// pull indicator always stops.
					oderView.onRefreshComplete();
				} catch (Exception e) {
					if(status){
						showLayout();
					}
					oderView.onRefreshComplete();
				}
			}
		},
		new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError t) {
				if(status){
					showLayout();
				}
				oderView.onRefreshComplete();
			}
		}){
			@Override
			protected Map<String, String> getParams() {
				Map<String, String> hash=new HashMap<String,String>();
				JSONObject js=new JSONObject();
				try {
					js.put("userId", myApp.getuserId());
					// Five rows per page; userId, page and limit go into one JSON object, which is
					// encoded and sent as the single form field params.
					js.put("page", page);
					js.put("limit", "5");
					hash.put("params",DESUtil.encodeBase642(js.toString()));
				} catch (Exception e) {
					e.printStackTrace();
				}
				return hash;
			}
		};myApp.getRequestQueue().add(stringRequest);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.myTreatBack:
			finish();
			break;
		}
	}
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		page=1;
		// Resetting both makes the next reply replace the current rows instead of being appended.
		status=true;
		findShow();
	}
	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		findShow();
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Subtracts one from the list position to get the personArray index; for example, position
		// 3 selects index 2.
		itemsPosi=position-1;
		dialog.show();
	}

	private void showDialog(){
		dialog = new Dialog(MyTreatment.this,R.style.loadingDialogStyle);
		View view =  View.inflate(MyTreatment.this, R.layout.show_time, null);
		dialog.setContentView(view);
		Window window = dialog.getWindow();  
		window.setWindowAnimations(R.style.dialogWindowAnim);
		window.setBackgroundDrawableResource(R.color.transparent);
		WindowManager.LayoutParams winlp = window.getAttributes();  
		// The dialog window is drawn at 90% opacity over a transparent background.
		winlp.alpha = 0.9f; 
		window.setAttributes(winlp);
		TextView phone1=(TextView) view.findViewById(R.id.phone1);
		TextView phone2=(TextView) view.findViewById(R.id.phone2);
		phone1.setText("附近地址预约");
		phone2.setText("技师预约");
		LinearLayout openPhone=(LinearLayout)view.findViewById(R.id.openPhone);
		openPhone.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				treatmentProducts();
				DataPool po=DataPool.getInstance();
				// Writes sit between openPool and closePool. This button stores the near flag
				// "near", pay code "1", the package's user_combo_id and its products as JSON, then
				// opens Appointment.
				po.openPool();
				po.uNear("near");
				po.uPayCode("1");
				po.uUserComboId(""+personArray.get(itemsPosi).getUser_combo_id());
				po.uShopArry(JSON.toJSONString(treatmentProducts()));
				po.closePool();
				startIntent(Appointment.class);
				dialog.dismiss();
			}
		});
		LinearLayout openSysyem=(LinearLayout)view.findViewById(R.id.openSysyem);
		openSysyem.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				DataPool po=DataPool.getInstance();
				po.openPool();
				po.uShopArry(JSON.toJSONString(treatmentProducts()));
				// Same data as the other button except the near flag is "near11", and it opens
				// TechniciansOrders instead.
				po.uNear("near11");
				po.uPayCode("1");
				po.uUserComboId(""+personArray.get(itemsPosi).getUser_combo_id());
				po.closePool();
				startIntent(TechniciansOrders.class);
				dialog.dismiss();
			}
		});
		LinearLayout openEsc=(LinearLayout)view.findViewById(R.id.openEsc);
		openEsc.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
	}
	
	/**
	 * Turns the selected package's products into cart entries, copying image, product id and name
	 * with quantity 1 and price 0. It returns an empty list when the package has no products or a
	 * null list.
	 */
	private List<ShopEntity> treatmentProducts(){
		List<ShopEntity> Shop=new ArrayList<ShopEntity>();
			if(personArray.get(itemsPosi).getProducts()!=null&&personArray.get(itemsPosi).getProducts().size()>0){
				for(int i=0; i<personArray.get(itemsPosi).getProducts().size();i++){
					ShopEntity shop=new ShopEntity();
					shop.setImage(personArray.get(itemsPosi).getProducts().get(i).getImage());
					shop.setProduct_id(personArray.get(itemsPosi).getProducts().get(i).getProduct_id());
					shop.setName(personArray.get(itemsPosi).getProducts().get(i).getName());
					shop.setQuantity(1);
					shop.setSelling_price(0);
					Shop.add(shop);
				}
			}
		return Shop;
	}
	@Override
	protected void onDestroy() {
		// Removes the registration made in findView.
		myApp.removeActivity("MyTreatment");
		super.onDestroy();
	} 
}
