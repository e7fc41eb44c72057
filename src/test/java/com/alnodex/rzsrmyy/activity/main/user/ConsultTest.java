/*
 * Exercises the consult flow through Robolectric: filling and sending the consult form with
 * pictures, reading the question back in the consultation list and detail, follow-ups, the wait
 * screen, picture preview and deletion, the form's validation order, the terms checkbox, and
 * TextUtil.divideAge. consultForm, myConsultations and detail each start a screen and hold until
 * its seeded data has arrived, so every test starts from a known count of patients, consultations
 * or answers. Results move between screens by hand: the started intent is taken from one activity,
 * the next is started with it, and its result code and intent are fed back with receiveResult.
 * Counts and texts come from the seeded user's data.
 */
package com.alnodex.rzsrmyy.activity.main.user;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ListView;

import com.alnodex.rzsrmyy.AppTest;
import com.alnodex.rzsrmyy.R;
import com.alnodex.rzsrmyy.activity.app.LoginActivity;
import com.alnodex.rzsrmyy.activity.common.AddPictureActivity;
import com.alnodex.rzsrmyy.activity.common.ImagePagerActivity;
import com.alnodex.rzsrmyy.activity.common.WaitReplyActivity;
import com.alnodex.rzsrmyy.activity.main.hospital.ServiceTermsActivity;
import com.alnodex.rzsrmyy.constans.Constant;
import com.alnodex.rzsrmyy.utils.TextUtil;
import com.alnodex.rzsrmyy.weiget.MyViewPager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;

public class ConsultTest extends AppTest {

    /** The consult form once the user's patients have arrived (two seeded, and the add cell). */
    private static ConsultActivity consultForm() {
        ConsultActivity consult = start(ConsultActivity.class);
        GridView patients = (GridView) consult.findViewById(R.id.patients_gv);
        // Three cells are the two seeded patients plus the add cell, which sits at position 2.
        waitUntil("the patients", () -> patients.getAdapter().getCount() == 3);
        return consult;
    }

    private static void pickPatient(ConsultActivity consult, int position) {
        GridView patients = (GridView) consult.findViewById(R.id.patients_gv);
        // The grid's item listener receives the real cell view, with the position passed as both
        // position and id.
        patients.performItemClick(row(patients, position), position, position);
    }

    private static ConsultListActivity myConsultations(int count) {
        ConsultListActivity screen = start(ConsultListActivity.class);
        ListView list = (ListView) screen.findViewById(R.id.useConsultList);
        waitUntil(count + " consultations", () -> list.getAdapter().getCount() == count);
        return screen;
    }

    private static UserConsultDetailActivity detail(String id, int answers) {
        UserConsultDetailActivity detail = start(UserConsultDetailActivity.class,
                new Intent(context(), UserConsultDetailActivity.class).putExtra("id", id));
        ListView list = (ListView) detail.findViewById(R.id.userConsultAnswerList);
        // The adapter can still be null before the detail has loaded, so it is checked before its
        // count is read.
        waitUntil(answers + " answers", () -> list.getAdapter() != null && list.getAdapter().getCount() == answers);
        return detail;
    }

    @Test
    public void askWithAPictureAndSeeTheQuestionInMyConsultations() {
        logIn();
        ConsultActivity consult = consultForm();
        pickPatient(consult, 1);
        type(consult, R.id.consult_desc_edt, "发烧两天，最高39度");
        type(consult, R.id.consult_help_edt, "需要吃退烧药吗？");
        // An unreadable picture is tried before a real photo; the grid count of one below shows
        // that only one of the two attempts became a picture.
        pickAnUnreadablePicture(consult, R.id.add_user_img);
        attachPhoto(consult, R.id.add_user_img);
        assertEquals(1, ((GridView) consult.findViewById(R.id.consult_imgs)).getAdapter().getCount());
        consult.findViewById(R.id.consult_btn).performClick();
        // Sending completes later, so the test waits for a started activity before taking it.
        waitUntil("the wait screen", () -> shadowOf(consult).peekNextStartedActivity() != null);
        Intent wait = started(consult);
        assertEquals(WaitReplyActivity.class.getName(), wait.getComponent().getClassName());
        // The "from" extra tells the wait screen which flow sent it;
        // eachWaitScreenButtonOpensItsList shows both values.
        assertEquals(Constant.FROM_CONSULT, wait.getIntExtra("from", -1));

        // Three rows are the two seeded consultations plus the one just sent, which is listed
        // first.
        ConsultListActivity mine = myConsultations(3);
        ListView list = (ListView) mine.findViewById(R.id.useConsultList);
        assertEquals("发烧两天，最高39度", text(row(list, 0), R.id.consult_question_tv));
        // A new question shows a fixed title text, while an answered one, as in the next test,
        // shows the doctor's name there.
        assertEquals("等待推荐医生", text(row(list, 0), R.id.consult_title));
        row(list, 0).performClick();
        UserConsultDetailActivity detail = start(UserConsultDetailActivity.class, started(mine));
        // The detail fills its fields after it starts, so the test waits until the help text is
        // non-empty.
        waitUntil("the question", () -> text(detail, R.id.user_consult_wants_help).length() > 0);
        assertEquals("需要吃退烧药吗？", text(detail, R.id.user_consult_wants_help));
        assertEquals(1, ((GridView) detail.findViewById(R.id.consultDetailImgs)).getAdapter().getCount());
    }

