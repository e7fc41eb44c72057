package com.alnodex.rzsrmyy;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start (mvn test -Pstart): the stand-in server, then the app as Android starts it, its
 * Application and the launcher that the manifest names; taps through the guide into the main
 * screen, and prints the texts on each screen and saves its screenshot under target/.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends AppTest {

    @Test
    public void start() throws Exception {
        System.out.println("stand-in server on 127.0.0.1:" + server.getPort());
        Activity launcher = startLauncher();
        // The guide screen fills the banner-ad cache. Waiting here lets the main screen show the
        // loaded ads rather than its bundled pictures.
        waitUntil("the banner ads", () -> HospitalApplication.getrollAdListFromCache(
                com.alnodex.rzsrmyy.constans.Config.HOSPITAL_ID + "rollAd") != null);
        show(launcher, "start-guide");

        // The user swipes to the last guide page and taps it.
        ViewPager pager = (ViewPager) launcher.findViewById(R.id.guideViewpager);
        // Clicking every attached child reaches the last page's view without knowing which child
        // index it has.
        pager.setCurrentItem(pager.getAdapter().getCount() - 1);
        for (int i = 0; i < pager.getChildCount(); i++) {
            pager.getChildAt(i).performClick();
        }
        // Robolectric does not launch the next activity by itself, so the test builds it from the
        // intent the guide sent.
        Intent next = shadowOf(launcher).getNextStartedActivity();
        Activity main = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next)
                .setup().get();
        ListView doctors = (ListView) main.findViewById(R.id.doctor_list);
        waitUntil("the recommended doctors", () -> doctors.getAdapter().getCount() > 0);
        show(main, "start-main");
    }

    private static void show(Activity activity, String name) throws Exception {
        View screen = activity.getWindow().getDecorView();
        System.out.println("== " + activity.getClass().getSimpleName() + " ==");
        if (!printTexts(screen)) {
            System.out.println("(no text on screen)");
        }
        // The size comes from the laid-out decor view. createBitmap throws if the width or height
        // is zero.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        File png = new File("target/" + name + ".png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: " + png.getAbsolutePath());
    }

    /** Prints each visible text; false when there was none. */
    private static boolean printTexts(View view) {
        // A hidden view is skipped with all its children, so texts of tabs that aren't shown are
        // not printed.
        if (!view.isShown()) {
            return false;
        }
        boolean printed = false;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
            printed = true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                // |= still visits every child. || would stop at the first child that printed
                // something.
                printed |= printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
        return printed;
    }
}
