/*
 * Shows the service guide home: a list of guide entries fetched for this hospital plus fixed
 * shortcut rows. The list field is shared with GuideListAdapter, so the network callback fills it
 * in place and notifies the adapter. Item clicks read the same list by position and open
 * ServiceGuideDetailActivity with that entry's id. The shortcut rows open HospitalActivity on its
 * introduction page, or ArticleListActivity with one of two sources.
 */
package com.alnodex.rzsrmyy.activity.main.hospital;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.alnodex.rzsrmyy.R;
import com.alnodex.rzsrmyy.activity.base.BaseActivity;
import com.alnodex.rzsrmyy.activity.common.ArticleListActivity;
import com.alnodex.rzsrmyy.adapter.GuideListAdapter;
import com.alnodex.rzsrmyy.constans.Config;
import com.alnodex.rzsrmyy.entity.Response;
import com.alnodex.rzsrmyy.entity.ServiceGuide;
import com.alnodex.rzsrmyy.interfacz.OnResponseListener;
import com.alnodex.rzsrmyy.utils.JsonUtil;
import com.alnodex.rzsrmyy.utils.ToastUtil;
import com.alnodex.rzsrmyy.weiget.MyTitleBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 服务指南首页
 */
public class ServiceGuideActivity extends BaseActivity{

    @ViewInject(R.id.serviceGuideTitleBar)
    private MyTitleBar serviceGuideTitleBar;

    @ViewInject(R.id.service_guide_list)
    private ListView service_guide_list;
    private GuideListAdapter adapter;

    private Context mContext;

    /**
     * Backing list owned by this activity and handed to the adapter. It must be changed in place,
     * not replaced, or the adapter would keep showing the old object.
     */
    private List<ServiceGuide> list=new ArrayList<>();

    @ViewInject(R.id.my_ll)
    private LinearLayout my_ll;

    @ViewInject(R.id.my_view)
    private View my_view;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_service_guide);
        ViewUtils.inject(this);

        mContext=this;

        initViews();
    }

    private void initViews() {
        serviceGuideTitleBar.setTitle("服务指南");
        serviceGuideTitleBar.setLeftBtnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The extra row and its divider become visible only when this config flag is 1; otherwise
        // they keep the visibility set in the layout.
        if(Config.CONFIG_INFO==1){
            my_ll.setVisibility(View.VISIBLE);
            my_view.setVisibility(View.VISIBLE);
        }

        adapter=new GuideListAdapter(mContext,list);
        service_guide_list.setAdapter(adapter);
        service_guide_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position indexes the same list the adapter shows, so it stays valid as long as
                // the list changes only together with notifyDataSetChanged.
                ServiceGuide bean=list.get(position);
                Intent intent=new Intent(mContext,ServiceGuideDetailActivity.class);
                intent.putExtra("id",bean.getId());
                mContext.startActivity(intent);
            }
        });

        // Called last, after the adapter is attached, so the callback can fill the list as soon as
        // data arrives.
        initData();
    }

    private void initData() {
        final Map<String, String> paramsMap = new HashMap<String, String>();
        paramsMap.put("hid", Config.HOSPITAL_ID);
        mDataInterface.serviceGuideList(paramsMap, new OnResponseListener() {
            @Override
            public void onSuccess(Object t) {
                mLoadingDialog.dismiss();
                if (JsonUtil.getResultCode(t.toString())==1){
                    Response response= JSON.parseObject(t.toString(),Response.class);
                    List<ServiceGuide> data= JSON.parseArray(response.getInfo().toString(),ServiceGuide.class);
                    // A null or empty result leaves the current entries in place rather than
                    // clearing the screen; a non-success code is also ignored without a message.
                    if(data!=null&&data.size()>0){
                        // Clearing first keeps a second load from appending duplicate entries.
                        if(list.size()>0){
                            list.clear();
                        }
                        list.addAll(data);
                        adapter.notifyDataSetChanged();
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
                ToastUtil.show(mContext,failMessage);
            }
        });
    }

    @OnClick(R.id.third_title)
    private void three(View v){
        Intent intent=new Intent(mContext,HospitalActivity.class);
        // 0 opens HospitalActivity on its introduction tab.
        intent.putExtra("url",0);
        startActivity(intent);
    }

    @OnClick(R.id.third_title2)
    private void three2(View v){
        Intent intent=new Intent(mContext,ArticleListActivity.class);
        // The two article shortcuts differ only in this source value, 0 here and 1 below, which
        // ArticleListActivity reads.
        intent.putExtra("article_from",0);
        startActivity(intent);
    }

    @OnClick(R.id.third_title3)
    private void three3(View v){
        Intent intent=new Intent(mContext,ArticleListActivity.class);
        intent.putExtra("article_from",1);
        startActivity(intent);
    }
}
