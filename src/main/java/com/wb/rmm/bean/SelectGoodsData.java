package com.wb.rmm.bean;

/**
 * One product row of the goods selection; boo is the row's check box, set on the client.
 */
public class SelectGoodsData {

	/** 产品id **/
	private String product_id;

	/** 名称 **/
	private String name;

	/** 套餐名称 **/
	private String combo_name;

	/** 图片 **/
	private String image;

	/** 价格 **/
	private String selling_price;

	/** 数量 **/
	private String quantity;

	/** 是否选中 **/
	private boolean boo;

	public String getProduct_id() {
		return product_id;
	}

	public String getName() {
		return name;
	}

	public String getCombo_name() {
		return combo_name;
	}

	public String getImage() {
		return image;
	}

	public String getSelling_price() {
		return selling_price;
	}

	public String getQuantity() {
		return quantity;
	}

	public void setQuantity(String quantity) {
		this.quantity = quantity;
	}

	public boolean isBoo() {
		return boo;
	}

	public void setBoo(boolean boo) {
		this.boo = boo;
	}

	@Override
	public String toString() {
		return "SelectGoodsData [product_id=" + product_id + ", name=" + name + ", combo_name=" + combo_name + ", image=" + image + ", selling_price=" + selling_price + ", quantity=" + quantity + ", boo=" + boo + "]";
	}
}
