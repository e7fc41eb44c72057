/*
 * Takes a phone number or user name and a password, sends them with the password MD5-hashed, and
 * on result code 1 stores the returned user id and marks the app as logged in. A local broadcast
 * with the "has_login" action ties screens together: each LoginActivity registers a receiver for
 * it in onCreate and unregisters it in onDestroy, and a successful login sends it before
 * finishing. The loading dialog is shown in the request's onStart and dismissed in both onSuccess
 * and onFailed. The register and forgotten-password screens are opened on top of this one.
 */
package com.alnodex.rzsrmyy.activity.app;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.alnodex.rzsrmyy.HospitalApplication;
import com.alnodex.rzsrmyy.R;
import com.alnodex.rzsrmyy.activity.base.BaseActivity;
import com.alnodex.rzsrmyy.entity.Response;
import com.alnodex.rzsrmyy.entity.User;
import com.alnodex.rzsrmyy.interfacz.OnResponseListener;
import com.alnodex.rzsrmyy.utils.ChangeIconStyle;
import com.alnodex.rzsrmyy.utils.JsonUtil;
import com.alnodex.rzsrmyy.utils.MD5Util;
import com.alnodex.rzsrmyy.utils.SharedPreferencesUtil;
import com.alnodex.rzsrmyy.utils.ToastUtil;
import com.alnodex.rzsrmyy.weiget.MyTitleBar;

import java.util.HashMap;
import java.util.Map;

/**
 * 用户登录界面
 *
 */
