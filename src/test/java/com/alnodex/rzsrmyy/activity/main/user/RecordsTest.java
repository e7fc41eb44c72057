/*
 * Covers the user's record screens through Robolectric: the patient list with adding and editing,
 * the appointment list with detail and cancelling, and the profile form with completion and
 * validation. Each test logs in where needed, starts a screen, waits for its seeded rows, and
 * moves between screens by taking the started intent, starting the target with it and returning
 * its result with receiveResult so the list reloads. fill types a profile meant to pass every
 * check, and cancel runs the confirm dialog and hands APPOINT_CANCEL back. The own-profile test
 * reads the saved user straight from DataInterface before showing it in UserInfoActivity.
 */
package com.alnodex.rzsrmyy.activity.main.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alnodex.rzsrmyy.AppTest;
import com.alnodex.rzsrmyy.R;
import com.alnodex.rzsrmyy.constans.Constant;
import com.alnodex.rzsrmyy.entity.Response;
import com.alnodex.rzsrmyy.entity.User;
import com.alnodex.rzsrmyy.interfacz.DataInterface;
import com.alnodex.rzsrmyy.interfacz.OnResponseListener;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

public class RecordsTest extends AppTest {

    private static ListView patients(PatientListActivity screen, int count) {
        ListView list = (ListView) screen.findViewById(R.id.user_patient_list);
        waitUntil(count + " patients", () -> list.getAdapter().getCount() == count);
        return list;
    }

    /** Fills the profile form as a user does; the ID number is a valid one. */
    private static void fill(Activity form, String name) {
        type(form, R.id.userRealNameEdt, name);
        type(form, R.id.userPhoneEdt, "13700000007");
        form.findViewById(R.id.userFemaleRbn).performClick();
        type(form, R.id.userAgeEdt, "30");
        type(form, R.id.userIDNumberEdt, "440305199011027825");
    }

    @Test
    public void addAPatientAndSeeItListed() {
        logIn();
        PatientListActivity screen = start(PatientListActivity.class);
        patients(screen, 2);
        screen.findViewById(R.id.addPatientBtn).performClick();
        Intent add = started(screen);
        // The add button passes update_from 2, the value the validation test also uses; completing
        // the user's own profile uses 0, and the save toasts differ between the two.
        assertEquals(2, add.getIntExtra("update_from", 0));
        UserUpdateActivity form = start(UserUpdateActivity.class, add);
        fill(form, "李梅");
        clickForToast(form, R.id.save_user_data, "就诊人添加成功！");
        assertEquals(Activity.RESULT_OK, shadowOf(form).getResultCode());

        // The list reloads only when the result is delivered, and the new patient appears last as
        // the third row.
        shadowOf(screen).receiveResult(add, Activity.RESULT_OK, null);
        ListView list = patients(screen, 3);
        assertEquals("李梅", text(row(list, 2), R.id.patient_item_name));
        // The info line joins gender and age with two spaces, the age being the 30 that fill
        // typed.
        assertEquals("女  30岁", text(row(list, 2), R.id.patient_item_info));
    }

    @Test
    public void editAPatientAndSeeTheChange() {
        logIn();
        PatientListActivity screen = start(PatientListActivity.class);
        ListView list = patients(screen, 2);
        list.performItemClick(row(list, 1), 1, 1);
        Intent edit = started(screen);
        UserUpdateActivity form = start(UserUpdateActivity.class, edit);
        assertEquals("张小明", text(form, R.id.userRealNameEdt));
        // The form's age field holds the number alone, while the list adds the unit.
        assertEquals("8", text(form, R.id.userAgeEdt));
        type(form, R.id.userRealNameEdt, "张晓明");
        clickForToast(form, R.id.save_user_data, "资料修改成功！");

        shadowOf(screen).receiveResult(edit, Activity.RESULT_OK, null);
        waitUntil("the new name", () -> "张晓明".equals(text(row(list, 1), R.id.patient_item_name)));
        assertEquals("男  8岁", text(row(list, 1), R.id.patient_item_info));
    }

    @Test
    public void seeAndCancelAnAppointment() {
        logIn();
        AppointListActivity screen = start(AppointListActivity.class);
        ListView list = (ListView) screen.findViewById(R.id.user_appoint_list);
        // The three seeded appointments carry three different statuses, in this order.
        waitUntil("the appointments", () -> list.getAdapter().getCount() == 3);
        assertEquals("预约申请中", text(row(list, 0), R.id.appointStatus));
        assertEquals("预约成功", text(row(list, 1), R.id.appointStatus));
        assertEquals("预约失败", text(row(list, 2), R.id.appointStatus));

        row(list, 0).performClick();
        Intent open = started(screen);
        AppointDetailActivity detail = start(AppointDetailActivity.class, open);
        assertEquals("李华", text(detail, R.id.appointDetail_doctorName));
        assertEquals("专家号", text(detail, R.id.appointDetail_type));
        assertEquals("高血压", text(detail, R.id.appointDetail_disease));
        assertEquals(2, ((LinearLayout) detail.findViewById(R.id.appointDetail_imgs_ll)).getChildCount());

        // Cancelling the first leaves two, and the row that was second moves to the top.
        cancel(screen, open, detail, 2);
        assertEquals("预约成功", text(row(list, 0), R.id.appointStatus));

        // The rest are cancelled one by one from the top row, with the expected count going from 1
        // down to 0.
        for (int left = 1; left >= 0; left--) {
            row(list, 0).performClick();
            open = started(screen);
            cancel(screen, open, start(AppointDetailActivity.class, open), left);
        }
        // With no appointments left the screen shows its empty hint.
        assertTrue(screen.findViewById(R.id.noAppointHint).isShown());
    }

