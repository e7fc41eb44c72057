package com.alnodex.rzsrmyy.entity;

/**
 * One entry of the service guide list (/hospitalZone/serviceGuide).
 */
public class ServiceGuide {

	/**
	 * Kept as the server's text; null until setId is called.
	 */
	private String id;
	private String title;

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
}
