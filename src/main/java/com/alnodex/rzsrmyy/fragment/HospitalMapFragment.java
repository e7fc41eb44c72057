package com.alnodex.rzsrmyy.fragment;

import android.webkit.WebView;

import com.alnodex.rzsrmyy.utils.ChangeIconStyle;

/**
 * 地图导航: the map and directions page (tab 1 of HospitalActivity), a web page of the hospital's site.
 */
public class HospitalMapFragment extends WebPageFragment {

	/**
	 * Runs once per onCreateView, after JavaScript and the WebViewClient are already set.
	 */
	@Override
	protected void load(WebView webView) {
		ChangeIconStyle.changeHospitalMap(webView);
	}
}
