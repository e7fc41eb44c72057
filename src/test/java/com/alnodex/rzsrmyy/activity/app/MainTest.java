/*
 * Exercises MainActivity and the screens it leads to: the handoff from the guide, the tabs chosen
 * by the "index" extra, the home banner and shortcuts, the messages and question lists, the user
 * centre and settings. Screens are built with Robolectric controllers and driven by clicks and
 * synthetic touches. Most navigation is checked through the Intent a screen started, read with
 * started() or opens(), and only some of those targets are then started. Tests that switch the
 * static Config.CONFIG_INFO to variant 1 set it back to 2 in finally, because later tests share
 * the field.
 */
package com.alnodex.rzsrmyy.activity.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.alnodex.rzsrmyy.AppTest;
import com.alnodex.rzsrmyy.HospitalApplication;
import com.alnodex.rzsrmyy.R;
import com.alnodex.rzsrmyy.activity.common.ArticleDetailActivity;
import com.alnodex.rzsrmyy.activity.common.ArticleListActivity;
import com.alnodex.rzsrmyy.activity.common.MessageDetailActivity2;
import com.alnodex.rzsrmyy.activity.main.doctor.DoctorHomeActivity;
import com.alnodex.rzsrmyy.activity.main.hospital.AboutUsActivity;
import com.alnodex.rzsrmyy.activity.main.hospital.HospitalActivity;
import com.alnodex.rzsrmyy.activity.main.hospital.ServiceGuideActivity;
import com.alnodex.rzsrmyy.activity.main.user.AppointActivity;
import com.alnodex.rzsrmyy.activity.main.user.AppointListActivity;
import com.alnodex.rzsrmyy.activity.main.user.ConsultActivity;
import com.alnodex.rzsrmyy.activity.main.user.ConsultListActivity;
import com.alnodex.rzsrmyy.activity.main.user.PatientListActivity;
import com.alnodex.rzsrmyy.activity.main.user.UserInfoActivity;
import com.alnodex.rzsrmyy.constans.Config;
import com.alnodex.rzsrmyy.entity.User;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

public class MainTest extends AppTest {

    /**
     * The "index" extra picks the starting tab, as the tests below use it: 0 home, 1 messages or
     * interactive doctors, 2 user centre. setup() runs the activity through resume so the tab is
     * laid out, and the returned controller lets a test recreate, pause or resume the screen.
     */
    private static ActivityController<MainActivity> mainScreen(int index) {
        return Robolectric.buildActivity(MainActivity.class, new Intent(context(), MainActivity.class).putExtra("index", index)).setup();
    }

    private static MainActivity main(int index) {
        return mainScreen(index).get();
    }

    /** The screen that the click on the view opens. */
    private static String opens(Activity screen, int id) {
        screen.findViewById(id).performClick();
        // getNextStartedActivity removes the intent it returns, so each call sees only the start
        // caused by its own click; a click that started nothing leaves null here and getComponent
        // throws.
        return started(screen).getComponent().getClassName();
    }

    private static void confirm(String message) {
        // Reads the latest dialog, so call this right after the action that shows the question.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(message, ((TextView) dialog.findViewById(R.id.dialog_message)).getText().toString());
        dialog.findViewById(R.id.dialog_positive).performClick();
    }

    /** Starts the app on its guide and taps the guide's last page. */
    private static Activity leaveTheGuide() throws Exception {
        Activity guide = startLauncher();
        ViewPager pager = (ViewPager) guide.findViewById(R.id.guideViewpager);
        // Page 2 is the last of the three guide pages; every child is clicked because the shown
        // page can be any child of the pager.
        pager.setCurrentItem(2);
        for (int i = 0; i < pager.getChildCount(); i++) {
            pager.getChildAt(i).performClick();
        }
        return guide;
    }

