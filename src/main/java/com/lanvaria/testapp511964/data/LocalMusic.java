/*
 * Plain holder for a local audio file's song name, singer and path, with unchecked getters and
 * setters.
 */
package com.lanvaria.testapp511964.data;

/**
 * A local mp3 file: song, singer and file path.
 */
public class LocalMusic {

	private String name;

	private String singer;

	private String path;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getSinger() {
		return singer;
	}

	public void setSinger(String singer) {
		this.singer = singer;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

}
