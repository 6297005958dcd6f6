/*
 * Holds one entry of the time-slot list in AppointmentTimeDataBean: a time label and a state, both
 * plain strings with no format or value check, set by the constructor or setters and printed
 * together by toString.
 */
package com.wb.rmm.bean;

public class AppointmentTimeDataPeenListBean {

	private String timeName;

	private String state;

	public AppointmentTimeDataPeenListBean() {

	}

	public AppointmentTimeDataPeenListBean(String timeName, String state) {
		this.timeName = timeName;
		this.state = state;
	}

	public String getTimeName() {
		return timeName;
	}

	public void setTimeName(String timeName) {
		this.timeName = timeName;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	@Override
	public String toString() {
		return "AppointmentTimeDataPeenListBean [timeName=" + timeName + ", state=" + state + "]";
	}

}
