package com.wb.rmm.bean;

import java.util.List;

/**
 * Reply of product/list: one page of products to book.
 */
public class SelectGoodsBean {

	/** 数据 **/
	private List<SelectGoodsData> data;

	public SelectGoodsBean() {
	}

	public List<SelectGoodsData> getData() {
		return data;
	}

	public void setData(List<SelectGoodsData> data) {
		this.data = data;
	}

	@Override
	public String toString() {
		return "SelectGoodsBean [data=" + data + "]";
	}
}
