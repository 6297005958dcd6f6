/*
 * Loads every product category with its products in one POST, turns each category into a tab in a
 * RadioGroup, and lists the first category's products. Quantity changes arrive through
 * BeautyItemsAdapter callbacks, which update the count text and recompute the total from the
 * number stored on each BeautyEntity. Checkout gathers every item with a non-zero number from all
 * categories into ShopEntity objects and saves them as JSON in DataPool before opening
 * Appointment. itemArry, the tab order and posint stay aligned by index, so tab i, itemArry entry
 * i and the listed products all refer to the same category.
 */
package com.wb.ui;

import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.evvera.kava.RedrawActivity;
import com.wb.common.BeautyItemsAdapter;
import com.wb.db.DataPool;
import com.wb.entity.BeautyEntity;
import com.wb.entity.BeautyproductEy;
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

import org.json.JSONArray;
import org.json.JSONObject;

//基本美容
public class BeautyTtems extends RedrawActivity implements View.OnClickListener,RadioGroup.OnCheckedChangeListener,BeautyItemsAdapter.OnBeautyItemLisener,AdapterView.OnItemClickListener{

	private ImageView itemsBack;	//返回
	private ListView itemsLv;		//试图
	private RadioGroup rg;
	private LinearLayout itemsLry;
	private BeautyItemsAdapter adapter;  
	private int page = 1; //当前页面
	private MyAppliaction myApp; 
	private int[] filter = new int[]{1,2,3};
	private int productType=1;
	/**
	 * Holds the total quantity as text. onItems, onItemsReomve and the checkout check parse it
	 * with Integer.parseInt, so it must always contain an integer.
	 */
	private TextView beautyItems_number;//数量
	private TextView beauty_Items_pics;//价格
	/**
	 * Index of the selected category. It starts at 0 to match the first tab shown after loading,
	 * and onItemClick uses it to find the tapped product.
	 */
	private int posint;
	private TextView goPires;
	/**
	 * One entry per category, in response order. Each product's number field is the selected
	 * quantity that prices and checkout read.
	 */
	private List<BeautyproductEy> itemArry;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_beauty_ttems);
		findView();
		showLoding();
	}

	@Override
	public void findView() {
		itemArry=new ArrayList<BeautyproductEy>();
		setPicture(R.mipmap.rongmomo, R.color.hipe);
		itemsBack=(ImageView)findViewById(R.id.itemsBack);
		itemsBack.setOnClickListener(this);
		itemsLv=(ListView)findViewById(R.id.itemsLv);
		myApp=(MyAppliaction)getApplication();
		myApp.addActivity("BeautyTtems", this);
		itemsLry=(LinearLayout)findViewById(R.id.itemsLry);
		beautyItems_number=(TextView)findViewById(R.id.beautyItems_number);
		beauty_Items_pics=(TextView)findViewById(R.id.beauty_Items_pics);
		goPires=(TextView)findViewById(R.id.goPires);
		goPires.setOnClickListener(this);
		itemsLv.setOnItemClickListener(this);

	}
	@Override
	public void findShow() {
		StringRequest stringRequest=new StringRequest(Request.Method.POST,Config.URL+"/product/list-with-type", new Response.Listener<String>() {

				@Override
				public void onResponse(String response) {
					try {
						String result = DESUtil.decodeBase642(response);
						JSONObject jsonObject=new JSONObject(result);
				        String status=jsonObject.getString("status");
				        if(status.equals("1")){
				        	JSONArray categories=jsonObject.getJSONArray("data");
					       		// Each category gets its name, its type id and its products parsed
					       		// by fastjson into BeautyEntity objects.
					       		for(int i=0;i<categories.length();i++){
					       			BeautyproductEy category=new BeautyproductEy();
					       			JSONObject bean=categories.getJSONObject(i);
					       			Log.e("name", bean.getString("name"));
					       			category.setName(bean.getString("name"));
					       			category.setProduct_type_id(bean.getInt("product_type_id"));
					       			List<BeautyEntity> products=JSON.parseArray(bean.getJSONArray("products").toString(), BeautyEntity.class);
					       			category.setItems(products);
					       			itemArry.add(category);
					       		}
					       	// 按类别生成顶部单选标签
					       	rg=new RadioGroup(BeautyTtems.this);
					        rg.setOrientation(LinearLayout.HORIZONTAL);
					        RadioGroup.LayoutParams rgPar = new RadioGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					                ViewGroup.LayoutParams.MATCH_PARENT);
					        rg.setLayoutParams(rgPar);
							rg.setBackgroundColor(getResources().getColor(R.color.white));
					        // One params object is shared by all tabs: width 0 with weight 1
					        // splits the row evenly, and the height is 85 px.
					        RadioGroup.LayoutParams rparams = new RadioGroup.LayoutParams(0, 85, 1f);
					        for(int i=0;i<itemArry.size();i++){
						        	RadioButton rd = new RadioButton(BeautyTtems.this);
						        	// The line1 underline marks an unselected tab and line marks
						        	// the selected one, matching psotionItem.
						        	rd.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.mipmap.line1);
						        	rd.setText(itemArry.get(i).getName());
						        	rd.setLayoutParams(rparams);
						        	// A transparent button drawable hides the radio circle, so
						        	// only the text and underline show.
						        	rd.setButtonDrawable(R.color.transparent);
						        	rd.setGravity(Gravity.CENTER);
						        	rd.setTextSize(16f);
						        	rd.setTextColor(getResources().getColor(R.color.text));
									rg.addView(rd);
					        }
							itemsLry.addView(rg);

							// The first tab is styled as selected but not checked in the group, so
							// selecting it later still fires onCheckedChanged.
							RadioButton rds = (RadioButton) rg.getChildAt(0);
							rds.setTextColor(getResources().getColor(R.color.BottomBack));
							rds.setCompoundDrawablesWithIntrinsicBounds(0, 0,0, R.mipmap.line);
							
							if(!(itemArry==null)){
								if(itemArry.size()>0){
									adapter=new BeautyItemsAdapter(BeautyTtems.this,itemArry.get(0).getItems());  
							    	itemsLv.setAdapter(adapter);
								}
							}
							// Called only after the adapter exists, because it registers this
							// activity as the adapter's listener.
							setOnCheckedChangeListener();
							hideLayout();
				        }else{
				        	showLayout();
				        }
			        	
				}catch (Exception e) {
					showLayout();
				}
			  }
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				showLayout();
			}
		}){ 
            @Override 
            protected Map<String, String> getParams() { 
                Map<String, String> map = new HashMap<String, String>();
                JSONObject jb=new JSONObject();
                try {
					// An empty JSON object is sent, so one request returns all categories with no
					// paging.
					map.put("params", DESUtil.encodeBase642(jb.toString()));
				} catch (Exception e) {
					e.printStackTrace();
				}
                return map; 
            } 
        };
        myApp.getRequestQueue().add(stringRequest);
	}
	
	private void setOnCheckedChangeListener() {
		rg.setOnCheckedChangeListener(this);
		adapter.setOnBeautyItemLisener(this);
	}
	 @Override
	    public int redrawLayout() {
	        return R.id.itemsRly;
	    }
    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.itemsBack: 
                finish();
                break;
            case R.id.goPires:
            	// A count of "0" shows the prompt. A count of "1" or more goes on to build the
            	// cart.
            	if(Integer.parseInt(beautyItems_number.getText().toString())<1){
            		show("请选择美容项目");
            	}else{
            		List<ShopEntity> shopArry=new ArrayList<ShopEntity>();
            		// Scans all categories, not just the visible tab, so selections made on other
            		// tabs are kept.
            		for(int i=0;i<itemArry.size();i++){
            			for(int j=0;j<itemArry.get(i).getItems().size();j++){
            				ShopEntity shop=new ShopEntity();
            				if(itemArry.get(i).getItems().get(j).getNumber()!=0){
                				shop.setName(itemArry.get(i).getItems().get(j).getName());
                				shop.setSelling_price(itemArry.get(i).getItems().get(j).getSelling_price());
                				shop.setImage(itemArry.get(i).getItems().get(j).getImage());
                				shop.setQuantity(itemArry.get(i).getItems().get(j).getNumber());
                				shop.setProduct_id(itemArry.get(i).getItems().get(j).getProduct_id());
                				shop.setUse_coupon(itemArry.get(i).getItems().get(j).getUse_coupon());
                				shop.setSingle_purchased(itemArry.get(i).getItems().get(j).getSingle_purchased());
                				shopArry.add(shop);
            				}
                		}
            		}
            		// A cart holding one line that is marked single_purchased == 1 with quantity 1
            		// is rejected. The same item at quantity 2, or with any other item added, is
            		// allowed.
            		if(shopArry.size()<=1&&shopArry.get(0).getSingle_purchased()==1&&shopArry.get(0).getQuantity()<=1){
            			Constanst.show("不可单点", this);
            		}else{
            			if(!(shopArry==null)){
                			if(shopArry.size()>0){
                				DataPool pool=DataPool.getInstance();
                				pool.openPool();
                				// The cart is stored as a JSON string, together with the "beauty"
                				// source flag, before Appointment starts.
                				pool.uShopArry(JSON.toJSONString(shopArry));
                				pool.uNear("beauty");
                				pool.closePool();
                    			Constanst.startIntent(this, Appointment.class);
                			}
                		}
            		}
            	}
            	break;
        }
        
    }
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		psotionItem(group, checkedId);
	}
	/**
	 * checkedId is the checked button's view id, not an index. The loop finds the index by comparing
	 * ids, and assumes one button per category in the same order.
	 */
	private void psotionItem(RadioGroup radioGroup, int checkedId) {
		for (int i = 0; i < itemArry.size(); i++) {
			RadioButton raBtn = (RadioButton) radioGroup.getChildAt(i);
			if (checkedId == raBtn.getId()) {
				raBtn.setTextColor(getResources().getColor(R.color.BottomBack));
				raBtn.setCompoundDrawablesWithIntrinsicBounds(0, 0,
						0, R.mipmap.line);
				// Swaps the product list on the existing adapter instead of creating a new one, so
				// the item listener set earlier stays attached.
				adapter.setItemsArry(itemArry.get(i).getItems());
				adapter.notifyDataSetChanged();
				posint=i;
			} else {
				raBtn.setTextColor(getResources().getColor(R.color.text));
				raBtn.setCompoundDrawablesWithIntrinsicBounds(0, 0,
						0, R.mipmap.line1);

			}
		}
	}
	@Override
	public void onItems(int items) {
		// The adapter passes the amount added. For example, "2" plus 1 becomes "3", and the total
		// is then recomputed.
		beautyItems_number.setText((Integer.parseInt(beautyItems_number.getText().toString())+items)+"");
		prices();
	}
	@Override
	public void onItemsReomve(int items) {
		beautyItems_number.setText((Integer.parseInt(beautyItems_number.getText().toString())-items)+"");
		prices();
	}
	/**
	 * Sums number × selling_price over every product in every category. For example, 2 × 39.9 plus
	 * 1 × 20.0 gives 99.8. The result is shown as a double string, so 100 appears as "100.0".
	 */
	private void prices(){
		double total=0;
		for(int i=0;i<itemArry.size();i++){
				for(int j=0;j<itemArry.get(i).getItems().size();j++){
					if(itemArry.get(i).getItems().get(j).getNumber()==0){
					}else{
						total=add(total,mul(itemArry.get(i).getItems().get(j).getNumber(),itemArry.get(i).getItems().get(j).getSelling_price()));
					}
				}
		}
		beauty_Items_pics.setText(total+"");
	}
 /**
  * Building each BigDecimal from Double.toString keeps the short decimal form. For example, 0.1 ×
  * 3 returns 0.3 instead of 0.30000000000000004.
  */
 public double mul(double v1,double v2){

          BigDecimal b1 = new BigDecimal(Double.toString(v1));

          BigDecimal b2 = new BigDecimal(Double.toString(v2));

          return b1.multiply(b2).doubleValue();

          }
 /**
  * Uses the same string conversion, so 0.1 + 0.2 returns 0.3 rather than 0.30000000000000004.
  */
 public double add(double v1,double v2){

     BigDecimal b1 = new BigDecimal(Double.toString(v1));

     BigDecimal b2 = new BigDecimal(Double.toString(v2));

     return b1.add(b2).doubleValue();

     }
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		   DataPool pool=DataPool.getInstance();
			pool.openPool();
			// This ListView has no header row, so position indexes the selected category's
			// products directly.
			pool.uBeautyId(itemArry.get(posint).getItems().get(position).getProduct_id()+"");
			pool.closePool();
        startIntent(OrderDetails.class);
	}
	@Override
	protected void onDestroy() {
		// Drops the registration made in findView under the same key.
		myApp.removeActivity("BeautyTtems");
		super.onDestroy();
	}
	
}
