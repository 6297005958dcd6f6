/*
 * Wraps xUtils HTTP calls so each request sends its parameters as one encoded JSON field and each
 * response is decoded before it reaches the caller. Both methods show BaseActivity's loading
 * dialog, turn the map into a JSON object, pass its text through DESUtil.encodeBase642 and send it
 * as "params"; on success the body goes through DESUtil.decodeBase642, and a decoding error
 * becomes a failure callback. The dialog is dismissed on both success and failure.
 */
package com.wb.rmm.util;

import android.content.Context;
import android.util.Log;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.wb.rmm.BaseActivity;
import com.wb.rmm.view.ProgressDialog;

import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 网络连接类
 */
public class NetworkAPI {
	
	private static ProgressDialog dialog;
	
	/**
	 * Get请求
	 * @param context
	 * @param url
	 * @param params  请求参数
	 * @param callback
	 */
	public static void ajaxGet(Context context,String url,LinkedHashMap<String, String> params,final RequestCallBack<String> callback){
		BaseActivity.showLodingDialog(context);
		RequestParams xparams = new RequestParams();
		JSONObject json = new JSONObject();
		if(params!=null&&params.size()>0){
			for(Map.Entry<String, String> entry:params.entrySet()){
				try {
					// putOpt skips an entry whose key or value is null, so such entries are left
					// out of the JSON rather than sent.
					json.putOpt(entry.getKey(), entry.getValue());
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		try {
			// For GET the encoded text is also URL-encoded because it travels in the query string;
			// if encoding throws, the error is only logged and the request still goes out without
			// the params field.
			xparams.addQueryStringParameter("params", URLEncoder.encode(DESUtil.encodeBase642(json.toString())));
		} catch (Exception e1) {
			Log.e("NetWorkAPI", "Get请求加密错误");
			e1.printStackTrace();
		}
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.GET, url, xparams, new RequestCallBack<String>() {
			
			@Override
			public void onStart() {
				super.onStart();
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				try {
					// The dialog is closed before decoding, so it is gone even when decoding fails
					// and the failure path is taken.
					BaseActivity.dissMissDialog();
					responseInfo.result = DESUtil.decodeBase642(responseInfo.result);
					callback.onSuccess(responseInfo);
					// The decoded text is cleared once the caller's onSuccess returns, so the
					// caller must read or copy responseInfo.result inside that callback.
					responseInfo.result = "";
				} catch (Exception e) {
					Log.e("NetWorkAPI", "Get请求解密错误");
					e.printStackTrace();
					callback.onFailure(new HttpException("Get请求解密错误", e), e.getMessage());
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				BaseActivity.dissMissDialog();
				callback.onFailure(error, msg);
			}
		});
	}
	
	/**
	 * Post请求
	 * @param context
	 * @param url
	 * @param params 请求参数
	 * @param callback 
	 */
	public static void ajaxPost(Context context,String url,LinkedHashMap<String, String> params,final RequestCallBack<String> callback){
		BaseActivity.showLodingDialog(context);
		JSONObject json = new JSONObject();
		if(params!=null&&params.size()>0){
			for(Map.Entry<String, String> entry:params.entrySet()){
				try {
					json.putOpt(entry.getKey(), entry.getValue());
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		RequestParams xparams = new RequestParams();
		String xparams_value = null;
		try {
			xparams_value = DESUtil.encodeBase642(json.toString());
		} catch (Exception e) {
			Log.e("NetWorkAPI", "Post请求加密错误");
			e.printStackTrace();
		}
		// If encoding failed above, xparams_value is still null and is added as the body value as
		// it is.
		xparams.addBodyParameter("params", xparams_value);
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST, url, xparams, new RequestCallBack<String>() {
			@Override
			public void onStart() {
				// Unlike the GET wrapper, this one forwards onStart and onLoading to the caller,
				// so upload progress reaches it.
				callback.onStart();
			}
			
			@Override
			public void onLoading(long total, long current, boolean isUploading) {
				callback.onLoading(total, current, isUploading);
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				try {
					BaseActivity.dissMissDialog();
					responseInfo.result = DESUtil.decodeBase642(responseInfo.result);
					callback.onSuccess(responseInfo);
				} catch (Exception e) {
					Log.e("NetWorkAPI", "Post请求解密错误");
					e.printStackTrace();
					callback.onFailure(new HttpException("Post请求解密错误", e), e.getMessage());
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				BaseActivity.dissMissDialog();
				callback.onFailure(error, msg);
			}
		});
	}
	
}
