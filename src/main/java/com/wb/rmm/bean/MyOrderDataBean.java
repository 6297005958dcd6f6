/*
 * Wraps the list of order entries, each a MyOrderListBean, so the whole list can be set, read and
 * printed as one object. The list reference is stored as given.
 */
package com.wb.rmm.bean;

import java.util.List;

public class MyOrderDataBean {

	private List<MyOrderListBean> order_List;

	public MyOrderDataBean() {

	}

	public MyOrderDataBean(List<MyOrderListBean> order_List) {
		this.order_List = order_List;
	}

	public List<MyOrderListBean> getOrder_List() {
		return order_List;
	}

	public void setOrder_List(List<MyOrderListBean> order_List) {
		this.order_List = order_List;
	}

	@Override
	public String toString() {
		return "MyOrderDataBean [order_List=" + order_List + "]";
	}

}
