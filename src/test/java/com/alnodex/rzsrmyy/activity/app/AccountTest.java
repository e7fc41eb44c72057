/*
 * Drives the account screens (registration, login and the forgotten-password pair of screens)
 * through their views against the test server, and checks the toasts, the saved login state and
 * the screens each click starts. Each test begins from the seed data that AppTest's setup
 * restores, so the account with PHONE and PASSWORD exists and other phone numbers are
 * unregistered. SMS codes are never typed from a fixed value: requestCode reads the code the
 * server recorded for the phone. Steps within a test depend on server state left by earlier steps;
 * for example, a password reset comes before the two logins that check it.
 */
package com.alnodex.rzsrmyy.activity.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.TextView;

import com.alnodex.rzsrmyy.AppTest;
import com.alnodex.rzsrmyy.HospitalApplication;
import com.alnodex.rzsrmyy.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.atomic.AtomicBoolean;

public class AccountTest extends AppTest {
    /**
     * The seeded account's credentials, the same ones AppTest.logIn() uses; later steps rely on
     * this password being the one a reset replaces.
     */
    static final String PHONE = "13800000001";
    static final String PASSWORD = "a123456";

    /** Asks for a code on the screen and reads it from the SMS the stand-in "sent". */
    private static String requestCode(android.app.Activity screen, int phoneId, int buttonId, String phone) {
        type(screen, phoneId, phone);
        screen.findViewById(buttonId).performClick();
        // The wait needs both the server's record of a code for this phone and a latest dialog
        // holding R.id.dialog_message; a latest dialog without that view does not count, because
        // the next lines read and click inside it.
        waitUntil("the SMS code", () -> server.sentCode(phone) != null && ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.dialog_message) != null);
        Dialog sent = ShadowDialog.getLatestDialog();
        assertEquals("验证码已发送到您的手机，请注意查收！60秒后可再次获取",
                ((TextView) sent.findViewById(R.id.dialog_message)).getText().toString());
        // Closing the notice with its positive button must dismiss the dialog while the code
        // button stays disabled, as the 60-second wait in the message requires.
        sent.findViewById(R.id.dialog_positive).performClick();
        assertFalse(sent.isShowing());
        assertFalse(screen.findViewById(buttonId).isEnabled());
        // Returns the server's record, so callers can type the real code whatever value the server
        // generated.
        return server.sentCode(phone);
    }

    @Test
    public void registerWithTheSmsCode() {
        // An AtomicBoolean holds the flag because the anonymous receiver can only reach
        // effectively final locals.
        AtomicBoolean broadcast = new AtomicBoolean();
        // The receiver is registered before the screen starts so the "has_login" broadcast sent on
        // success is caught; AppTest clears LocalBroadcastManager's instance, so receivers from
        // earlier tests are gone.
        LocalBroadcastManager.getInstance(context()).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                broadcast.set(true);
            }
        }, new IntentFilter("has_login"));
        RegisterActivity register = start(RegisterActivity.class);
        String code = requestCode(register, R.id.registerPhoneNumber, R.id.getCheckCodeBtn, "13900000002");
        type(register, R.id.registerCheckCode, code);
        type(register, R.id.registerPassword, "b123456");
        clickForToast(register, R.id.user_register, "注册成功！");

        assertTrue(HospitalApplication.hasLogin());
        // Id "2" is the next id after the seeded user 1, which is the only user after the reset.
        assertEquals("2", HospitalApplication.getSavedUserId());
        assertTrue(broadcast.get());
        assertTrue(register.isFinishing());
        // Logging in again with the new credentials shows that the server stored the account, not
        // just the app's local state.
        logIn("13900000002", "b123456", "登录成功！");
    }

    @Test
    public void logInAndFollowTheLinks() {
        LoginActivity login = start(LoginActivity.class);
        login.findViewById(R.id.user_register).performClick();
        assertEquals(RegisterActivity.class.getName(), started(login).getComponent().getClassName());
        login.findViewById(R.id.user_forget_pwd).performClick();
        assertEquals(ForgetPwdActivity.class.getName(), started(login).getComponent().getClassName());

        type(login, R.id.login_phoneNumber, PHONE);
        type(login, R.id.login_password, PASSWORD);
        clickForToast(login, R.id.user_quick_login, "登录成功！");
        assertTrue(HospitalApplication.hasLogin());
        assertEquals("1", HospitalApplication.getSavedUserId());
        assertTrue(login.isFinishing());
    }

    @Test
    public void resetAForgottenPassword() {
        ForgetPwdActivity forget = start(ForgetPwdActivity.class);
        String code = requestCode(forget, R.id.getCodePhoneNumber, R.id.getPhoneCode, PHONE);
        type(forget, R.id.codeEdt, code);
        forget.findViewById(R.id.reset_pwd).performClick();
        Intent next = started(forget);
        assertEquals(SetPwdActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(PHONE, next.getStringExtra("phone"));

        SetPwdActivity set = start(SetPwdActivity.class, next);
        type(set, R.id.set_pass, "c654321");
        type(set, R.id.set_pass_confirm, "c654321");
        clickForToast(set, R.id.reset_pwd, "密码设置成功！");
        // After the reset the old password is refused and the new one is accepted, so the change
        // reached the server.
        logIn(PHONE, PASSWORD, "密码错误，请重新输入！");
        logIn(PHONE, "c654321", "登录成功！");
    }

    @Test
    public void registerRefusesAWrongCodeABadPasswordAndARegisteredPhone() {
        RegisterActivity register = start(RegisterActivity.class);
        type(register, R.id.registerPhoneNumber, PHONE);
        // The seeded phone is refused before any code is sent.
        clickForToast(register, R.id.getCheckCodeBtn, "该手机号已注册！");

        String code = requestCode(register, R.id.registerPhoneNumber, R.id.getCheckCodeBtn, "13900000003");
        // The wrong code is chosen so it can never match the real one: if the code is "000000" the
        // test types "111111", otherwise it types "000000".
        type(register, R.id.registerCheckCode, code.equals("000000") ? "111111" : "000000");
        type(register, R.id.registerPassword, "b123456");
        clickForToast(register, R.id.user_register, "验证码有误");
        type(register, R.id.registerCheckCode, code);
        // "1234567" starts with a digit and "b1234" has only 5 characters, so each breaks the rule
        // the toast states: a letter first, then 6 to 15 characters in all.
        type(register, R.id.registerPassword, "1234567");
        clickForToast(register, R.id.user_register, "密码格式不正确\n密码必须是以字母开头的6到15位字符");
        type(register, R.id.registerPassword, "b1234");
        clickForToast(register, R.id.user_register, "密码格式不正确\n密码必须是以字母开头的6到15位字符");
        assertFalse(HospitalApplication.hasLogin());
    }

    @Test
    public void loginRefusesEmptyFieldsAnUnknownAccountAndAWrongPassword() {
        LoginActivity login = start(LoginActivity.class);
        // Empty fields are refused in order, phone first and then password, before any login
        // request is made.
        clickForToast(login, R.id.user_quick_login, "请输入手机号或用户名");
        type(login, R.id.login_phoneNumber, PHONE);
        clickForToast(login, R.id.user_quick_login, "请输入密码");
        // An unknown phone and a wrong password get different toasts, so the server's two refusals
        // stay distinct.
        logIn("13999999999", PASSWORD, "帐号错误，请重新输入！");
        logIn(PHONE, "a1234567", "密码错误，请重新输入！");
        assertFalse(HospitalApplication.hasLogin());
    }
}
