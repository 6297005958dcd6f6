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

	public OrderInfoData() {
	}

	public String getNumber() {
		return number;
	}

	public void setNumber(String number) {
		this.number = number;
	}

	public String getConsignee() {
		return consignee;
	}

	public void setConsignee(String consignee) {
		this.consignee = consignee;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getService_time() {
		return service_time;
	}

	public void setService_time(String service_time) {
		this.service_time = service_time;
	}

	public String getOrder_amount() {
		return order_amount;
	}

	public void setOrder_amount(String order_amount) {
		this.order_amount = order_amount;
	}

	public String getPaid_amount() {
		return paid_amount;
	}

	public void setPaid_amount(String paid_amount) {
		this.paid_amount = paid_amount;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public List<OrderInfoProducts> getProducts() {
		return products;
	}

	public void setProducts(List<OrderInfoProducts> products) {
		this.products = products;
	}

	public OrderInfoCoupon getCoupon() {
		return coupon;
	}

	public void setCoupon(OrderInfoCoupon coupon) {
		this.coupon = coupon;
	}

	public OrderInfoBeautician getBeautician() {
		return beautician;
	}

	public void setBeautician(OrderInfoBeautician beautician) {
		this.beautician = beautician;
	}

	@Override
	public String toString() {
		return "OrderInfoData [number=" + number + ", consignee=" + consignee + ", mobile=" + mobile + ", address=" + address + ", service_time=" + service_time + ", order_amount=" + order_amount + ", paid_amount=" + paid_amount + ", status=" + status + ", products=" + products + ", coupon=" + coupon + ", beautician=" + beautician + "]";
	}

	/**
	 * The coupon used on the order (null when none).
	 */
	public static class OrderInfoCoupon {

		/** 名称 **/
		private String name;

		/** 面值 **/
		private String price;

		public OrderInfoCoupon() {
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public String getPrice() {
			return price;
		}

		public void setPrice(String price) {
			this.price = price;
		}

		@Override
		public String toString() {
			return "OrderInfoCoupon [name=" + name + ", price=" + price + "]";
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

		public OrderInfoBeautician() {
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

		public String getMobile() {
			return mobile;
		}

		public void setMobile(String mobile) {
			this.mobile = mobile;
		}

		@Override
		public String toString() {
			return "OrderInfoBeautician [name=" + name + ", avatar=" + avatar + ", mobile=" + mobile + "]";
		}
	}
}
