package com.wb.rmm.bean;

/**
 * Reply of order/detail.
 */
public class OrderInfoBean {

	/** 数据 **/
	private OrderInfoData data;

	public OrderInfoBean() {
	}

	public OrderInfoData getData() {
		return data;
	}

	public void setData(OrderInfoData data) {
		this.data = data;
	}

	@Override
	public String toString() {
		return "OrderInfoBean [data=" + data + "]";
	}
}
