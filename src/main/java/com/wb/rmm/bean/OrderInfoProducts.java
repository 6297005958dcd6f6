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

	public OrderInfoProducts() {
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getCombo_name() {
		return combo_name;
	}

	public void setCombo_name(String combo_name) {
		this.combo_name = combo_name;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public String getQuantity() {
		return quantity;
	}

	public void setQuantity(String quantity) {
		this.quantity = quantity;
	}

	public String getSubtotal() {
		return subtotal;
	}

	public void setSubtotal(String subtotal) {
		this.subtotal = subtotal;
	}

	@Override
	public String toString() {
		return "OrderInfoProducts [name=" + name + ", combo_name=" + combo_name + ", image=" + image + ", quantity=" + quantity + ", subtotal=" + subtotal + "]";
	}
}
