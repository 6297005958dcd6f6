package com.wb.rmm.bean;

/**
 * One district of a city in the address/get-cities reply.
 */
public class CityAddressDistrictBean {

	/** 区域id **/
	private String district_id;

	/** 名称 **/
	private String name;

	public String getDistrict_id() {
		return district_id;
	}

	public String getName() {
		return name;
	}
}