    @Test
    public void theLastGuidePageTappedOpensTheMainScreen() throws Exception {
        Activity guide = leaveTheGuide();
        assertEquals(MainActivity.class.getName(), started(guide).getComponent().getClassName());
        assertTrue(guide.isFinishing());
    }

    @Test
    public void aSecondStartGoesOnToTheMainScreenOnceTheAdsAnswer() throws Exception {
        // Leaving the guide once means the next launcher start skips it, but only after the ad
        // request answers, so the test waits for the guide to finish instead of asserting at once.
        leaveTheGuide();
        Activity guide = startLauncher();
        waitUntil("the main screen", guide::isFinishing);
        assertEquals(MainActivity.class.getName(), started(guide).getComponent().getClassName());
        assertNotNull(HospitalApplication.getrollAdListFromCache(Config.HOSPITAL_ID + "rollAd"));
    }

    @Test
    public void tabsSwitchAndBackReturnsToTheFirstTabThenAsksToExit() {
        MainActivity main = main(2);
        // Index 2 maps to radio3 because the radio ids count from 1.
        assertTrue(((RadioButton) main.findViewById(R.id.tabs_radio_group2).findViewById(R.id.radio3)).isChecked());
        assertTrue(main.findViewById(R.id.userLoginLayout).isShown());
        ((RadioButton) main.findViewById(R.id.tabs_radio_group2).findViewById(R.id.radio2)).performClick();
        // The messages tab's views may appear only after a looper pass, so the test waits for
        // message_list before checking that it is shown.
        waitUntil("the messages tab", () -> main.findViewById(R.id.message_list) != null);
        assertTrue(main.findViewById(R.id.message_list).isShown());
        assertFalse(main.findViewById(R.id.userLoginLayout).isShown());

        // The first back press from another tab returns to the first tab without asking anything;
        // the assertNull shows the latest dialog is not one with a message. Only a back press on
        // the first tab asks to exit.
        main.onBackPressed();
        assertTrue(((RadioButton) main.findViewById(R.id.tabs_radio_group2).findViewById(R.id.radio1)).isChecked());
        waitUntil("the home tab", () -> main.findViewById(R.id.my_scrollview).isShown());
        assertNull(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_message));
        main.onBackPressed();
        confirm("确定要退出应用吗？");
        assertTrue(main.isFinishing());
    }

    @Test
    public void aRecreatedMainScreenShowsOneTab() {
        ActivityController<MainActivity> controller = mainScreen(2);
        // recreate() rebuilds the screen from saved state; counting the visible children of
        // fragment_container shows that the restored tabs do not show on top of each other.
        controller.recreate();
        ViewGroup tabs = (ViewGroup) controller.get().findViewById(R.id.fragment_container);
        int shown = 0;
        for (int i = 0; i < tabs.getChildCount(); i++) {
            shown += tabs.getChildAt(i).getVisibility() == View.VISIBLE ? 1 : 0;
        }
        assertEquals(1, shown);
    }

    @Test
    public void homeShowsTheCachedAdsTheShortcutsAndThreeRecommendedDoctors() throws Exception {
        // Starting the launcher first fills the ad cache that the home tab reads when it is
        // created.
        startLauncher();
        waitUntil("the ads", () -> HospitalApplication.getrollAdListFromCache(Config.HOSPITAL_ID + "rollAd") != null);
        MainActivity main = main(0);
        ListView doctors = (ListView) main.findViewById(R.id.doctor_list);
        waitUntil("the doctors", () -> doctors.getAdapter().getCount() == 3);
        assertEquals(3, ((LinearLayout) main.findViewById(R.id.ll_points)).getChildCount());
        ViewPager banner = (ViewPager) main.findViewById(R.id.ad_viewPager);
        View page = null;
        // ViewPager places pages side by side, so the shown page is the child whose left edge
        // equals the scroll offset; with 480-pixel pages and scrollX 480, that is the child at
        // left 480.
        for (int i = 0; i < banner.getChildCount(); i++) {
            if (banner.getChildAt(i).getLeft() == banner.getScrollX()) {
                page = banner.getChildAt(i);
            }
        }
        page.performClick();
        Intent article = started(main);
        assertEquals(ArticleDetailActivity.class.getName(), article.getComponent().getClassName());
        assertEquals("1", article.getStringExtra("aid"));

        assertEquals(ConsultActivity.class.getName(), opens(main, R.id.consult));
        assertEquals(AppointActivity.class.getName(), opens(main, R.id.appoint));
        assertEquals(HospitalActivity.class.getName(), opens(main, R.id.hospital_info));
        assertEquals(ArticleListActivity.class.getName(), opens(main, R.id.hospital_develop));
        assertEquals(ServiceGuideActivity.class.getName(), opens(main, R.id.service_guide));
        main.findViewById(R.id.home_doctor_list).performClick();
        Intent departments = started(main);
        assertEquals(AppointActivity.class.getName(), departments.getComponent().getClassName());
        // The doctor-list header opens AppointActivity with type 0; -1 as the default shows the
        // extra was set.
        assertEquals(0, departments.getIntExtra("type", -1));
        // row() builds a new view from the adapter; its click still starts the doctor screen
        // through main, where the start is recorded.
        assertEquals(DoctorHomeActivity.class.getName(), opens(row(doctors, 0), R.id.doctor_item_layout, main));
    }

    /**
     * Same as the other opens, for a view inside a row: the click happens in the row, but the
     * started intent is read from the screen.
     */
    private static String opens(View row, int id, Activity screen) {
        row.findViewById(id).performClick();
        return started(screen).getComponent().getClassName();
    }

    @Test
    public void homeWithoutCachedAdsShowsTheThreeBundledPictures() {
        // Without a launcher start the ad cache is empty, so the banner uses its three bundled
        // pictures, with the first dot lit.
        MainActivity main = main(0);
        assertEquals(3, ((LinearLayout) main.findViewById(R.id.ll_points)).getChildCount());
        assertTrue(((LinearLayout) main.findViewById(R.id.ll_points)).getChildAt(0).isEnabled());
        assertFalse(((LinearLayout) main.findViewById(R.id.ll_points)).getChildAt(1).isEnabled());
    }

    /** The ad whose dot the banner lights. */
    private static int shownAd(MainActivity main) {
        // Returns the index of the first enabled dot, or -1 if no dot is lit.
        LinearLayout dots = (LinearLayout) main.findViewById(R.id.ll_points);
        for (int i = 0; i < dots.getChildCount(); i++) {
            if (dots.getChildAt(i).isEnabled()) {
                return i;
            }
        }
        return -1;
    }

    /** Drags a finger across the view from one x to another, and lets go. */
    private static void swipe(View view, int fromX, int toX) {
        // The finger stays at y 50 and moves in four equal steps 10 ms apart; for 250 to 50 the
        // moves are at x 200, 150, 100, 50, and the finger lifts at 50 ms.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, fromX, 50, 0));
        for (int i = 1; i <= 4; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(0, 10 * i, MotionEvent.ACTION_MOVE, fromX + (toX - fromX) * i / 4, 50, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, toX, 50, 0));
    }

    @Test
    public void aFingerSwipeTurnsTheBannerOneAdEachWay() {
        MainActivity main = main(0);
        View banner = main.findViewById(R.id.ad_viewPager);
        // A right-to-left swipe goes from ad 0 to ad 1, the reverse goes back to 0, and a further
        // reverse swipe wraps around to ad 2, the last of three.
        swipe(banner, 250, 50);
        assertEquals(1, shownAd(main));
        swipe(banner, 50, 250);
        assertEquals(0, shownAd(main));
        swipe(banner, 50, 250);
        assertEquals(2, shownAd(main));
    }

    @Test
    public void homeOfVariantOneShowsTheDoctorCarouselAndFourArticles() {
        Config.CONFIG_INFO = 1;
        try {
            MainActivity main = main(0);
            ViewPager carousel = (ViewPager) main.findViewById(R.id.aaa_viewPager);
            waitUntil("the doctors", () -> carousel.getAdapter() != null);
            // The carousel has as many dots as pages, whatever number of doctors the server
            // returns.
            assertEquals(((LinearLayout) main.findViewById(R.id.dot_layout)).getChildCount(), carousel.getAdapter().getCount());
            ListView articles = (ListView) main.findViewById(R.id.hospital_info_list);
            waitUntil("the articles", () -> articles.getAdapter().getCount() == 4);
            assertEquals("新门诊楼启用", text(row(articles, 0), R.id.article_title));
            assertEquals(ArticleListActivity.class.getName(), opens(main, R.id.hospital_info_more));
            assertEquals(ServiceGuideActivity.class.getName(), opens(main, R.id.rlServiceGuide));
        } finally {
            Config.CONFIG_INFO = 2;
        }
    }

    @Test
    public void theMessagesTabListsTheHospitalsMessagesAndOpensOne() {
        MainActivity main = main(1);
        ListView messages = (ListView) main.findViewById(R.id.message_list);
        waitUntil("the messages", () -> messages.getAdapter().getCount() > 0);
        row(messages, 0).performClick();
        Intent open = started(main);
        assertEquals(MessageDetailActivity2.class.getName(), open.getComponent().getClassName());
        MessageDetailActivity2 detail = start(MessageDetailActivity2.class, open);
        // The detail screen loads its message and must show the same title as the list row that
        // was clicked.
        waitUntil("the message", () -> text(detail, R.id.message_title).equals(text(row(messages, 0), R.id.message_item_title)));
    }

    @Test
    public void theInteractiveDoctorsTabOfVariantOneAsksToLogInThenListsTheQuestions() {
        Config.CONFIG_INFO = 1;
        try {
            MainActivity loggedOut = main(1);
            // While logged out the tab shows a button leading to LoginActivity instead of the
            // list.
            assertEquals("去登录", text(loggedOut, R.id.my_bt1));
            assertEquals(LoginActivity.class.getName(), opens(loggedOut, R.id.my_bt1));
            logIn();
            // A new screen is built after logging in because the logged-out one was created before
            // the login.
            ActivityController<MainActivity> controller = mainScreen(1);
            PullToRefreshListView list = (PullToRefreshListView) controller.get().findViewById(R.id.interact_lv);
            waitUntil("the questions", () -> rows(list).getWrappedAdapter().getCount() == 1);
            assertEquals("李华", text(row(list, 0), R.id.consult_title));

            // A new login asks the tab to rebuild when it comes back: it keeps a single footer.
            int footers = rows(list).getFootersCount();
            logIn();
            controller.pause().resume();
            assertEquals(footers, rows(list).getFootersCount());
        } finally {
            Config.CONFIG_INFO = 2;
        }
    }

    @Test
    public void theUserCentreLogsInAndLeadsToTheUsersScreens() {
        MainActivity main = main(2);
        assertEquals(LoginActivity.class.getName(), opens(main, R.id.login));
        logIn();
        // The screen created before the login switches to the user's layout without being
        // restarted.
        assertTrue(main.findViewById(R.id.userHomeLayout).isShown());
        assertNotNull(main.findViewById(R.id.user_background).getBackground());
        // The name shown is the seeded phone with its middle four digits masked.
        waitUntil("the user", () -> "138****0001".equals(text(main, R.id.userName)));
        // The dot shows here while push is on, the setting's default that the settings test
        // checks.
        assertTrue(main.findViewById(R.id.newAnswerDot).isShown());

        main.findViewById(R.id.updateData).performClick();
        Intent profile = started(main);
        assertEquals(UserInfoActivity.class.getName(), profile.getComponent().getClassName());
        // The profile screen receives the logged-in user as a serializable extra.
        assertEquals("张明", ((User) profile.getSerializableExtra("userInfo")).getUser_name());
        assertEquals(PatientListActivity.class.getName(), opens(main, R.id.patientListManage));
        assertEquals(ConsultListActivity.class.getName(), opens(main, R.id.myConsultList));
        assertEquals(AppointListActivity.class.getName(), opens(main, R.id.myAppointList));
        assertEquals(SettingActivity.class.getName(), opens(main, R.id.mySetting));
    }

    @Test
    public void theNewAnswerDotFollowsThePushSwitch() {
        logIn();
        SettingActivity settings = start(SettingActivity.class);
        ((ToggleButton) settings.findViewById(R.id.push_switch_btn)).performClick();
        MainActivity main = main(2);
        waitUntil("the user", () -> "138****0001".equals(text(main, R.id.userName)));
        assertFalse(main.findViewById(R.id.newAnswerDot).isShown());
    }

    @Test
    public void settingsKeepThePushSwitchShowTheVersionAndLeadOn() {
        SettingActivity settings = start(SettingActivity.class);
        ToggleButton push = (ToggleButton) settings.findViewById(R.id.push_switch_btn);
        assertTrue(push.isChecked());
        push.performClick();
        // A new settings screen reads the stored switch, so the change persists.
        assertFalse(start(SettingActivity.class).<ToggleButton>findViewById(R.id.push_switch_btn).isChecked());
        assertEquals("1.0", text(settings, R.id.version_code));
        assertEquals(AboutUsActivity.class.getName(), opens(settings, R.id.about_us));
        assertEquals(AlterPwdActivity.class.getName(), opens(settings, R.id.alter_password));
    }

    @Test
    public void changeThePasswordThenLogInWithTheNewOne() {
        logIn();
        AlterPwdActivity alter = start(AlterPwdActivity.class);
        type(alter, R.id.old_pass, "a123456");
        type(alter, R.id.new_pass, "d246810");
        type(alter, R.id.new_pass_confirm, "d246810");
        clickForToast(alter, R.id.reset_pwd, "密码修改成功，请重新登录！");
        Intent back = started(alter);
        assertEquals(MainActivity.class.getName(), back.getComponent().getClassName());
        // After a password change the app logs out and returns to the user centre (index 2) with
        // CLEAR_TOP, which then shows the login layout.
        assertEquals(2, back.getIntExtra("index", -1));
        assertTrue((back.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        assertFalse(HospitalApplication.hasLogin());
        assertTrue(main(2).findViewById(R.id.userLoginLayout).isShown());
        logIn("13800000001", "d246810", "登录成功！");
    }

    @Test
    public void aWrongOldPasswordRefusesTheChange() {
        logIn();
        AlterPwdActivity alter = start(AlterPwdActivity.class);
        type(alter, R.id.old_pass, "a654321");
        type(alter, R.id.new_pass, "d246810");
        type(alter, R.id.new_pass_confirm, "d246810");
        clickForToast(alter, R.id.reset_pwd, "原密码有误");
        // A refused change leaves the user logged in.
        assertTrue(HospitalApplication.hasLogin());
    }

    @Test
    public void logOutAfterConfirming() {
        logIn();
        SettingActivity settings = start(SettingActivity.class);
        settings.findViewById(R.id.logout_btn).performClick();
        confirm("确定要注销登录吗？");
        assertFalse(HospitalApplication.hasLogin());
        assertNull(HospitalApplication.getSavedUserId());
        Intent back = started(settings);
        assertEquals(MainActivity.class.getName(), back.getComponent().getClassName());
        // Logging out clears the saved user id, returns to the home tab (index 0) and finishes
        // settings.
        assertEquals(0, back.getIntExtra("index", -1));
        assertTrue(settings.isFinishing());
    }
}
