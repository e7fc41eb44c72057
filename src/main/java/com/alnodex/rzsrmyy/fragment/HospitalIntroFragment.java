package com.alnodex.rzsrmyy.fragment;

import android.webkit.WebView;

import com.alnodex.rzsrmyy.utils.ChangeIconStyle;

/**
 * 医院简介: the hospital's introduction page (tab 0 of HospitalActivity), a web page of the hospital's site.
 */
public class HospitalIntroFragment extends WebPageFragment {

	/**
	 * Runs once per onCreateView, after JavaScript and the WebViewClient are already set on the
	 * view.
	 */
	@Override
	protected void load(WebView webView) {
		ChangeIconStyle.changeHospitalIntro(webView);
	}
}
