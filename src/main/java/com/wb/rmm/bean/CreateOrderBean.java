package com.wb.rmm.bean;

/**
 * Reply of order/create.
 */
public class CreateOrderBean {

	/** 数据 **/
	private CreateOrderBean.CreateOrderData data;

	public CreateOrderBean() {
	}

	public CreateOrderBean.CreateOrderData getData() {
		return data;
	}

	public void setData(CreateOrderBean.CreateOrderData data) {
		this.data = data;
	}

	@Override
	public String toString() {
		return "CreateOrderBean [data=" + data + "]";
	}

	/**
	 * The order just created.
	 */
	public static class CreateOrderData {

		/** 订单id **/
		private String order_id;

		/** 订单编号 **/
		private String number;

		public CreateOrderData() {
		}

		public String getOrder_id() {
			return order_id;
		}

		public void setOrder_id(String order_id) {
			this.order_id = order_id;
		}

		public String getNumber() {
			return number;
		}

		public void setNumber(String number) {
			this.number = number;
		}

		@Override
		public String toString() {
			return "CreateOrderData [order_id=" + order_id + ", number=" + number + "]";
		}
	}
}
