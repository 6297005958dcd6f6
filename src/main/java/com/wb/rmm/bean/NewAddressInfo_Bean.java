package com.wb.rmm.bean;

/**
 * Reply of address/user-address-info.
 */
public class NewAddressInfo_Bean {

	/** 数据 **/
	private NewAddressInfoData_Bean data;

	public NewAddressInfo_Bean() {
	}

	public NewAddressInfoData_Bean getData() {
		return data;
	}

	public void setData(NewAddressInfoData_Bean data) {
		this.data = data;
	}

	@Override
	public String toString() {
		return "NewAddressInfo_Bean [data=" + data + "]";
	}
}
