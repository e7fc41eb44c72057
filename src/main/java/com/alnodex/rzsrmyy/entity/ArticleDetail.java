package com.alnodex.rzsrmyy.entity;

import java.io.Serializable;

/**
 * An article or a push message in full: content is HTML whose images are server paths; time is in
 * Unix seconds.
 */
public class ArticleDetail implements Serializable {

	private String id;
	private String title;
	private String content;
	/**
	 * The time is in seconds, not milliseconds. Multiply by 1000 before building a java.util.Date.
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

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public long getTime() {
		return time;
	}

	public void setTime(long time) {
		this.time = time;
	}
}
