package com.wb.rmm.bean;

/**
 * The "data" object of the user/login reply: the logged in user.
 */
public class InfoDataBean {

	/** 用户id **/
	private String user_id;

	/** 手机号 **/
	private String mobile;

	/** 头像 **/
	private String avatar;

	public InfoDataBean() {
	}

	public String getUser_id() {
		return user_id;
	}

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	@Override
	public String toString() {
		return "InfoDataBean [user_id=" + user_id + ", mobile=" + mobile + ", avatar=" + avatar + "]";
	}
}
