package com.alnodex.rzsrmyy.fragment;

import android.webkit.WebView;

import com.alnodex.rzsrmyy.utils.ChangeIconStyle;

/**
 * 联系我们: the contact page (tab 2 of HospitalActivity), a web page of the hospital's site.
 */
public class RelationFragment extends WebPageFragment {

	/**
	 * Called after WebPageFragment has set JavaScript and the WebViewClient.
	 */
	@Override
	protected void load(WebView webView) {
		ChangeIconStyle.changeRelation(webView);
	}
}
