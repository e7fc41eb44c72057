package com.alnodex.rzsrmyy.entity;

import java.io.Serializable;

/**
 * One row of the article lists (/hospitalZone/hArticle, dArticle, doctorArticle); time is in Unix
 * seconds.
 */
public class ArticleItem implements Serializable {

	private String id;
	private String title;
	/**
	 * The time is in seconds. Multiply by 1000 before building a java.util.Date.
	 */
	private long time;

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

	public long getTime() {
		return time;
	}

	public void setTime(long time) {
		this.time = time;
	}
}
