/*
 * Runs the home screen: it inflates the layout, makes seven service tiles and a city label
 * clickable, and resolves the user's city. findCity matches the city name kept in the application
 * object against the server's /city/list and stores the id, falling back to 北京市 with id "1".
 * findShow loads /navigate/list into homeList and puts its first seven images on the tiles.
 * startType then uses the tapped tile's entry to choose a screen. homeList and the city fields of
 * myApp are the state these parts share, and findView must run first because it assigns myApp.
 */
package com.wb.frame;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.percent.PercentRelativeLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.evvera.kava.TopFragment;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.wb.db.DataPool;
import com.wb.entity.CityEntity;
import com.wb.entity.HomeEntity;
import com.wb.rmm.MyAppliaction;
import com.wb.rmm.R;
import com.wb.ui.BeautyList;
import com.wb.ui.BeautyPackages;
import com.wb.ui.LoginActivity;
import com.wb.ui.SelectCity;
import com.wb.ui.ShareFriends;
import com.wb.ui.TechniciansOrders;
import com.wb.util.Config;
import com.wb.util.Constanst;
import com.wb.util.DESUtil;

import java.util.List;

import org.json.JSONObject;

public class HomeFrame extends TopFragment implements View.OnClickListener {
	
	private final static String TAG = HomeFrame.class.getSimpleName();
	private MyAppliaction myApp;
	private TextView cityTv;
	
	private PercentRelativeLayout treatment;
	private RelativeLayout facial, special,  friend, officeServices,body,
			mytherapist;
	private ImageView facialIv,bodyIv,specialIv,treatmentlIv,mytherapistIv,friendIv,officeservicesIv;
	/**
	 * Stays null until findShow succeeds, and startType ignores taps while it is null; entries 0
	 * to 6 back the seven tiles in click order.
	 */
	private List<HomeEntity> homeList;
	/**
	 * Built once in imageLoder and passed to every image call in findShow.
	 */
	private DisplayImageOptions options;

	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		return inflater.inflate(R.layout.home_fragment, container, false);
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// findView comes first because it assigns myApp, which the city check below reads.
		findView();
		imageLoder();
		showLoding();

