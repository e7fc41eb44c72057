package com.alnodex.rzsrmyy.entity;

import android.widget.ImageView;

/**
 * One page of the home banner: a picture from the server (imgUrl) over a bundled one (imgPath, -1 for none), and the article a tap opens.
 */
public class ADBean {

	private String imgUrl;
	/**
	 * The value -1 means there is no bundled picture.
	 */
	private int imgPath = -1;
	private String adName;
	private String article_id;
	private int type;
	/**
	 * The page's own view is kept with its data and is set through setmImageView.
	 */
	private ImageView mImageView;

	public String getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	public int getImgPath() {
		return imgPath;
	}

	public void setImgPath(int imgPath) {
		this.imgPath = imgPath;
	}

	public String getAdName() {
		return adName;
	}

	public void setAdName(String adName) {
		this.adName = adName;
	}

	public String getArticle_id() {
		return article_id;
	}

	public void setArticle_id(String article_id) {
		this.article_id = article_id;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public ImageView getmImageView() {
		return mImageView;
	}

	public void setmImageView(ImageView mImageView) {
		this.mImageView = mImageView;
	}
}
