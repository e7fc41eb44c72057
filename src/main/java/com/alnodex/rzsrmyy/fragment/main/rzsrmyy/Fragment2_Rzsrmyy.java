/*
 * Loads and shows a list of hospital messages, and offers buttons that open the register and login
 * screens. Once the host activity exists, onActivityCreated injects the views, takes the data
 * interface and loading dialog from MainActivity, and then sets up the adapter and requests the
 * list at once. The request's callbacks show or hide the shared loading dialog. Success data is
 * parsed into the list field that the adapter also holds, and the callbacks choose between the
 * list view and the empty hint.
 */
package com.alnodex.rzsrmyy.fragment.main.rzsrmyy;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.alnodex.rzsrmyy.R;
import com.alnodex.rzsrmyy.activity.app.LoginActivity;
import com.alnodex.rzsrmyy.activity.app.MainActivity;
import com.alnodex.rzsrmyy.activity.app.RegisterActivity;
import com.alnodex.rzsrmyy.adapter.PullMessageAdapter;
import com.alnodex.rzsrmyy.constans.Config;
import com.alnodex.rzsrmyy.constans.Constant;
import com.alnodex.rzsrmyy.entity.ArticleDetail;
import com.alnodex.rzsrmyy.entity.Response;
import com.alnodex.rzsrmyy.interfacz.DataInterface;
import com.alnodex.rzsrmyy.interfacz.OnResponseListener;
import com.alnodex.rzsrmyy.utils.ChangeIconStyle;
import com.alnodex.rzsrmyy.utils.JsonUtil;
import com.alnodex.rzsrmyy.utils.ToastUtil;
import com.alnodex.rzsrmyy.weiget.LoadingDialog;
import com.alnodex.rzsrmyy.weiget.MyTitleBar;
import com.alnodex.rzsrmyy.weiget.NoScrollListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 消息
 */
