package com.wb.rmm.bean;

import java.util.List;

/**
 * Reply of beautician/detail.
 */
public class TechnicianInfoBean {

	/** 数据 **/
	private TechnicianInfoBean.TechnicianInfoData data;

	public TechnicianInfoBean() {
	}

	public TechnicianInfoBean.TechnicianInfoData getData() {
		return data;
	}

	public void setData(TechnicianInfoBean.TechnicianInfoData data) {
		this.data = data;
	}

	@Override
	public String toString() {
		return "TechnicianInfoBean [data=" + data + "]";
	}

	/**
	 * The technician with her ratings and latest reviews.
	 */
	public static class TechnicianInfoData {

		/** 名字 **/
		private String name;

		/** 头像 **/
		private String avatar;

		/** 评分 **/
		private String score;

		/** 服务态度 **/
		private String attitude;

		/** 专业程度 **/
		private String adept;

		/** 守时 **/
		private String fulfil;

		/** 简介 **/
		private String intro;

		/** 评论 **/
		private List<TechnicianInfoReviews> reviews;

		public TechnicianInfoData() {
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

		public String getAttitude() {
			return attitude;
		}

		public void setAttitude(String attitude) {
			this.attitude = attitude;
		}

		public String getAdept() {
			return adept;
		}

		public void setAdept(String adept) {
			this.adept = adept;
		}

		public String getFulfil() {
			return fulfil;
		}

		public void setFulfil(String fulfil) {
			this.fulfil = fulfil;
		}

		public String getIntro() {
			return intro;
		}

		public void setIntro(String intro) {
			this.intro = intro;
		}

		public List<TechnicianInfoReviews> getReviews() {
			return reviews;
		}

		public void setReviews(List<TechnicianInfoReviews> reviews) {
			this.reviews = reviews;
		}

		@Override
		public String toString() {
			return "TechnicianInfoData [name=" + name + ", avatar=" + avatar + ", score=" + score + ", attitude=" + attitude + ", adept=" + adept + ", fulfil=" + fulfil + ", intro=" + intro + ", reviews=" + reviews + "]";
		}
	}

	/**
	 * One review of the technician.
	 */
	public static class TechnicianInfoReviews {

		/** 评论人手机号 **/
		private String mobile;

		/** 头像 **/
		private String avatar;

		/** 评分 **/
		private String score;

		/** 内容 **/
		private String content;

		/** 评论时间 **/
		private String created_at;

		public TechnicianInfoReviews() {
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

		public String getScore() {
			return score;
		}

		public void setScore(String score) {
			this.score = score;
		}

		public String getContent() {
			return content;
		}

		public void setContent(String content) {
			this.content = content;
		}

		public String getCreated_at() {
			return created_at;
		}

		public void setCreated_at(String created_at) {
			this.created_at = created_at;
		}

		@Override
		public String toString() {
			return "TechnicianInfoReviews [mobile=" + mobile + ", avatar=" + avatar + ", score=" + score + ", content=" + content + ", created_at=" + created_at + "]";
		}
	}
}
