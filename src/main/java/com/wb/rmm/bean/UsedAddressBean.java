/*
 * Wraps the user's addresses, each a NewAddressInfoData_Bean, from the reply's data list.
 */
package com.wb.rmm.bean;

import java.util.List;

/**
 * Reply of address/user-address-list.
 */
public class UsedAddressBean {

	/** 数据 **/
	private List<NewAddressInfoData_Bean> data;

	public List<NewAddressInfoData_Bean> getData() {
		return data;
	}
}
