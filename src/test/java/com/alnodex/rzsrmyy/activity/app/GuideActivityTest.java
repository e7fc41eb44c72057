/*
 * Checks the launcher's guide: a pager of three pages with a row of dots that follows the current
 * page, and the banner ads it fetches and stores in HospitalApplication's cache under the hospital
 * id followed by "rollAd". The second test changes the static Config.HOSPITAL_ID so the server
 * answers differently, and restores it in finally because later tests share the field.
 */
package com.alnodex.rzsrmyy.activity.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.widget.LinearLayout;

import com.alnodex.rzsrmyy.AppTest;
import com.alnodex.rzsrmyy.HospitalApplication;
import com.alnodex.rzsrmyy.R;
import com.alnodex.rzsrmyy.constans.Config;
import com.alnodex.rzsrmyy.entity.RollAdBean;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class GuideActivityTest extends AppTest {

    @Test
    public void launcherShowsGuidePagesWithDotsAndCachesTheAds() throws Exception {
        Activity guide = startLauncher();
        assertTrue(guide instanceof GuideActivity);
        ViewPager pager = (ViewPager) guide.findViewById(R.id.guideViewpager);
        LinearLayout dots = (LinearLayout) guide.findViewById(R.id.guide_points_ll);
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(3, dots.getChildCount());
        assertTrue(dots.getChildAt(0).isEnabled());
        // Only the dot of the current page is enabled, and the pager opens on page 0.
        assertFalse(dots.getChildAt(2).isEnabled());

        pager.setCurrentItem(2);
        assertTrue(dots.getChildAt(2).isEnabled());
        assertFalse(dots.getChildAt(0).isEnabled());

        String key = Config.HOSPITAL_ID + "rollAd";
        waitUntil("the ads", () -> HospitalApplication.getrollAdListFromCache(key) != null);
        // Receiving the ads on a first start does not move the app past the guide.
        assertFalse(guide.isFinishing());
        List<String> titles = new ArrayList<>();
        for (RollAdBean ad : HospitalApplication.getrollAdListFromCache(key)) {
            titles.add(ad.getTitle());
        }
        // The titles come back in the seed data's order.
        assertEquals(Arrays.asList("新门诊楼启用", "冬季流感防治", "便民服务电话"), titles);
        assertEquals("/images/ad1.png", HospitalApplication.getrollAdListFromCache(key).get(0).getPicture());
    }

    @Test
    public void anAnswerOtherThanOneCachesAnEmptyList() throws Exception {
        String hospital = Config.HOSPITAL_ID;
        // With hospital "1" the reply still leaves a list in the cache, so the non-null wait ends;
        // isEmpty then shows that list holds no ads.
        Config.HOSPITAL_ID = "1";
        try {
            startLauncher();
            waitUntil("the cache", () -> HospitalApplication.getrollAdListFromCache("1rollAd") != null);
            assertTrue(HospitalApplication.getrollAdListFromCache("1rollAd").isEmpty());
        } finally {
            Config.HOSPITAL_ID = hospital;
        }
    }
}
