/*
 * Hosts three tabbed pages in a ViewPager: hospital introduction, campus map and contact. A
 * sliding underline cursor and a title follow the selected page. onCreate reads the "url" extra,
 * binds views and sizes the cursor, and only then builds the pager, so the cursor is ready before
 * any page change fires. Tab label clicks, swipes and the first selection all go through
 * setCurrentItem. The page listener then animates the cursor from currIndex to the new page and
 * updates the title, so currIndex is the one record of the page shown.
 */
package com.alnodex.rzsrmyy.activity.main.hospital;

import android.content.Context;
import android.graphics.Matrix;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.alnodex.rzsrmyy.R;
import com.alnodex.rzsrmyy.activity.base.BaseActivity;
import com.alnodex.rzsrmyy.adapter.FragmentViewPagerAdapter;
import com.alnodex.rzsrmyy.fragment.HospitalIntroFragment;
import com.alnodex.rzsrmyy.fragment.HospitalMapFragment;
import com.alnodex.rzsrmyy.fragment.RelationFragment;
import com.alnodex.rzsrmyy.utils.ChangeIconStyle;
import com.alnodex.rzsrmyy.utils.PhoneUtil;
import com.alnodex.rzsrmyy.weiget.MyTitleBar;

import java.util.ArrayList;

/**
 * 医院简介
 */
public class HospitalActivity extends BaseActivity {
    @ViewInject(R.id.hospital_titleBar)
    private MyTitleBar titleBar;  //自定义的标题栏
    @ViewInject(R.id.doctor_cursor)
    private ImageView cursor; //游标

    /**
     * Starting x shift of the cursor image; initCursor shows how its value comes out.
     */
    private int offset = 0; //动画图片偏移量
    /**
     * Page the cursor currently sits under; tabMove reads it as the start of the animation before
     * it is updated.
     */
    private int currIndex = 0; //当前页卡编号
    private int cursorWidth;
    private int cursorHeight;
    private ViewGroup.LayoutParams para;


    @ViewInject(R.id.hospital_iv)
    private ImageView hospital_iv;
    @ViewInject(R.id.hospital_jianjie)
    private TextView hospital_jianjie;
    @ViewInject(R.id.area_daohang)
    private TextView area_daohang;
    @ViewInject(R.id.relate_us)
    private TextView relate_us;
    @ViewInject(R.id.hospital_viewpager)
    private ViewPager hospital_viewpager;
    private FragmentViewPagerAdapter viewPagerAdapter;  //ViewPager适配器
    private ArrayList<Fragment> fragmentList; // Tab页面列表

    private int pagerIndex = -1;
    private HospitalIntroFragment hospitalIntroFragment;  //医院介绍
    private HospitalMapFragment hospitalMapFragment;  //院区地图
    private RelationFragment relationFragment;  //联系我们
    private Context mContext;

