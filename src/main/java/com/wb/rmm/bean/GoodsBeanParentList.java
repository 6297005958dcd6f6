package com.wb.rmm.bean;

/**
 * One product row of the product list.
 */
public class GoodsBeanParentList {

	/** 产品id **/
	private String product_id;

	/** 名称 **/
	private String name;

	/** 简介 **/
	private String summary;

	/** 价格 **/
	private String selling_price;

	/** 封面图片 **/
	private String cover;

	public String getProduct_id() {
		return product_id;
	}

	public String getName() {
		return name;
	}

	public String getSummary() {
		return summary;
	}

	public String getSelling_price() {
		return selling_price;
	}

	public String getCover() {
		return cover;
	}
}
