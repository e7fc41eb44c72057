/*
 * Holds two lists of ArticleItem, one under doctor_article and one under hospital_article; being
 * Serializable, an instance can be passed whole, and either list stays null until set.
 */
package com.alnodex.rzsrmyy.entity;

import java.io.Serializable;
import java.util.List;

public class ArticleList implements Serializable {

	private static final long serialVersionUID = 773521533105660456L;
	private List<ArticleItem> doctor_article;
	private List<ArticleItem> hospital_article;

	public List<ArticleItem> getDoctor_article() {
		return doctor_article;
	}

	public void setDoctor_article(List<ArticleItem> doctor_article) {
		this.doctor_article = doctor_article;
	}

	public List<ArticleItem> getHospital_article() {
		return hospital_article;
	}

	public void setHospital_article(List<ArticleItem> hospital_article) {
		this.hospital_article = hospital_article;
	}

}
