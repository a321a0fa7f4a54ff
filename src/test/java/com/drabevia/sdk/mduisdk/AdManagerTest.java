/*
 * A Robolectric test that init stores an app id, user id and key, and that openCplTaskList then
 * starts CplWebViewActivity with a signed task-list URL in its WebView.
 */
package com.drabevia.sdk.mduisdk;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.webkit.WebView;

import com.drabevia.sdk.mduisdk.share.Md5Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AdManagerTest {

    @Test
    public void initThenOpenCplTaskListOpensTheTaskPageOnItsSignedUrl() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AdManager.getInstance(activity).init(activity, "app1", "u1", "key1");
        AdManager.getInstance(activity).openCplTaskList(activity);

        // The intent the activity recorded as started is used to build the page, so the WebView
        // loads what openCplTaskList put into that intent.
        CplWebViewActivity page = Robolectric.buildActivity(CplWebViewActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        String url = shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl();
        assertTrue(url, url.startsWith("http://cplh5.adsdk.example/?t=2&cid=app1&cuid=u1&unixt="));
        // The signed part runs from t=2 up to, but not including, &keycode=, so it covers cid,
        // cuid and unixt. The keycode must be the MD5 of that part with key1 appended, followed by
        // the SDK version.
        String params = url.substring(url.indexOf("t=2"), url.indexOf("&keycode="));
        assertTrue(url, url.contains("&keycode=" + Md5Utils.md5(params + "key1") + "&versionCode=" + AdManager.SDK_VERSION));
    }
}
