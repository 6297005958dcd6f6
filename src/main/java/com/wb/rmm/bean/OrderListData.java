/*
 * Holds one order as a list entry: id, number, amount, times, status, address and review flag as
 * strings, plus one nested technician object and a list of product entries. It implements
 * Serializable, so the whole object graph must be serializable at runtime, including beautician
 * and every element of products; otherwise writing it fails with NotSerializableException. It is
 * filled either by the no-arg constructor and setters or by the ten-argument constructor.
 */
package com.wb.rmm.bean;

import java.io.Serializable;
import java.util.List;

public class OrderListData implements Serializable {
	/**
	 * Left at 1; changing it makes previously serialized instances fail to deserialize with
	 * InvalidClassException.
	 */
	private static final long serialVersionUID = 1L;
	// 订单id
	private String order_id;
	// 订单编号
	private String number;
	// 总计
	private String paid_amount;
	// 下单时间
	private String created_at;
	// 服务时间
	private String service_time;
	// 订单状态
	private String status;
	// 服务地址
	private String address;
	/** 评价状态 **/
	private String commented;
	// 服务技师
	private OrderListArtificer beautician;
	// 服务项目
	private List<OrderListProducts> products;

	public String getOrder_id() {
		return order_id;
	}

	public void setOrder_id(String order_id) {
		this.order_id = order_id;
	}

	public String getNumber() {
		return number;
	}

	public void setNumber(String number) {
		this.number = number;
	}

	public String getPaid_amount() {
		return paid_amount;
	}

	public void setPaid_amount(String paid_amount) {
		this.paid_amount = paid_amount;
	}

	public String getCreated_at() {
		return created_at;
	}

	public void setCreated_at(String created_at) {
		this.created_at = created_at;
	}

	public String getService_time() {
		return service_time;
	}

	public void setService_time(String service_time) {
		this.service_time = service_time;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getCommented() {
		return commented;
	}

	public void setCommented(String commented) {
		this.commented = commented;
	}

	public OrderListArtificer getBeautician() {
		return beautician;
	}

	public void setBeautician(OrderListArtificer beautician) {
		this.beautician = beautician;
	}

	public List<OrderListProducts> getProducts() {
		return products;
	}

	public void setProducts(List<OrderListProducts> products) {
		this.products = products;
	}

	public OrderListData() {
	}

	/**
	 * The first eight parameters are all Strings in field order, so swapping two of them compiles
	 * without error. beautician and products are stored as the same references passed in.
	 */
	public OrderListData(String order_id, String number, String paid_amount, String created_at, String service_time, String status, String address, String commented, OrderListArtificer beautician, List<OrderListProducts> products) {
		this.order_id = order_id;
		this.number = number;
		this.paid_amount = paid_amount;
		this.created_at = created_at;
		this.service_time = service_time;
		this.status = status;
		this.address = address;
		this.commented = commented;
		this.beautician = beautician;
		this.products = products;
	}

	@Override
	public String toString() {
		// Also prints beautician and products through their own toString, so the output grows with
		// the number of products.
		return "OrderListData [order_id=" + order_id + ", number=" + number + ", paid_amount=" + paid_amount + ", created_at=" + created_at + ", service_time=" + service_time + ", status=" + status + ", address=" + address + ", commented=" + commented + ", beautician=" + beautician + ", products=" + products
				+ "]";
	}

}