    /**
     * Start page chosen by the caller: 0 opens the introduction and 1 the map; any other value
     * leaves the pager on page 0 with no title set.
     */
    private int url = 0; //地址

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hospital);
        ViewUtils.inject(this);
        mContext = this;
        // Defaults to 0 when the extra is absent, so a caller that passes nothing gets the
        // introduction page.
        url = this.getIntent().getIntExtra("url", 0);
        ChangeIconStyle.changeImageView(hospital_iv);
        initView();
        initCursor();
        initViewPager();
    }

    /**
     * 初始化 ViewPager 即3个Fragment
     */
    private void initViewPager() {
        hospitalIntroFragment = new HospitalIntroFragment();
        hospitalMapFragment = new HospitalMapFragment();
        relationFragment = new RelationFragment();
        fragmentList = new ArrayList<Fragment>();
        fragmentList.add(hospitalIntroFragment);
        fragmentList.add(hospitalMapFragment);
        fragmentList.add(relationFragment);
        viewPagerAdapter = new FragmentViewPagerAdapter(getSupportFragmentManager(), fragmentList);
        hospital_viewpager.setAdapter(viewPagerAdapter);
        hospital_viewpager.setOnPageChangeListener(new MyPageChangeListener());
        hospital_viewpager.setPageMargin(10);
        // The listener is attached before this jump, so choosing page 1 fires onPageSelected,
        // which slides the cursor and sets the title again. Page 0 equals currIndex and causes no
        // move, which is why the title is set here explicitly.
        if (url == 0) {
            titleBar.setTitle("医院简介");
            hospital_viewpager.setCurrentItem(0, true);

        } else if (url == 1) {
            titleBar.setTitle("地图导航");
            hospital_viewpager.setCurrentItem(1, true);

        }
    }


    /**
     * 初始化游标 Cursor
     */
    private void initCursor() {
        ChangeIconStyle.changeCursorStyle(cursor);
        para = cursor.getLayoutParams();
        int screenWidth = PhoneUtil.getScreenWidth(mContext);
        // Each of the three tabs gets a third of the screen; for example, a 1080 px wide screen
        // gives a 360 px cursor.
        cursorWidth = screenWidth / 3;
        cursorHeight = PhoneUtil.dp2px(mContext, 2);
        para.height = cursorHeight;
        para.width = cursorWidth;
        cursor.setLayoutParams(para);
        // cursorWidth is already a third of the screen, so this comes out as 0, e.g. (360 - 360) /
        // 3 = 0, and the cursor starts flush at the left.
        offset = (screenWidth / 3 - cursorWidth) / 3;
        Matrix matrix = new Matrix();
        matrix.postTranslate(offset, 0);
        cursor.setImageMatrix(matrix);// 设置动画初始位置
    }

    /**
     * 初始化顶部 标题栏
     */
    private void initView() {
        titleBar.setLeftBtnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    /**
     * 页卡切换监听
     */
    private class MyPageChangeListener implements ViewPager.OnPageChangeListener {


        @Override
        public void onPageScrollStateChanged(int state) {
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            // Compares the pager's own current item with currIndex, so selecting the page already
            // shown does nothing.
            int current = hospital_viewpager.getCurrentItem();
            if (current != currIndex) {
                tabMove(current);
                // Updated only after tabMove, which still needs the old index as its start point.
                currIndex = current;
                // Only indices 0 to 2 occur, because the adapter holds three fragments.
                switch (position) {
                    case 0:
                        titleBar.setTitle("医院简介");
                        break;
                    case 1:
                        titleBar.setTitle("地图导航");
                        break;
                    case 2:
                        titleBar.setTitle("联系我们");
                        break;
                }

            }
        }


        /**
         * Slides the cursor from the old tab's left edge to the new one in 300 ms; with a 360 px
         * cursor, going from page 0 to page 2 animates x from 0 to 720. fillAfter keeps the cursor
         * at the end point, since a view animation does not move the view's layout position.
         */
        private void tabMove(int current) {
            int moveWidth = currIndex * cursorWidth;
            int to = current * cursorWidth;
            TranslateAnimation animation = new TranslateAnimation(moveWidth, to, 0, 0);
            animation.setFillAfter(true);
            animation.setDuration(300);
            cursor.startAnimation(animation);
        }
    }


    /**
     * 设置按钮点击事件，切换页卡
     *
     * @param v 按钮View对象
     */
    @OnClick({R.id.hospital_jianjie, R.id.area_daohang, R.id.relate_us})
    private void switchPage(View v) {
        // Bound by the xUtils annotation to the three tab labels. Each case only asks the pager
        // for a page; the cursor and title then follow through the page listener.
        switch (v.getId()) {
            case R.id.hospital_jianjie:
                hospital_viewpager.setCurrentItem(0, true);
                break;
            case R.id.area_daohang:
                hospital_viewpager.setCurrentItem(1, true);
                break;
            case R.id.relate_us:
                hospital_viewpager.setCurrentItem(2, true);
                break;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

}
