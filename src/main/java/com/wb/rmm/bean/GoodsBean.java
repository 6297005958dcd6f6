package com.wb.rmm.bean;

import java.util.List;

/**
 * Reply of product/base-list: one page of products.
 */
public class GoodsBean {

	/** 数据 **/
	private List<GoodsBeanParentList> data;

	public GoodsBean() {
	}

	public List<GoodsBeanParentList> getData() {
		return data;
	}

	public void setData(List<GoodsBeanParentList> data) {
		this.data = data;
	}

	@Override
	public String toString() {
		return "GoodsBean [data=" + data + "]";
	}
}
