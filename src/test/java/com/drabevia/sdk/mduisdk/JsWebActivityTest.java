/*
 * A Robolectric test of JsWebActivity. Once its page finishes loading, a timer counts the task
 * down, the progress bar fills and the prompt shows the done text. The activity then posts the
 * task to the jsok endpoint with the ad id, the task id and the report id the server gave.
 */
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

import local.server.StandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class JsWebActivityTest {
    @Test
    public void countsTheTaskDownThenPostsItDone() throws Exception {
        StandIn standIn = StandIn.start();
        JsParams params = new JsParams();
        params.setAdId("a1");
        params.setTaskId("t1");
        // JsParams travels in the intent under JS_PARAMS, and pageUrl is the page the WebView
        // opens.
        Intent intent = new Intent().putExtra("pageUrl", "http://m.baidu.com/s?wd=x").putExtra("JS_PARAMS", params);
        JsWebActivity page = Robolectric.buildActivity(JsWebActivity.class, intent).setup().get();
        WebView web = page.findViewById(R.id.web_js);
        // onPageFinished is called by hand, since Robolectric's WebView loads nothing, and this
        // call starts the task.
        shadowOf(web).getWebViewClient().onPageFinished(web, "http://m.baidu.com/s?wd=x");

        MainLoop.waitFor(() -> page.timer != null);
        // Once the timer exists, advancing the main looper's clock by 4 s runs its whole countdown
        // at once.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertEquals(page.progressBar.getMax(), page.progressBar.getProgress());
        assertEquals("任务已完成", page.promptText.getText().toString());
        // the page sends back the report id the server gave it for the task
        String ok = standIn.backend.await("http://ad.adsdk.example/api/jstask/jsok", "&reportId=" + JsWebActivity.jsParams.getReportId() + "&");
        assertTrue(ok, ok.contains("&adId=a1&taskId=t1&"));
    }
}
