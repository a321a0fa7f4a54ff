package com.drabevia.sdk.mduisdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.webkit.WebView;

import com.drabevia.sdk.mduisdk.share.Md5Utils;

import java.lang.reflect.Field;
import java.net.URLEncoder;
import java.util.Map;
import java.nio.file.Path;

import okhttp3.mockwebserver.MockResponse;
import okio.Buffer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CplWebViewActivityTest {
    @Rule
    public TaskServer server = new TaskServer(r -> r.getRequestLine().contains("/game.apk")
            ? new MockResponse().setBody(new Buffer().write(new byte[3000]))
            : new MockResponse().setBody("{\"code\":1}"));

    private CplWebViewActivity open() {
        Intent intent = new Intent().putExtra("url", "http://cplh5.adsdk.example/?t=2&task=5");
        return Robolectric.buildActivity(CplWebViewActivity.class, intent).setup().get();
    }

    @Test
    public void downloadsTheApkThePageAsksForAndReportsItsInstall() throws Exception {
        // FileProvider keeps the roots of the first data folder it saw, and each test has its own
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // as on a device: the public Download folder lies on the external storage (FileProvider's root)
        Path storage = RuntimeEnvironment.getApplication().getFilesDir().toPath();
        ShadowEnvironment.setExternalStorageDirectory(storage);
        ShadowEnvironment.setExternalStoragePublicDirectory(storage);
        CplWebViewActivity page = open();
        WebView web = page.findViewById(R.id.webview);
        assertEquals("http://cplh5.adsdk.example/?t=2&task=5", shadowOf(web).getLastLoadedUrl());

        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "mdtec://install?appUrl="
                + URLEncoder.encode("http://cdn.adsdk.example/game.apk", "UTF-8") + "&packageName=com.example.game&adid=7");
        assertEquals(View.VISIBLE, page.bottomBar.getVisibility());
        TaskServer.waitFor(() -> page.bottomBar.getVisibility() == View.GONE);
        assertEquals(100, page.progressBar.getProgress());
        assertEquals("下载完成", ShadowToast.getTextOfLatestToast());
        assertEquals("application/vnd.android.package-archive", shadowOf(page).getNextStartedActivity().getType());

        page.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.game")));
        String body = server.await("/api/cpl/monitor").getBody().readUtf8();
        String signed = body.substring(0, body.indexOf("&sdkversion="));
        assertTrue(body, signed.contains("&adid=7&"));
        assertTrue(body, body.endsWith("&status=1&sign="
                + Md5Utils.md5(signed + AdManager.getInstance(page).getValue(AdKeys.SIGN_KEY))));
    }

    @Test
    public void thePageNamesItsGameWithPackageName() {
        CplWebViewActivity page = open();
        WebView web = page.findViewById(R.id.webview);
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "mdtec://package?packageName=com.example.game");
        assertEquals("com.example.game", page.packageName);
    }
}
