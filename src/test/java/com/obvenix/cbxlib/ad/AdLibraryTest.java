/*
 * Exercises the ad library under Robolectric: banners and a native ad that end in their failure
 * callbacks, the reply parser, clicks that open a landing page or start an APK download, and
 * download retries. Each banner made by banner() feeds its onNoAD messages into the shared noAd
 * list, which the tests then compare; JUnit builds a fresh instance per test, so the list starts
 * empty. Network tests use either the StandIn backend, whose await and received list show which
 * requests arrived, or a MockWebServer set as the JVM's HTTP proxy. Idling the main looper lets
 * posted callbacks run before the assertions.
 */
package com.obvenix.cbxlib.ad;

import static java.util.Collections.singletonList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.obvenix.cbxlib.ad.net.HttpClient;
import com.obvenix.cbxlib.ad.util.PathConfig;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import local.server.Backend;
import local.server.StandIn;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.apache.http.entity.StringEntity;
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
    /**
     * Collects every failure message in arrival order, so a test can assert both how many failures
     * occurred and their text.
     */
    private final List<String> noAd = new ArrayList<>();
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // A fixed ANDROID_ID is written into Robolectric's secure settings before each test, so
        // any read of the device id sees the same value on every run.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "5f3a9c0e7b21d846");
    }

    private BannerView banner(Activity activity) {
        BannerView banner = new BannerView(activity, "asdasd");
        // Only onNoAD is overridden, so only failures reach the list.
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
        // Attaching the banner to the activity's window starts the request; idling the main looper
        // runs the posted work so the failure lands in noAd before the assertion.
        activity.setContentView(banner(activity));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(singletonList("参数错误2"), noAd);
        // no config file is loaded: the banner's settings are the defaults
        assertEquals(30, AdConfig2.getConfigValue("time"));
        assertEquals(false, AdConfig2.getConfigValue("touch"));
    }

    @Test
    public void bannerAttachedAgainRequestsAnAdAgain() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout root = new FrameLayout(activity);
        activity.setContentView(root);
        BannerView banner = banner(activity);
        root.addView(banner);
        shadowOf(Looper.getMainLooper()).idle();
        // Removing and re-adding the banner detaches and reattaches it, so the same view issues a
        // second request; two identical messages show one request per attach, not one per view.
        root.removeView(banner);
        root.addView(banner);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("参数错误2", "参数错误2"), noAd);
    }

    @Test
    public void failedAdRequestReachesTheBannerAsNoAd() throws Exception {
        // StandIn.start() returns the backend that records requests; await blocks until a request
        // to this URL carrying "x" has arrived, so the loop below waits only for the callback.
        Backend backend = StandIn.start().backend;
        HttpClient.post("http://api.adhost.example/ad/request", new StringEntity("x", "utf-8"), new AdParser(),
                banner(Robolectric.buildActivity(Activity.class).get()));
        backend.await("http://api.adhost.example/ad/request", "x");
        // Polls up to 100 times at 50 ms (about five seconds), idling the main looper each round
        // so any callback posted there runs.
        for (int i = 0; i < 100 && noAd.isEmpty(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(singletonList("java.lang.Exception: HTTP 400"), noAd); // the stand-in can't read a DES body
    }

    @Test
    public void nativeAdObtainWithTheEmptyDesKeyReportsFailure() {
        // The assertion follows without idling, so obtain() must deliver its failure within the
        // call.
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
        // The input is not a reply the parser can decrypt, so parse returns an Ad whose fields
        // keep their defaults: code 0 and an empty showUrls list rather than null or an exception.
        Ad ad = (Ad) new AdParser().parse("eyJjb2RlIjoyMDB9");
        assertEquals(0, ad.code);
        assertTrue(ad.showUrls.isEmpty());
    }

    @Test
    public void clickOnAnAdOpensItsPageInADActivity() {
        Ad ad = new Ad();
        // adType 1 makes the client open clickUrl in ADActivity instead of the URL the WebView was
        // asked to load; the test checks that the landing page, not the link, is loaded.
        ad.adType = 1;
        ad.clickUrl = "http://ads.example/landing.html";
        AdWebViewClient client = new AdWebViewClient(app);
        client.setAd(ad);
        // True means the client handled the navigation itself, so the WebView does not follow the
        // link.
        assertTrue(client.shouldOverrideUrlLoading(new WebView(app), "http://ads.example/link"));

        // The started intent is replayed into a real ADActivity to confirm it carries clickUrl
        // through to that activity's webView.
        Intent intent = shadowOf(app).getNextStartedActivity();
        ADActivity activity = Robolectric.buildActivity(ADActivity.class, intent).setup().get();
        assertEquals("http://ads.example/landing.html", shadowOf(activity.webView).getLastLoadedUrl());
    }

    @Test
    public void apkClickDownloadsIntoTheLibraryFolderAndReportsTracking() throws Exception {
        Backend backend = StandIn.start().backend;
        Ad ad = new Ad();
        // adType 2 makes the click start DownloadService; the three lists hold the tracking hits
        // expected at download start, download finish and install start.
        ad.adType = 2;
        ad.packageName = "com.example.game";
        ad.downloadStartUrls.add("http://api.adhost.example/track/start");
        ad.downloadFinishUrls.add("http://api.adhost.example/track/done");
        ad.installStartUrls.add("http://api.adhost.example/track/install");
        AdWebViewClient client = new AdWebViewClient(app);
        client.setAd(ad);
        client.shouldOverrideUrlLoading(new WebView(app), "http://ads.example/game.apk");

        // Robolectric only records started services, so the intent is taken from the shadow
        // application and the service is driven by hand with startCommand.
        Robolectric.buildService(DownloadService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
        // The expected entries end in '?', the form in which the backend's received list holds
        // these query-less URLs.
        List<String> tracked = Arrays.asList("http://api.adhost.example/track/start?", "http://api.adhost.example/track/done?",
                "http://api.adhost.example/track/install?");
        // Waits up to 100 rounds of 100 ms for all three hits; the final assert's message prints
        // what did arrive if one is missing.
        for (int i = 0; i < 100 && !backend.received.containsAll(tracked); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }
        assertTrue(backend.received.toString(), backend.received.containsAll(tracked));
        // Exactly one file must be in the download folder, and it must parse as an APK whose
        // package name matches the ad.
        File[] files = new File(PathConfig.BASE_DIR).listFiles();
        assertEquals(1, files.length);
        assertEquals("com.example.game", app.getPackageManager().getPackageArchiveInfo(files[0].getPath(), 0).packageName);
    }

    @Test
    public void aDownloadThatFailsIsRetriedOnceThenEnds() throws Exception {
        MockWebServer server = new MockWebServer();
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                // Every request gets 404, so each download attempt fails.
                return new MockResponse().setResponseCode(404);
            }
        });
        server.start();
        // The http.proxyHost and http.proxyPort properties route plain HTTP through this server,
        // so the APK request lands here whatever its host.
        System.setProperty("http.proxyHost", server.getHostName());
        System.setProperty("http.proxyPort", String.valueOf(server.getPort()));
        try {
            Ad ad = new Ad();
            ad.adType = 2;
            ad.packageName = "com.example.gone";
            AdWebViewClient client = new AdWebViewClient(app);
            client.setAd(ad);
            client.shouldOverrideUrlLoading(new WebView(app), "http://ads.example/gone.apk");
            Robolectric.buildService(DownloadService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
            // A fixed three seconds of idling and sleeping, not a wait on a condition, gives any
            // extra retry time to arrive before the count is taken.
            for (int i = 0; i < 30; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(100);
            }
            // Two requests are the first attempt plus one retry, and no more.
            assertEquals(2, server.getRequestCount());
        } finally {
            server.shutdown();
            // Points the JVM's proxy back at StandIn so later tests reach it again.
            StandIn.start();
        }
    }
}
