package com.wb.rmm.bean;

import java.io.Serializable;

/**
 * One address of the user; used "1" marks the default one. Serializable, it is passed in
 * Intents and Bundles.
 */
public class NewAddressInfoData_Bean implements Serializable {

	private static final long serialVersionUID = 1L;

	/** 地址id **/
	private String address_id;

	/** 联系人 **/
	private String consignee;

	/** 电话 **/
	private String mobile;

	/** 详细地址 **/
	private String address;

	/** 城市 **/
	private String city;

	/** 城市id **/
	private String city_id;

	/** 区域 **/
	private String district;

	/** 区域id **/
	private String district_id;

	/** 是否默认 **/
	private String used;

	public String getAddress_id() {
		return address_id;
	}

	public String getConsignee() {
		return consignee;
	}

	public String getMobile() {
		return mobile;
	}

	public String getAddress() {
		return address;
	}

	public String getCity() {
		return city;
	}

	public String getCity_id() {
		return city_id;
	}

	public String getDistrict() {
		return district;
	}

	public String getDistrict_id() {
		return district_id;
	}

	public String getUsed() {
		return used;
	}
}
