/*
 * Wraps the list of time-slot entries, each an AppointmentTimeDataPeenListBean holding a name and
 * a state. The list is set by the one-argument constructor or setPeentList and read back through
 * getPeentList, with null meaning no list was given.
 */
package com.wb.rmm.bean;

import java.util.List;

public class AppointmentTimeDataBean {

	private List<AppointmentTimeDataPeenListBean> peentList;

	public AppointmentTimeDataBean() {

	}

	public AppointmentTimeDataBean(List<AppointmentTimeDataPeenListBean> peentList) {
		this.peentList = peentList;
	}

	public List<AppointmentTimeDataPeenListBean> getPeentList() {
		return peentList;
	}

	public void setPeentList(List<AppointmentTimeDataPeenListBean> peentList) {
		this.peentList = peentList;
	}

	@Override
	public String toString() {
		return "AppointmentTimeDataBean [peentList=" + peentList + "]";
	}

}
