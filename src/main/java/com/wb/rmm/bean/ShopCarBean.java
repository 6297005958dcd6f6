package com.wb.rmm.bean;

import java.util.List;

/**
 * Reply of cart/list.
 */
public class ShopCarBean {

	/** 数据 **/
	private List<ShopCarItemBean> data;

	public ShopCarBean() {
	}

	public List<ShopCarItemBean> getData() {
		return data;
	}

	public void setData(List<ShopCarItemBean> data) {
		this.data = data;
	}

	@Override
	public String toString() {
		return "ShopCarBean [data=" + data + "]";
	}
}
