package com.lanvaria.testapp511964.bean;

/**
 * A channel of the 自定义+ grid; tag_id is its key in the selection.
 */
public class CustomInfo {

	private String name;

	/**
	 * Key in CustomAdapter's hashMap; channels with the same tag_id share one selection state.
	 */
	private int tag_id;

	private String id;

	private boolean selected;

	public CustomInfo(String name, int tagId, String id, boolean selected) {
		this.name = name;
		this.tag_id = tagId;
		this.id = id;
		this.selected = selected;
	}

	public String getName() {
		return name;
	}

	public int getTag_id() {
		return tag_id;
	}

}
