package com.alnodex.rzsrmyy.activity.main.doctor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alnodex.rzsrmyy.AppTest;
import com.alnodex.rzsrmyy.R;
import com.alnodex.rzsrmyy.activity.app.LoginActivity;
import com.alnodex.rzsrmyy.activity.common.ArticleListActivity;
import com.alnodex.rzsrmyy.activity.common.WaitReplyActivity;
import com.alnodex.rzsrmyy.activity.main.user.AppointActivity;
import com.alnodex.rzsrmyy.activity.main.user.AppointDetailActivity;
import com.alnodex.rzsrmyy.activity.main.user.AppointListActivity;
import com.alnodex.rzsrmyy.activity.main.user.ConsultListActivity;
import com.alnodex.rzsrmyy.activity.main.user.UserConsultDetailActivity;
import com.alnodex.rzsrmyy.constans.Constant;
import com.alnodex.rzsrmyy.entity.Doctor;
import com.alnodex.rzsrmyy.entity.VisitTime;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

public class DoctorTest extends AppTest {
    private static final int[] DAYS = {R.id.doctor_day1_lv, R.id.doctor_day2_lv, R.id.doctor_day3_lv,
            R.id.doctor_day4_lv, R.id.doctor_day5_lv, R.id.doctor_day6_lv, R.id.doctor_day7_lv};

    /** The doctor of the list's row (0 李华, 1 王芳), as the doctor list hands it on. */
    private static Doctor doctor(int row) {
        AppointActivity browse = start(AppointActivity.class);
        PullToRefreshListView list = (PullToRefreshListView) browse.findViewById(R.id.doctor_results_lv);
        waitUntil("the doctors", () -> rows(list).getWrappedAdapter().getCount() == 5);
        row(list, row).performClick();
        return (Doctor) started(browse).getSerializableExtra("doctor");
    }

    private static <T extends Activity> T open(Class<T> type, Doctor doctor) {
        return start(type, new Intent(context(), type).putExtra("doctor", doctor));
    }

    private static String startedClass(Activity screen, int clickedId) {
        screen.findViewById(clickedId).performClick();
        return started(screen).getComponent().getClassName();
    }

    /** The patient grid of a form once the user's patients have arrived (and the add cell). */
    private static GridView patients(Activity form, int count) {
        GridView patients = (GridView) form.findViewById(R.id.patients_gv);
        waitUntil(count + " patient cells", () -> patients.getAdapter().getCount() == count);
        return patients;
    }

    private static void pick(GridView patients, int position) {
        patients.performItemClick(row(patients, position), position, position);
    }

    private static ListView slots(DoctorTimesActivity screen) {
        ListView slots = (ListView) screen.findViewById(R.id.doctorTimesList);
        waitUntil("the slots", () -> slots.getAdapter() != null);
        return slots;
    }

    /** The first row of the slot list whose view of the id shows the text. */
    private static View slot(ListView slots, int id, String text) {
        for (int i = 0; i < slots.getAdapter().getCount(); i++) {
            if (text.equals(text(row(slots, i), id))) {
                return row(slots, i);
            }
        }
        throw new AssertionError("no slot showing " + text);
    }

    /** The booking form of Li Hua's ordinary clinic, opened from his slots. */
    private static DoctorAppointActivity bookingForm() {
        DoctorTimesActivity times = open(DoctorTimesActivity.class, doctor(0));
        slot(slots(times), R.id.appointType, "普通").findViewById(R.id.appointToday).performClick();
        return start(DoctorAppointActivity.class, started(times));
    }

