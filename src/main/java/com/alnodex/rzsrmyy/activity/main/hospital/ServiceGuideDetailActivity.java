/*
 * Shows one service guide entry, whose id arrives as a String extra from the list screen. onCreate
 * binds the views, and initViews then reads the id. Only a non-null id starts the detail request.
 * Its callback sets the title from the entry and renders the content as HTML, with remote images
 * and links that respond to taps. The title stays unset when no id arrives or the request fails.
 */
package com.alnodex.rzsrmyy.activity.main.hospital;

import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.alnodex.rzsrmyy.R;
import com.alnodex.rzsrmyy.activity.base.BaseActivity;
import com.alnodex.rzsrmyy.entity.Response;
import com.alnodex.rzsrmyy.entity.ServiceGuideDetail;
import com.alnodex.rzsrmyy.interfacz.OnResponseListener;
import com.alnodex.rzsrmyy.utils.JsonUtil;
import com.alnodex.rzsrmyy.utils.ToastUtil;
import com.alnodex.rzsrmyy.utils.URLImageParser;
import com.alnodex.rzsrmyy.weiget.MyTitleBar;

import java.util.HashMap;
import java.util.Map;

public class ServiceGuideDetailActivity extends BaseActivity{

    private static final String TAG = "ServiceGuideDetailActivity";
    @ViewInject(R.id.serviceGuideDetailBar)
    private MyTitleBar titleBar;

    @ViewInject(R.id.serviceGuideDetail)
    private TextView serviceGuideDetail;

    /**
     * Read from the "id" extra and sent as the request's only parameter.
     */
    private String id;

    private Context mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_service_guide_detail);
        ViewUtils.inject(this);

        mContext=this;

        initViews();
    }

    private void initViews() {
        id=this.getIntent().getStringExtra("id");
        titleBar.setLeftBtnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        if(id!=null){
            getDetailData(id);
        }else{
            // No request is made, so the screen stays empty; the error appears only in the log.
            Log.e(TAG,"数据传输出错");
        }
    }

    private void getDetailData(String id){
        final Map<String, String> paramsMap = new HashMap<String, String>();
        paramsMap.put("id", id);
        mDataInterface.serviceGuideDetail(paramsMap, new OnResponseListener() {
            @Override
            public void onSuccess(Object t) {
                mLoadingDialog.dismiss();
                // Only result code 1 is parsed; other codes leave the screen unchanged and show no
                // message.
                if (JsonUtil.getResultCode(t.toString())==1){
                    Response response= JSON.parseObject(t.toString(),Response.class);
                    ServiceGuideDetail detail=JSON.parseObject(response.getInfo().toString(),ServiceGuideDetail.class);
                    // The title and content are set only when the info field yields an object.
                    if(detail!=null){
                        titleBar.setTitle(detail.getTitle());
                        // URLImageParser gets the TextView so that images loaded later can be
                        // drawn into text that is already set.
                        serviceGuideDetail.setText(Html.fromHtml(detail.getContent(), new URLImageParser(mContext, serviceGuideDetail), null));
                        serviceGuideDetail.setMovementMethod(LinkMovementMethod.getInstance());
                    }
                }
            }

            @Override
            public void onStart() {
                mLoadingDialog.show();
            }

            @Override
            public void onFailed(int result, String failMessage) {
                mLoadingDialog.dismiss();
                // The loading dialog is closed here as well, since onStart showed it.
                ToastUtil.show(mContext, failMessage);
            }
        });
    }

    @Override
    public void onBackPressed() {
        finish();
    }
}
