package com.wb.rmm.bean;

/**
 * One product line of an order in the order/detail reply.
 */
public class OrderInfoProducts {

	/** 名称 **/
	private String name;

	/** 套餐名称 **/
	private String combo_name;

	/** 图片 **/
	private String image;

	/** 数量 **/
	private String quantity;

	/** 小计 **/
	private String subtotal;

	public String getName() {
		return name;
	}

	public String getCombo_name() {
		return combo_name;
	}

	public String getImage() {
		return image;
	}

	public String getQuantity() {
		return quantity;
	}

	public String getSubtotal() {
		return subtotal;
	}
}
