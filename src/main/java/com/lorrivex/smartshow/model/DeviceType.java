/*
 * Plain bean pairing a function type id with its display name, both kept as strings and reached
 * only through the getters and setters.
 */
package com.lorrivex.smartshow.model;

public class DeviceType {
	private String function_type_id;
	private String function_type_name;
	
	public String getFunction_type_id() {
		return function_type_id;
	}
	public void setFunction_type_id(String function_type_id) {
		this.function_type_id = function_type_id;
	}
	public String getFunction_type_name() {
		return function_type_name;
	}
	public void setFunction_type_name(String function_type_name) {
		this.function_type_name = function_type_name;
	}
}
