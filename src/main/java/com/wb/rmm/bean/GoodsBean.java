package com.wb.rmm.bean;

import java.util.List;

/**
 * Reply of product/base-list: one page of products.
 */
public class GoodsBean {

	/** 数据 **/
	private List<GoodsBeanParentList> data;

	public List<GoodsBeanParentList> getData() {
		return data;
	}
}
