package com.wb.rmm.bean;

import java.util.List;

/**
 * Reply of order/user-order-list: one page of orders.
 */
public class OrderListBean {

	/** 数据 **/
	private List<OrderListData> data;

	public List<OrderListData> getData() {
		return data;
	}
}
