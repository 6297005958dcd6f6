package com.wb.rmm.bean;

import java.util.List;

/**
 * Reply of order/user-order-list: one page of orders.
 */
public class OrderListBean {

	/** 数据 **/
	private List<OrderListData> data;

	public OrderListBean() {
	}

	public List<OrderListData> getData() {
		return data;
	}

	public void setData(List<OrderListData> data) {
		this.data = data;
	}

	@Override
	public String toString() {
		return "OrderListBean [data=" + data + "]";
	}
}
