/*
 * Plain holder for a discover entry's id, title and image path, and FoundAdapter reads the title
 * and image path for each row.
 */
package com.lanvaria.testapp511964.bean;

/**
 * An entry of the discover list.
 */
public class FoundInfo {

	private String id;

	private String title;

	private String imagePath;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getImagePath() {
		return imagePath;
	}

	public void setImagePath(String imagePath) {
		this.imagePath = imagePath;
	}

}
