package com.wb.rmm.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Reply of user/coupon-list.
 */
public class CouponBean {

	/** 数据 **/
	private List<CouponBean.CouponListBean> data;

	public List<CouponBean.CouponListBean> getData() {
		return data;
	}

	/**
	 * One coupon of the user; enable "1" means it can still be used. Serializable, it goes back
	 * to the order screen in an Intent.
	 */
	public static class CouponListBean implements Serializable {

		private static final long serialVersionUID = 1L;

		/** 用户优惠券id **/
		private String user_coupon_id;

		/** 名称 **/
		private String name;

		/** 面值 **/
		private String price;

		/** 到期时间 **/
		private String expiry_at;

		/** 是否可用 **/
		private String enable;

		public String getUser_coupon_id() {
			return user_coupon_id;
		}

		public void setUser_coupon_id(String user_coupon_id) {
			this.user_coupon_id = user_coupon_id;
		}

		public String getName() {
			return name;
		}

		public String getPrice() {
			return price;
		}

		public void setPrice(String price) {
			this.price = price;
		}

		public String getExpiry_at() {
			return expiry_at;
		}

		public String getEnable() {
			return enable;
		}

		public void setEnable(String enable) {
			this.enable = enable;
		}
	}
}
