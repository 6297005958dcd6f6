package com.wb.rmm.bean;

import java.util.List;

/**
 * Reply of beautician/reviews-list: one page of reviews.
 */
public class MoreCommentBean {

	/** 数据 **/
	private List<MoreCommentBean.MoreCommentData> data;

	public MoreCommentBean() {
	}

	public List<MoreCommentBean.MoreCommentData> getData() {
		return data;
	}

	public void setData(List<MoreCommentBean.MoreCommentData> data) {
		this.data = data;
	}

	@Override
	public String toString() {
		return "MoreCommentBean [data=" + data + "]";
	}

	/**
	 * One review of a technician.
	 */
	public static class MoreCommentData {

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

		public MoreCommentData() {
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
			return "MoreCommentData [mobile=" + mobile + ", avatar=" + avatar + ", score=" + score + ", content=" + content + ", created_at=" + created_at + "]";
		}
	}
}
