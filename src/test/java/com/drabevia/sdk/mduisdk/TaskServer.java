package com.drabevia.sdk.mduisdk;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.util.Base64;

import java.net.URLDecoder;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okhttp3.mockwebserver.SocketPolicy;
import okhttp3.tls.HandshakeCertificates;
import okhttp3.tls.HeldCertificate;

import org.junit.rules.ExternalResource;

/**
 * The SDK's hosts in a test: two loopback servers set as the JVM's http and https proxies (the
 * https one answers CONNECT with a certificate for the example hosts), one answer function, and
 * the requests they got.
 */
class TaskServer extends ExternalResource {
    interface Answer {
        MockResponse answer(RecordedRequest request) throws Exception;
    }

    private final MockWebServer http = new MockWebServer();
    private final MockWebServer https = new MockWebServer();
    private final List<RecordedRequest> requests = new CopyOnWriteArrayList<>();
    private final Answer answer;
    private SSLSocketFactory defaultFactory;

    TaskServer(Answer answer) {
        this.answer = answer;
    }

    @Override
    protected void before() throws Exception {
        HeldCertificate cert = new HeldCertificate.Builder()
                .addSubjectAlternativeName("ad.adsdk.example")
                .addSubjectAlternativeName("ad.cardsdk.example").build();
        Dispatcher dispatcher = new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                if ("CONNECT".equals(request.getMethod())) {
                    return new MockResponse();
                }
                requests.add(request);
                try {
                    return answer.answer(request);
                } catch (Exception e) {
                    return new MockResponse().setResponseCode(500).setBody(e.toString());
                }
            }

            @Override
            public MockResponse peek() {
                return new MockResponse().setSocketPolicy(SocketPolicy.UPGRADE_TO_SSL_AT_END);
            }
        };
        http.setDispatcher(dispatcher);
        https.setDispatcher(dispatcher);
        https.useHttps(new HandshakeCertificates.Builder().heldCertificate(cert).build().sslSocketFactory(), true);
        http.start();
        https.start();
        defaultFactory = HttpsURLConnection.getDefaultSSLSocketFactory();
        HttpsURLConnection.setDefaultSSLSocketFactory(new HandshakeCertificates.Builder()
                .addTrustedCertificate(cert.certificate()).build().sslSocketFactory());
        System.setProperty("http.proxyHost", http.getHostName());
        System.setProperty("http.proxyPort", String.valueOf(http.getPort()));
        System.setProperty("https.proxyHost", https.getHostName());
        System.setProperty("https.proxyPort", String.valueOf(https.getPort()));
    }

    @Override
    protected void after() {
        for (String p : new String[]{"http.proxyHost", "http.proxyPort", "https.proxyHost", "https.proxyPort"}) {
            System.clearProperty(p);
        }
        HttpsURLConnection.setDefaultSSLSocketFactory(defaultFactory);
        try {
            http.shutdown();
            https.shutdown();
        } catch (Exception ignored) {
        }
    }

    /** The first request whose request line holds path, waiting for it (main looper running). */
    RecordedRequest await(String path) throws Exception {
        RecordedRequest[] found = new RecordedRequest[1];
        waitFor(() -> {
            for (RecordedRequest r : requests) {
                if (r.getRequestLine().contains(path)) {
                    found[0] = r;
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    /** The text of a body's "sign" field (CryptoUtils' encoding). */
    static String signed(RecordedRequest request) throws Exception {
        String sign = request.getBody().clone().readUtf8().split("&")[0].substring("sign=".length());
        return new String(Base64.decode(URLDecoder.decode(sign, "UTF-8"), Base64.NO_WRAP), "UTF-8");
    }

    /** Runs the main looper until condition holds (10 s at most). */
    static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 1000; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(10);
        }
        throw new AssertionError("timed out");
    }
}
