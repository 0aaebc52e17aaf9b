package com.lanvaria.testapp511964.bean;

/**
 * A child channel of a parent channel (/channel_getSonChannel).
 */
public class CultureInfoDTO {

	/**
	 * Both fields are plain strings and stay null until their setters run.
	 */
	private String id;

	private String name;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

}
