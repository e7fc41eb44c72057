/*
 * Fetches the hospital's overview from the server and shows it as HTML, with images loaded through
 * URLImageParser and links that respond to taps. The request is sent once from onCreate with the
 * hospital id. BaseActivity's loading dialog is shown when the request starts and closed on
 * success or failure. The title bar's right icon shares a fixed text together with the path of a
 * code image from the assets.
 */
package com.alnodex.rzsrmyy.activity.main.hospital;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.alnodex.rzsrmyy.R;
import com.alnodex.rzsrmyy.activity.base.BaseActivity;
import com.alnodex.rzsrmyy.constans.Config;
import com.alnodex.rzsrmyy.entity.Response;
import com.alnodex.rzsrmyy.interfacz.OnResponseListener;
import com.alnodex.rzsrmyy.utils.AssetsFileUtil;
import com.alnodex.rzsrmyy.utils.JsonUtil;
import com.alnodex.rzsrmyy.utils.ShareUtil;
import com.alnodex.rzsrmyy.utils.ToastUtil;
import com.alnodex.rzsrmyy.utils.URLImageParser;
import com.alnodex.rzsrmyy.weiget.MyTitleBar;

import java.util.HashMap;
import java.util.Map;

/**
 * 医院概述
 */
@SuppressLint("InflateParams")
public class HospitalOverviewActivity extends BaseActivity {


    @ViewInject(R.id.hospitalDetailBar)
    private MyTitleBar titleBar;

    @ViewInject(R.id.hospitalDetail)
    private TextView hospitalDetail;


    private Context mContext;

    /**
     * 分享文字
     */
    private String shareText = "示例诊疗中心官网：http://www.clinic.example" + " \n" + "微信公众号:搜索“示例诊疗中心”即可关注";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hospital_overview);
        ViewUtils.inject(this);

        mContext = this;

        titleBar.setTitle("医院概述");
        titleBar.setLeftBtnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        titleBar.setRightIvVisibility(View.VISIBLE);
        titleBar.setRightIvClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The path is resolved on each tap and handed with the share text to ShareUtil,
                // which shares both.
                String codePath = AssetsFileUtil.getCodeImagePath(mContext);
                ShareUtil s = new ShareUtil(mContext, shareText, codePath);
                s.share(s.getShareText(), s.getmImgPath());
            }
        });

        initViews();
    }

    /**
     * 初始化数据
     */
    private void initViews() {
        final Map<String, String> paramsMap = new HashMap<String, String>();
        paramsMap.put("hid", Config.HOSPITAL_ID);
        mDataInterface.hospitaleOverView(paramsMap, new OnResponseListener() {
            @Override
            public void onSuccess(Object t) {
                mLoadingDialog.dismiss();
                // A result code of 1 counts as success; any other code shows an error message
                // instead of parsing.
                if (JsonUtil.getResultCode(t.toString()) == 1) {
                    Response mResponse = JSON.parseObject(t.toString(), Response.class);
                    // The info field holds the HTML. URLImageParser is given the TextView so that
                    // images fetched later can be drawn into it.
                    hospitalDetail.setText(Html.fromHtml(mResponse.getInfo().toString(), new URLImageParser(mContext, hospitalDetail), null));
                    // Without this movement method, links in the parsed HTML would not respond to
                    // taps.
                    hospitalDetail.setMovementMethod(LinkMovementMethod.getInstance());
                } else {
                    hospitalDetail.setText("数据出错");
                }
            }

            @Override
            public void onStart() {
                mLoadingDialog.show();
            }

            @Override
            public void onFailed(int result, String failMessage) {
                mLoadingDialog.dismiss();
                // failMessage comes from the data layer and is shown unchanged.
                ToastUtil.show(mContext, failMessage);
            }
        });
    }

    @Override
    public void onBackPressed() {
        finish();
    }
}
