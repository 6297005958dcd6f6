package com.wb.rmm.bean;

import java.io.Serializable;

/**
 * One product of an order in the order list. Serializable, as part of OrderListData.
 */
public class OrderListProducts implements Serializable {

	private static final long serialVersionUID = 1L;

	/** 商品id **/
	private String product_id;

	/** 名称 **/
	private String name;

	/** 数量 **/
	private String quantity;

	public String getProduct_id() {
		return product_id;
	}

	public String getName() {
		return name;
	}

	public String getQuantity() {
		return quantity;
	}
}
