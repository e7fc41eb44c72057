/*
 * Shows the signed-in user's interactive consultations as a paged pull-to-refresh list, or a hint
 * with a login or consult button. initView picks the layout from the login state; for a signed-in
 * user intiListViews sets up the list and footer and asks for page one. initData sends one request
 * per page through the host activity's DataInterface. Its callback replaces or appends rows in the
 * shared list, records the total in all_num, and toggles the list, footer and hint. A pull from
 * the top, a footer tap, and a rebuild flagged through the isupdate preference in onResume can all
 * lead back to initData.
 */
package com.alnodex.rzsrmyy.fragment.main.rzszyy;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.alnodex.rzsrmyy.HospitalApplication;
import com.alnodex.rzsrmyy.R;
import com.alnodex.rzsrmyy.activity.app.LoginActivity;
import com.alnodex.rzsrmyy.activity.app.MainActivity;
import com.alnodex.rzsrmyy.activity.main.user.ConsultActivity;
import com.alnodex.rzsrmyy.adapter.FragmentViewPagerAdapter;
import com.alnodex.rzsrmyy.adapter.UserConsultListAdapter;
import com.alnodex.rzsrmyy.constans.Config;
import com.alnodex.rzsrmyy.entity.ConsultItem;
import com.alnodex.rzsrmyy.entity.Response;
import com.alnodex.rzsrmyy.fragment.MyAttentionFragment;
import com.alnodex.rzsrmyy.interfacz.DataInterface;
import com.alnodex.rzsrmyy.interfacz.OnResponseListener;
import com.alnodex.rzsrmyy.utils.JsonUtil;
import com.alnodex.rzsrmyy.utils.SharedPreferencesUtil;
import com.alnodex.rzsrmyy.utils.ToastUtil;
import com.alnodex.rzsrmyy.weiget.LoadingDialog;
import com.alnodex.rzsrmyy.weiget.MyTitleBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @desc 咨询医生
 */
public class Fragment2_Rzszyy extends Fragment implements PullToRefreshBase.OnRefreshListener<ListView> {
    private Context mContext;
    private DataInterface mDataInterface;

    protected LoadingDialog mLoadingDialog;
    private List<Fragment> mFragments;

    /**
     * 布局管理对象
     */
    private LayoutInflater mInflater;

    /**
     * UI
     */
    @ViewInject(R.id.doctorViewPager)
    private ViewPager doctorViewPager;
    @ViewInject(R.id.is_date)
    private LinearLayout is_date;
    @ViewInject(R.id.noConsultHint)
    private LinearLayout noConsultHint;
    @ViewInject(R.id.my_tv1)
    private TextView my_tv1;
    @ViewInject(R.id.my_bt1)
    private Button my_bt1;
    @ViewInject(R.id.common_title_bar)
    private MyTitleBar titleBar;

    @ViewInject(R.id.doctor_cursor)
    private ImageView cursor;// 动画图片
    @ViewInject(R.id.doctor_interact)
    private TextView interact;
    @ViewInject(R.id.my_attention)
    private TextView attention;

    /**
     * 互动咨询
     */
    // 互动咨询ListView
    @ViewInject(R.id.interact_lv)
    private PullToRefreshListView mPullToRefreshListView;
    private ListView mListView;
    /**
     * Adapter over the list field; every change initData makes to that list is followed by
     * notifyDataSetChanged on this adapter.
     */
    private UserConsultListAdapter mInteractDocAdapter;
    private UserConsultListAdapter adapter;
    private View footer;
    /**
     * 滑动变量
     */
    private MyAttentionFragment myAttentionFragment;
    // 偏移图片
    private int offset = 0;
    // ViewPager当前页
    private int currIndex = 0;
    // 图片宽度
    private int cursorWidth;
    // 界面控制对象
    private FragmentViewPagerAdapter viewPagerAdapter;
    private ViewGroup.LayoutParams para;

    /**
     * ViewPager当前页
     */
    private int pagerIndex = 0;

    /**
     * 互动咨询医生列表
     */
    private List<ConsultItem> list = new ArrayList<ConsultItem>();

    /**
     * 当前页
     */
    private int page = 1;

    /**
     * 每页条数
     */
    private int num = 10;

