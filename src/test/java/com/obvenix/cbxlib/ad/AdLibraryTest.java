package com.obvenix.cbxlib.ad;

import static java.util.Collections.singletonList;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.webkit.WebView;

import com.obvenix.cbxlib.ad.net.HttpClient;
import com.obvenix.cbxlib.ad.util.PathConfig;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Properties;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

import org.apache.http.entity.StringEntity;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, sdk = 35)
public class AdLibraryTest {
    private final MockWebServer server = new MockWebServer();
    private final List<String> noAd = new ArrayList<>();
    private Application app;

    @Before
    public void setUp() throws Exception {
        server.start();
        System.setProperty("http.proxyHost", server.getHostName());
        System.setProperty("http.proxyPort", String.valueOf(server.getPort()));
        app = RuntimeEnvironment.getApplication();
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "5f3a9c0e7b21d846");
    }

    @After
    public void tearDown() throws Exception {
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
        server.shutdown();
    }

    private BannerView banner(Activity activity) {
        BannerView banner = new BannerView(activity, "asdasd");
        banner.setADListener(new AbstractBannerADListener() {
            @Override
            public void onNoAD(String msg) {
                noAd.add(msg);
            }
        });
        return banner;
    }

    @Test
    public void bannerOnAWindowRequestsAnAdAndWithTheEmptyDesKeyReportsNoAd() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        activity.setContentView(banner(activity));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(singletonList("参数错误2"), noAd);
    }

    @Test
    public void failedAdRequestReachesTheBannerAsNoAd() throws Exception {
        server.enqueue(new MockResponse().setResponseCode(500));
        HttpClient.post("http://api.adhost.example/ad/request", new StringEntity("x", "utf-8"), new AdParser(),
                banner(Robolectric.buildActivity(Activity.class).get()));
        server.takeRequest(10, TimeUnit.SECONDS);
        for (int i = 0; i < 100 && noAd.isEmpty(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(singletonList("java.lang.Exception: HTTP 500"), noAd);
    }

    @Test
    public void nativeAdObtainWithTheEmptyDesKeyReportsFailure() {
        new NativeAd(app).setADId("YOUR_HONGTU_AD_ID").setNativeAdListener(new NativeAdListener() {
            @Override
            public void onAdcomplete(NativeInfo nativeInfo) {
                noAd.add("complete");
            }

            @Override
            public void onAdFail(String msg) {
                noAd.add(msg);
            }
        }).obtain();
        assertEquals(singletonList("obtain ad error"), noAd);
    }

    @Test
    public void adParserTurnsAReplyThatCannotBeDecryptedIntoAnAdWithoutCode200() {
        Ad ad = (Ad) new AdParser().parse("eyJjb2RlIjoyMDB9");
        assertEquals(0, ad.code);
        assertTrue(ad.showUrls.isEmpty());
    }

    @Test
    public void clickOnAnAdOpensItsPageInADActivity() {
        Ad ad = new Ad();
        ad.adType = 1;
        ad.clickUrl = "http://ads.example/landing.html";
        AdWebViewClient client = new AdWebViewClient(app);
        client.setAd(ad);
        assertTrue(client.shouldOverrideUrlLoading(new WebView(app), "http://ads.example/link"));

        Intent intent = shadowOf(app).getNextStartedActivity();
        ADActivity activity = Robolectric.buildActivity(ADActivity.class, intent).setup().get();
        assertEquals("http://ads.example/landing.html", shadowOf(activity.webView).getLastLoadedUrl());
    }

    @Test
    public void apkClickDownloadsIntoTheLibraryFolderAndReportsTracking() throws Exception {
        Properties config = new Properties();
        config.load(getClass().getResourceAsStream("/com/android/tools/test_config.properties"));
        final byte[] apk = Files.readAllBytes(Paths.get(config.getProperty("android_resource_apk")));
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                return request.getRequestLine().contains(".apk ") ? new MockResponse().setBody(new Buffer().write(apk)) : new MockResponse();
            }
        });
        Ad ad = new Ad();
        ad.adType = 2;
        ad.packageName = "com.ym.orchard";
        ad.downloadStartUrls.add("http://track.example/start");
        ad.downloadFinishUrls.add("http://track.example/done");
        ad.installStartUrls.add("http://track.example/install");
        AdWebViewClient client = new AdWebViewClient(app);
        client.setAd(ad);
        client.shouldOverrideUrlLoading(new WebView(app), "http://ads.example/game.apk");

        Robolectric.buildService(DownloadService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
        Set<String> requested = new HashSet<>();
        for (int i = 0; i < 100 && requested.size() < 4; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            RecordedRequest request = server.takeRequest(100, TimeUnit.MILLISECONDS);
            if (request != null) {
                requested.add(request.getRequestLine());
            }
        }
        assertEquals(new HashSet<>(Arrays.asList("GET http://ads.example/game.apk HTTP/1.1", "GET http://track.example/start HTTP/1.1",
                "GET http://track.example/done HTTP/1.1", "GET http://track.example/install HTTP/1.1")), requested);
        File[] files = new File(PathConfig.BASE_DIR).listFiles();
        assertEquals(1, files.length);
        assertArrayEquals(apk, Files.readAllBytes(files[0].toPath()));
    }
}
