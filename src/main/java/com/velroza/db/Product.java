/*
 * Holds one product's fields as a mutable bean: id and category are ints, the descriptive fields
 * and the price are strings kept exactly as given, and image holds raw bytes. Each getter returns
 * its field as stored, with no parsing, formatting or validation.
 */
package com.velroza.db;

/**
 * A product row of STORE_TABLE; image holds the decoded image bytes.
 */
public class Product {

	int id;
	String model;
	String year_of_manufacture;
	String monitor;
	String software_version;
	String available_features;
	String probes;
	String price;
	/**
	 * The setter keeps the caller's array and the getter hands back that same reference, so a
	 * change made to the array on either side shows on the other.
	 */
	byte[] image;
	int category;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getModel() {
		return model;
	}

	public void setModel(String model) {
		this.model = model;
	}

	public String getYear_of_manufacture() {
		return year_of_manufacture;
	}

	public void setYear_of_manufacture(String year_of_manufacture) {
		this.year_of_manufacture = year_of_manufacture;
	}

	public String getMonitor() {
		return monitor;
	}

	public void setMonitor(String monitor) {
		this.monitor = monitor;
	}

	public String getSoftware_version() {
		return software_version;
	}

	public void setSoftware_version(String software_version) {
		this.software_version = software_version;
	}

	public String getAvailable_features() {
		return available_features;
	}

	public void setAvailable_features(String available_features) {
		this.available_features = available_features;
	}

	public String getProbes() {
		return probes;
	}

	public void setProbes(String probes) {
		this.probes = probes;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public byte[] getImage() {
		return image;
	}

	public void setImage(byte[] image) {
		this.image = image;
	}

	public int getCategory() {
		return category;
	}

	public void setCategory(int category) {
		this.category = category;
	}
}
