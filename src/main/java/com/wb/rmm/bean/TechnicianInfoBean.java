package com.wb.rmm.bean;

import java.util.List;

/**
 * Reply of beautician/detail.
 */
public class TechnicianInfoBean {

	/** 数据 **/
	private TechnicianInfoBean.TechnicianInfoData data;

	public TechnicianInfoBean.TechnicianInfoData getData() {
		return data;
	}

	/**
	 * The technician with her ratings and latest reviews.
	 */
	public static class TechnicianInfoData extends OrderListArtificer {

		/** 服务态度 **/
		private String attitude;

		/** 专业程度 **/
		private String adept;

		/** 守时 **/
		private String fulfil;

		/** 评论 **/
		private List<TechnicianInfoReviews> reviews;

		public String getAttitude() {
			return attitude;
		}

		public String getAdept() {
			return adept;
		}

		public String getFulfil() {
			return fulfil;
		}

		public List<TechnicianInfoReviews> getReviews() {
			return reviews;
		}
	}

	/**
	 * One review of the technician: the same record as in beautician/reviews-list.
	 */
	public static class TechnicianInfoReviews extends MoreCommentBean.MoreCommentData {
	}
}