    /** Cancels the appointment on the detail screen, confirming, and hands the result back to the list. */
    private static void cancel(AppointListActivity screen, Intent open, AppointDetailActivity detail, int left) {
        detail.findViewById(R.id.appoint_detail_cancel_btn).performClick();
        Dialog ask = ShadowDialog.getLatestDialog();
        assertEquals("确定要取消该预约吗？", ((TextView) ask.findViewById(R.id.dialog_message)).getText().toString());
        ask.findViewById(R.id.dialog_positive).performClick();
        // Confirming finishes the detail screen later, so the test waits for isFinishing before
        // reading its result code.
        waitUntil("the cancel", detail::isFinishing);
        assertEquals(Constant.APPOINT_CANCEL, shadowOf(detail).getResultCode());

        // The list reloads only on this result, so the count is checked after it is delivered.
        shadowOf(screen).receiveResult(open, Constant.APPOINT_CANCEL, null);
        ListView list = (ListView) screen.findViewById(R.id.user_appoint_list);
        waitUntil(left + " left", () -> list.getAdapter().getCount() == left);
    }

    @Test
    public void completeTheOwnProfileAndReadItBack() {
        logIn();
        Intent intent = new Intent(context(), UserUpdateActivity.class);
        intent.putExtra("update_from", 0);
        UserUpdateActivity form = start(UserUpdateActivity.class, intent);
        fill(form, "张敏");
        clickForToast(form, R.id.save_user_data, "完善资料成功！");

        // An AtomicReference gives the listener an effectively final holder to set, and the wait
        // below polls it until the user arrives.
        AtomicReference<User> user = new AtomicReference<>();
        Map<String, String> params = new HashMap<>();
        params.put("userid", "1");
        DataInterface.getInstance().getUserInfo(params, new OnResponseListener() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(Object obj) {
                Response response = JSON.parseObject(obj.toString(), Response.class);
                // The reply is a Response whose info field holds the user as JSON, parsed in a
                // second step.
                user.set(JSON.parseObject(response.getInfo().toString(), User.class));
            }

            @Override
            public void onFailed(int code, String errMsg) {
            }
        });
        waitUntil("the user", () -> user.get() != null);
        Bundle bundle = new Bundle();
        // UserInfoActivity takes the User as a serializable extra under "userInfo".
        bundle.putSerializable("userInfo", user.get());
        UserInfoActivity info = start(UserInfoActivity.class, new Intent(context(), UserInfoActivity.class).putExtras(bundle));
        assertEquals("张敏", text(info, R.id.userRealName));
        // The shown phone is masked and is the account's own number, not the one fill typed, so
        // completing the profile leaves the phone unchanged.
        assertEquals("138****0001", text(info, R.id.userPhone));
        assertEquals("女", text(info, R.id.userGender));
        assertEquals("30岁", text(info, R.id.userAge));
        // The ID number is shown with the middle digits masked.
        assertEquals("440305****11027825", text(info, R.id.userIDNumber));
    }

    @Test
    public void theProfileFormRefusesEachMissingOrWrongField() {
        // No login is made, yet every refusal below still comes as a toast before anything is
        // saved.
        Intent intent = new Intent(context(), UserUpdateActivity.class);
        intent.putExtra("update_from", 2);
        UserUpdateActivity form = start(UserUpdateActivity.class, intent);
        clickForToast(form, R.id.save_user_data, "请输入您的真实姓名！");
        type(form, R.id.userRealNameEdt, "李梅");
        // A ten-digit phone number is refused.
        type(form, R.id.userPhoneEdt, "1370000000");
        clickForToast(form, R.id.save_user_data, "请输入正确手机号码！");
        type(form, R.id.userPhoneEdt, "13700000007");
        clickForToast(form, R.id.save_user_data, "请选择您的性别！");
        form.findViewById(R.id.userMaleRbn).performClick();
        clickForToast(form, R.id.save_user_data, "请输入您的年龄！");
        type(form, R.id.userAgeEdt, "30");
        clickForToast(form, R.id.save_user_data, "请输入您的身份证号码！");
        // Only the last character differs from fill's valid ID, so the check-digit rule refuses
        // it.
        type(form, R.id.userIDNumberEdt, "440305199011027826");
        clickForToast(form, R.id.save_user_data, "身份证校验码无效，不是合法的身份证号码");
        // After a refused save the form stays open.
        assertTrue(!form.isFinishing());
    }
}
