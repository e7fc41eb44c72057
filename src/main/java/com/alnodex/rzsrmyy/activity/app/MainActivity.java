/*
 * Hosts the app's three bottom tabs as fragments, choosing one of two tab bars by
 * Config.CONFIG_INFO. Each setup path fills mFragments in tab order, adds only the first fragment
 * to the container, and can jump straight to a tab named by an "index" extra. Tab changes from
 * either radio group go through onCheckedChanged to switctFragment, which shows the chosen
 * fragment, hides the current one and records currentTabIndex. Back on a non-first tab returns to
 * the first; on the first tab it asks before closing.
 */
package com.alnodex.rzsrmyy.activity.app;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.alnodex.rzsrmyy.R;
import com.alnodex.rzsrmyy.activity.base.BaseActivity;
import com.alnodex.rzsrmyy.constans.Config;
import com.alnodex.rzsrmyy.fragment.main.rzsrmyy.Fragment1_Rzsrmyy;
import com.alnodex.rzsrmyy.fragment.main.rzsrmyy.Fragment2_Rzsrmyy;
import com.alnodex.rzsrmyy.fragment.main.rzszyy.Fragment1_Rzszyy;
import com.alnodex.rzsrmyy.fragment.main.rzszyy.Fragment2_Rzszyy;
import com.alnodex.rzsrmyy.fragment.main.rzszyy.Fragment3_Rzszyy;
import com.alnodex.rzsrmyy.weiget.CustomDialog;

import java.util.ArrayList;
import java.util.List;

//　主界面
public class MainActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener {

    @ViewInject(R.id.tabs_radio_group1)
    public RadioGroup mRadioGroup1;
    @ViewInject(R.id.tabs_radio_group2)
    public RadioGroup mRadioGroup2;
    @ViewInject(R.id.rzs_group)
    private LinearLayout rzs_group;
    @ViewInject(R.id.rzm_group)
    private LinearLayout rzm_group;

    private Context mContext;

    /**
     * Positions 0 to 2 line up with radio1 to radio3 and are also used as child indexes of the
     * radio group.
     */
    private List<Fragment> mFragments = new ArrayList<>();
    /**
     * Index of the fragment now shown; starts at 0 because each setup path shows the first
     * fragment.
     */
    private int currentTabIndex = 0;
    private Fragment3_Rzszyy mUserFragment; //　与用户相关
    long time;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The tabs' fragments are made anew below, so none is restored from a saved state.
        super.onCreate(null);
        setContentView(R.layout.activity_main);
        ViewUtils.inject(this);
        mContext=this;
        // Value 1 uses the first tab bar with the Rzszyy fragments, 2 the second bar with two
        // Rzsrmyy fragments plus Fragment3_Rzszyy; any other value runs neither branch, so no tab
        // fragment is created.
        switch (Config.CONFIG_INFO){
            case 1:
                rzs_group.setVisibility(View.VISIBLE);
                rzm_group.setVisibility(View.GONE);
                initView1();
                break;
            case 2:
                rzs_group.setVisibility(View.GONE);
                rzm_group.setVisibility(View.VISIBLE);
                initView2();
                break;
        }
    }

    private void initView2() {
        // The listener is set before the extras are read, so checking a button below already
        // switches the fragment.
        mRadioGroup2.setOnCheckedChangeListener(this);
        Fragment1_Rzsrmyy home = new Fragment1_Rzsrmyy();
        Fragment2_Rzsrmyy diseaseKnowledge = new Fragment2_Rzsrmyy();
        mUserFragment = new Fragment3_Rzszyy();
        mFragments.add(home);
        mFragments.add(diseaseKnowledge);
        mFragments.add(mUserFragment);
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            // Only the home fragment is added now; the other two are added the first time
            // switctFragment picks them, and then stay added while hidden.
            ft.add(R.id.fragment_container, home).show(home);
        ft.commit();
        // 通过intent接收子页面返回的信息
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        if (bundle != null) {
            // Example: index 2 checks the third button, whose listener calls switctFragment(2),
            // adding and showing the user fragment and hiding home; the direct call after it finds
            // currentTabIndex already 2 and changes nothing.
            int index = bundle.getInt("index", 0);
            ((RadioButton) mRadioGroup2.getChildAt(index)).setChecked(true);
            switctFragment(index);
        }
    }

    private void initView1() {
        mRadioGroup1.setOnCheckedChangeListener(this);
        Fragment1_Rzszyy mHomeFragment = new Fragment1_Rzszyy();
        Fragment2_Rzszyy mDoctorFragment = new Fragment2_Rzszyy();
        mUserFragment = new Fragment3_Rzszyy();
        mFragments.add(mHomeFragment);
        mFragments.add(mDoctorFragment);
        mFragments.add(mUserFragment);
        Log.e("main", "===" + mFragments.size());
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();

        ft.add(R.id.fragment_container, mHomeFragment).show(mHomeFragment);
        ft.commit();
        // 通过intent接收子页面返回的信息
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        if (bundle != null) {
            int index = bundle.getInt("index", 0);
            ((RadioButton) mRadioGroup1.getChildAt(index)).setChecked(true);
            switctFragment(index);
        }
    }

    /**
     * Last tab index mapped from a checked button; the parameter of the same name shadows it
     * inside switctFragment.
     */
    int index=0;
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // One mapping serves both groups, each of which onBackPressed checks through R.id.radio1;
        // an unknown id falls back to the first tab.
        switch (checkedId) {
            case R.id.radio1:
                index = 0;
                break;
            case R.id.radio2:
                index = 1;
                break;
            case R.id.radio3:
                index = 2;
                break;
            default:
                index = 0;
                break;
        }
        switctFragment(index);
    }

    private void switctFragment(int index) {
        // Choosing the tab already shown builds no transaction; otherwise the new fragment is
        // added if needed, shown, and the old one hidden in one commit, so hidden tabs keep their
        // views and state.
        if (currentTabIndex != index) {
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            Fragment fragment = mFragments.get(index);
            if (!fragment.isAdded()) {
                ft.add(R.id.fragment_container, fragment);
            }
            ft.show(fragment).hide(mFragments.get(currentTabIndex)).commit();
        }
        currentTabIndex = index;
    }

    @Override
    public void onBackPressed() {
        /**非首页时返回首页，首页时弹出退出确认对话框*/
        if (currentTabIndex != 0) {
            // Checking radio1 fires onCheckedChanged, which switches back to index 0, so no
            // transaction is built here.
            switch (Config.CONFIG_INFO){
                case 1:
                    mRadioGroup1.check(R.id.radio1);
                    break;
                case 2:
                    mRadioGroup2.check(R.id.radio1);
                    break;
            }
        }else {
            CustomDialog.Builder builder = new CustomDialog.Builder(this);
            builder.setTitle("系统提示");
            builder.setMessage("确定要退出应用吗？");
            builder.setPositiveButton(R.string.confirm,new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            MainActivity.this.finish();
                    }
            });
            // The positive button dismisses the dialog and finishes this activity; the negative
            // button is given no listener.
            builder.setNegativeButton(R.string.cancel,null);
            builder.create().show();
        }
    }
}
