package com.wb.rmm.bean;

import java.util.List;

/**
 * Reply of appointment/datetime-beauticians: the technicians free at the chosen time.
 */
public class SelectorServiceDataListBean {

	/** 数据 **/
	private List<SelectorServiceDataListBean_Data> data;

	public List<SelectorServiceDataListBean_Data> getData() {
		return data;
	}
}
