package com.wb.rmm.bean;

import java.util.List;

/**
 * Details of one order. status: 0 待支付, 1 已支付, 9 已完成, 10 已取消.
 */
public class OrderInfoData {

	/** 订单编号 **/
	private String number;

	/** 联系人 **/
	private String consignee;

	/** 电话 **/
	private String mobile;

	/** 服务地址 **/
	private String address;

	/** 服务时间 **/
	private String service_time;

	/** 总价 **/
	private String order_amount;

	/** 实付 **/
	private String paid_amount;

	/** 订单状态 **/
	private String status;

	/** 服务项目 **/
	private List<OrderInfoProducts> products;

	/** 优惠券 **/
	private OrderInfoCoupon coupon;

	/** 技师 **/
	private OrderInfoBeautician beautician;

	public String getNumber() {
		return number;
	}

	public String getConsignee() {
		return consignee;
	}

	public String getMobile() {
		return mobile;
	}

	public String getAddress() {
		return address;
	}

	public String getService_time() {
		return service_time;
	}

	public String getOrder_amount() {
		return order_amount;
	}

	public String getPaid_amount() {
		return paid_amount;
	}

	public String getStatus() {
		return status;
	}

	public List<OrderInfoProducts> getProducts() {
		return products;
	}

	public OrderInfoCoupon getCoupon() {
		return coupon;
	}

	public OrderInfoBeautician getBeautician() {
		return beautician;
	}

	/**
	 * The coupon used on the order (null when none).
	 */
	public static class OrderInfoCoupon {

		/** 名称 **/
		private String name;

		/** 面值 **/
		private String price;

		public String getName() {
			return name;
		}

		public String getPrice() {
			return price;
		}
	}

	/**
	 * The technician of the order.
	 */
	public static class OrderInfoBeautician {

		/** 名字 **/
		private String name;

		/** 头像 **/
		private String avatar;

		/** 电话 **/
		private String mobile;

		public String getName() {
			return name;
		}

		public String getAvatar() {
			return avatar;
		}

		public String getMobile() {
			return mobile;
		}
	}
}
