package com.wb.rmm.bean;

/**
 * One technician to choose; boo marks the chosen one (set on the client, may be null).
 */
public class SelectorServiceDataListBean_Data {

	/** 技师id **/
	private String beautician_id;

	/** 名字 **/
	private String name;

	/** 性别 **/
	private String gender;

	/** 年龄 **/
	private String age;

	/** 电话 **/
	private String mobile;

	/** 城市 **/
	private String city;

	/** 工龄 **/
	private String work_years;

	/** 头像 **/
	private String avatar;

	/** 距离 **/
	private String distance;

	/** 简介 **/
	private String intro;

	/** 评分 **/
	private String score;

	/** 服务次数 **/
	private String orders;

	/** 是否选中 **/
	private Boolean boo;

	public SelectorServiceDataListBean_Data() {
	}

	/**
	 * The callers only know id, name, mobile, avatar, intro and score and pass "" for the rest;
	 * the other positions are taken as 3 gender, 4 age, 6 city, 7 work_years, 9 distance and
	 * 12 orders.
	 */
	public SelectorServiceDataListBean_Data(String beautician_id, String name, String gender, String age, String mobile, String city, String work_years, String avatar, String distance, String intro, String score, String orders, boolean boo) {
		this.beautician_id = beautician_id;
		this.name = name;
		this.gender = gender;
		this.age = age;
		this.mobile = mobile;
		this.city = city;
		this.work_years = work_years;
		this.avatar = avatar;
		this.distance = distance;
		this.intro = intro;
		this.score = score;
		this.orders = orders;
		this.boo = boo;
	}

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

	public String getGender() {
		return gender;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}

	public String getAge() {
		return age;
	}

	public void setAge(String age) {
		this.age = age;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getWork_years() {
		return work_years;
	}

	public void setWork_years(String work_years) {
		this.work_years = work_years;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public String getDistance() {
		return distance;
	}

	public void setDistance(String distance) {
		this.distance = distance;
	}

	public String getIntro() {
		return intro;
	}

	public void setIntro(String intro) {
		this.intro = intro;
	}

	public String getScore() {
		return score;
	}

	public void setScore(String score) {
		this.score = score;
	}

	public String getOrders() {
		return orders;
	}

	public void setOrders(String orders) {
		this.orders = orders;
	}

	public Boolean getBoo() {
		return boo;
	}

	public void setBoo(Boolean boo) {
		this.boo = boo;
	}

	@Override
	public String toString() {
		return "SelectorServiceDataListBean_Data [beautician_id=" + beautician_id + ", name=" + name + ", gender=" + gender + ", age=" + age + ", mobile=" + mobile + ", city=" + city + ", work_years=" + work_years + ", avatar=" + avatar + ", distance=" + distance + ", intro=" + intro + ", score=" + score + ", orders=" + orders + ", boo=" + boo + "]";
	}
}