    @Test
    public void theDoctorsPageShowsTheDoctorHisWeekAndTheWaysOn() {
        logIn();
        DoctorHomeActivity page = open(DoctorHomeActivity.class, doctor(0));
        waitUntil("the doctor's page", () -> text(page, R.id.doctorHome_introduce).length() > 0);
        assertEquals("李华", barTitle(page, R.id.doctorHomeTitleBar));
        assertTrue(text(page, R.id.doctorHome_introduce).startsWith("李华，主任医师"));
        assertEquals("门诊提示： 周一上午专家门诊，周三全天门诊，周五上午特需门诊", text(page, R.id.menzhen_tips));
        assertEquals("2", text(page, R.id.doctorHome_Expenerce_num));
        assertEquals("3", text(page, R.id.doctorHome_Articl_num));

        List<String> clinics = new ArrayList<>();
        ListView ordinary = null;
        for (int day : DAYS) {
            ListView column = (ListView) page.findViewById(day);
            assertTrue(((TextView) row(column, 0)).getText().toString().startsWith("周"));
            for (int part = 1; part <= 3; part++) {
                String cell = ((TextView) row(column, part)).getText().toString();
                if (!cell.isEmpty()) {
                    clinics.add(cell);
                }
                if (cell.equals("普通")) {
                    ordinary = column;
                    column.performItemClick(row(column, part), part, part);
                }
            }
        }
        assertEquals(new HashSet<>(Arrays.asList("普通", "特需", "专家", "专家\n约满")), new HashSet<>(clinics));
        Intent book = started(page);
        assertEquals(DoctorAppointActivity.class.getName(), book.getComponent().getClassName());
        assertEquals(2, ((VisitTime) book.getSerializableExtra("visitTime")).getDay_time());
        ordinary.performItemClick(row(ordinary, 0), 0, 0);
        assertNull(started(page));

        page.findViewById(R.id.titleBar_rightIv).performClick();
        Intent share = started(page).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("李华大夫的个人主页：http://www.clinic.example/doctor/1", share.getStringExtra(Intent.EXTRA_TEXT));
        page.findViewById(R.id.doctorHome_article).performClick();
        Intent articles = started(page);
        assertEquals(ArticleListActivity.class.getName(), articles.getComponent().getClassName());
        assertEquals("1", articles.getStringExtra("doctor_id"));
        assertEquals(DoctorConsultListActivity.class.getName(), startedClass(page, R.id.doctorHome_call_ask));
        assertEquals(DoctorExpListActivity.class.getName(), startedClass(page, R.id.doctorHome_experience));
        assertEquals(DoctorConsultActivity.class.getName(), startedClass(page, R.id.fenzhenzixun_btn));
        assertEquals(PatientCheckinActivity.class.getName(), startedClass(page, R.id.igroup_btn));
        assertEquals(DoctorTimesActivity.class.getName(), startedClass(page, R.id.nserroll_btn));
    }

    @Test
    public void theSlotsShowTheRequirementsAndAFullSlotDoesNothing() {
        DoctorTimesActivity times = open(DoctorTimesActivity.class, doctor(0));
        ListView slots = slots(times);
        assertEquals(4, slots.getAdapter().getCount());
        assertEquals("高血压、冠心病、心律失常患者", text(times, R.id.doctor_disease_request).trim());
        assertEquals("无", text(times, R.id.doctor_area_request));

        View full = slot(slots, R.id.appointToday, "预约已满");
        assertEquals("专家", text(full, R.id.appointType));
        full.findViewById(R.id.appointToday).performClick();
        assertNull(started(times));

        View free = slot(slots, R.id.appointType, "特需");
        assertEquals("50元", text(free, R.id.appointPrice));
        free.findViewById(R.id.appointToday).performClick();
        Intent book = started(times);
        assertEquals(DoctorAppointActivity.class.getName(), book.getComponent().getClassName());
        assertEquals("李华", ((Doctor) book.getSerializableExtra("doctor")).getDoctor_name());
        assertEquals(3, ((VisitTime) book.getSerializableExtra("visitTime")).getType());

        // The full slot's row, scrolled back into use for an open slot.
        for (int i = 0; i < slots.getAdapter().getCount(); i++) {
            if ("特需".equals(text(row(slots, i), R.id.appointType))) {
                assertEquals("预约", text(slots.getAdapter().getView(i, full, slots), R.id.appointToday));
            }
        }
    }

