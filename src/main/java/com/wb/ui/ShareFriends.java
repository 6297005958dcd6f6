/*
 * Shows a share page for the logged-in user and sends a WeChat web-page message to a chat. On
 * creation it binds the views and a WeChat API handle, then posts the user id, encoded with
 * DESUtil, to the share-link endpoint. A successful reply fills the remark and content texts,
 * stores the title, link, image URL and description in fields, and starts a background image
 * download. The share button later builds the message from those fields.
 */
package com.wb.ui;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.evvera.kava.RedrawActivity;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.wb.rmm.MyAppliaction;
import com.wb.rmm.R;
import com.wb.util.Config;
import com.wb.util.DESUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ShareFriends extends RedrawActivity implements View.OnClickListener{
	private ImageView shaderBack;
	private ImageView shareFrendsBtn;
	private IWXAPI wxApi;
	private MyAppliaction myApp;
	private TextView remark;
	private TextView shart_content;
	/**
	 * Thumbnail for the shared message. It is assigned by the background thread in shaderBitmap()
	 * and read on the UI thread in onClick.
	 */
	private Bitmap shaderBitmap;
	/**
	 * The share fields below are set only by a reply whose status is "1"; until then they stay
	 * null.
	 */
	private String link;
	private String imgUrl;
	private String title;
	private String desc;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_share_friends);
		findView();
		findShow();
	}
	@Override
	public void findView() {
		// The handle is created here, and the app is registered again on each share click before
		// sending.
		wxApi=WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID");
		myApp = (MyAppliaction) getApplication();
		// The activity is registered under this key with the application; onDestroy removes the
		// same key.
		myApp.addActivity("ShareFriends", ShareFriends.this);
		shaderBack=(ImageView)findViewById(R.id.shaderBack);
		shaderBack.setOnClickListener(this);
		shareFrendsBtn=(ImageView)findViewById(R.id.shareFrendsBtn);
		shareFrendsBtn.setOnClickListener(this);
		remark=(TextView)findViewById(R.id.remark);
		shart_content=(TextView)findViewById(R.id.shart_content);
	}

	@Override
	public void findShow() {
		StringRequest stringRequest = new StringRequest(Request.Method.POST,
				Config.URL+"/share/get-customer-sharelink", new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						try{
							// The body is decoded with DESUtil before JSON parsing. Any decode or
							// parse failure, or a missing key, lands in the catch and shows the
							// fallback layout.
							String json=DESUtil.decodeBase642(response);
							Log.e("美容师",json);
							JSONObject s=new JSONObject(json);
							String status=s.getString("status");
							// Only status "1" counts as success; any other value shows the
							// fallback layout.
							if(status.equals("1")){
								s=s.getJSONObject("data");
								remark.setText(s.getString("remark"));
								shart_content.setText(s.getString("content"));
								title=s.getString("title");
								link=s.getString("link");
								imgUrl=s.getString("imgUrl");
								desc=s.getString("desc");
								// The image download runs off the UI thread, so hideLayout is
								// reached before the thumbnail has loaded.
								shaderBitmap();
								hideLayout();
							}
							else{
								showLayout();
							}
						}catch(Exception e){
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
				JSONObject json = new JSONObject();
				try {
					json.put("userId", myApp.getuserId());
					params.put("params", DESUtil.encodeBase642(json.toString()));
				} catch (Exception e) {
					e.printStackTrace();
				}
				return params;
			}
		};
		myApp.getRequestQueue().add(stringRequest);
	}

	@Override
	public int redrawLayout() {
		return 0;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.shaderBack:
			finish();
			break;
		case R.id.shareFrendsBtn:
			// scene is false, so the request targets a chat session rather than the timeline.
			boolean scene=false;
			wxApi.registerApp("YOUR_WX_APP_ID");
			WXWebpageObject webpage = new WXWebpageObject();
			webpage.webpageUrl = link;
			WXMediaMessage msg = new WXMediaMessage(webpage);
			msg.title = title;
			msg.description = desc;
	         msg.setThumbImage(shaderBitmap);
			SendMessageToWX.Req req = new SendMessageToWX.Req();
			// The current time in milliseconds serves as the transaction id that pairs this
			// request with its later response.
			req.transaction = String.valueOf(System.currentTimeMillis());
			req.message = msg;
			req.scene = scene?SendMessageToWX.Req.WXSceneTimeline:SendMessageToWX.Req.WXSceneSession;
			wxApi.sendReq(req);
			break;
		}
	}
	///获取图片
	private void shaderBitmap(){
		new Thread(){
			@Override
			public void run() {

				// loadImageSync blocks this worker thread until the image at imgUrl is fetched and
				// decoded.
				shaderBitmap= ImageLoader.getInstance().loadImageSync(imgUrl);
			}
		}.start();
	}

	@Override
	protected void onDestroy() {
		myApp.removeActivity("ShareFriends");
		super.onDestroy();
	}
}
