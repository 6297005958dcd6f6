/*
 * Wraps the list of technician entries, each a SelectorServiceDataListBean. The list is set
 * through the constructor or setTechnician, read through getTechnician, and printed through the
 * list's own toString.
 */
package com.wb.rmm.bean;

import java.util.List;

public class SelectorServiceDataBean {

	private List<SelectorServiceDataListBean> technician;

	public SelectorServiceDataBean() {

	}

	public SelectorServiceDataBean(List<SelectorServiceDataListBean> technician) {
		this.technician = technician;
	}

	public List<SelectorServiceDataListBean> getTechnician() {
		return technician;
	}

	public void setTechnician(List<SelectorServiceDataListBean> technician) {
		this.technician = technician;
	}

	@Override
	public String toString() {
		return "SelectorServiceDataBean [technician=" + technician + "]";
	}

}
