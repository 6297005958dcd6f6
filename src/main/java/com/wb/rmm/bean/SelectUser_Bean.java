/*
 * Holds the details a user selects for a booking, all as strings: user id, name, phone and
 * address, city and area ids and names, and the chosen day and hour. It is Serializable, and with
 * only String fields the whole object can be serialized. Values come from setters after the no-arg
 * constructor or from the nine-argument constructor.
 */
package com.wb.rmm.bean;

import java.io.Serializable;

public class SelectUser_Bean implements Serializable {
	/**
	 * Left at 1; changing it makes earlier serialized instances fail to deserialize.
	 */
	private static final long serialVersionUID = 1L;

	// 用户id
	private String user_id;

	// 姓名
	private String user_name;
	// 用户电话
	private String user_phone;
	// 地址
	private String user_address;
	// 城市id
	private String user_cityid;
	// 地区id
	private String user_areaid;

	// 地区名字
	private String user_areaname;

	// 城市名字
	private String user_cityname;

	// 选择的时间
	private String timeday;
	// 时间点
	private String timehours;

	public String getUser_id() {
		return user_id;
	}

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}

	public String getUser_name() {
		return user_name;
	}

	public void setUser_name(String user_name) {
		this.user_name = user_name;
	}

	public String getUser_phone() {
		return user_phone;
	}

	public void setUser_phone(String user_phone) {
		this.user_phone = user_phone;
	}

	public String getUser_address() {
		return user_address;
	}

	public void setUser_address(String user_address) {
		this.user_address = user_address;
	}

	public String getUser_cityid() {
		return user_cityid;
	}

	public void setUser_cityid(String user_cityid) {
		this.user_cityid = user_cityid;
	}

	public String getUser_areaid() {
		return user_areaid;
	}

	public void setUser_areaid(String user_areaid) {
		this.user_areaid = user_areaid;
	}

	public String getTimeday() {
		return timeday;
	}

	public void setTimeday(String timeday) {
		this.timeday = timeday;
	}

	public String getTimehours() {
		return timehours;
	}

	public void setTimehours(String timehours) {
		this.timehours = timehours;
	}

	public String getUser_areaname() {
		return user_areaname;
	}

	public void setUser_areaname(String user_areaname) {
		this.user_areaname = user_areaname;
	}

	public String getUser_cityname() {
		return user_cityname;
	}

	public void setUser_cityname(String user_cityname) {
		this.user_cityname = user_cityname;
	}

	public SelectUser_Bean() {
	}

	/**
	 * Sets nine of the ten fields in the order shown. user_cityname is not a parameter, so it
	 * stays null until setUser_cityname is called. All parameters are Strings, so a swapped pair
	 * still compiles.
	 */
	public SelectUser_Bean(String user_id, String user_name, String user_phone, String user_address, String user_cityid, String user_areaid, String user_areaname, String timeday, String timehours) {
		this.user_id = user_id;
		this.user_name = user_name;
		this.user_phone = user_phone;
		this.user_address = user_address;
		this.user_cityid = user_cityid;
		this.user_areaid = user_areaid;
		this.user_areaname = user_areaname;
		this.timeday = timeday;
		this.timehours = timehours;
	}

	@Override
	public String toString() {
		// Prints nine fields; user_cityname does not appear in this output.
		return "SelectUser_Bean [user_id=" + user_id + ", user_name=" + user_name + ", user_phone=" + user_phone + ", user_address=" + user_address + ", user_cityid=" + user_cityid + ", user_areaid=" + user_areaid + ", user_areaname=" + user_areaname + ", timeday=" + timeday + ", timehours=" + timehours
				+ "]";
	}

}
