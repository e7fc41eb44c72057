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
import com.alnodex.rzsrmyy.utils.ChangeIconStyle;

/**
 * 医院简介: the hospital's introduction page (tab 0 of HospitalActivity), a web page of the hospital's site.
 */
public class HospitalIntroFragment extends Fragment {

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_web_page, container, false);
		WebView webView = (WebView) view.findViewById(R.id.web_page);
		webView.getSettings().setJavaScriptEnabled(true);
		// Links open in this page, not in a browser.
		webView.setWebViewClient(new WebViewClient());
		ChangeIconStyle.changeHospitalIntro(webView);
		return view;
	}
}
