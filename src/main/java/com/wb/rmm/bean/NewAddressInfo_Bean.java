/*
 * Wraps the single address returned under the reply's data key.
 */
package com.wb.rmm.bean;

/**
 * Reply of address/user-address-info.
 */
public class NewAddressInfo_Bean {

	/** 数据 **/
	private NewAddressInfoData_Bean data;

	public NewAddressInfoData_Bean getData() {
		return data;
	}
}
