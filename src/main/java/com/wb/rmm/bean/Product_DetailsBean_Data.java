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

	public String getProduct_id() {
		return product_id;
	}

	public String getProduct_type_id() {
		return product_type_id;
	}

	public String getName() {
		return name;
	}

	public String getImage() {
		return image;
	}

	public String getProduct_price() {
		return product_price;
	}

	public String getSelling_price() {
		return selling_price;
	}

	public String getService_hours() {
		return service_hours;
	}

	public String getIntro() {
		return intro;
	}

	public String getEffect() {
		return effect;
	}

	public String getProcess() {
		return process;
	}

	public List<Product_DetailsBean_Combo> getCombo() {
		return combo;
	}

	public List<Step> getStep() {
		return step;
	}

	/**
	 * One service step of the product.
	 */
	public static class Step {

		/** 步骤名称 **/
		private String name;

		/** 图片 **/
		private String image;

		public String getName() {
			return name;
		}

		public String getImage() {
			return image;
		}
	}
}
