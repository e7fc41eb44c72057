/*
 * Drives the doctor browsing screen through Robolectric as a user would, and checks what it lists
 * and which screen each tap opens. browse starts the screen and holds the test until five doctor
 * rows and the department spinner's adapter exist, so every test begins from the same full list.
 * names reads the shown doctor names back, choose sets a spinner and runs the main looper so the
 * screen reacts, and search goes through SearchDoctorActivity and hands its result intent back.
 * The assertions rest on the seeded doctors: five in all, with fixed names, departments and
 * titles.
 */
package com.alnodex.rzsrmyy.activity.main.user;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.Spinner;

import com.alnodex.rzsrmyy.AppTest;
import com.alnodex.rzsrmyy.R;
import com.alnodex.rzsrmyy.activity.app.LoginActivity;
import com.alnodex.rzsrmyy.activity.main.doctor.DoctorConsultActivity;
import com.alnodex.rzsrmyy.activity.main.doctor.DoctorHomeActivity;
import com.alnodex.rzsrmyy.activity.main.doctor.DoctorTimesActivity;
import com.alnodex.rzsrmyy.activity.main.doctor.SearchDoctorActivity;
import com.alnodex.rzsrmyy.entity.Doctor;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class AppointTest extends AppTest {

    /** The browse screen once its doctors and its department spinner have arrived. */
    private static AppointActivity browse(Intent intent) {
        AppointActivity screen = start(AppointActivity.class, intent);
        Spinner offices = (Spinner) screen.findViewById(R.id.doctorOffice_sp);
        // Waiting on both the five rows and the spinner adapter lets a test read names and pick
        // departments straight away; five is the seeded count with no filter applied.
        waitUntil("the doctors and departments", () -> names(screen).size() == 5 && offices.getAdapter() != null);
        return screen;
    }

    private static PullToRefreshListView list(AppointActivity screen) {
        return (PullToRefreshListView) screen.findViewById(R.id.doctor_results_lv);
    }

    private static List<String> names(AppointActivity screen) {
        List<String> names = new ArrayList<>();
        // getWrappedAdapter counts only the data rows, leaving out the header and footer views the
        // pull-to-refresh wrapper adds, so index i always points at a doctor row.
        for (int i = 0; i < rows(list(screen)).getWrappedAdapter().getCount(); i++) {
            names.add(text(row(list(screen), i), R.id.doctor_name));
        }
        return names;
    }

    /** Picks the spinner's entry as a user does, and lets the screen take the choice. */
    private static void choose(AppointActivity screen, int spinnerId, int position) {
        ((Spinner) screen.findViewById(spinnerId)).setSelection(position);
        // setSelection only queues the selection; idling the main looper for 100 ms lets the
        // queued selection callback run, so the screen starts its reload before the caller begins
        // waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    @Test
    public void browseTheDoctorsRefreshAndOpenOne() {
        // Passing type 0 opens the screen in the mode whose title is checked next; the other tests
        // start without it and see a different title.
        AppointActivity screen = browse(new Intent(context(), AppointActivity.class).putExtra("type", 0));
        assertEquals("科室大夫", barTitle(screen, R.id.registrationTitleBar));
        assertEquals("李华", names(screen).get(0));
        assertEquals("心内科", text(row(list(screen), 0), R.id.doctor_office_name));
        assertEquals("擅长: 高血压、冠心病、心律失常的诊治", text(row(list(screen), 0), R.id.doctor_genius));

        // The toast is reset first so the wait below can only be met by a toast the refresh itself
        // raised, not one left from loading.
        ShadowToast.reset();
        pullDown(list(screen));
        waitUntil("the refresh", () -> "刷新完成！".equals(ShadowToast.getTextOfLatestToast()));
        // With no filter the refresh still yields five rows, not ten, so the refreshed doctors
        // replace the list rather than being appended to it.
        assertEquals(5, names(screen).size());

        row(list(screen), 1).performClick();
        Intent open = started(screen);
        assertEquals(DoctorHomeActivity.class.getName(), open.getComponent().getClassName());
        // The opened screen must carry the tapped row's Doctor, the second seeded one, as a
        // serializable extra under "doctor".
        assertEquals("王芳", ((Doctor) open.getSerializableExtra("doctor")).getDoctor_name());
    }

    /** Searches as a user does: the search box opens the search screen, whose word comes back. */
    private static void search(AppointActivity screen, String word) {
        screen.findViewById(R.id.department_search).performClick();
        Intent ask = started(screen);
        SearchDoctorActivity search = start(SearchDoctorActivity.class, ask);
        type(search, R.id.search_et_input, word);
        search.findViewById(R.id.start_search).performClick();
        // The search screen must finish with RESULT_OK; its result intent is then delivered to the
        // browse screen's result handling along with the original request intent.
        assertEquals(Activity.RESULT_OK, shadowOf(search).getResultCode());
        ShadowToast.reset();
        shadowOf(screen).receiveResult(ask, Activity.RESULT_OK, shadowOf(search).getResultIntent());
    }

    @Test
    public void searchADoctorByName() {
        AppointActivity screen = browse(new Intent(context(), AppointActivity.class));
        assertEquals("预约挂号", barTitle(screen, R.id.registrationTitleBar));
        search(screen, "王");
        waitUntil("the doctors named so", () -> names(screen).size() == 1);
        assertEquals("王芳", names(screen).get(0));
        // The search word is also echoed into search_tx on the browse screen.
        assertEquals("王", text(screen, R.id.search_tx));
        ShadowToast.reset();
        pullDown(list(screen));
        waitUntil("the refresh", () -> "刷新完成！".equals(ShadowToast.getTextOfLatestToast()));
        // The refresh keeps the search word: afterwards the list still holds only the one matching
        // doctor.
        assertEquals(Arrays.asList("王芳"), names(screen));
    }

    @Test
    public void departmentAndTitleNarrowTheListAndTheFooterEndsIt() {
        AppointActivity screen = browse(new Intent(context(), AppointActivity.class));
        Spinner offices = (Spinner) screen.findViewById(R.id.doctorOffice_sp);
        assertEquals("全部科室", offices.getAdapter().getItem(0));
        // Entry 0 is the all-departments item, followed by four departments.
        assertEquals(5, offices.getAdapter().getCount());
        choose(screen, R.id.doctorOffice_sp, 1);
        waitUntil("the heart doctors", () -> names(screen).size() == 2);
        assertEquals("陈刚", names(screen).get(1));
        // The title spinner narrows within the chosen department, leaving one of its two doctors.
        choose(screen, R.id.doctorPosition_sp, 1);
        waitUntil("the chief heart doctor", () -> names(screen).size() == 1);
        assertEquals("李华", names(screen).get(0));
        ShadowToast.reset();
        // The title choice survives a department change: department 2 with title 1 has nobody, so
        // the screen raises its empty-result toast and empties the list.
        choose(screen, R.id.doctorOffice_sp, 2);
        waitUntil("no chief child doctor", () -> "很抱歉，未能找到相关医生".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, names(screen).size());
        choose(screen, R.id.doctorOffice_sp, 0);
        waitUntil("the chief doctors", () -> names(screen).size() == 2);
        assertEquals("赵敏", names(screen).get(1));
        // A search on top of both filters finds nobody and raises a different toast from the
        // empty-filter case.
        search(screen, "孙");
        waitUntil("no such doctor", () -> "不好意思，没有这个医生...".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, names(screen).size());

        ShadowToast.reset();
        // A footer click on an empty result must end with the toast below rather than bring in
        // more rows.
        clickFooter(list(screen));
        waitUntil("the end", () -> "已全部加载完毕".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void consultAndBookNeedALogin() {
        AppointActivity screen = browse(new Intent(context(), AppointActivity.class));
        row(list(screen), 0).findViewById(R.id.doctor_consult).performClick();
        assertEquals(LoginActivity.class.getName(), started(screen).getComponent().getClassName());
        row(list(screen), 0).findViewById(R.id.doctor_appoint).performClick();
        assertEquals(LoginActivity.class.getName(), started(screen).getComponent().getClassName());

        // The same screen, not restarted, now reaches the real targets, so login is checked when
        // the button is clicked rather than when the screen opens.
        logIn();
        row(list(screen), 0).findViewById(R.id.doctor_consult).performClick();
        Intent consult = started(screen);
        assertEquals(DoctorConsultActivity.class.getName(), consult.getComponent().getClassName());
        assertEquals("李华", ((Doctor) consult.getSerializableExtra("doctor")).getDoctor_name());
        row(list(screen), 0).findViewById(R.id.doctor_appoint).performClick();
        assertEquals(DoctorTimesActivity.class.getName(), started(screen).getComponent().getClassName());
    }
}
