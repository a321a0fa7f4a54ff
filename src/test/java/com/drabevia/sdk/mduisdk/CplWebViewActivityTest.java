package com.drabevia.sdk.mduisdk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.webkit.WebView;

import com.drabevia.sdk.mduisdk.download.FileDownloader;
import com.drabevia.sdk.mduisdk.share.Md5Utils;

import java.io.File;
import java.lang.reflect.Field;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Map;
import java.nio.file.Path;

import local.server.StandIn;
import okio.Okio;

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
    /**
     * Builds and resumes the page with the url extra that it loads into its WebView.
     */
    private CplWebViewActivity open() {
        Intent intent = new Intent().putExtra("url", "http://cplh5.adsdk.example/?t=2&task=5");
        return Robolectric.buildActivity(CplWebViewActivity.class, intent).setup().get();
    }

    @Test
    public void downloadsTheApkThePageAsksForAndReportsItsInstall() throws Exception {
        // FileProvider keeps the roots of the first data folder it saw, and each test has its own
        Field roots = FileProvider.class.getDeclaredField("sCache");
        // setAccessible is needed because sCache is a private field.
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // as on a device: the public Download folder lies on the external storage (FileProvider's root)
        Path storage = RuntimeEnvironment.getApplication().getFilesDir().toPath();
        ShadowEnvironment.setExternalStorageDirectory(storage);
        // Both roots point at one folder under the app's files dir, which the test later resolves
        // to find the downloaded apk.
        ShadowEnvironment.setExternalStoragePublicDirectory(storage);
        // StandIn serves the apk and records the monitor request for await.
        StandIn standIn = StandIn.start();
        CplWebViewActivity page = open();
        WebView web = page.findViewById(R.id.webview);
        assertEquals("http://cplh5.adsdk.example/?t=2&task=5", shadowOf(web).getLastLoadedUrl());

        // The client is called directly, as if the page had navigated. appUrl is URL-encoded
        // because it is a URL inside the query, and adid=7 is what the monitor report must echo
        // later.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "mdtec://install?appUrl="
                + URLEncoder.encode("http://cdn.adsdk.example/game.apk", "UTF-8") + "&packageName=com.example.game&adid=7");
        // The bar is still visible right after the link, so the download runs in the background;
        // waitFor then runs the main looper until the bar hides.
        assertEquals(View.VISIBLE, page.bottomBar.getVisibility());
        MainLoop.waitFor(() -> page.bottomBar.getVisibility() == View.GONE);
        assertEquals(100, page.progressBar.getProgress());
        assertEquals("下载完成", ShadowToast.getTextOfLatestToast());
        // The finished download starts an activity with the apk MIME type.
        assertEquals("application/vnd.android.package-archive", shadowOf(page).getNextStartedActivity().getType());

        // another app's install is not this game's: its apk stays
        page.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.other")));
        // Broadcast receivers run on the main looper, so it is idled before the file is checked.
        shadowOf(page.getMainLooper()).idle();
        assertTrue("the apk was deleted", storage.resolve("Download/external_files/game.apk").toFile().exists());

        // This package matches packageName from the install link, so this broadcast is the one
        // that triggers the report.
        page.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.game")));
        shadowOf(page.getMainLooper()).idle();
        // await blocks until a request to the monitor URL whose body contains &adid=7& arrives,
        // and returns that body.
        String body = standIn.backend.await("https://ad.adsdk.example/api/cpl/monitor", "&adid=7&");
        // Everything before &sdkversion= is signed. The body must end with status=1 and a sign
        // that is the MD5 of that prefix plus the stored SIGN_KEY.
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

    @Test
    public void aResumedDownloadAnsweredWithTheWholeFileIsWrittenOnce() throws Exception {
        StandIn.start();
        String url = "http://cdn.adsdk.example/game.apk";
        // The whole apk is fetched first so the result can be compared byte for byte.
        byte[] apk = Okio.buffer(Okio.source(new URL(url).openStream())).readByteArray();
        // a download stopped after 100 bytes; the stand-in ignores Range and answers 200 with the whole file
        Application app = RuntimeEnvironment.getApplication();
        File file = new File(app.getFilesDir(), "game.apk");
        // A 100-byte partial file and an offset of 100 saved under the URL in the download_file
        // prefs together stand for the interrupted download.
        Files.write(file.toPath(), Arrays.copyOf(apk, 100));
        app.getSharedPreferences("download_file", Context.MODE_PRIVATE).edit().putInt(url, 100).commit();
        String[] result = new String[1];
        // The listener writes into a one-element array because an anonymous class can capture only
        // effectively final locals.
        new FileDownloader(app, url, file.getPath(), new FileDownloader.DownloadListener2() {
            @Override
            public void onError(int code, String msg) {
                result[0] = "error " + code;
            }

            @Override
            public void onFinish() {
                result[0] = "finished";
            }

            @Override
            public void onDownloaded(String percent) {
            }
        }, "game").resume();
        MainLoop.waitFor(() -> result[0] != null);
        assertEquals("finished", result[0]);
        // Had the whole 200 answer been appended after the 100 kept bytes, the file would be 100
        // bytes too long; it must equal the apk exactly.
        assertArrayEquals(apk, Files.readAllBytes(file.toPath()));
    }
}
