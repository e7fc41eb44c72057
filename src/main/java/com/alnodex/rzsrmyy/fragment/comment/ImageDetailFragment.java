/*
 * Shows one picture full screen. newInstance puts the path and its source code into the arguments
 * Bundle, and onCreateView reads them back. GridPictureAdapter.getUri turns the pair into an
 * address, which the shared ImageLoader then shows.
 */
package com.alnodex.rzsrmyy.fragment.comment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.alnodex.rzsrmyy.R;
import com.alnodex.rzsrmyy.adapter.GridPictureAdapter;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 单张图片的全屏显示：from 0 为本地图片，from 1 为服务器上的图片
 */
public class ImageDetailFragment extends Fragment {

	public static ImageDetailFragment newInstance(String path, int from) {
		ImageDetailFragment fragment = new ImageDetailFragment();
		// Values go in the arguments rather than in fields, so they survive the system recreating
		// the fragment.
		Bundle args = new Bundle();
		args.putString("path", path);
		args.putInt("from", from);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.image_detail_fragment, container, false);
		ImageView image = (ImageView) view.findViewById(R.id.image_detail);
		// The loader works in the background; the view is returned before the picture arrives.
		ImageLoader.getInstance().displayImage(
				GridPictureAdapter.getUri(getArguments().getString("path"), getArguments().getInt("from")), image);
		return view;
	}
}
