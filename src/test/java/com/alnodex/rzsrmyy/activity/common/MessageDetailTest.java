package com.alnodex.rzsrmyy.activity.common;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.alnodex.rzsrmyy.AppTest;
import com.alnodex.rzsrmyy.R;
import com.alnodex.rzsrmyy.entity.ArticleDetail;

import org.junit.Test;

public class MessageDetailTest extends AppTest {

    @Test
    public void aMessageShowsFromTheIntentOrLoadedByItsId() {
        ArticleDetail message = new ArticleDetail();
        message.setId("1");
        message.setTitle("门诊停诊通知");
        message.setContent("<p>因设备检修，本周六上午放射科暂停服务。</p>");
        message.setTime(1732766400L);
        MessageDetailActivity given = start(MessageDetailActivity.class,
                new Intent(context(), MessageDetailActivity.class).putExtra("message", message));
        assertEquals("门诊停诊通知", text(given, R.id.message_title));
        assertEquals("因设备检修，本周六上午放射科暂停服务。", text(given, R.id.message_content).trim());
        assertEquals("2024-11-28", text(given, R.id.message_time));

        MessageDetailActivity2 loaded = start(MessageDetailActivity2.class,
                new Intent(context(), MessageDetailActivity2.class).putExtra("id", "2"));
        waitUntil("the message", () -> "预约挂号服务升级".equals(text(loaded, R.id.message_title)));
        assertEquals("预约挂号现可提前14天预约，详见官网。", text(loaded, R.id.message_content).trim());
        assertEquals("2024-11-15", text(loaded, R.id.message_time));
    }
}
