package com.wb.rmm.bean;

/**
 * One district of a city in the address/get-cities reply.
 */
public class CityAddressDistrictBean {

	/** 区域id **/
	private String district_id;

	/** 名称 **/
	private String name;

	public CityAddressDistrictBean() {
	}

	public String getDistrict_id() {
		return district_id;
	}

	public void setDistrict_id(String district_id) {
		this.district_id = district_id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	@Override
	public String toString() {
		return "CityAddressDistrictBean [district_id=" + district_id + ", name=" + name + "]";
	}
}
