package com.wb.rmm.bean;

import java.util.List;

/**
 * Reply of product/list: one page of products to book.
 */
public class SelectGoodsBean {

	/** 数据 **/
	private List<SelectGoodsData> data;

	public List<SelectGoodsData> getData() {
		return data;
	}
}
