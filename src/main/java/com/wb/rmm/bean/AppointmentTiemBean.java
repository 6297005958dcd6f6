package com.wb.rmm.bean;

import java.util.List;

/**
 * Reply of the appointment schedule calls: data holds one entry per time slot.
 */
public class AppointmentTiemBean {

	/** 数据 **/
	private List<AppointmentTiemDataBean> data;

	public List<AppointmentTiemDataBean> getData() {
		return data;
	}
}
