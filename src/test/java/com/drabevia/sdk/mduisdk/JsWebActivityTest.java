package com.drabevia.sdk.mduisdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import com.drabevia.sdk.mduisdk.webmodel.JsParams;

import java.time.Duration;

import okhttp3.mockwebserver.MockResponse;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class JsWebActivityTest {
    @Rule
    public TaskServer server = new TaskServer(r -> new MockResponse().setBody(r.getRequestLine().contains("/monitor")
            ? "{\"code\":1,\"data\":{\"reportId\":\"r9\",\"duration\":3}}" : "{\"code\":1}"));

    @Test
    public void countsTheTaskDownThenPostsItDone() throws Exception {
        JsParams params = new JsParams();
        params.setAdId("a1");
        params.setTaskId("t1");
        Intent intent = new Intent().putExtra("pageUrl", "http://m.baidu.com/s?wd=x").putExtra("JS_PARAMS", params);
        JsWebActivity page = Robolectric.buildActivity(JsWebActivity.class, intent).setup().get();
        WebView web = page.findViewById(R.id.web_js);
        shadowOf(web).getWebViewClient().onPageFinished(web, "http://m.baidu.com/s?wd=x");

        TaskServer.waitFor(() -> page.timer != null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertEquals(page.progressBar.getMax(), page.progressBar.getProgress());
        assertEquals("任务已完成", page.promptText.getText().toString());
        String ok = TaskServer.signed(server.await("/api/jstask/jsok"));
        assertTrue(ok, ok.contains("&adId=a1&taskId=t1&") && ok.contains("&reportId=r9&sign="));
    }
}
