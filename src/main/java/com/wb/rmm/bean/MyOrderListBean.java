/*
 * Holds one order row as eight strings: the order number, its progress, price, an image URL,
 * technician and service names, and the order and service times. Every value, including price and
 * times, stays text with no parsing or format check, so callers that compare or sum them must
 * convert first. Values arrive either through the eight-argument constructor or through setters
 * after the no-arg constructor.
 */
package com.wb.rmm.bean;

public class MyOrderListBean {

	/** 订单编号 **/
	private String sn_id;

	/** 订单状态 **/
	private String progress;

	/** 价格 **/
	private String real_price;

	/** 图片 **/
	private String user_avatar_url;

	/** 技师名称 **/
	private String technician_name;

	/** 产品名称 **/
	private String service_name;

	/** 下单时间 **/
	private String order_time;

	/** 服务时间 **/
	private String technician_begin_time;

	public MyOrderListBean() {

	}

	/**
	 * All eight parameters are Strings taken in field order, so swapping two arguments still
	 * compiles and stores each value in the wrong field.
	 */
	public MyOrderListBean(String sn_id, String progress, String real_price, String user_avatar_url, String technician_name, String service_name, String order_time, String technician_begin_time) {
		this.sn_id = sn_id;
		this.progress = progress;
		this.real_price = real_price;
		this.user_avatar_url = user_avatar_url;
		this.technician_name = technician_name;
		this.service_name = service_name;
		this.order_time = order_time;
		this.technician_begin_time = technician_begin_time;
	}

	public String getSn_id() {
		return sn_id;
	}

	public void setSn_id(String sn_id) {
		this.sn_id = sn_id;
	}

	public String getProgress() {
		return progress;
	}

	public void setProgress(String progress) {
		this.progress = progress;
	}

	/**
	 * Returns the price text exactly as stored; for example "99.00" stays a string and is never
	 * rounded or parsed here.
	 */
	public String getReal_price() {
		return real_price;
	}

	public void setReal_price(String real_price) {
		this.real_price = real_price;
	}

	public String getUser_avatar_url() {
		return user_avatar_url;
	}

	public void setUser_avatar_url(String user_avatar_url) {
		this.user_avatar_url = user_avatar_url;
	}

	public String getTechnician_name() {
		return technician_name;
	}

	public void setTechnician_name(String technician_name) {
		this.technician_name = technician_name;
	}

	public String getService_name() {
		return service_name;
	}

	public void setService_name(String service_name) {
		this.service_name = service_name;
	}

	public String getOrder_time() {
		return order_time;
	}

	public void setOrder_time(String order_time) {
		this.order_time = order_time;
	}

	public String getTechnician_begin_time() {
		return technician_begin_time;
	}

	public void setTechnician_begin_time(String technician_begin_time) {
		this.technician_begin_time = technician_begin_time;
	}

	@Override
	public String toString() {
		// Prints every field, and an unset field appears as the text null.
		return "MyOrderListBean [sn_id=" + sn_id + ", progress=" + progress + ", real_price=" + real_price + ", user_avatar_url=" + user_avatar_url + ", technician_name=" + technician_name + ", service_name=" + service_name + ", order_time=" + order_time + ", technician_begin_time=" + technician_begin_time
				+ "]";
	}

}
