package com.wb.rmm.bean;

import java.util.List;

/**
 * Reply of address/get-cities: the cities that are open, each with its districts.
 */
public class CitysBean {

	/** 数据 **/
	private List<CityAddressBean> data;

	public List<CityAddressBean> getData() {
		return data;
	}
}
