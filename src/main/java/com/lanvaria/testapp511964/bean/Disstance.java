package com.lanvaria.testapp511964.bean;

/**
 * The nearest event and its distance in metres, as a digit string.
 */
public class Disstance {

	private Event activity;

	/**
	 * Metres as a digit string, e.g. "1500"; parse it before comparing or formatting.
	 */
	private String distance;

	public Event getActivity() {
		return activity;
	}

	public void setActivity(Event activity) {
		this.activity = activity;
	}

	public String getDistance() {
		return distance;
	}

	public void setDistance(String distance) {
		this.distance = distance;
	}

}
