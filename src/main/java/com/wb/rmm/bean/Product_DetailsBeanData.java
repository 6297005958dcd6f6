/*
 * Carries the detail view of one product: image, price, subtitle, service duration and
 * introduction text. All five are plain strings with no parsing or check, filled by the
 * five-argument constructor or by setters.
 */
package com.wb.rmm.bean;

public class Product_DetailsBeanData {

	/** 图片 **/
	private String big_img;

	/** 价格 **/
	private String price;

	/** 副标题 **/
	private String sub_title;

	/** 时长 **/
	private String service_time;

	/** 详情 **/
	private String project_intro;

	public Product_DetailsBeanData() {

	}

	/**
	 * Takes five Strings in field order; a swapped pair still compiles and lands in the wrong
	 * fields, for example price in sub_title.
	 */
	public Product_DetailsBeanData(String big_img, String price,
			String sub_title, String service_time, String project_intro) {
		this.big_img = big_img;
		this.price = price;
		this.sub_title = sub_title;
		this.service_time = service_time;
		this.project_intro = project_intro;
	}

	public String getBig_img() {
		return big_img;
	}

	public void setBig_img(String big_img) {
		this.big_img = big_img;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getSub_title() {
		return sub_title;
	}

	public void setSub_title(String sub_title) {
		this.sub_title = sub_title;
	}

	public String getService_time() {
		return service_time;
	}

	public void setService_time(String service_time) {
		this.service_time = service_time;
	}

	public String getProject_intro() {
		return project_intro;
	}

	public void setProject_intro(String project_intro) {
		this.project_intro = project_intro;
	}

	@Override
	public String toString() {
		// Prints all five fields, showing an unset one as null.
		return "Product_DetailsBeanData [big_img=" + big_img + ", price="
				+ price + ", sub_title=" + sub_title + ", service_time="
				+ service_time + ", project_intro=" + project_intro + "]";
	}

}
