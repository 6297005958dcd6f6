/*
 * Base for pager screens that hold a context and a root view. The constructor calls the subclass's
 * initView right away to build that view. Subclasses fill in initData. Callers can use the isInit
 * flag to load data only once. loadData sends an HTTP request and hands the result to the given
 * callback.
 */
package com.wb.rmm.pager;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

//基类数据的初始类
public abstract class BasePager {
   
 public   Context context;
 public View view;
public TextView txt_title;
//自定义一个布尔值，记录是否已初始化
private boolean isInit = false;
	

public BasePager(Context context){
	this.context= context;
	// initView runs inside the superclass constructor, so subclass field initializers have not run
	// yet and their fields are still null or zero.
	view = initView();
}



public abstract View initView();

public View getRootView(){
	
	return view;
}


//抽象方法没有内容 
public abstract void initData();


// 默认空实现，默认没有实现 
public void initTitleBar(){
	
}
//===========================访问服务器，获取数据============================================
public void loadData(HttpRequest.HttpMethod method, String url, RequestParams params,
		RequestCallBack<String> callBack) {
	// A new HttpUtils is made for each call, so requests share no client state here.
	HttpUtils utils = new HttpUtils();
	utils.send(method, url, params, callBack);
	
}



//判断是否初始化了
public boolean isInit() {
	return isInit;
}

//改变他的值
public void setInit(boolean isInit) {
	this.isInit = isInit;
}

}
