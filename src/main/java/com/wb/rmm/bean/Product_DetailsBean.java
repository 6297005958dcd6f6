package com.wb.rmm.bean;

/**
 * Reply of product/info.
 */
public class Product_DetailsBean {

	/** 数据 **/
	private Product_DetailsBean_Data data;

	public Product_DetailsBean() {
	}

	public Product_DetailsBean_Data getData() {
		return data;
	}

	public void setData(Product_DetailsBean_Data data) {
		this.data = data;
	}

	@Override
	public String toString() {
		return "Product_DetailsBean [data=" + data + "]";
	}
}