    @Test
    public void loggingInFromTheFormMakesItWorkAtOnce() {
        // A second form is fully torn down first; after logIn its login layout must still be
        // visible, so only live forms react to logging in.
        ConsultActivity closed = Robolectric.buildActivity(ConsultActivity.class).setup().pause().stop().destroy().get();
        ConsultActivity consult = start(ConsultActivity.class);
        assertEquals(View.VISIBLE, consult.findViewById(R.id.userLoginLayout).getVisibility());
        consult.findViewById(R.id.login).performClick();
        assertEquals(LoginActivity.class.getName(), started(consult).getComponent().getClassName());
        logIn();
        // The open form hides its login prompt as soon as logIn runs, without being restarted, and
        // then loads the patients.
        assertEquals(View.GONE, consult.findViewById(R.id.userLoginLayout).getVisibility());
        assertEquals(View.VISIBLE, closed.findViewById(R.id.userLoginLayout).getVisibility());
        GridView patients = (GridView) consult.findViewById(R.id.patients_gv);
        waitUntil("the patients", () -> patients.getAdapter().getCount() == 3);
        pickPatient(consult, 0);
        type(consult, R.id.consult_desc_edt, "头痛");
        type(consult, R.id.consult_help_edt, "挂哪个科？");
        consult.findViewById(R.id.consult_btn).performClick();
        waitUntil("the wait screen", () -> shadowOf(consult).peekNextStartedActivity() != null);
    }

    @Test
    public void seeTheDoctorsAnswerToASeededQuestion() {
        logIn();
        ListView list = (ListView) myConsultations(2).findViewById(R.id.useConsultList);
        assertEquals("李华", text(row(list, 1), R.id.consult_title));
        // Consultation "1" is seeded with exactly one doctor answer.
        UserConsultDetailActivity detail = detail("1", 1);
        ListView answers = (ListView) detail.findViewById(R.id.userConsultAnswerList);
        assertEquals("李华", text(row(answers, 0), R.id.dcotor_name));
        assertEquals("建议复查血压，到心内科门诊调整用药。", text(row(answers, 0), R.id.consult_chat_content));
        // The title puts the patient's gender and age in brackets before the question text.
        assertEquals("(男  40岁)需要调整降压药吗？", text(detail, R.id.user_consult_title));
    }

    @Test
    public void addAFollowUpWithAPictureFromTheAlbum() {
        logIn();
        UserConsultDetailActivity detail = detail("1", 1);
        assertEquals(View.VISIBLE, detail.findViewById(R.id.userMoreQuestion).getVisibility());

        detail.findViewById(R.id.addImgBtn).performClick();
        Intent add = started(detail);
        AddPictureActivity picker = start(AddPictureActivity.class, add);
        picker.findViewById(R.id.pick_photo).performClick();
        Uri picked = Uri.parse("content://media/external/images/media/7");
        // The content resolver is given three bytes for the picked Uri so that opening the stream
        // succeeds.
        shadowOf(context().getContentResolver()).registerInputStream(picked, new ByteArrayInputStream(new byte[]{1, 2, 3}));
        shadowOf(picker).receiveResult(started(picker), Activity.RESULT_OK, new Intent().setData(picked));
        // AddPictureActivity answers its caller with PHOTO_PICK rather than RESULT_OK, and the
        // detail screen must be handed that same code.
        assertEquals(Constant.PHOTO_PICK, shadowOf(picker).getResultCode());
        shadowOf(detail).receiveResult(add, Constant.PHOTO_PICK, shadowOf(picker).getResultIntent());
        // The album picture uploads at once, before any follow-up text is sent.
        waitUntil("the upload", () -> "图片上传成功！".equals(ShadowToast.getTextOfLatestToast()));

        pickAnUnreadablePicture(detail, R.id.addImgBtn);
        type(detail, R.id.moreQuestionEdt, "吃药后血压130/85");
        detail.findViewById(R.id.sendMoreQuestion).performClick();
        ListView answers = (ListView) detail.findViewById(R.id.userConsultAnswerList);
        waitUntil("the follow-up", () -> answers.getAdapter().getCount() == 2);
        assertNotLogged("吃药后血压130/85");
        assertEquals("吃药后血压130/85", text(row(answers, 1), R.id.consult_chat_content));
        // The follow-up row shows its picture strip because it carries the uploaded picture.
        assertEquals(View.VISIBLE, row(answers, 1).findViewById(R.id.consultImgsHv).getVisibility());
        // Reopening the detail from scratch must find two answers, so the follow-up was kept
        // beyond the open screen.
        detail("1", 2);
    }

