package com.obvenix.cbxlib;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.obvenix.cbxlib.ad.AdEnvironment;

import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, sdk = 35)
public class BxCoreTest {
    private final MockWebServer server = new MockWebServer();

    @After
    public void tearDown() throws Exception {
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
        server.shutdown();
    }

    @Test
    public void installThenInitBxRegistersTheAppWithTheAdServer() throws Exception {
        server.enqueue(new MockResponse().setBody("ok"));
        server.start();
        System.setProperty("http.proxyHost", server.getHostName());
        System.setProperty("http.proxyPort", String.valueOf(server.getPort()));
        Application app = RuntimeEnvironment.getApplication();

        BxCore.instance().install(app);
        BxCore.instance().initBx(app, 19080802);

        RecordedRequest request = server.takeRequest(10, TimeUnit.SECONDS);
        assertEquals("POST http://api.adhost.example/sdk/init HTTP/1.1", request.getRequestLine());
        assertEquals("19080802", AdEnvironment.getAppKey());
    }
}
