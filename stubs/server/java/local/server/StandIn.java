// Stand-in for the app's backend server, in-process and as a program: serves Backend on loopback as the
// JVM's HTTP proxy (plain requests) and HTTPS proxy (CONNECT tunnels, then TLS with a certificate for
// the *.example hosts), and points this JVM at itself: the proxy properties that OkHttp's default
// ProxySelector and HttpURLConnection follow, and a trust store that holds the certificate's CA.
package local.server;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.security.KeyStore;
import java.util.logging.Level;
import java.util.logging.Logger;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okhttp3.mockwebserver.SocketPolicy;
import okhttp3.tls.HandshakeCertificates;
import okhttp3.tls.HeldCertificate;

public final class StandIn {
    /** The https hosts the app names (a wildcard stands for one label). */
    private static final String[] HOSTS = {"*.example", "*.feed-service.example", "*.newsfeed.example",
            "*.pay-gateway.example", "*.paycenter.example", "*.novel-host.example", "*.newsapp-two.example",
            "*.adsdk.example", "*.cardsdk.example", "*.adserver.example"};
    private static final Logger LOG = Logger.getLogger(MockWebServer.class.getName());
    private static StandIn running;

    private final MockWebServer http = new MockWebServer(), https = new MockWebServer();
    public final Backend backend;
    private final String[] properties;

    /** Starts the stand-in on free ports, once a JVM, and points this JVM at it. */
    public static StandIn start() throws Exception {
        return start(0, 0);
    }

    public static synchronized StandIn start(int httpPort, int httpsPort) throws Exception {
        if (running == null) running = new StandIn(httpPort, httpsPort);
        for (int i = 0; i < running.properties.length; i += 2) System.setProperty(running.properties[i], running.properties[i + 1]);
        return running;
    }

    private StandIn(int httpPort, int httpsPort) throws Exception {
        File data = new File("stubs/server/data");
        backend = new Backend(data.isDirectory() ? data : new File("../stubs/server/data"));
        HeldCertificate ca = new HeldCertificate.Builder().certificateAuthority(0).build();
        HeldCertificate.Builder site = new HeldCertificate.Builder().signedBy(ca);
        for (String host : HOSTS) site.addSubjectAlternativeName(host);
        HandshakeCertificates tls = new HandshakeCertificates.Builder().heldCertificate(site.build()).build();
        Dispatcher dispatcher = new Dispatcher() {
            @Override public MockResponse dispatch(RecordedRequest request) {
                return backend.dispatch(request);
            }

            @Override public MockResponse peek() { // read by the https server only: TLS follows the CONNECT
                return new MockResponse().setSocketPolicy(SocketPolicy.UPGRADE_TO_SSL_AT_END);
            }
        };
        http.setDispatcher(dispatcher);
        https.setDispatcher(dispatcher);
        https.useHttps(tls.sslSocketFactory(), true);
        LOG.setLevel(Level.WARNING); // not a line for each request
        InetAddress loopback = InetAddress.getLoopbackAddress();
        http.start(loopback, httpPort);
        https.start(loopback, httpsPort);

        File trustStore = File.createTempFile("stand-in", ".jks");
        trustStore.deleteOnExit();
        KeyStore keyStore = KeyStore.getInstance("JKS");
        keyStore.load(null, null);
        keyStore.setCertificateEntry("stand-in", ca.certificate());
        try (OutputStream out = new FileOutputStream(trustStore)) {
            keyStore.store(out, "stand-in".toCharArray());
        }
        String host = loopback.getHostAddress();
        properties = new String[] {"http.proxyHost", host, "http.proxyPort", String.valueOf(http.getPort()),
                "https.proxyHost", host, "https.proxyPort", String.valueOf(https.getPort()),
                "javax.net.ssl.trustStore", trustStore.getPath()};
    }

    /** Runs the stand-in (ports from the arguments, else free ones) and prints the JVM options that point another JVM at it. */
    public static void main(String[] args) throws Exception {
        StandIn standIn = start(args.length > 0 ? Integer.parseInt(args[0]) : 0, args.length > 1 ? Integer.parseInt(args[1]) : 0);
        StringBuilder options = new StringBuilder("stand-in: serving on loopback; JVM options:");
        for (int i = 0; i < standIn.properties.length; i += 2) options.append(" -D").append(standIn.properties[i]).append('=').append(standIn.properties[i + 1]);
        System.out.println(options);
    }
}
