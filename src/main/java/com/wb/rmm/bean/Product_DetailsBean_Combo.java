/*
 * Pairs a product id with a combo name as two strings, and is Serializable so the pair can be
 * written out wherever Java serialization is used.
 */
package com.wb.rmm.bean;

import java.io.Serializable;

public class Product_DetailsBean_Combo implements Serializable {

	/**
	 * Left at 1; changing it breaks reading instances serialized before the change.
	 */
	private static final long serialVersionUID = 1L;

	/** 产品id **/
	private String product_id;

	/** 套餐名称 **/
	private String combo_name;

	public Product_DetailsBean_Combo() {

	}

	public Product_DetailsBean_Combo(String product_id, String combo_name) {
		this.product_id = product_id;
		this.combo_name = combo_name;
	}

	public String getProduct_id() {
		return product_id;
	}

	public void setProduct_id(String product_id) {
		this.product_id = product_id;
	}

	public String getCombo_name() {
		return combo_name;
	}

	public void setCombo_name(String combo_name) {
		this.combo_name = combo_name;
	}

	@Override
	public String toString() {
		return "Product_DetailsBean_Combo [product_id=" + product_id + ", combo_name=" + combo_name + "]";
	}

}
