/*
 * Describes one city by its id and name, both strings, plus its districts as a list of
 * CityAddressDistrictBean objects. toString prints the district list through the list's own
 * toString.
 */
package com.wb.rmm.bean;

import java.util.List;

public class CityAddressBean {

	/** 城市id **/
	private String city_id;

	/** 名称 **/
	private String name;

	/** 区域 **/
	private List<CityAddressDistrictBean> district;

	public CityAddressBean() {

	}

	/**
	 * Stores the district list reference as given, so a null argument leaves getDistrict returning
	 * null, and later changes to the list show through.
	 */
	public CityAddressBean(String city_id, String name, List<CityAddressDistrictBean> district) {
		this.city_id = city_id;
		this.name = name;
		this.district = district;
	}

	public String getCity_id() {
		return city_id;
	}

	public void setCity_id(String city_id) {
		this.city_id = city_id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public List<CityAddressDistrictBean> getDistrict() {
		return district;
	}

	public void setDistrict(List<CityAddressDistrictBean> district) {
		this.district = district;
	}

	@Override
	public String toString() {
		return "CityAddressBean [city_id=" + city_id + ", name=" + name + ", district=" + district + "]";
	}

}