    /**
     * Total item count from the last successful response, compared with page * num to decide
     * whether the footer fetches another page; it stays 0 until a response arrives.
     */
    private int all_num;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_doctor, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // fragment中初始化组件
        ViewUtils.inject(this, getView());

        mContext = getActivity();
        // Clears the rebuild flag before the first onResume checks it, so the view built just
        // below is not built a second time.
        SharedPreferencesUtil.putInt(mContext, "isupdate", 0);
        mInflater = LayoutInflater.from(mContext);

        // The host must be MainActivity; the data interface and loading dialog come from it rather
        // than being created here.
        mDataInterface = ((MainActivity) getActivity()).getDataInterface();
        mLoadingDialog = ((MainActivity) getActivity()).getLoadingDialog();

        initView();
    }

    /**
     * 初始化互动咨询页面
     */
    private void initView() {
        // Nothing is set up unless Config.CONFIG_INFO is 1; otherwise the views keep their
        // inflated state and no request is made.
        if (Config.CONFIG_INFO == 1) {
            titleBar.setTitle(R.string.tab2_rzszyy);
            titleBar.setLeftBtnVisibility(View.GONE);
            is_date.setVisibility(View.VISIBLE);
            //如果已经登陆
            if (HospitalApplication.hasLogin()) {
                noConsultHint.setVisibility(View.GONE);
                //初始化List
                intiListViews();
                // The hint views are reused here: for a signed-in user they appear only when
                // initData finds no consultations, and the button then opens ConsultActivity.
                my_tv1.setText("暂无互动医生 , 可提交网络咨询与医生互动");
                my_bt1.setText("立即咨询");

                my_bt1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(mContext, ConsultActivity.class);
                        startActivity(intent);
                    }
                });
            } else {
                // Signed-out users get no list and no request; the same button leads to
                // LoginActivity instead.
                mPullToRefreshListView.setVisibility(View.GONE);
                noConsultHint.setVisibility(View.VISIBLE);
                my_tv1.setText("已经和医生互动过 ? 请登录后查看 ?");
                my_bt1.setText("去登录");

                my_bt1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent2 = new Intent(mContext, LoginActivity.class);
                        startActivity(intent2);
                    }
                });
            }
        }
    }

    /**
     * 初始化咨询
     */
    @SuppressLint("InflateParams")
    private void intiListViews() {
        // Footer and adapter go on the inner ListView; the pull-to-refresh wrapper only adds the
        // header gesture.
        mListView = mPullToRefreshListView.getRefreshableView();
        // A rebuild replaces the footer of the last build and starts again from page one.
        if (this.footer != null) {
            mListView.removeFooterView(this.footer);
        }
        page = 1;
        // Inflated without a parent because the ListView supplies the layout params when the
        // footer is added.
        this.footer = LayoutInflater.from(mContext).inflate(R.layout.list_footer_view, null);
        this.footer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With page 2 and num 10, rows 1 to 20 have been requested; another page is
                // fetched only while 20 is below all_num, which the last response set. The page
                // counter is raised before the request and lowered again if that request fails.
                if (page * num < all_num) {
                    initData(++page, num, null);
                } else {
                    ToastUtil.show(mContext, "已全部加载完毕");
                }
            }
        });
        // The footer is added before setAdapter, which older Android versions require for list
        // footers.
        mListView.addFooterView(this.footer);

        // The adapter is given the list field that initData later clears and fills.
        mInteractDocAdapter = new UserConsultListAdapter(mContext, list);
        mListView.setAdapter(mInteractDocAdapter);

        // Only pull-from-top is enabled; further pages come from the footer tap, not from a bottom
        // pull.
        mPullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        // 设置上次更新标签
        mPullToRefreshListView.getLoadingLayoutProxy(true, false).setLastUpdatedLabel("下拉刷新");
        // 设置下拉时显示标签
        mPullToRefreshListView.getLoadingLayoutProxy(true, false).setPullLabel("");
        // 设置刷新时显示标签
        mPullToRefreshListView.getLoadingLayoutProxy(true, false).setRefreshingLabel("正在刷新");
        // 设置释放刷新时显示标签
        mPullToRefreshListView.getLoadingLayoutProxy(true, false).setReleaseLabel("放开以刷新");

        mPullToRefreshListView.setOnRefreshListener(this);

        // First request: page is 1 and refreshView is null, so no refresh toast is shown and there
        // is no header to complete.
        initData(page, num, null);
    }

    @Override
    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
        // A top pull restarts paging at page 1; the reply then clears list before adding the new
        // rows, and the next footer tap asks for page 2.
        if (refreshView.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_START) {
            page = 1;
            initData(page, num, refreshView);
        }
    }

    /**
     * The page parameter shadows the field, so the callback tests the page that was requested, not
     * the value the field holds when the reply arrives.
     */
    private void initData(final int page, int num, final PullToRefreshBase<ListView> refreshView) {
        Map<String, String> paramsMap = new HashMap<String, String>();
        paramsMap.put("userid", HospitalApplication.getSavedUserId());
        paramsMap.put("page", String.valueOf(page));
        paramsMap.put("num", String.valueOf(num));
        paramsMap.put("ask_type", String.valueOf(2));
        mDataInterface.viewQuestions(paramsMap, new OnResponseListener() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(Object t) {
                int result = JsonUtil.getResultCode(t.toString());
                if (result == 1) {
                    // The body is nested: the outer info is itself an object carrying all_num and
                    // a second info holding the ConsultItem array, so it is parsed twice.
                    Response response = JSON.parseObject(t.toString(), Response.class);
                    Response info = JSON.parseObject(response.getInfo().toString(), Response.class);
                    all_num = info.getAll_num();
                    try {
                        List<ConsultItem> data = JSON.parseArray(info.getInfo().toString(), ConsultItem.class);
                        if (data != null && data.size() > 0) {
                            mPullToRefreshListView.setVisibility(View.VISIBLE);
                            noConsultHint.setVisibility(View.GONE);
                            footer.setVisibility(View.VISIBLE);
                            // Page 1 replaces the rows and later pages append; for example, a page
                            // 3 reply of 10 items after pages 1 and 2 with 10 each gives 30 rows.
                            if (page == 1) {
                                list.clear();
                            }
                            list.addAll(data);
                            mInteractDocAdapter.notifyDataSetChanged();
                            if (refreshView != null) {
                                ToastUtil.show(mContext, "刷新完成！");
                            }
                        } else {
                            // An empty first page shows the hint; an empty later page keeps the
                            // rows already loaded.
                            footer.setVisibility(View.GONE);
                            if (page == 1) {
                                mPullToRefreshListView.setVisibility(View.GONE);
                                noConsultHint.setVisibility(View.VISIBLE);
                            }
                        }
                    } catch (Exception e) {
                        // Any parse failure drops every row, hides the footer and falls back to
                        // the hint.
                        list.clear();
                        footer.setVisibility(View.GONE);
                        mInteractDocAdapter.notifyDataSetChanged();
                        mPullToRefreshListView.setVisibility(View.GONE);
                        noConsultHint.setVisibility(View.VISIBLE);
                        Log.i("test", e.toString());
                    }
                } else {
                    // A result code other than 1 hides the list but leaves the rows and footer as
                    // they were.
                    mPullToRefreshListView.setVisibility(View.GONE);
                    // 暂无互动咨询医生
                    noConsultHint.setVisibility(View.VISIBLE);
                }

                // Completing the header on every success path stops the refresh spinner; it is
                // skipped for footer and first-load requests.
                if (refreshView != null) {
                    refreshView.onRefreshComplete();
                }
            }

            @Override
            public void onFailed(int resultCode, String errorMsg) {

                ToastUtil.show(mContext, errorMsg);
                // A failed page 1 leaves the counter alone; a failed page 3 sets the field back to
                // 2, so the next footer tap asks for page 3 again.
                if (page > 1) {
                    Fragment2_Rzszyy.this.page = page - 1;
                }
                if (refreshView != null) {
                    refreshView.onRefreshComplete();
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Another screen sets isupdate to 1 to ask for a rebuild; it is reset first, so one
        // request causes one rebuild, from page one with a single footer.
        if (SharedPreferencesUtil.getInt(mContext, "isupdate") == 1) {
            SharedPreferencesUtil.putInt(mContext, "isupdate", 0);
            initView();
        }
    }
}
