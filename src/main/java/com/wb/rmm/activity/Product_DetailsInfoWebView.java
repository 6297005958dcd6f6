/*
 * Shows a web page in a WebView titled 产品介绍, with the address taken from the "weburl" Intent
 * extra. init enables JavaScript, chooses a default zoom from the screen density and loads the
 * URL, while MyWebViewClient shows a loading dialog during each page load and toasts load errors.
 */
package com.wb.rmm.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.wb.rmm.BaseActivity;
import com.wb.rmm.R;

public class Product_DetailsInfoWebView extends BaseActivity {
	private Context mContext;
	private WebView webview;

	@Override
	public int getLayout() {
		return R.layout.activity_product__details_info_web_view;
	}

	@Override
	public void OnActCreate(Bundle savedInstanceState) {
		TitleName("产品介绍");
		
		mContext = this;
		webview = (WebView) findViewById(R.id.product_webview);
		
		init();
	}
	
	@Override
	public void OnViewClick(View v) {

	}
	
	private void init(){
		String webUrl = getIntent().getStringExtra("weburl");
		WebSettings mWebSettings = webview.getSettings(); 
		mWebSettings.setJavaScriptEnabled(true);  
		webview.setWebViewClient(new MyWebViewClient());
		DisplayMetrics metrics = new DisplayMetrics();  
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		int mDensity = metrics.densityDpi;
		// Low, medium and high density map to CLOSE, MEDIUM and FAR zoom; any other density keeps
		// the WebView's default.
		if(mDensity == DisplayMetrics.DENSITY_LOW){  
				mWebSettings.setDefaultZoom(WebSettings.ZoomDensity.CLOSE);
		}else if(mDensity == DisplayMetrics.DENSITY_MEDIUM){  
				mWebSettings.setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
		}else if(mDensity == DisplayMetrics.DENSITY_HIGH){  
				mWebSettings.setDefaultZoom(WebSettings.ZoomDensity.FAR);	
		}       
		webview.loadUrl(webUrl);
	}
	
	class MyWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Returning true stops the WebView from loading a link tapped in the page, and nothing
			// else opens it, so the first page stays shown.
			return true;
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
			// Paired with the dismiss in onPageFinished.
			showLodingDialog(mContext);
		}

		@Override
		public void onPageFinished(WebView view, String url) { 
			super.onPageFinished(view, url);
			dissMissDialog();
		}

		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			showToast(mContext, description);
			super.onReceivedError(view, errorCode, description, failingUrl);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode == KeyEvent.KEYCODE_BACK){
			finish();	
		}
        // Returns false for every key without calling super, so back always closes the page rather
        // than stepping through WebView history.
        return false;
		
	}

}
