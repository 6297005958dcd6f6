package com.wb.rmm.bean;

/**
 * One item of an order being placed; kept as a fastjson list in the preferences under
 * "OrderGoodsBean_Lits".
 */
public class OrderGoodsBean {

	/** 商品id **/
	private String productid;

	/** 名称 **/
	private String name;

	/** 现价 **/
	private String price;

	/** 数量 **/
	private String num;

	/** 图片 **/
	private String image_url;

	/** 套餐名字 **/
	private String setMeal;

	/** 原价 (set on the product screen; nothing reads it back) **/
	private String original_price;

	public OrderGoodsBean() {
	}

	/**
	 * Arguments in field order: productid, name, price, num, image_url, setMeal.
	 */
	public OrderGoodsBean(String productid, String name, String price, String num, String image_url, String setMeal) {
		this.productid = productid;
		this.name = name;
		this.price = price;
		this.num = num;
		this.image_url = image_url;
		this.setMeal = setMeal;
	}

	public String getProductid() {
		return productid;
	}

	public void setProductid(String productid) {
		this.productid = productid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getNum() {
		return num;
	}

	public void setNum(String num) {
		this.num = num;
	}

	public String getImage_url() {
		return image_url;
	}

	public void setImage_url(String image_url) {
		this.image_url = image_url;
	}

	public String getSetMeal() {
		return setMeal;
	}

	public void setSetMeal(String setMeal) {
		this.setMeal = setMeal;
	}

	public void setOriginal_price(String original_price) {
		this.original_price = original_price;
	}
}
