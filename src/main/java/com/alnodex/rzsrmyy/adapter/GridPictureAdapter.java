/*
 * Shows a grid of picture thumbnails from a list of paths, loading each one through the shared
 * ImageLoader into a reused item view. The mode given at construction applies to every path, and
 * getUri turns a path into the address the loader takes.
 */
package com.alnodex.rzsrmyy.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.alnodex.rzsrmyy.R;
import com.alnodex.rzsrmyy.constans.API;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 图片缩略图适配器：mode 0 为本地图片路径，mode 1 为服务器上的相对路径
 */
public class GridPictureAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private List<String> paths;
	private int mode;

	public GridPictureAdapter(Context context, List<String> paths, int mode) {
		this.mInflater = LayoutInflater.from(context);
		this.paths = paths;
		this.mode = mode;
	}

	@Override
	public int getCount() {
		return paths.size();
	}

	@Override
	public Object getItem(int position) {
		return paths.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.grid_picture_item, parent, false);
		}
		ImageView image = (ImageView) convertView.findViewById(R.id.grid_picture);
		// Runs on every bind, even for a reused view, so the image follows the current position.
		ImageLoader.getInstance().displayImage(getUri(paths.get(position), mode), image);
		return convertView;
	}

	/** The address of a picture: a local file for mode 0, the server's for mode 1. */
	public static String getUri(String path, int mode) {
		return mode == 0 ? "file://" + path : API.getMainName() + path;
	}
}
