package com.alnodex.rzsrmyy;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alnodex.rzsrmyy.activity.app.LoginActivity;
import com.alnodex.rzsrmyy.activity.common.AddPictureActivity;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import standin.StandInServer;

/** Runs the app in Robolectric against the stand-in server, reset to its seed data for each test. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected static StandInServer server;

    @Before
    public void startServer() throws Exception {
        if (server == null) {
            // Port 0 lets the OS pick a free port. StartApp prints the port that was chosen.
            server = StandInServer.start(0);
        }
        server.reset();
        // This runs before every test because pullDownOffline points https.proxyPort at port 1 and
        // never sets it back.
        server.useAsProxy();
        // Each test is a new process of the app: its static state starts from this test's Application.
        setStatic(HospitalApplication.class, "application", RuntimeEnvironment.getApplication());
        // Otherwise a user logged in by an earlier test would still count as logged in.
        setStatic(HospitalApplication.class, "userInfo", null);
        // The cached singleton would keep the earlier Application and the receivers registered in
        // earlier tests.
        setStatic(LocalBroadcastManager.class, "mInstance", null);
    }

    private static void setStatic(Class<?> type, String name, Object value) throws Exception {
        // getDeclaredField only sees fields declared on the class itself. A renamed field throws
        // NoSuchFieldException.
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    protected static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    /** The activity that the manifest names as the launcher, started as Android starts it. */
    protected static Activity startLauncher() throws ClassNotFoundException {
        // Follows whatever launcher the manifest names, so tests need no edit when it changes.
        // Returns null if the manifest names none.
        Intent launch = context().getPackageManager().getLaunchIntentForPackage(context().getPackageName());
        Class<? extends Activity> type = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(type, launch).setup().get();
    }

    protected static <T extends Activity> T start(Class<T> type) {
        return start(type, new Intent(context(), type));
    }

    protected static <T extends Activity> T start(Class<T> type, Intent intent) {
        // setup() takes the activity through create, start, resume and visible, so its views are
        // attached before the test touches them.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    protected static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** The text a TextView of the screen shows. */
    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The title that a MyTitleBar of the screen shows. */
    protected static String barTitle(Activity activity, int barId) {
        return ((TextView) activity.findViewById(barId).findViewById(R.id.titleBar_title)).getText().toString();
    }

    /** Clicks the view and waits for the toast that the click brings. */
    protected static void clickForToast(Activity activity, int id, String toast) {
        // Reset first, so a toast left over from an earlier click can't satisfy the wait.
        ShadowToast.reset();
        activity.findViewById(id).performClick();
        waitUntil("the toast " + toast, () -> toast.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Logs in through the login screen, as the user types it. */
    protected static void logIn(String phone, String password, String toast) {
        LoginActivity login = start(LoginActivity.class);
        type(login, R.id.login_phoneNumber, phone);
        type(login, R.id.login_password, password);
        clickForToast(login, R.id.user_quick_login, toast);
    }

    /** Logs in as the seeded user (id 1). */
    protected static void logIn() {
        logIn("13800000001", "a123456", "登录成功！");
    }

    /** The row view that the list's adapter makes for the position. */
    protected static View row(AdapterView<?> list, int position) {
        // A null convertView makes the adapter inflate a fresh row on every call.
        return list.getAdapter().getView(position, null, list);
    }

    /** The text a TextView inside the view shows. */
    protected static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /**
     * Attaches a photo as the user does: the screen's add button opens AddPictureActivity, the
     * camera hands back a picture, the screen uploads it.
     */
    protected static void attachPhoto(Activity screen, int addButtonId) {
        screen.findViewById(addButtonId).performClick();
        Intent add = started(screen);
        AddPictureActivity picker = start(AddPictureActivity.class, add);
        picker.findViewById(R.id.take_photo).performClick();
        Intent camera = started(picker);
        Bundle photo = new Bundle();
        // A 40x30 bitmap in the "data" extra, the form a camera result carries its thumbnail in.
        photo.putParcelable("data", Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888));
        shadowOf(picker).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtras(photo));
        // Reset so that only a toast from this upload ends the wait.
        ShadowToast.reset();
        // The result goes back under the screen's own request intent, with the code and data the
        // picker set.
        shadowOf(screen).receiveResult(add, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        waitUntil("the upload", () -> "图片上传成功！".equals(ShadowToast.getTextOfLatestToast()));
    }

    /**
     * Pulls the list down while the network is down (the app's requests go to a port where nothing
     * listens): the failure shows and the refresh ends.
     */
    protected static void pullDownOffline(PullToRefreshListView list) {
        // Nothing listens on port 1, so every HTTPS request fails. The setting stays for the rest
        // of this test.
        System.setProperty("https.proxyPort", "1");
        pullDown(list);
        waitUntil("the failed refresh", () -> "联网异常，请检查您的网络设置".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(list.isRefreshing());
    }

    /** Picks from the album a picture that can't be read: the screen goes on without it. */
    protected static void pickAnUnreadablePicture(Activity screen, int addButtonId) {
        screen.findViewById(addButtonId).performClick();
        Intent add = started(screen);
        AddPictureActivity picker = start(AddPictureActivity.class, add);
        picker.findViewById(R.id.pick_photo).performClick();
        Uri picked = Uri.parse("content://media/external/images/media/404");
        // Every read throws, so the picked image can't be decoded. The screen must go on without
        // it.
        shadowOf(context().getContentResolver()).registerInputStream(picked, new InputStream() {
            @Override
            public int read() throws IOException {
                throw new IOException("unreadable");
            }
        });
        shadowOf(picker).receiveResult(started(picker), Activity.RESULT_OK, new Intent().setData(picked));
        shadowOf(screen).receiveResult(add, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }

    /** Fails if the app wrote the text to the device log. */
    protected static void assertNotLogged(String text) {
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            // String.valueOf keeps a null message from throwing.
            assertFalse(item.tag + ": " + item.msg, String.valueOf(item.msg).contains(text));
        }
    }

    /** The screen that the activity started last. */
    protected static Intent started(Activity activity) {
        // Each call consumes the intent it returns. The next call gives the following one, or
        // null.
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Runs the main Looper until the condition holds, as the app's replies arrive from the server. */
    protected static void waitUntil(String what, BooleanSupplier condition) {
        // 10-second deadline. Each round idles the main Looper so posted replies run, then sleeps
        // 10 ms to give network threads time.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** The rows of a pull-to-refresh list: the screen's adapter, wrapped with the list's headers and footers. */
    protected static HeaderViewListAdapter rows(PullToRefreshListView list) {
        return (HeaderViewListAdapter) list.getRefreshableView().getAdapter();
    }

    /** A shown row of a pull-to-refresh list: the row view the screen's adapter makes for the item. */
    protected static View row(PullToRefreshListView list, int index) {
        HeaderViewListAdapter adapter = rows(list);
        // The index is shifted past the headers. For example, 1 header and index 0 give position
        // 1.
        return adapter.getView(adapter.getHeadersCount() + index, null, new ListView(list.getContext()));
    }

    /** Clicks the screen's "load more" footer, the list's first footer (the library adds its own after it). */
    protected static void clickFooter(PullToRefreshListView list) {
        HeaderViewListAdapter adapter = rows(list);
        // The first footer sits right after the last wrapped item. For example, 1 header and 10
        // items put it at position 11.
        adapter.getView(adapter.getHeadersCount() + adapter.getWrappedAdapter().getCount(), null, null).performClick();
    }

    /** Drags the list down by a finger far enough to refresh it, and lets go. */
    protected static void pullDown(View list) {
        // The touch goes down at 100 and moves to 700, a 600 px pull, which is far enough to
        // trigger a refresh. Each y is also sent as a move.
        int[] ys = {100, 140, 160, 700};
        list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, ys[0], 0));
        for (int y : ys) {
            list.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        // Releasing at the last y keeps the full pull distance.
        list.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 100, ys[3], 0));
    }
}