    @Test
    public void bookForANewPatientWithAPictureAndSeeItInMyAppointments() {
        logIn();
        DoctorAppointActivity form = bookingForm();
        assertEquals("普通门诊", text(form, R.id.doctor_appoint_type));
        assertTrue(text(form, R.id.doctor_appoint_time).endsWith("下午"));
        pick(patients(form, 3), 2);
        type(form, R.id.apv_patient_name, "赵强");
        type(form, R.id.apv_patient_phone, "13600000006");
        form.findViewById(R.id.apv_patient_male).performClick();
        type(form, R.id.apv_patient_age, "35");
        type(form, R.id.apv_patient_ID, "440305199011027825");
        type(form, R.id.disease_edt, "心律不齐");
        type(form, R.id.lasthospital_edt, "市第二医院");
        type(form, R.id.describe_edt, "心悸半年，心电图示早搏");
        pickAnUnreadablePicture(form, R.id.add_user_img);
        attachPhoto(form, R.id.add_user_img);
        clickForToast(form, R.id.userSendAppoint_btn, "预约提交成功，请等待医院确认");
        assertNotLogged("440305199011027825");
        Intent wait = started(form);
        assertEquals(WaitReplyActivity.class.getName(), wait.getComponent().getClassName());
        assertEquals(Constant.FROM_APPOINT, wait.getIntExtra("from", 0));

        AppointListActivity mine = start(AppointListActivity.class);
        ListView list = (ListView) mine.findViewById(R.id.user_appoint_list);
        waitUntil("the booking", () -> list.getAdapter().getCount() == 4);
        assertEquals("赵强", text(row(list, 3), R.id.appointRealName));
        assertEquals("预约申请中", text(row(list, 3), R.id.appointStatus));
        row(list, 3).performClick();
        AppointDetailActivity detail = start(AppointDetailActivity.class, started(mine));
        assertEquals("李华", text(detail, R.id.appointDetail_doctorName));
        assertEquals("普通号", text(detail, R.id.appointDetail_type));
        assertEquals("心悸半年，心电图示早搏", text(detail, R.id.appointDetail_describe));
        assertEquals(1, ((LinearLayout) detail.findViewById(R.id.appointDetail_imgs_ll)).getChildCount());

        shadowOf(form).receiveResult(wait, Activity.RESULT_OK, null);
        patients(form, 4);
    }

    @Test
    public void theBookingChecksItsFieldsInOrder() {
        logIn();
        DoctorAppointActivity form = bookingForm();
        GridView patients = patients(form, 3);
        clickForToast(form, R.id.userSendAppoint_btn, "请输入所患疾病");
        type(form, R.id.disease_edt, "心律不齐");
        clickForToast(form, R.id.userSendAppoint_btn, "请输入就诊医院");
        type(form, R.id.lasthospital_edt, "市第二医院");
        clickForToast(form, R.id.userSendAppoint_btn, "请输入病史及相关检查结果");
        type(form, R.id.describe_edt, "心悸半年");
        clickForToast(form, R.id.userSendAppoint_btn, "请选择或添加一个患者");
        pick(patients, 2);
        clickForToast(form, R.id.userSendAppoint_btn, "请输入患者姓名");
        type(form, R.id.apv_patient_name, "赵强");
        clickForToast(form, R.id.userSendAppoint_btn, "请输入正确的患者手机号码");
        type(form, R.id.apv_patient_phone, "13600000006");
        type(form, R.id.apv_patient_age, "35");
        clickForToast(form, R.id.userSendAppoint_btn, "请选择性别");
        form.findViewById(R.id.apv_patient_female).performClick();
        type(form, R.id.apv_patient_age, "");
        clickForToast(form, R.id.userSendAppoint_btn, "请输入年龄");
        type(form, R.id.apv_patient_age, "35");
        clickForToast(form, R.id.userSendAppoint_btn, "请输入身份证号码");
        type(form, R.id.apv_patient_ID, "440305199013027825");
        clickForToast(form, R.id.userSendAppoint_btn, "身份证出生日期无效");
    }