    @Test
    public void eachWaitScreenButtonOpensItsList() {
        WaitReplyActivity consulted = start(WaitReplyActivity.class,
                new Intent(context(), WaitReplyActivity.class).putExtra("from", Constant.FROM_CONSULT));
        consulted.findViewById(R.id.goto_myQuery).performClick();
        assertEquals(ConsultListActivity.class.getName(), started(consulted).getComponent().getClassName());
        WaitReplyActivity booked = start(WaitReplyActivity.class,
                new Intent(context(), WaitReplyActivity.class).putExtra("from", Constant.FROM_APPOINT));
        // With FROM_APPOINT the hint text and the goto_myQuery target both differ from the consult
        // case.
        assertEquals("您的预约信息已提交成功！", text(booked, R.id.waitReplyHint1));
        booked.findViewById(R.id.goto_myQuery).performClick();
        assertEquals(AppointListActivity.class.getName(), started(booked).getComponent().getClassName());
    }

    @Test
    public void previewAndDeleteThePictureOnScreenAfterSwiping() {
        logIn();
        ConsultActivity consult = consultForm();
        attachPhoto(consult, R.id.add_user_img);
        attachPhoto(consult, R.id.add_user_img);
        GridView pictures = (GridView) consult.findViewById(R.id.consult_imgs);
        pictures.performItemClick(row(pictures, 0), 0, 0);
        Intent preview = started(consult);
        // The second path is kept so the test can check afterwards that it is the one removed.
        String second = preview.getStringArrayListExtra("image_paths").get(1);
        ImagePagerActivity pager = start(ImagePagerActivity.class, preview);
        // The indicator reads current over total, counting from 1: "1/2" on opening at the first
        // picture.
        assertEquals("1/2", text(pager, R.id.image_indicator));
        ((MyViewPager) pager.findViewById(R.id.myImagePager)).setCurrentItem(1);
        assertEquals("2/2", text(pager, R.id.image_indicator));
        pager.findViewById(R.id.titleBar_rightBtn).performClick();
        assertEquals(Constant.PHOTO_DELETE, shadowOf(pager).getResultCode());

        shadowOf(consult).receiveResult(preview, Constant.PHOTO_DELETE, shadowOf(pager).getResultIntent());
        assertEquals(1, pictures.getAdapter().getCount());
        // The remaining picture is not the second one, so the deletion followed the swipe to page
        // two rather than the page first opened.
        assertFalse(second.equals(pictures.getAdapter().getItem(0)));
    }

    @Test
    public void theFormChecksItsFieldsInOrder() {
        logIn();
        ConsultActivity consult = consultForm();
        // Each click must raise the toast for the first field still missing: description, help,
        // patient, then the new patient's name, phone, gender, age and ID.
        clickForToast(consult, R.id.consult_btn, "请输入您的病情描述");
        type(consult, R.id.consult_desc_edt, "头痛");
        clickForToast(consult, R.id.consult_btn, "请输入您想要得到的帮助");
        type(consult, R.id.consult_help_edt, "挂哪个科？");
        clickForToast(consult, R.id.consult_btn, "请选择或添加一个患者");
        // Picking the add cell makes the form ask for a new patient's details.
        pickPatient(consult, 2);
        clickForToast(consult, R.id.consult_btn, "请输入患者姓名");
        type(consult, R.id.apv_patient_name, "赵强");
        clickForToast(consult, R.id.consult_btn, "请输入正确的患者手机号码！");
        type(consult, R.id.apv_patient_phone, "13600000006");
        clickForToast(consult, R.id.consult_btn, "请选择性别！");
        consult.findViewById(R.id.apv_patient_male).performClick();
        clickForToast(consult, R.id.consult_btn, "请输入年龄！");
        type(consult, R.id.apv_patient_age, "35");
        clickForToast(consult, R.id.consult_btn, "请输入身份证号码！");
        type(consult, R.id.apv_patient_ID, "440305199013027825");
        // The ID passes every earlier check and is refused only on its birth date, the last rule
        // reached.
        clickForToast(consult, R.id.consult_btn, "身份证出生日期无效");
    }

    @Test
    public void theTermsGateSendingAndTheirLinkOpensThem() {
        logIn();
        ConsultActivity consult = consultForm();
        CheckBox terms = (CheckBox) consult.findViewById(R.id.serviceTerms_cb);
        terms.performClick();
        assertFalse(consult.findViewById(R.id.consult_btn).isClickable());
        terms.performClick();
        // Unchecking makes the send button unclickable and checking restores it, so the box starts
        // checked.
        assertTrue(consult.findViewById(R.id.consult_btn).isClickable());
        consult.findViewById(R.id.serviceTerms_tv).performClick();
        assertEquals(ServiceTermsActivity.class.getName(), started(consult).getComponent().getClassName());
    }

    @Test
    public void divideAgeSplitsTheNumberFromItsUnit() {
        // divideAge splits the leading number from the unit after it, for "25岁" giving {"25",
        // "岁"}.
        assertArrayEquals(new String[]{"25", "岁"}, TextUtil.divideAge("25岁"));
        assertArrayEquals(new String[]{"3", "月"}, TextUtil.divideAge("3月"));
    }
}
