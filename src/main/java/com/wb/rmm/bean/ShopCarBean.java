package com.wb.rmm.bean;

import java.util.List;

/**
 * Reply of cart/list.
 */
public class ShopCarBean {

	/** 数据 **/
	private List<ShopCarItemBean> data;

	public List<ShopCarItemBean> getData() {
		return data;
	}
}
