package com.alnodex.rzsrmyy.entity;

/**
 * The service terms (/hospitalZone/serviceClause): content is HTML.
 */
public class ServiceTerms {

	/**
	 * HTML text; it stays null until setContent is called.
	 */
	private String content;

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}
}
