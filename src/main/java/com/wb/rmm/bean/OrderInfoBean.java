package com.wb.rmm.bean;

/**
 * Reply of order/detail.
 */
public class OrderInfoBean {

	/** 数据 **/
	private OrderInfoData data;

	public OrderInfoData getData() {
		return data;
	}
}
