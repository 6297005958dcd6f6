package com.wb.rmm.bean;

/**
 * Reply of product/info.
 */
public class Product_DetailsBean {

	/** 数据 **/
	private Product_DetailsBean_Data data;

	public Product_DetailsBean_Data getData() {
		return data;
	}
}
