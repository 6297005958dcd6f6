/*
 * Lets the user rate an order with stars, pick tags and write text, then post the review. findShow
 * sends the order id to /reviews/get-tags and keeps two tag lists, high and bad; evalCode points
 * at one of them and feeds the grid adapter. The rating listener switches evalCode between the
 * lists at a threshold of 4 stars, and grid clicks flip each tag's status flag, where false means
 * chosen. The submit button checks that text or a tag is present and asks for confirmation.
 * sondMes then posts the user id, order id, whole-number score, text and chosen tag ids to
 * /reviews/save, and finishes with RESULT_OK on success.
 */
package com.wb.ui;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.evvera.kava.RedrawActivity;
import com.wb.common.AddressAdapter;
import com.wb.entity.EvaluationEntity;
import com.wb.rmm.MyAppliaction;
import com.wb.rmm.R;
import com.wb.util.Config;
import com.wb.util.DESUtil;
import com.wb.util.Loading;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/***
 * 评论界面
 */

public class Evaluation extends RedrawActivity implements View.OnClickListener,RatingBar.OnRatingBarChangeListener,AdapterView.OnItemClickListener{
	private ImageView evalueationBack;
	private RatingBar evaRatingBar;//打分的星星
	private TextView satisfaction;//满意或不满意
	private GridView evaluatoionGV;//自定义GridView
	private AddressAdapter adapter;//适配器
	private MyAppliaction myApp;//化开引用
	private List<EvaluationEntity> evalArry;//满意的列表
	private List<EvaluationEntity> evalArryNo;//不满意的列表
	/**
	 * Points at evalArry or evalArryNo itself, not a copy, so flags set through it stay on the
	 * entities of that list.
	 */
	private List<EvaluationEntity> evalCode;//要提交的选中的列表
	private EditText inputEt;//评论输入框
	private TextView sondPice;//提交评论
	private Dialog mDialog;//dialog对象
	/**
	 * Starts at 5, so a first rating of 5 is ignored by onRatingChanged and the high list set in
	 * findShow stays.
	 */
	private float ratingcode=(float) 5.0;//满意度

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_evaluation);
		findView();
		showLoding();
	}

	@Override
	public void findView() {
		setPicture(R.mipmap.rongmomo, R.color.hipe);
		evalueationBack=(ImageView) findViewById(R.id.evalueationBack);
		evalueationBack.setOnClickListener(this);
		myApp=(MyAppliaction) getApplication();
		sondPice=(TextView) findViewById(R.id.sondPice);
		sondPice.setOnClickListener(this);
		mDialog = Loading.getLoding(this);
		evaluatoionGV=(GridView) findViewById(R.id.evaluatoionGV);
		satisfaction=(TextView) findViewById(R.id.satisfaction);
		evaRatingBar=(RatingBar) findViewById(R.id.evalRatingBar);
		evaRatingBar.setOnRatingBarChangeListener(this);
		evaluatoionGV.setOnItemClickListener(this);
		inputEt=(EditText) findViewById(R.id.inputEt);
	}

	@Override
	public void findShow() {
		StringRequest stringRequest = new StringRequest(Request.Method.POST, Config.URL + "/reviews/get-tags",
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						try {
							String s=DESUtil.decodeBase642(response);
							JSONObject json=new JSONObject(s);
							Log.e("response", s);
							if(json.getString("status").equals("1")){
								json=json.getJSONObject("data");
								evalArry= JSON.parseArray(json.getJSONArray("high").toString(),EvaluationEntity.class);
								evalArryNo=JSON.parseArray(json.getJSONArray("bad").toString(),EvaluationEntity.class);
								satisfaction.setText("满意");
								// Shows the high list first, matching the starting rating of 5.
								evalCode=evalArry;
								adapter=new AddressAdapter(Evaluation.this,evalCode);
								evaluatoionGV.setAdapter(adapter);
								hideLayout();
							}else{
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
				Map<String, String> hashMap = new HashMap<String, String>();
				JSONObject json=new JSONObject();
				try {
					// The tag request uses myApp.getId() as the order id, while sondMes reads the
					// order id from myApp.getEy().getOrderId().
					json.put("orderId", myApp.getId());
					hashMap.put("params", DESUtil.encodeBase642(json.toString()));
				} catch (Exception e) {
					e.printStackTrace();
				}
				return hashMap;
			}
		};
		myApp.getRequestQueue().add(stringRequest);
	}

	@Override
	public int redrawLayout() {
		return R.id.evaluaRly;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.evalueationBack:
				finish();
				break;
			case  R.id.sondPice:
				// confrim returns the marker "ss" when the input is acceptable and otherwise the
				// message to show; it is called a second time to get that message.
				if(confrim().equals("ss")){
					AlertDialog.Builder builder=new AlertDialog.Builder(this);
					builder.setMessage("你确定要评论么");
					builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							mDialog.show();
							sondMes();
						}
					});
					builder.setNegativeButton("取消", null);
					builder.show();
				}else{
					show(confrim());
				}
				break;
			default:
				break;
		}
	}
	//判断满意和不满意输入框时候为空                
	private String confrim(){
		// Rejects only when the text is empty and no tag is chosen; either one alone is enough to
		// submit.
		return inputEt.getText().toString().equals("")&&noTagChosen()?"请您评价美容师,或发表评论":"ss";
	}
	//判断选择评论美容师时候为空
	private Boolean noTagChosen(){
		// Returns false at the first entity with getStatus false, which marks a chosen tag; an
		// empty list returns true.
		for(int i=0;i<evalCode.size();i++){
			if(!evalCode.get(i).getStatus()){
				return false;
			}
		}
		return true;
	}
	//提交评论
	public void sondMes(){
		StringRequest stringRequest = new StringRequest(Request.Method.POST, Config.URL + "/reviews/save",
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						Log.e("response", response);
						try {
							String s=DESUtil.decodeBase642(response);
							Log.e("response", s);
							JSONObject json=new JSONObject(s);
							if(json.getString("status").equals("1")){
								setResult(RESULT_OK, null);
								Evaluation.this.finish();

							}else {
								show("发布评论失败");
							}
						} catch (Exception e) {
							show("发布评论失败");
						}finally{
							mDialog.dismiss();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						show("发布评论失败");
						mDialog.dismiss();
					}
				}) {
			@Override
			protected Map<String, String> getParams() {
				Map<String, String> hashMap = new HashMap<String, String>();
				JSONObject json=new JSONObject();
				try {
					json.put("userId",myApp.getuserId());
					json.put("orderId", myApp.getEy().getOrderId());
					// The float rating is cast to int, which drops the fraction: 3.5 stars is sent
					// as 3.
					json.put("score", (int)ratingcode);
					json.put("content", inputEt.getText().toString());

					JSONArray arry=new JSONArray();
					for(int i=0;i<evalCode.size();i++){
						// Only tags from the list now shown are sent; picks left on the other list
						// are not included.
						if(!evalCode.get(i).getStatus()){
							arry.put(evalCode.get(i).getTags_id());
						}
					}
					Log.e("tags", arry.toString());
					json.put("tags",arry);
					hashMap.put("params", DESUtil.encodeBase642(json.toString()));
				} catch (Exception e) {
					e.printStackTrace();
				}
				Log.e("hashMap", hashMap.toString());
				return hashMap;
			}
		};
		myApp.getRequestQueue().add(stringRequest);
	}

	@Override
	public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
		// Equal values are skipped so the adapter is not rebuilt without need.
		if(ratingcode!=rating){
			// Example: 4.0 or 4.5 selects the high list, and 3.5 selects the bad list.
			if(rating>=4){
				satisfaction.setText("满意");
				evalCode=evalArry;
			}else{
				satisfaction.setText("不满意");
				evalCode= evalArryNo;
			}
			// A new adapter is set instead of notifying the old one, because the backing list
			// object changes.
			adapter=new AddressAdapter(this,evalCode);
			evaluatoionGV.setAdapter(adapter);
			ratingcode=rating;
		}
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Toggles the flag on the shared entity; the adapter redraws from the same list.
		if(evalCode.get(position).getStatus()){
			evalCode.get(position).setStatus(false);
		}else{
			evalCode.get(position).setStatus(true);
		}
		adapter.notifyDataSetChanged();
	}
}
