package com.wb.rmm.bean;

/**
 * One technician to choose; boo marks the chosen one (set on the client, may be null).
 */
public class SelectorServiceDataListBean_Data extends MyTechnicianBean.MyTechnicianData {

	/** 距离 **/
	private String distance;

	/** 是否选中 **/
	private Boolean boo;

	public SelectorServiceDataListBean_Data() {
	}

	/**
	 * The callers only know id, name, mobile, avatar, intro and score and pass "" for the rest;
	 * the other positions are taken as 3 gender, 4 age, 6 city, 7 work_years, 9 distance and
	 * 12 orders. Nothing reads gender, age, city, work_years or orders, so they are not kept.
	 */
	public SelectorServiceDataListBean_Data(String beautician_id, String name, String gender, String age, String mobile, String city, String work_years, String avatar, String distance, String intro, String score, String orders, boolean boo) {
		setBeautician_id(beautician_id);
		setName(name);
		setMobile(mobile);
		setAvatar(avatar);
		setIntro(intro);
		setScore(score);
		this.distance = distance;
		this.boo = boo;
	}

	public String getDistance() {
		return distance;
	}

	public Boolean getBoo() {
		return boo;
	}

	public void setBoo(Boolean boo) {
		this.boo = boo;
	}
}
