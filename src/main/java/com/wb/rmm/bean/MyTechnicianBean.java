package com.wb.rmm.bean;

import java.util.List;

/**
 * Reply of beautician/user-beautician-list.
 */
public class MyTechnicianBean {

	/** 数据 **/
	private List<MyTechnicianBean.MyTechnicianData> data;

	public List<MyTechnicianBean.MyTechnicianData> getData() {
		return data;
	}

	/**
	 * One technician who served the user, with her phone number.
	 */
	public static class MyTechnicianData extends OrderListArtificer {

		/** 电话 **/
		private String mobile;

		public String getMobile() {
			return mobile;
		}

		public void setMobile(String mobile) {
			this.mobile = mobile;
		}
	}
}
