/*
 * Builds the personal-center tab: a login and register prompt for signed-out users, or a profile
 * header and menu for signed-in ones. initViews chooses between the two from
 * HospitalApplication.hasLogin. Local broadcasts named has_login and not_login switch them later
 * without rebuilding the view. The profile comes from getUserInfo; the callback stores the user in
 * HospitalApplication and passes it through handler to setViews, which fills the avatar, name and
 * new-answer dot. Click handlers bound by xUtils open the other user screens.
 */
package com.alnodex.rzsrmyy.fragment.main.rzszyy;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.alnodex.rzsrmyy.HospitalApplication;
import com.alnodex.rzsrmyy.R;
import com.alnodex.rzsrmyy.activity.app.LoginActivity;
import com.alnodex.rzsrmyy.activity.app.MainActivity;
import com.alnodex.rzsrmyy.activity.app.RegisterActivity;
import com.alnodex.rzsrmyy.activity.app.SettingActivity;
import com.alnodex.rzsrmyy.activity.main.user.AppointListActivity;
import com.alnodex.rzsrmyy.activity.main.user.ConsultListActivity;
import com.alnodex.rzsrmyy.activity.main.user.PatientListActivity;
import com.alnodex.rzsrmyy.activity.main.user.UserInfoActivity;
import com.alnodex.rzsrmyy.constans.API;
import com.alnodex.rzsrmyy.entity.Response;
import com.alnodex.rzsrmyy.entity.User;
import com.alnodex.rzsrmyy.interfacz.DataInterface;
import com.alnodex.rzsrmyy.interfacz.OnResponseListener;
import com.alnodex.rzsrmyy.utils.ChangeIconStyle;
import com.alnodex.rzsrmyy.utils.JsonUtil;
import com.alnodex.rzsrmyy.utils.SharedPreferencesUtil;
import com.alnodex.rzsrmyy.utils.TextUtil;
import com.alnodex.rzsrmyy.utils.ToastUtil;
import com.alnodex.rzsrmyy.weiget.CircleImageView;
import com.alnodex.rzsrmyy.weiget.MyTitleBar;

import java.util.HashMap;
import java.util.Map;

/**
 * @desc Tab我
 */
@SuppressLint("InflateParams")
public class Fragment3_Rzszyy extends Fragment {
    private Context mContext;
    private DataInterface mDataInterface;

    /**
     * UI
     */
    @ViewInject(R.id.userLoginLayout)
    private View userLoginLayout;
    @ViewInject(R.id.title_vis)
    private View title_vis;
    @ViewInject(R.id.unlogin_hint)
    private TextView unlogin_hint;
    @ViewInject(R.id.register)
    private Button register;
    @ViewInject(R.id.login)
    private Button login;

    // 用户主页布局
    @ViewInject(R.id.userHomeLayout)
    private View userHomeLayout;
    @ViewInject(R.id.common_title_bar)
    private MyTitleBar titleBar;
    // 顶部背景
    @ViewInject(R.id.user_background)
    private LinearLayout user_backround;

    // 用户头像
    @ViewInject(R.id.user_img)
    private CircleImageView user_img;
    /**
     * Base prefix from API.getMainName, set in onActivityCreated; setViews puts it in front of the
     * user's head value to form the avatar address.
     */
    private String MAIN_NAME;
    // 用户昵称
    @ViewInject(R.id.userName)
    private TextView userName;
    @ViewInject(R.id.newAnswerDot)
    private TextView newAnswerDot;

    private String userid;
    /**
     * Last user shown by setViews; null until the first profile reply, and handed to
     * UserInfoActivity by updateData.
     */
    private User userInfo;
    private boolean dataCompleted = false;

