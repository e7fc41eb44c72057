/*
 * Shows a swipeable guide made of full-screen images, with a row of indicator dots that follows
 * the selected page, and meanwhile requests the rolling ad list for the hospital id taken from
 * Config. onCreate injects the views and then calls initViews, which builds the pages, then the
 * dots, then sends the request. When the request ends, in success or failure, a launch that is not
 * the first goes straight on to MainActivity; on a first launch the guide stays up. The page
 * listener keeps lastPoint pointing at the one enabled dot.
 */
package com.alnodex.rzsrmyy.activity.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.alnodex.rzsrmyy.HospitalApplication;
import com.alnodex.rzsrmyy.R;
import com.alnodex.rzsrmyy.adapter.ViewPagerAdapter;
import com.alnodex.rzsrmyy.constans.Config;
import com.alnodex.rzsrmyy.entity.Response;
import com.alnodex.rzsrmyy.entity.RollAdBean;
import com.alnodex.rzsrmyy.interfacz.DataInterface;
import com.alnodex.rzsrmyy.interfacz.OnResponseListener;
import com.alnodex.rzsrmyy.utils.ChangeIconStyle;
import com.alnodex.rzsrmyy.utils.JsonUtil;
import com.alnodex.rzsrmyy.utils.PhoneUtil;
import com.alnodex.rzsrmyy.utils.StatusBarUtil;
import com.alnodex.rzsrmyy.utils.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 引导页
 *
 */
public class GuideActivity extends Activity implements ViewPager.OnPageChangeListener {
    //查找相关控件
    @ViewInject(R.id.guideViewpager)
    private ViewPager guideViewpager;
    /**
     * Holds one dot per guide image, added by initDots in page order, so a child index here is the
     * same as a page index in setCurDot.
     */
    @ViewInject(R.id.guide_points_ll)
    private LinearLayout ll;
    //使用ViewPager的适配器
    private ViewPagerAdapter vpAdapter;
    //使用集合存放要显示的引导页
    private List<View> views;
    //存放图片的数组
    private int[] pics;
    //声明数据处理接口类
    private DataInterface mDataInterface;
    //医院标识，用于获取滚动广告
    private String office_id;
    //上一个选中的导航点位置
    private int lastPoint = 0;
    //上下文引用
    private Context mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide);
        // Injection must follow setContentView, since the annotated fields are looked up in the
        // inflated layout; guideViewpager and ll stay null until this runs.
        ViewUtils.inject(this);
        /**
         * 沉浸式状态栏实现
         */
        StatusBarUtil.setStatusBarResource(this, R.color.full_transparent);
        //初始化类成员
        mContext = this;
        mDataInterface = DataInterface.getInstance();
        office_id = Config.HOSPITAL_ID;
        //初始化视图
        initViews();
    }

    /**
     * 初始化视图控件
     */
    private void initViews() {
        views = new ArrayList<>();
        LinearLayout.LayoutParams mParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // These drawable ids decide both the page count and the dot count; an empty array gives no
        // pages and no dots.
        pics = ChangeIconStyle.changeGuideStyle();
        for (int i = 0; i < pics.length; i++) {
            ImageView iv = new ImageView(this);
            iv.setLayoutParams(mParams);
            iv.setImageResource(pics[i]);
            iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
            views.add(iv);
        }
        vpAdapter = new ViewPagerAdapter(mContext, views);
        guideViewpager.setAdapter(vpAdapter);
        guideViewpager.setOnPageChangeListener(this);
        // Page 0 matches lastPoint's starting value and the dot that initDots enables first.
        guideViewpager.setCurrentItem(0);
        // initDots loops over pics, so it must run after pics is filled above.
        initDots();
        //从网络获取滚动广告图片资源
        initRollAdData();
    }

    /**
     * 初始化点的个数和布局参数
     */
    private void initDots() {
        for (int i = 0; i < pics.length; i++) {
            ImageView point = new ImageView(mContext);
            point.setImageResource(R.drawable.point_seletor2);
            // dp2px turns the 10 dp dot size and the 20 dp side margins into pixels for this
            // screen, so neighbouring dots sit 40 dp apart edge to edge.
            int widthAndHeight = PhoneUtil.dp2px(mContext, 10);
            int margin = PhoneUtil.dp2px(mContext, 20);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(widthAndHeight,widthAndHeight);
            params.leftMargin = margin;
            params.rightMargin = margin;
            point.setLayoutParams(params);
            ll.addView(point);
            // Only the first dot starts enabled; setCurDot moves the enabled state as pages
            // change.
            if(i == 0){
                point.setEnabled(true);
            }else{
                point.setEnabled(false);
            }
        }
    }

    /**
     * 从网络获取滚动图片的数据
     */
    private void initRollAdData() {
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("office_id", office_id);
        mDataInterface.rollAdvertisements(paramsMap, new OnResponseListener() {
            @Override
            public void onSuccess(Object obj) {
                List<RollAdBean> list;
                // The result code alone picks the branch; only code 1 leads to parsing the info
                // payload into RollAdBean items.
                int errorCode = JsonUtil.getResultCode(obj.toString());
                switch (errorCode) {
                    case 1:
                        /**
                         * 开始解析json串
                         * 第一步：判断请求数据是否成功，即返回码是否为1
                         * 第二步：获取info里的数据，并转换为RollAdBean数据实体
                         * 第三步：获取成功后，将数据添加到缓存里。
                         */
                        Response response = JSON.parseObject(obj.toString(), Response.class);
                        //开始获取滚动图片广告Info里的数据
                        list = JSON.parseArray(response.getInfo().toString(), RollAdBean.class);
                        break;
                    default:
                        // Any other code stores an empty list, so the cache call below still runs,
                        // with no ads, on every successful response.
                        list = new ArrayList<>();
                        break;
                }
                //将请求到数据添加到缓存里
                HospitalApplication.addrollAdListToCache(office_id + "rollAd", list);
                // Leaving for MainActivity happens only after the list has been handed to the
                // cache.
                enterMainIfStarted();
            }

            @Override
            public void onStart() {

            }

            @Override
            public void onFailed(int resultCode, String errorMsg) {
                // A failed request writes nothing to the cache; a non-first launch still moves on,
                // just as after a success.
                ToastUtil.debug(mContext, errorMsg);
                enterMainIfStarted();
            }
        });
    }

    /**
     * 引导页只在首次启动时停留：之后的启动在广告请求有结果后直接进入主界面
     */
    private void enterMainIfStarted() {
        // isFinishing stops a second start of MainActivity once this activity is already closing;
        // on a first launch nothing happens here and the user stays on the guide.
        if (!HospitalApplication.firstStart() && !isFinishing()) {
            startActivity(new Intent(mContext, MainActivity.class));
            finish();
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        setCurView(position);
        setCurDot(position);
    }

    /**
     * 设置当前展示的page界面
     *
     * @param position
     */
    private void setCurView(int position) {
        // Positions outside the page range are ignored; in range, the pager is set to the page it
        // has just reported as selected.
        if (position < 0 || position >= pics.length) {
            return;
        }
        guideViewpager.setCurrentItem(position);
    }

    /**
     * 设置当前的导航点
     *
     * @param position
     */
    private void setCurDot(int position) {
        // Example: moving from page 0 to page 2 enables child 2, disables child 0 and leaves
        // lastPoint at 2, ready for the next change.
        ll.getChildAt(position).setEnabled(true);
        ll.getChildAt(lastPoint).setEnabled(false);
        lastPoint = position;
    }
}