@SuppressLint("InflateParams")
public class Fragment2_Rzsrmyy extends Fragment implements
        PullToRefreshBase.OnRefreshListener<ListView> {

    @ViewInject(R.id.common_title_bar)
    private MyTitleBar titleBar;

    @ViewInject(R.id.message_list)
    private NoScrollListView mListView;

    private PullMessageAdapter adapter;

    private String cacheKey;

    @ViewInject(R.id.noConsultHint)
    private LinearLayout noConsultHint;

    @ViewInject(R.id.userLoginLayout)
    private View userLoginLayout;

    @ViewInject(R.id.register)
    private Button register;

    @ViewInject(R.id.login)
    private Button login;

    @ViewInject(R.id.unlogin_hint)
    private TextView unlogin_hint;

    private View footer;

    private static final String TAG = "ConsultFragment";

    private Context mContext;

    private DataInterface mDataInterface;

    private LoadingDialog mLoadingDialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment2_rzsrmyy, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Injection must come before initViews, which dereferences noConsultHint and mListView;
        // getView is non-null here because onCreateView already returned the inflated layout.
        ViewUtils.inject(this, getView());
        mContext = getActivity();
        // The cast requires the host to be MainActivity, or it throws ClassCastException; the data
        // interface and loading dialog are the activity's own instances, shared with it.
        mDataInterface = ((MainActivity) getActivity()).getDataInterface();

        mLoadingDialog = ((MainActivity) getActivity()).getLoadingDialog();

        titleBar.setTitle("消息");
        titleBar.setLeftBtnVisibility(View.GONE);
        initViews();
    }

    private void initViews() {
        // The empty hint starts hidden; only the response callbacks decide whether it appears.
        noConsultHint.setVisibility(View.GONE);
        initMessageView();
    }

    private void initMessageView() {
        // The adapter keeps a reference to the list field, so later changes to that same list,
        // followed by notifyDataSetChanged, are what refresh the rows.
        adapter = new PullMessageAdapter(mContext, list);
        mListView.setAdapter(adapter);
        // The first fetch starts as soon as the view is set up, with no user action.
        setResultListView();
    }

    /**
     * 初始化广播
     */
    private void initBroadcast() {
        LocalBroadcastManager broadcastManager = LocalBroadcastManager
                .getInstance(mContext);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("has_login");
        intentFilter.addAction("not_login");
        BroadcastReceiver mReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent.getAction().equals("has_login")) {
                    userLoginLayout.setVisibility(View.GONE);
                    mListView.setVisibility(View.VISIBLE);
                    initMessageView();
                }
                if (intent.getAction().equals("not_login")) {
                    ChangeIconStyle.changeButtonStyle(register);
                    ChangeIconStyle.ChangeTextColor(mContext, login);
                    userLoginLayout.setVisibility(View.VISIBLE);
                    mListView.setVisibility(View.GONE);
                }
            }
        };
        broadcastManager.registerReceiver(mReceiver, intentFilter);
    }

    @OnClick(R.id.register)
    private void register(View v) {
        // Opens registration as a plain activity; nothing is read back from it.
        Intent intent = new Intent(mContext, RegisterActivity.class);
        startActivity(intent);
    }

    @OnClick(R.id.login)
    private void login(View v) {
        Intent intent = new Intent(mContext, LoginActivity.class);
        // Request code LOGIN is passed, but this class shows no result handling for it.
        startActivityForResult(intent, Constant.LOGIN);
    }

    /**
     * This field is initialized when the fragment is constructed, so it already exists when
     * initMessageView passes it to the adapter, even though it is declared lower in the class.
     */
    private List<ArticleDetail> list = new ArrayList<ArticleDetail>();

    @Override
    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
        // Only a pull from the start reloads, and it refetches the whole list; a pull from the end
        // does nothing.
        if (refreshView.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_START) { // 下拉刷新
            setResultListView();
        }
    }

    private void setResultListView() {
        Map<String, String> paramsMap = new HashMap<String, String>();
        // The request always asks for type "2" messages tied to the configured hospital id.
        paramsMap.put("type", "2");
        paramsMap.put("relation_id", Config.HOSPITAL_ID);
        mDataInterface.getMsgList(paramsMap, new OnResponseListener() {

            @SuppressWarnings("unused")
            @Override
            public void onSuccess(Object t) {
                // The dialog is dismissed only while an activity is attached and not finishing.
                if (getActivity() != null && !getActivity().isFinishing())
                    mLoadingDialog.dismiss();
                // Only result code 1 is treated as success; any other code hides the list and
                // shows the empty hint.
                int code = JsonUtil.getResultCode(t.toString());
                if (code == 1) {
                    Response response = JSON.parseObject(t.toString(), Response.class);
                    // The payload is nested twice, as in {"info":{"info":[...]}}, so the outer
                    // info is parsed again to reach the inner array; these two lines sit outside
                    // the try, so a failure here escapes onSuccess.
                    Response info = JSON.parseObject(response.getInfo().toString(), Response.class);
                    try {
                        List<ArticleDetail> data = JSON.parseArray(info.getInfo().toString(), ArticleDetail.class);
                        if (null != data && data.size() > 0) {
                            mListView.setVisibility(View.VISIBLE);
                            noConsultHint.setVisibility(View.GONE);
                            // The data is replaced, not appended, and the list is changed in place
                            // so the adapter sees the new rows.
                            list.clear();
                            list.addAll(data);
                            adapter.notifyDataSetChanged();
                        } else {
                            // A null or empty array hides the list view but leaves the previous
                            // items in the list.
                            mListView.setVisibility(View.GONE);
                            noConsultHint.setVisibility(View.VISIBLE);
                        }
                    } catch (Exception e) {
                        // If the inner array cannot be parsed, the old items are cleared and the
                        // empty hint is shown.
                        list.clear();
                        adapter.notifyDataSetChanged();
                        mListView.setVisibility(View.GONE);
                        noConsultHint.setVisibility(View.VISIBLE);
                    }
                } else {
                    mListView.setVisibility(View.GONE);
                    noConsultHint.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onStart() {
                // The dialog appears before the request runs, and the same activity check as in
                // onSuccess guards it.
                if (getActivity() != null && !getActivity().isFinishing())
                    mLoadingDialog.show();
            }

            @Override
            public void onFailed(int resultCode, String errorMsg) {
                if (getActivity() != null && !getActivity().isFinishing())
                    mLoadingDialog.dismiss();
                // The server's message is shown as given, and resultCode is not used.
                ToastUtil.show(mContext, errorMsg);
            }
        });
    }

}
