package com.wb.rmm.bean;

/**
 * One cart row: a product row as in the goods selection, with its cart id.
 */
public class ShopCarItemBean extends SelectGoodsData {

	/** 购物车id **/
	private String cart_id;

	public String getCart_id() {
		return cart_id;
	}
}
