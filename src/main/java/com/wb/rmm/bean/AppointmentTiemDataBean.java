/*
 * Carries one appointment time slot as three values: the time text, an availability flag kept as a
 * string, and a list of technician names. It is filled either by the no-arg constructor and
 * setters or by the three-argument constructor.
 */
package com.wb.rmm.bean;

import java.io.Serializable;
import java.util.List;

public class AppointmentTiemDataBean implements Serializable {

	private static final long serialVersionUID = 1L;

	/** 时间 **/
	private String time;

	/** 是否可用 **/
	private String enable;

	/** 技师 **/
	private List<String> artificers;

	public AppointmentTiemDataBean() {

	}

	public AppointmentTiemDataBean(String time, String enable, List<String> artificers) {
		this.time = time;
		this.enable = enable;
		// Keeps the caller's list object itself, so later edits to that list show through
		// getArtificers.
		this.artificers = artificers;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getEnable() {
		return enable;
	}

	public void setEnable(String enable) {
		this.enable = enable;
	}

	public List<String> getArtificers() {
		return artificers;
	}

	public void setArtificers(List<String> artificers) {
		this.artificers = artificers;
	}

	@Override
	public String toString() {
		return "AppointmentTiemDataBean [time=" + time + ", enable=" + enable + ", artificers=" + artificers + "]";
	}

}
