package com.wb.rmm.bean;

import java.util.List;

/**
 * One product with its combos and steps. product_type_id "1" has an image flow, "2" a
 * project introduction.
 */
public class Product_DetailsBean_Data {

	/** 产品id **/
	private String product_id;

	/** 产品类型 **/
	private String product_type_id;

	/** 名称 **/
	private String name;

	/** 图片 **/
	private String image;

	/** 原价 **/
	private String product_price;

	/** 现价 **/
	private String selling_price;

	/** 时长(分钟) **/
	private String service_hours;

	/** 简介 **/
	private String intro;

	/** 功效 **/
	private String effect;

	/** 项目介绍 **/
	private String process;

	/** 套餐 **/
	private List<Product_DetailsBean_Combo> combo;

	/** 步骤 **/
	private List<Step> step;

	public Product_DetailsBean_Data() {
	}

	public String getProduct_id() {
		return product_id;
	}

	public void setProduct_id(String product_id) {
		this.product_id = product_id;
	}

	public String getProduct_type_id() {
		return product_type_id;
	}

	public void setProduct_type_id(String product_type_id) {
		this.product_type_id = product_type_id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public String getProduct_price() {
		return product_price;
	}

	public void setProduct_price(String product_price) {
		this.product_price = product_price;
	}

	public String getSelling_price() {
		return selling_price;
	}

	public void setSelling_price(String selling_price) {
		this.selling_price = selling_price;
	}

	public String getService_hours() {
		return service_hours;
	}

	public void setService_hours(String service_hours) {
		this.service_hours = service_hours;
	}

	public String getIntro() {
		return intro;
	}

	public void setIntro(String intro) {
		this.intro = intro;
	}

	public String getEffect() {
		return effect;
	}

	public void setEffect(String effect) {
		this.effect = effect;
	}

	public String getProcess() {
		return process;
	}

	public void setProcess(String process) {
		this.process = process;
	}

	public List<Product_DetailsBean_Combo> getCombo() {
		return combo;
	}

	public void setCombo(List<Product_DetailsBean_Combo> combo) {
		this.combo = combo;
	}

	public List<Step> getStep() {
		return step;
	}

	public void setStep(List<Step> step) {
		this.step = step;
	}

	@Override
	public String toString() {
		return "Product_DetailsBean_Data [product_id=" + product_id + ", product_type_id=" + product_type_id + ", name=" + name + ", image=" + image + ", product_price=" + product_price + ", selling_price=" + selling_price + ", service_hours=" + service_hours + ", intro=" + intro + ", effect=" + effect + ", process=" + process + ", combo=" + combo + ", step=" + step + "]";
	}

	/**
	 * One service step of the product.
	 */
	public static class Step {

		/** 步骤名称 **/
		private String name;

		/** 图片 **/
		private String image;

		public Step() {
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public String getImage() {
			return image;
		}

		public void setImage(String image) {
			this.image = image;
		}

		@Override
		public String toString() {
			return "Step [name=" + name + ", image=" + image + "]";
		}
	}
}
