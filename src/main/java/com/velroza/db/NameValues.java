package com.velroza.db;

/**
 * A name and its value, as in STATUS_TABLE.
 */
public class NameValues {

	String name;
	String value;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}
}
