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

	public GoodsBeanParentList() {
	}

	public String getProduct_id() {
		return product_id;
	}

	public void setProduct_id(String product_id) {
		this.product_id = product_id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getSummary() {
		return summary;
	}

	public void setSummary(String summary) {
		this.summary = summary;
	}

	public String getSelling_price() {
		return selling_price;
	}

	public void setSelling_price(String selling_price) {
		this.selling_price = selling_price;
	}

	public String getCover() {
		return cover;
	}

	public void setCover(String cover) {
		this.cover = cover;
	}

	@Override
	public String toString() {
		return "GoodsBeanParentList [product_id=" + product_id + ", name=" + name + ", summary=" + summary + ", selling_price=" + selling_price + ", cover=" + cover + "]";
	}
}
