package com.lanvaria.testapp511964.bean;

/**
 * A collected item: its title and background image.
 */
public class MyCollectionInfo {

	private String title;

	/**
	 * Location of the background image; null until setImagePath runs.
	 */
	private String imagePath;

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
