package com.wb.rmm.bean;

import java.util.List;

/**
 * Reply of beautician/reviews-list: one page of reviews.
 */
public class MoreCommentBean {

	/** 数据 **/
	private List<MoreCommentBean.MoreCommentData> data;

	public List<MoreCommentBean.MoreCommentData> getData() {
		return data;
	}

	/**
	 * One review of a technician. TechnicianInfoBean.TechnicianInfoReviews is the same record.
	 */
	public static class MoreCommentData {

		/** 评论人手机号 **/
		private String mobile;

		/** 评分 **/
		private String score;

		/** 内容 **/
		private String content;

		/** 评论时间 **/
		private String created_at;

		public String getMobile() {
			return mobile;
		}

		public String getScore() {
			return score;
		}

		public String getContent() {
			return content;
		}

		public String getCreated_at() {
			return created_at;
		}
	}
}
