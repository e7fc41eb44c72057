/*
 * Shows a static page bundled in the app's assets inside a WebView, below a titled bar. The views
 * are bound by the xUtils injector after the layout is set. The title bar's left button goes to
 * onBackPressed, which finishes the activity.
 */
package com.alnodex.rzsrmyy.activity.main.hospital;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.alnodex.rzsrmyy.R;
import com.alnodex.rzsrmyy.activity.base.BaseActivity;
import com.alnodex.rzsrmyy.weiget.MyTitleBar;

/**
 * 关于我们
 */
public class AboutUsActivity extends BaseActivity {

    @ViewInject(R.id.common_title_bar)
    private MyTitleBar aboutUsTitleBar;

    @ViewInject(R.id.about_us_webView)
    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_us); //关于我们
        // Must run after setContentView, because the annotated fields are looked up in the
        // inflated layout; until then they are null.
        ViewUtils.inject(this);

        aboutUsTitleBar.setTitle("关于我们");
        aboutUsTitleBar.setLeftBtnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               onBackPressed();
            }
        });

        //从本地的assets的html文件中读取 webView
        webView.loadUrl(" file:///android_asset/about_us.html ");
    }

    @Override
    public void onBackPressed() {
        // Finishes directly instead of calling the default back handling.
        finish();
    }
}
