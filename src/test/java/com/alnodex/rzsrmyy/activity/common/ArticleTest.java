package com.alnodex.rzsrmyy.activity.common;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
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

    private static HeaderViewListAdapter rows(ArticleListActivity screen) {
        ListView listView = ((PullToRefreshListView) screen.findViewById(R.id.articlListPrl)).getRefreshableView();
        return (HeaderViewListAdapter) listView.getAdapter();
    }

    /** A shown row: the row view the list's adapter makes for the article. */
    private static View row(ArticleListActivity screen, int index) {
        HeaderViewListAdapter adapter = rows(screen);
        return adapter.getView(adapter.getHeadersCount() + index, null, new ListView(screen));
    }

    private static List<String> titles(ArticleListActivity screen) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < rows(screen).getWrappedAdapter().getCount(); i++) {
            titles.add(((TextView) row(screen, i).findViewById(R.id.article_title)).getText().toString());
        }
        return titles;
    }

    private static void clickFooter(ArticleListActivity screen) {
        HeaderViewListAdapter adapter = rows(screen);
        // The list's first footer; the library adds its own loading footer after it.
        adapter.getView(adapter.getHeadersCount() + adapter.getWrappedAdapter().getCount(), null, null).performClick();
    }

    /** Drags the list down by a finger far enough to refresh it, and lets go. */
    private static void pullDown(View list) {
        int[] ys = {100, 140, 160, 700};
        list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, ys[0], 0));
        for (int y : ys) {
            list.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 100, ys[3], 0));
    }

    @Test
    public void hospitalArticlesPageRefreshAndOpen() {
        ArticleListActivity screen = list(0, null);
        assertEquals("医院文章", barTitle(screen, R.id.articleListBar));
        waitUntil("the first page", () -> rows(screen).getWrappedAdapter().getCount() == 10);
        assertEquals("新门诊楼启用", titles(screen).get(0));
        assertEquals("2024-12-01", ((TextView) row(screen, 0).findViewById(R.id.article_time)).getText().toString());

        clickFooter(screen);
        waitUntil("the second page", () -> titles(screen).size() == 12);
        assertEquals("医院获评优质服务单位", titles(screen).get(11));
        ShadowToast.reset();
        clickFooter(screen);
        waitUntil("the end", () -> "已全部加载完毕".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(12, titles(screen).size());

        ShadowToast.reset();
        pullDown((PullToRefreshListView) screen.findViewById(R.id.articlListPrl));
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
