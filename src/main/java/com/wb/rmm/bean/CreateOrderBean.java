package com.wb.rmm.bean;

/**
 * Reply of order/create.
 */
public class CreateOrderBean {

	/** 数据 **/
	private CreateOrderBean.CreateOrderData data;

	public CreateOrderBean.CreateOrderData getData() {
		return data;
	}

	/**
	 * The order just created.
	 */
	public static class CreateOrderData {

		/** 订单id **/
		private String order_id;

		/** 订单编号 **/
		private String number;

		public String getOrder_id() {
			return order_id;
		}

		public String getNumber() {
			return number;
		}
	}
}