    @Test
    public void askThisDoctorAndSeeTheQuestionWithHisName() {
        logIn();
        DoctorConsultActivity ask = open(DoctorConsultActivity.class, doctor(0));
        assertEquals("向李华咨询", barTitle(ask, R.id.common_title_bar));
        assertEquals("1286", text(ask, R.id.doctor_bangzhu));
        pick(patients(ask, 3), 0);
        type(ask, R.id.doctorConsultDescEdt, "胸闷气短一周");
        type(ask, R.id.doctorConsultHelpEdt, "需要做哪些检查？");
        pickAnUnreadablePicture(ask, R.id.addUserImg_layout);
        ask.findViewById(R.id.doctor_consult_btn).performClick();
        waitUntil("the wait screen", () -> shadowOf(ask).peekNextStartedActivity() != null);
        assertNotLogged("胸闷气短一周");
        assertEquals(Constant.FROM_CONSULT, started(ask).getIntExtra("from", -1));

        ConsultListActivity mine = start(ConsultListActivity.class);
        ListView list = (ListView) mine.findViewById(R.id.useConsultList);
        waitUntil("the question", () -> list.getAdapter().getCount() == 3);
        assertEquals("胸闷气短一周", text(row(list, 0), R.id.consult_question_tv));
        assertEquals("李华", text(row(list, 0), R.id.consult_title));
    }

    @Test
    public void aDoctorsAnsweredConsultationsPageAndOpenReadOnly() {
        DoctorConsultListActivity screen = open(DoctorConsultListActivity.class, doctor(0));
        assertEquals("李华的咨询列表", barTitle(screen, R.id.doctorConsultListBar));
        PullToRefreshListView list = (PullToRefreshListView) screen.findViewById(R.id.doctor_consult_list);
        waitUntil("the consultations", () -> rows(list).getWrappedAdapter().getCount() == 1);
        assertEquals("(男 40岁)需要调整降压药吗？", text(row(list, 0), R.id.patient_question));
        assertEquals("建议复查血压，到心内科门诊调整用药。", text(row(list, 0), R.id.doctor_answer));
        ShadowToast.reset();
        clickFooter(list);
        waitUntil("the end", () -> "已全部加载完毕".equals(ShadowToast.getTextOfLatestToast()));
        pullDown(list);
        waitUntil("the refresh", () -> "刷新完成".equals(ShadowToast.getTextOfLatestToast()));

        pullDownOffline(list);
        View footer = rows(list).getView(rows(list).getHeadersCount() + 1, null, null);
        assertEquals(View.GONE, footer.getVisibility());
        server.useAsProxy();
        pullDown(list);
        waitUntil("the footer back", () -> footer.getVisibility() == View.VISIBLE);

        row(list, 0).performClick();
        Intent open = started(screen);
        assertEquals("1", open.getStringExtra("id"));
        UserConsultDetailActivity detail = start(UserConsultDetailActivity.class, open);
        waitUntil("the question", () -> text(detail, R.id.user_consult_wants_help).length() > 0);
        assertEquals(View.VISIBLE, detail.findViewById(R.id.consultImgsHint).getVisibility());
        assertEquals(View.GONE, detail.findViewById(R.id.userMoreQuestion).getVisibility());
    }

