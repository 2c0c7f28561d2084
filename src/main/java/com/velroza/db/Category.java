/*
 * Holds one category's numeric id and its name, each read and set through a plain getter and
 * setter.
 */
package com.velroza.db;

/**
 * A category row of CATEGORIES_TABLE.
 */
public class Category {

	int id;
	String name;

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
}
