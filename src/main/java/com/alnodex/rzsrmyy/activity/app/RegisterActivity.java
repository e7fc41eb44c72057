/*
 * Registers a new account by phone number in two steps: requesting a verification code, then
 * submitting phone, code and password. Both steps check the input locally and call the data
 * interface inherited from BaseActivity. The inherited loading dialog is shown from onStart until
 * onSuccess or onFailed. A successful code request disables the code button and starts a 60-second
 * countdown that re-enables it, and that countdown is cancelled on back or on successful
 * registration. On successful registration the returned user id is stored, the app is marked
 * logged in, a local broadcast is sent and the screen closes.
 */
package com.alnodex.rzsrmyy.activity.app;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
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
import com.alnodex.rzsrmyy.utils.InputUtil;
import com.alnodex.rzsrmyy.utils.JsonUtil;
import com.alnodex.rzsrmyy.utils.MD5Util;
import com.alnodex.rzsrmyy.utils.ToastUtil;
import com.alnodex.rzsrmyy.weiget.CustomDialog;
import com.alnodex.rzsrmyy.weiget.MyTitleBar;

import java.util.HashMap;
import java.util.Map;

public class RegisterActivity extends BaseActivity {
    @ViewInject(R.id.common_title_bar)
    private MyTitleBar registerTitleBar;
    @ViewInject(R.id.registerPhoneNumber)
    private EditText registerPhoneNumber;
    @ViewInject(R.id.registerCheckCode)
    private EditText registerCheckCode;
    @ViewInject(R.id.registerPassword)
    private EditText registerPassword;
    @ViewInject(R.id.user_register)
    private Button register;
    @ViewInject(R.id.getCheckCodeBtn)
    private Button getCheckCodeBtn;
    @ViewInject(R.id.iv_login_phone)
    private ImageView iv_login_phone;
    @ViewInject(R.id.iv_login_pwd)
    private ImageView iv_login_pwd;
    /**
     * Set once in onCreate and used for toasts and dialogs, including inside the network
     * callbacks.
     */
    private Context mContext;
    /**
     * These three are refreshed from the input fields on every button click, so they hold the
     * values last submitted rather than the live text.
     */
    private String phone;
    private String pass;
    private String code;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        // Must run after setContentView: it fills the @ViewInject fields and binds the @OnClick
        // methods, so initViews would touch null views without it.
        ViewUtils.inject(this);
        mContext = this;
        initViews();
    }

    private void initViews() {
        registerTitleBar.setTitle("用户注册");
        registerTitleBar.setLeftBtnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        ChangeIconStyle.ChangeLoginIcon(mContext, iv_login_phone, iv_login_pwd);
        ChangeIconStyle.changeButtonStyle(register);
    }


    @OnClick(R.id.getCheckCodeBtn)
    private void getCheckCode(View v) {
        phone = registerPhoneNumber.getEditableText().toString().trim();
        if(TextUtils.isEmpty(phone)) {
            ToastUtil.show(mContext, "请输入手机号或用户名");
        } else if(phone.length() != 11) {
            ToastUtil.show(mContext, "请输入正确的手机号");
        }else {
            sendCode();
        }

    }

    private void sendCode() {
        phone = registerPhoneNumber.getEditableText().toString().trim();
        Map<String, String> paramsMap = new HashMap<String, String>();
        paramsMap.put("phone", phone);
        // The type value is fixed at 1 on this screen and sent alongside the phone.
        paramsMap.put("type",String.valueOf(1));
        mDataInterface.getCheckCode(paramsMap, new OnResponseListener() {
            @Override
            public void onSuccess(Object response) {
                mLoadingDialog.dismiss();
                // A result of 1 means the code was sent, 0 is treated as an already registered
                // number, and any other value is treated as a generic failure.
                int result = JsonUtil.getResultCode(response.toString());
                if(result == 1) {
                    CustomDialog.Builder builder = new CustomDialog.Builder(mContext);
                    builder.setTitle("系统提示");
                    builder.setMessage("验证码已发送到您的手机，请注意查收！60秒后可再次获取");
                    builder.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    builder.create().show();
                    // The button is disabled before the timer starts, which blocks repeat requests
                    // until onFinish re-enables it 60 seconds later.
                    getCheckCodeBtn.setEnabled(false);
                    timer.start();
                } else if(result == 0){
                    ToastUtil.show(mContext, "该手机号已注册！");
                } else {
                    ToastUtil.show(mContext, "获取验证码失败");
                }
            }

            @Override

            public void onStart() {
                mLoadingDialog.show();
            }

            @Override
            public void onFailed(int resultCode, String errorMsg) {
                mLoadingDialog.dismiss();
                ToastUtil.show(mContext, errorMsg);
            }
        });
    }

    @OnClick(R.id.user_register)
    private void register(View v) {
        phone = registerPhoneNumber.getEditableText().toString().trim();
        code = registerCheckCode.getEditableText().toString().trim();
        pass = registerPassword.getEditableText().toString().trim();
        if(TextUtils.isEmpty(phone)) {
            ToastUtil.show(mContext, "请输入手机号或用户名");
        } else if(phone.length() != 11) {
            ToastUtil.show(mContext, "请输入正确的手机号");
        } else if(TextUtils.isEmpty(code)) {
            ToastUtil.show(mContext, "请输入验证码");
        } else if(TextUtils.isEmpty(pass)) {
            ToastUtil.show(mContext, "请设置帐号密码");
        } else if(!InputUtil.isPassword(pass)) {
            ToastUtil.show(mContext, "密码格式不正确\n密码必须是以字母开头的6到15位字符");
        } else {
            Map<String, String> paramsMap = new HashMap<String, String>();
            // The password is sent as its MD5 hash from MD5Util, not as the typed text.
            paramsMap.put("password", MD5Util.getMD5String(pass));
            paramsMap.put("phone", phone);
            // The server checks the code against the one it sent to this phone.
            paramsMap.put("code", code);
            mDataInterface.register(paramsMap, new OnResponseListener() {

                @Override
                public void onStart() {
                    mLoadingDialog.show();
                }

                @Override
                public void onSuccess(Object response) {
                    mLoadingDialog.dismiss();
                    int result = JsonUtil.getResultCode(response.toString());
                    // Each of the codes -4 to -1 maps to its own rejection message, only 1 counts
                    // as success, and any other value falls through to the generic error toast.
                    switch (result) {
                        case -4:
                            ToastUtil.show(mContext, "验证码有误");
                            break;
                        case -3:
                            ToastUtil.show(mContext, "注册失败,请重新填写注册信息");
                            break;
                        case -2:
                            ToastUtil.show(mContext, "手机号已注册！");
                            break;
                        case -1:
                            ToastUtil.show(mContext, "用户名已注册！");
                            break;
                        case 1:
                            // On success the response is parsed twice: first into Response, then
                            // its info payload into User, whose id is saved on the application.
                            Response data = JSON.parseObject(response.toString(), Response.class);
                            User user = JSON.parseObject(data.getInfo().toString(), User.class);
                            HospitalApplication.saveUserId(user.getId());
                            registerSuccess();
                            break;
                        default: ToastUtil.show(mContext, "注册出错！"); break;

                    }
                }

                @Override
                public void onFailed(int resultCode, String errorMsg) {
                    mLoadingDialog.dismiss();
                    ToastUtil.show(mContext, errorMsg);
                }

            });
        }
    }

    private void registerSuccess() {
        // Stops the countdown so it does not keep updating the code button after the screen
        // finishes.
        timer.cancel();
        ToastUtil.show(mContext, "注册成功！");
        HospitalApplication.setLogined(true);
        Intent intent = new Intent("has_login");
        // Sent through LocalBroadcastManager, so only receivers registered inside this app for the
        // has_login action are notified.
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
        finish();
    }


    /**
     * Counts down 60000 ms with a tick every 1000 ms; onTick shows the whole seconds left by
     * integer division, so 42500 ms remaining shows 42.
     */
    private CountDownTimer timer = new CountDownTimer(60000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            getCheckCodeBtn.setText(millisUntilFinished / 1000 + "秒");
        }

        @Override
        public void onFinish() {
            getCheckCodeBtn.setEnabled(true);
            getCheckCodeBtn.setText("获取验证码");
        }
    };

    @Override
    public void onBackPressed() {
        // The countdown is cancelled here too, so it ends with the screen; back then finishes with
        // no further checks.
        timer.cancel();
        finish();
    }

}
