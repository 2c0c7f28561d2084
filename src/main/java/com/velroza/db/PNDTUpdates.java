package com.velroza.db;

/**
 * A PNDT document row of PNDT_TABLE: its heading (name) and URL (value).
 */
public class PNDTUpdates {

	int id;
	String name;
	String value;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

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
