package com.alnodex.rzsrmyy.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.alnodex.rzsrmyy.R;

/**
 * A tab of HospitalActivity that shows a web page of the hospital's site; each tab loads its own.
 */
public abstract class WebPageFragment extends Fragment {

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_web_page, container, false);
		WebView webView = (WebView) view.findViewById(R.id.web_page);
		// The site's pages run their scripts; the lint warning above is suppressed for this.
		webView.getSettings().setJavaScriptEnabled(true);
		// Links open in this page, not in a browser.
		webView.setWebViewClient(new WebViewClient());
		// Comes last, so the settings above apply to the first page. A recreated view loads the
		// page again.
		load(webView);
		return view;
	}

	/** Loads the tab's page. */
	protected abstract void load(WebView webView);
}
