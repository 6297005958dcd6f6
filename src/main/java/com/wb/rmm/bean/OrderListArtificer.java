package com.wb.rmm.bean;

import java.io.Serializable;

/**
 * The technician of an order in the order list. Serializable, it is an Intent extra and part
 * of OrderListData. The other technician beans (MyTechnicianBean.MyTechnicianData,
 * TechnicianInfoBean.TechnicianInfoData, SelectorServiceDataListBean_Data) extend it; the setters
 * are for fastjson, which reads SelectorServiceDataListBean_Data back from the preferences.
 */
public class OrderListArtificer implements Serializable {

	private static final long serialVersionUID = 1L;

	/** 技师id **/
	private String beautician_id;

	/** 名字 **/
	private String name;

	/** 头像 **/
	private String avatar;

	/** 评分 **/
	private String score;

	/** 简介 **/
	private String intro;

	public String getBeautician_id() {
		return beautician_id;
	}

	public void setBeautician_id(String beautician_id) {
		this.beautician_id = beautician_id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public String getScore() {
		return score;
	}

	public void setScore(String score) {
		this.score = score;
	}

	public String getIntro() {
		return intro;
	}

	public void setIntro(String intro) {
		this.intro = intro;
	}
}