public class LoginActivity extends BaseActivity {
    //引入自定义标题控件
    @ViewInject(R.id.loginTitleBar)
    private MyTitleBar loginTitleBar;
    //控件定义
    @ViewInject(R.id.user_quick_login)
    private Button login;
    @ViewInject(R.id.user_register)
    private Button register;
    @ViewInject(R.id.user_forget_pwd)
    private Button forget_pwd;
    @ViewInject(R.id.iv_login_phone)
    private ImageView iv_login_phone;
    @ViewInject(R.id.iv_login_pwd)
    private ImageView iv_login_pwd;
    @ViewInject(R.id.login_phoneNumber)
    private EditText login_phoneNumber;
    @ViewInject(R.id.login_password)
    private EditText login_password;
    //上下文引用
    private Context mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        // Must come after setContentView so the annotated fields and the @OnClick handlers bind to
        // views in the inflated layout.
        ViewUtils.inject(this);
        mContext = this;
        initViews();
        // Registering here pairs with the unregister in onDestroy, so each instance listens for
        // the whole of its life.
        initBroadcast();
    }

    /**
     * 初始化视图
     */
    private void initViews() {
        loginTitleBar.setTitle("用户登录");
        loginTitleBar.setLeftBtnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        //改变登录图标样式
        ChangeIconStyle.ChangeLoginIcon(mContext, iv_login_phone, iv_login_pwd);
        //改变登录按钮样式
        ChangeIconStyle.changeButtonStyle(login);
        //改按钮变文本颜色
        ChangeIconStyle.ChangeTextColor(mContext, register);
        ChangeIconStyle.ChangeTextColor(mContext, forget_pwd);
    }

    /**
     * 初始化广播接收器
     */
    private void initBroadcast() {
        //创建广播接收器
        LocalBroadcastManager broadcastManager = LocalBroadcastManager.getInstance(mContext);
        IntentFilter intentFilter = new IntentFilter();
        //给接收器添加动作
        intentFilter.addAction("has_login");
        mReceiver = new BroadcastReceiver(){

            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();

                // The filter admits only "has_login", so any delivered intent closes this screen,
                // including one sent by another LoginActivity after its own login succeeds.
                if(action.equals("has_login")){
                    finish();
                }
            }
        };
        //实现广播的注册
        broadcastManager.registerReceiver(mReceiver,intentFilter);
    }

    /**
     * Kept in a field so onDestroy can unregister the very receiver that initBroadcast registered.
     */
    private BroadcastReceiver mReceiver;

    @Override
    protected void onDestroy() {
        // A closed login screen no longer listens for logins.
        LocalBroadcastManager.getInstance(mContext).unregisterReceiver(mReceiver);
        super.onDestroy();
    }

    /**
     * 登录
     *
     * @param v
     */
    @OnClick(R.id.user_quick_login)
    private void quickLogin(View v) {
        // Both fields are trimmed, so input made only of spaces counts as empty and is stopped by
        // the checks below.
        String phone = login_phoneNumber.getEditableText().toString().trim();
        String pwd = login_password.getEditableText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            ToastUtil.show(mContext, "请输入手机号或用户名");
            return;
        }
        if (TextUtils.isEmpty(pwd)) {
            ToastUtil.show(mContext, "请输入密码");
            return;
        }
        //密码MD5加密后组装请求参数
        String pass = MD5Util.getMD5String(pwd);
        // The request carries the hash from MD5Util in place of the typed password.
        Map<String, String> params = new HashMap<>();
        params.put("loginName", phone);
        params.put("password", pass);
        // mDataInterface and mLoadingDialog are not declared in this class, so they are inherited;
        // onStart shows the dialog and each outcome below dismisses it.
        mDataInterface.login(params, new OnResponseListener() {
            @Override
            public void onSuccess(Object obj) {
                // Dismissed first so the dialog closes whatever result code comes back.
                mLoadingDialog.dismiss();
                int errorCode = JsonUtil.getResultCode(obj.toString());
                switch (errorCode) {
                    // Only code 1 parses info into a User; the user id and the logged-in flag are
                    // both set before loginSuccess broadcasts and finishes.
                    case 1:
                        //第一步： 获取/解析数据
                        Response data = JSON.parseObject(obj.toString(), Response.class);
                        User user = JSON.parseObject(data.getInfo().toString(), User.class);

                        HospitalApplication.saveUserId(user.getId());
                        HospitalApplication.setLogined(true);
                        loginSuccess();
                        break;
                    // Codes -1 and -2 tell a wrong account from a wrong password; any other code,
                    // such as 0, gives the generic failure message.
                    case -1:
                        ToastUtil.show(mContext, "帐号错误，请重新输入！");
                        break;
                    case -2:
                        ToastUtil.show(mContext, "密码错误，请重新输入！");
                        break;
                    default:
                        ToastUtil.show(mContext, "登录失败！");
                        break;
                }
            }

            @Override
            public void onStart() {
                mLoadingDialog.show();
            }

            @Override
            public void onFailed(int resultCode, String errorMsg) {
                mLoadingDialog.dismiss();
                // A request failure shows the listener's own message; nothing is saved and the
                // screen stays open for another try.
                ToastUtil.show(mContext, errorMsg);
            }
        });
    }

    //登录成功时要执行的操作
    private void loginSuccess() {
        ToastUtil.show(mContext, "登录成功！");
        // Sets the "isupdate" flag to 1 in shared preferences before the broadcast goes out.
        SharedPreferencesUtil.putInt(mContext,"isupdate",1);
        Intent intent = new Intent("has_login");
        // Sent through LocalBroadcastManager, so only receivers registered inside this app get
        // "has_login".
        LocalBroadcastManager.getInstance(LoginActivity.this).sendBroadcast(intent);
        //立即结束本界面
        finish();
    }

    /**
     * 注册
     *
     * @param v
     */
    @OnClick(R.id.user_register)
    private void userRegister(View v) {
        Intent intent = new Intent(mContext, RegisterActivity.class);
        // No finish here: this screen stays below RegisterActivity, and its receiver still closes
        // it if a later screen sends "has_login".
        startActivity(intent);
    }

    /**
     * 重置密码
     *
     * @param v
     */
    @OnClick(R.id.user_forget_pwd)
    private void forgetPwd(View v) {
        Intent intent = new Intent(mContext, ForgetPwdActivity.class);
        startActivity(intent);
    }

    /**
     * 重写系统的返回键
     */
    @Override
    public void onBackPressed() {
        // Back simply finishes the screen; the title bar's left button calls this too, so both
        // leave the same way.
        finish();
    }
}
