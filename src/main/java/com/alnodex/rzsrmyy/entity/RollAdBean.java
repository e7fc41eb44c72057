/*
 * Carries one banner entry from the server's roll chart: a title and picture for display, plus
 * article_id and article_type that name a linked article.
 */
package com.alnodex.rzsrmyy.entity;

/**
 * A banner advertisement of /hospitalZone/rollChart; picture is a path on the server.
 */
public class RollAdBean {

	private String title;
	/**
	 * A relative path; the server's main name goes in front before loading, as GridPictureAdapter
	 * does in mode 1.
	 */
	private String picture;
	private String article_id;
	private int article_type;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getPicture() {
		return picture;
	}

	public void setPicture(String picture) {
		this.picture = picture;
	}

	public String getArticle_id() {
		return article_id;
	}

	public void setArticle_id(String article_id) {
		this.article_id = article_id;
	}

	public int getArticle_type() {
		return article_type;
	}

	public void setArticle_type(int article_type) {
		this.article_type = article_type;
	}
}