		// A stored city name other than "失败" is looked up for its id; otherwise the user is sent
		// to SelectCity to pick one.
		if (myApp.getadreesCity() != null
				&& !myApp.getadreesCity().equals("失败"))
			findCity();
		else
			startAdress();

	}

	/**
	 * getView() is non-null here only because this runs from onActivityCreated, after onCreateView
	 * has returned the inflated layout.
	 */
	private void findView() {
		setPicture(R.mipmap.rongmomo, R.color.hipe);

		facial = (RelativeLayout) getView().findViewById(R.id.facial);
		body=(RelativeLayout)getView().findViewById(R.id.body);
		special = (RelativeLayout) getView().findViewById(R.id.special);
		mytherapist = (RelativeLayout) getView().findViewById(R.id.mytherapist);
		treatment = (PercentRelativeLayout) getView().findViewById(
				R.id.treatment);
		friend = (RelativeLayout) getView().findViewById(R.id.friend);
		officeServices = (RelativeLayout) getView()
				.findViewById(R.id.officeservices);
		cityTv = (TextView) getView().findViewById(R.id.citytv);
		
		facial.setOnClickListener(this);
		body.setOnClickListener(this);
		special.setOnClickListener(this);
		mytherapist.setOnClickListener(this);
		treatment.setOnClickListener(this);
		friend.setOnClickListener(this);
		officeServices.setOnClickListener(this);
		cityTv.setOnClickListener(this);
		
		myApp = (MyAppliaction) getActivity().getApplication();
		
		facialIv=(ImageView)getView().findViewById(R.id.facialIv);
		bodyIv=(ImageView)getView().findViewById(R.id.bodyIv);
		specialIv=(ImageView)getView().findViewById(R.id.specialIv);
		treatmentlIv=(ImageView)getView().findViewById(R.id.treatmentlIv);
		mytherapistIv=(ImageView)getView().findViewById(R.id.mytherapistIv);
		friendIv=(ImageView)getView().findViewById(R.id.friendIv);
		officeservicesIv=(ImageView)getView().findViewById(R.id.officeservicesIv);

	}

	/**
	 * Caching in memory and on disk lets the same tile image URL be shown again without another
	 * download.
	 */
	private void imageLoder() {
		options = new DisplayImageOptions.Builder()
		.cacheInMemory(true)
		.cacheOnDisk(true)
		.build();
	}
	
	@Override
	public void onClick(View v) {
		// The tile indexes match findShow's image order: facial 0, body 1, special 2, treatment 3,
		// mytherapist 4, friend 5, officeservices 6.
		switch (v.getId()) {
		case R.id.citytv:
			// 城市
			startAdress();
			break;
		case R.id.facial:
			// 面部护理
			startType(0);
			break;
		case R.id.body:
			startType(1);
			break;
		case R.id.special:
			// 特色调理
			startType(2);
			break;
		case R.id.treatment:
			// 我的疗程
			startType(3);
			break;
		case R.id.mytherapist:
			// 呼叫美疗师
			startType(4);
			break;
		case R.id.friend:
			// 邀请好友
			startType(5);
			break;
		case R.id.officeservices:
			// 办公室服务
			startType(6);
			break;
		default:
			break;
		}
	}

	/**
	 * Request code 0 is not checked later; onActivityResult reacts to the result code alone.
	 */
	private void startAdress() {
		Intent intent = new Intent();
		intent.setClass(getActivity(), SelectCity.class);
		startActivityForResult(intent, 0);
	}

	/**
	 * When homeList is non-null it has at least seven entries, because findShow clears it when any
	 * of get(0) to get(6) throws, so indexes 0 to 6 are in range. An entry whose request is "#"
	 * does nothing, and a type outside the four cases is ignored.
	 */
	private void startType(int posi) {
		if (homeList != null && !homeList.get(posi).getRequest().equals("#")) {
			switch (homeList.get(posi).getType()) {
			case "product":
				// The writes sit between openPool and closePool. For tile 0 with type "product",
				// the entry's params, name and request are stored along with near "near" and pay
				// code "0" before BeautyList opens.
				DataPool pool = DataPool.getInstance();
				pool.openPool();
				pool.uHoneId(homeList.get(posi).getParams());
				pool.uBeautyTN(homeList.get(posi).getName());
				pool.uRequestId(homeList.get(posi).getRequest());
				pool.uNear("near");
				pool.uPayCode("0");
				pool.closePool();

				Constanst.startIntent(getActivity(), BeautyList.class);
				break;
			case "beautician":
				// The user id is compared with the string "null", not a null reference; any other
				// value counts as signed in, otherwise LoginActivity opens instead.
				if (!myApp.getuserId().equals("null")) {

					DataPool pool2 = DataPool.getInstance();
					pool2.openPool();
					pool2.uNear("beauty");
					pool2.uPayCode("0");
					pool2.closePool();

					Constanst.startIntent(getActivity(),
							TechniciansOrders.class);
				} else
					Constanst.startIntent(getActivity(), LoginActivity.class);
				break;
			// Opens BeautyPackages without writing anything to DataPool.
			case "combo":
				Constanst.startIntent(getActivity(), BeautyPackages.class);
				break;
			case "invite":
				if (!myApp.getuserId().equals("null"))
					Constanst.startIntent(getActivity(), ShareFriends.class);
				else
					Constanst.startIntent(getActivity(), LoginActivity.class);
				break;

			default:
				break;
			}
		}
	}

	/**
	 * The body is decoded with DESUtil before JSON parsing, and only status "1" counts as success.
	 * Names must match exactly. With no match, the city id becomes "1" and the city "北京市".
	 */
	private void findCity() {
		StringRequest stringRequest = new StringRequest(Config.URL
				+ "/city/list", new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				try {
					response = DESUtil.decodeBase642(response);
					Log.e("地址", response);
					JSONObject jsonObject = new JSONObject(response);
					if (jsonObject.getString("status").equals("1")) {
						List<CityEntity> cityList = JSON.parseArray(jsonObject
								.getJSONArray("data").toString(),
								CityEntity.class);
						// Linear scan where the first exact name match wins.
						for (int i = 0; i < cityList.size(); i++) {
							if (cityList.get(i).getName()
									.equals(myApp.getadreesCity())) {

								cityTv.setText(cityList.get(i).getName());
								myApp.setcityId("" + cityList.get(i).getCity_id());
								Log.e("北京","执行");
								break;
							}
						}
						// A located city that is not served falls back to 北京市, the label's text.
						if (myApp.getcityId() == null)
							seletcCity();

					} else {
						seletcCity();
						Constanst.show("获取地址失败,系统默认北京市", getActivity());
					}
				} catch (Exception e) {
					// Catches a failed decode, malformed JSON or a missing field, and applies the
					// same fallback and message as a bad status.
					seletcCity();
					Constanst.show("获取地址失败,系统默认北京市", getActivity());
				}
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				seletcCity();
				Constanst.show("获取地址失败,系统默认北京市", getActivity());
			}
		});
		// The request runs through the application's shared Volley queue, so the response arrives
		// later on the main thread.
		myApp.getRequestQueue().add(stringRequest);
	}

	/**
	 * Updates only myApp; cityTv keeps whatever text it already had.
	 */
	private void seletcCity() {
		myApp.setcityId("1");
		myApp.setadreesCity("北京市");
	}

	/**
	 * Any request code is handled alike; on RESULT_OK the label takes the city name from myApp,
	 * not from the returned Intent.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (resultCode) {
		case Activity.RESULT_OK:
			cityTv.setText(myApp.getadreesCity());
			break;
		default:
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	@Override
	public int redrawLayout() {
		return R.id.homeRly;
	}

	/**
	 * Only status "1" with seven or more entries both fills homeList and calls hideLayout. Any
	 * other status, a thrown exception or a network error calls showLayout. For example, a
	 * five-entry list throws at get(5), so the catch clears homeList and the tiles stay inert.
	 */
	@Override
	public void findShow() {
		StringRequest stringRequest = new StringRequest(Config.URL
				+ "/navigate/list", new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				try {
					response = DESUtil.decodeBase642(response);
					JSONObject jsonObject = new JSONObject(response);
					if (jsonObject.getString("status").equals("1")) {
						// homeList is assigned before the image calls; the catch below clears it
						// again when a later image call throws on a short list.
						homeList = JSON.parseArray(jsonObject
								.getJSONArray("data").toString(),
								HomeEntity.class);
						ImageLoader.getInstance().displayImage(homeList.get(0).getImage(),
								facialIv, options);
						ImageLoader.getInstance().displayImage(homeList.get(1).getImage(),
								bodyIv, options);
						ImageLoader.getInstance().displayImage(homeList.get(2).getImage(),
								specialIv, options);
						ImageLoader.getInstance().displayImage(homeList.get(3).getImage(),
								treatmentlIv, options);
						ImageLoader.getInstance().displayImage(homeList.get(4).getImage(),
								mytherapistIv, options);
						ImageLoader.getInstance().displayImage(homeList.get(5).getImage(),
								friendIv, options);
						ImageLoader.getInstance().displayImage(homeList.get(6).getImage(),
								officeservicesIv, options);
						hideLayout();
					} else
						showLayout();
					// Logged only when no exception was thrown, after either branch.
					Log.e("TAG_response", response);
				} catch (Exception e) {
					homeList = null;
					showLayout();
				}

			}

		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				// A network failure leaves homeList as it was, so tiles from an earlier successful
				// load keep working.
				showLayout();
			}
		});
		myApp.getRequestQueue().add(stringRequest);
	}

}