    @Test
    public void checkInAfterTheFormsChecks() {
        logIn();
        PatientCheckinActivity form = open(PatientCheckinActivity.class, doctor(0));
        assertEquals("李华", text(form, R.id.patient_check_doctor_name));
        GridView patients = patients(form, 3);
        type(form, R.id.disease_num_et, "123");
        clickForToast(form, R.id.userCheckinBtn, "请输入您的病历号");
        type(form, R.id.disease_num_et, "BL2024001");
        clickForToast(form, R.id.userCheckinBtn, "请输入医生诊断的疾病");
        type(form, R.id.disease_name_et, "高血压");
        clickForToast(form, R.id.userCheckinBtn, "请输入您的最后一次就诊时间");
        type(form, R.id.disease_date_et, "2026-11-20");
        clickForToast(form, R.id.userCheckinBtn, "请输入您的报到目的");
        type(form, R.id.patient_purpose_et, "定期随访");
        clickForToast(form, R.id.userCheckinBtn, "请选择或添加一个患者");
        pick(patients, 0);
        pickAnUnreadablePicture(form, R.id.addUserImg);
        clickForToast(form, R.id.userCheckinBtn, "报到提交成功");
        assertTrue(form.isFinishing());
        assertNotLogged("110101198506121234");
    }

    private static PullToRefreshListView experiences(DoctorExpListActivity screen, int count) {
        PullToRefreshListView list = (PullToRefreshListView) screen.findViewById(R.id.doctor_exp_list);
        waitUntil(count + " experiences", () -> rows(list).getWrappedAdapter().getCount() == count);
        return list;
    }

    @Test
    public void voteOnAnExperienceOnlyOnce() {
        logIn();
        Doctor li = doctor(0);
        PullToRefreshListView list = experiences(open(DoctorExpListActivity.class, li), 2);
        assertEquals("高血压", text(row(list, 0), R.id.exp_patientDisease));
        assertEquals("(5)", text(row(list, 0), R.id.exp_usefulNum));
        ShadowToast.reset();
        row(list, 0).findViewById(R.id.exp_useful_vote).performClick();
        waitUntil("the vote", () -> "投票成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("(6)", text(row(list, 0), R.id.exp_usefulNum));
        row(list, 0).findViewById(R.id.exp_unuseful_vote).performClick();
        assertEquals("您已投过票了", ShadowToast.getTextOfLatestToast());
        assertEquals("(0)", text(row(list, 0), R.id.exp_unusefulNum));

        PullToRefreshListView again = experiences(open(DoctorExpListActivity.class, li), 2);
        assertEquals("(6)", text(row(again, 0), R.id.exp_usefulNum));
        ShadowToast.reset();
        clickFooter(again);
        waitUntil("the end", () -> "已全部加载完毕".equals(ShadowToast.getTextOfLatestToast()));
        pullDown(again);
        waitUntil("the refresh", () -> "刷新完成".equals(ShadowToast.getTextOfLatestToast()));
        pullDownOffline(again);
    }

    @Test
    public void shareAnExperienceAndSeeItListed() {
        Doctor li = doctor(0);
        DoctorExpListActivity screen = open(DoctorExpListActivity.class, li);
        assertEquals(LoginActivity.class.getName(), startedClass(screen, R.id.share_doctor_exp));
        logIn();
        screen.findViewById(R.id.share_doctor_exp).performClick();
        AddDoctorExpActivity add = start(AddDoctorExpActivity.class, started(screen));
        assertEquals("李华", text(add, R.id.addExp_doctorName));
        pick(patients(add, 3), 0);
        type(add, R.id.addExp_diseaseEdt, "心律失常");
        type(add, R.id.addExp_descEdt, "李主任解释得很清楚，用药后心悸明显减少。");
        add.findViewById(R.id.addExpSendTV).performClick();
        waitUntil("the notice", () -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.dialog_title) != null);
        Dialog notice = ShadowDialog.getLatestDialog();
        assertEquals("温馨提示", ((TextView) notice.findViewById(R.id.dialog_title)).getText().toString());
        notice.findViewById(R.id.dialog_positive).performClick();
        assertTrue(add.isFinishing());

        PullToRefreshListView list = experiences(open(DoctorExpListActivity.class, li), 3);
        assertEquals("心律失常", text(row(list, 0), R.id.exp_patientDisease));
        assertEquals("(0)", text(row(list, 0), R.id.exp_usefulNum));
    }
}
