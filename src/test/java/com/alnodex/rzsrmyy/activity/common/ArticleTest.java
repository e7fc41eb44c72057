package com.alnodex.rzsrmyy.activity.common;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.alnodex.rzsrmyy.AppTest;
import com.alnodex.rzsrmyy.R;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ArticleTest extends AppTest {

    private static ArticleListActivity list(int from, String doctorId) {
        Intent intent = new Intent(context(), ArticleListActivity.class).putExtra("article_from", from);
        if (doctorId != null) {
            intent.putExtra("doctor_id", doctorId);
        }
        return start(ArticleListActivity.class, intent);
    }

    private static PullToRefreshListView list(ArticleListActivity screen) {
        return (PullToRefreshListView) screen.findViewById(R.id.articlListPrl);
    }

    /** A shown row: the row view the list's adapter makes for the article. */
    private static View row(ArticleListActivity screen, int index) {
        return row(list(screen), index);
    }

    private static List<String> titles(ArticleListActivity screen) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < rows(list(screen)).getWrappedAdapter().getCount(); i++) {
            titles.add(((TextView) row(screen, i).findViewById(R.id.article_title)).getText().toString());
        }
        return titles;
    }

    @Test
    public void hospitalArticlesPageRefreshAndOpen() {
        ArticleListActivity screen = list(0, null);
        assertEquals("医院文章", barTitle(screen, R.id.articleListBar));
        waitUntil("the first page", () -> rows(list(screen)).getWrappedAdapter().getCount() == 10);
        assertEquals("新门诊楼启用", titles(screen).get(0));
        assertEquals("2024-12-01", ((TextView) row(screen, 0).findViewById(R.id.article_time)).getText().toString());

        clickFooter(list(screen));
        waitUntil("the second page", () -> titles(screen).size() == 12);
        assertEquals("医院获评优质服务单位", titles(screen).get(11));
        ShadowToast.reset();
        clickFooter(list(screen));
        waitUntil("the end", () -> "已全部加载完毕".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(12, titles(screen).size());

        ShadowToast.reset();
        pullDown(list(screen));
        waitUntil("the refresh", () -> "刷新完成".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(10, titles(screen).size());

        row(screen, 1).performClick();
        Intent open = started(screen);
        assertEquals(ArticleDetailActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("2", open.getStringExtra("aid"));
        assertEquals(1, open.getIntExtra("type", 0));
        ArticleDetailActivity detail = start(ArticleDetailActivity.class, open);
        assertEquals("冬季流感防治", text(detail, R.id.message_title));
        waitUntil("the article", () -> text(detail, R.id.message_content).startsWith("冬季是流感高发季节"));
        assertEquals("2024-11-24", text(detail, R.id.message_time));

        pullDownOffline(list(screen));
    }

    @Test
    public void doctorArticlesOfAllDoctorsAndOfOneOpenAsDoctorArticles() {
        ArticleListActivity all = list(1, null);
        assertEquals("医生文章", barTitle(all, R.id.articleListBar));
        waitUntil("all doctors' articles", () -> titles(all).size() == 4);

        ArticleListActivity one = list(2, "1");
        waitUntil("the doctor's articles", () -> titles(one).size() == 3);
        assertEquals(Arrays.asList("高血压患者的日常饮食", "如何正确测量血压", "冠心病的早期信号"), titles(one));
        row(one, 0).performClick();
        Intent open = started(one);
        assertEquals(2, open.getIntExtra("type", 0));
        ArticleDetailActivity detail = start(ArticleDetailActivity.class, open);
        waitUntil("the article", () -> text(detail, R.id.message_content).startsWith("少盐少油"));
        assertEquals("2024-11-20", text(detail, R.id.message_time));
    }
}
