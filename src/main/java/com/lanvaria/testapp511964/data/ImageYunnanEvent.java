package com.lanvaria.testapp511964.data;

import java.io.Serializable;

/**
 * An 影像云南 event; joinFlag 0 means it cannot be signed up for.
 */
public class ImageYunnanEvent implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * 0 means sign-up is not possible; no other value is given a meaning here.
	 */
	private int joinFlag;

	public int getJoinFlag() {
		return joinFlag;
	}

}
