package com.wb.rmm.bean;

import java.util.List;

/**
 * Reply of beautician/user-beautician-list.
 */
public class MyTechnicianBean {

	/** 数据 **/
	private List<MyTechnicianBean.MyTechnicianData> data;

	public MyTechnicianBean() {
	}

	public List<MyTechnicianBean.MyTechnicianData> getData() {
		return data;
	}

	public void setData(List<MyTechnicianBean.MyTechnicianData> data) {
		this.data = data;
	}

	@Override
	public String toString() {
		return "MyTechnicianBean [data=" + data + "]";
	}

	/**
	 * One technician who served the user.
	 */
	public static class MyTechnicianData {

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

		/** 电话 **/
		private String mobile;

		public MyTechnicianData() {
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

		public String getMobile() {
			return mobile;
		}

		public void setMobile(String mobile) {
			this.mobile = mobile;
		}

		@Override
		public String toString() {
			return "MyTechnicianData [beautician_id=" + beautician_id + ", name=" + name + ", avatar=" + avatar + ", score=" + score + ", intro=" + intro + ", mobile=" + mobile + "]";
		}
	}
}