    /**
     * Fallback avatars indexed by the user's sex value: 0 picks user_female and 1 picks user_male;
     * the array has just these two entries.
     */
    private int[] heads = new int[]{R.drawable.user_female, R.drawable.user_male};

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_user, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // 注入组件
        ViewUtils.inject(this, getView());
        // Runs after injection, which needs the view from onCreateView and also wires the @OnClick
        // methods below.
        mContext = getActivity();
        MAIN_NAME = API.getMainName();
        // The host must be MainActivity, whose DataInterface serves the profile request.
        mDataInterface = ((MainActivity) getActivity()).getDataInterface();
        initViews();
    }

    /**
     * 初始化UI
     */
    private void initViews() {
        titleBar.setTitle("个人中心");
        titleBar.setLeftBtnVisibility(View.GONE);
        // Signed-in users see the home layout and a profile request starts at once; others get the
        // prompt, with its buttons styled by ChangeIconStyle.
        if (HospitalApplication.hasLogin()) {
            userLoginLayout.setVisibility(View.GONE);
            userHomeLayout.setVisibility(View.VISIBLE);
            ChangeIconStyle.changeUserBackgroun(user_backround);
            initData();
        } else {
            ChangeIconStyle.changeButtonStyle(register);
            ChangeIconStyle.ChangeTextColor(mContext, login);
            userLoginLayout.setVisibility(View.VISIBLE);
            userHomeLayout.setVisibility(View.GONE);
            unlogin_hint.setText("登录后才能使用相关功能哦");
        }
        // Registered each time the view is made, and unregistered when it goes.
        initBroadcast();
    }

    /**
     * 初始化广播
     */
    private void initBroadcast() {
        // 创建广播管理器
        LocalBroadcastManager broadcastManager = LocalBroadcastManager.getInstance(mContext);
        // Only the two login-state actions are listened for, and LocalBroadcastManager delivers
        // them only within this app's process.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("has_login");
        intentFilter.addAction("not_login");
        // 创建广播接收者对象
        mReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent.getAction().equals("has_login")) {
                    userLoginLayout.setVisibility(View.GONE);
                    userHomeLayout.setVisibility(View.VISIBLE);
                    // After a login broadcast the header background is applied and the profile is
                    // fetched again.
                    ChangeIconStyle.changeUserBackgroun(user_backround);
                    initData();
                }
                // not_login only swaps layouts; the profile views keep the last user's data but
                // stay hidden.
                if (intent.getAction().equals("not_login")) {
                    ChangeIconStyle.changeButtonStyle(register);
                    ChangeIconStyle.ChangeTextColor(mContext, login);
                    userLoginLayout.setVisibility(View.VISIBLE);
                    userHomeLayout.setVisibility(View.GONE);
                }
            }
        };
        broadcastManager.registerReceiver(mReceiver, intentFilter);
    }

    /**
     * Receiver from the latest initBroadcast call; onDestroyView unregisters exactly this one.
     */
    private BroadcastReceiver mReceiver;

    @Override
    public void onDestroyView() {
        // Unregistered before the view is torn down, so later broadcasts no longer reach views of
        // the destroyed layout.
        LocalBroadcastManager.getInstance(mContext).unregisterReceiver(mReceiver);
        super.onDestroyView();
    }

    @OnClick(R.id.register)
    private void register(View v) {
        Intent intent = new Intent(getActivity(), RegisterActivity.class);
        startActivity(intent);
    }

    @OnClick(R.id.login)
    private void login(View v) {
        Intent intent = new Intent(getActivity(), LoginActivity.class);
        startActivity(intent);
    }

    private void initData() {
        // The saved id is read on every call, so a has_login broadcast fetches the profile of the
        // user who just signed in.
        userid = HospitalApplication.getSavedUserId();
        Map<String, String> paramsMap = new HashMap<String, String>();
        paramsMap.put("userid", userid);
        mDataInterface.getUserInfo(paramsMap, new OnResponseListener() {
            @Override
            public void onSuccess(Object t) {
                // Only result code 1 updates anything; other codes end without any message, while
                // onFailed shows the error as a toast.
                if (JsonUtil.getResultCode(t.toString()) == 1) {
                    Response data = JSON.parseObject(t.toString(), Response.class);
                    User user = JSON.parseObject(data.getInfo().toString(), User.class);
                    // The user is saved app-wide before the UI is updated.
                    HospitalApplication.saveUser(user);
                    // The user reaches the UI through handler, whose handleMessage runs on the
                    // looper of the thread that created the fragment.
                    Message msg = handler.obtainMessage();
                    msg.obj = user;
                    msg.sendToTarget();
                }
            }

            @Override
            public void onStart() {
            }

            @Override
            public void onFailed(int resultCode, String errorMsg) {
                ToastUtil.show(mContext, errorMsg);
            }
        });
    }

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            // userInfo is kept for updateData before the views are filled.
            userInfo = (User) msg.obj;
            setViews(userInfo);
        }

        ;
    };

    /**
     * 为View赋值、更改UI
     */
    private void setViews(User user) {
        if (user != null) {
            // The avatar is loaded from the prefix plus the head value and cached in memory and on
            // disk; a failed load shows the sex-based default.
            String headUrl = MAIN_NAME + user.getHead();
            ImageLoader.getInstance().displayImage(headUrl, user_img,
                    new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).showImageOnFail(heads[user.getSex()]).build());
            userName.setText(TextUtil.hidePhoneNumber(user.getName()));

            // With push turned off (the default is on) the dot keeps whatever visibility it
            // already had.
            if (SharedPreferencesUtil.getBoolean(mContext, "push", true)) {
                // 有新的答案
                if (user.getDot() == 1) {
                    newAnswerDot.setVisibility(View.VISIBLE);
                } else {
                    // 没有新的答案
                    newAnswerDot.setVisibility(View.GONE);
                }
            }
        }
    }

    @OnClick(R.id.user_img)
    private void personImg(View v) {

    }

    @OnClick(R.id.updateData)
    private void updateData(View v) {
        Intent intent = new Intent(getActivity(), UserInfoActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("userInfo", userInfo);
        intent.putExtras(bundle);
        // Started from the activity with request code 123, so the result reaches the activity's
        // onActivityResult, not this fragment's.
        getActivity().startActivityForResult(intent, 123);
    }

    /**
     * These menu entries only open their screens and wait for no result.
     */
    @OnClick(R.id.patientListManage)
    private void patientListManage(View v) {
        Intent intent = new Intent(getActivity(), PatientListActivity.class);
        getActivity().startActivity(intent);
    }

    @OnClick(R.id.myConsultList)
    private void myConsultList(View v) {
        Intent intent = new Intent(getActivity(), ConsultListActivity.class);
        getActivity().startActivity(intent);
    }

    @OnClick(R.id.myAppointList)
    private void myAppointList(View v) {
        Intent intent = new Intent(getActivity(), AppointListActivity.class);
        getActivity().startActivity(intent);
    }

    @OnClick(R.id.mySetting)
    private void mySetting(View v) {
        Intent intent = new Intent(getActivity(), SettingActivity.class);
        getActivity().startActivity(intent);
    }
}
