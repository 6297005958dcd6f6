package com.wb.rmm.bean;

import java.util.List;

/**
 * Reply of address/user-address-list.
 */
public class UsedAddressBean {

	/** 数据 **/
	private List<NewAddressInfoData_Bean> data;

	public UsedAddressBean() {
	}

	public List<NewAddressInfoData_Bean> getData() {
		return data;
	}

	public void setData(List<NewAddressInfoData_Bean> data) {
		this.data = data;
	}

	@Override
	public String toString() {
		return "UsedAddressBean [data=" + data + "]";
	}
}
