/*
 * Holds a single name string behind a getter and setter.
 */
package com.wb.entity;

public class name {
	private String name;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
	
}
