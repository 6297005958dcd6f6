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

	public String getUser_id() {
		return user_id;
	}

	public String getMobile() {
		return mobile;
	}

	public String getAvatar() {
		return avatar;
	}
}
