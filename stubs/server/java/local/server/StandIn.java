// Stand-in for the app's backend server, in-process and as a program: serves Backend on loopback as the
// JVM's HTTP proxy (plain requests) and HTTPS proxy (CONNECT tunnels, then TLS with a certificate for
// the *.example hosts), and points this JVM at itself: the proxy properties that OkHttp's default
// ProxySelector and HttpURLConnection follow, and the trust store stand-in.p12 that holds the certificate's CA.
package local.server;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.InetAddress;
import java.security.KeyPair;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.cert.X509Certificate;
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
    private static final File HOME = new File("stubs/server").isDirectory() ? new File("stubs/server") : new File("../stubs/server");
    // the CA is a file, so that a JVM can trust it from its start (the tests' argLine), before any client is built
    private static final File CA_FILE = new File(HOME, "stand-in.p12");
    private static final char[] PASSWORD = "stand-in".toCharArray();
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
        backend = new Backend(new File(HOME, "data"));
        HandshakeCertificates tls = certificates();
        Dispatcher dispatcher = new Dispatcher() {
            @Override public MockResponse dispatch(RecordedRequest request) {
                // one request a connection, so that no client keeps one once the proxy properties change
                MockResponse response = backend.dispatch(request);
                return request.getMethod().equals("CONNECT") ? response : response.setHeader("Connection", "close");
            }

            @Override public MockResponse peek() { // read by the https server only: TLS follows the CONNECT
                return new MockResponse().setSocketPolicy(SocketPolicy.UPGRADE_TO_SSL_AT_END);
            }
        };
        http.setDispatcher(dispatcher);
        https.setDispatcher(dispatcher);
        https.useHttps(tls.sslSocketFactory(), true);
        https.setProtocolNegotiationEnabled(false); // HTTP/1.1, which closes as asked
        LOG.setLevel(Level.WARNING); // not a line for each request
        InetAddress loopback = InetAddress.getLoopbackAddress();
        http.start(loopback, httpPort);
        https.start(loopback, httpsPort);

        String host = loopback.getHostAddress();
        properties = new String[] {"http.proxyHost", host, "http.proxyPort", String.valueOf(http.getPort()),
                "https.proxyHost", host, "https.proxyPort", String.valueOf(https.getPort()),
                "javax.net.ssl.trustStore", CA_FILE.getAbsolutePath(), "javax.net.ssl.trustStorePassword", new String(PASSWORD)};
    }

    /** The certificate for the app's https hosts, signed by the CA in stand-in.p12: a test's own server answers with it as the stand-in does. */
    public static HandshakeCertificates certificates() throws Exception {
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(CA_FILE)) {
            keyStore.load(in, PASSWORD);
        }
        X509Certificate caCertificate = (X509Certificate) keyStore.getCertificate("stand-in");
        HeldCertificate ca = new HeldCertificate(new KeyPair(caCertificate.getPublicKey(),
                (PrivateKey) keyStore.getKey("stand-in", PASSWORD)), caCertificate);
        HeldCertificate.Builder site = new HeldCertificate.Builder().signedBy(ca);
        for (String host : HOSTS) site.addSubjectAlternativeName(host);
        return new HandshakeCertificates.Builder().heldCertificate(site.build()).build();
    }

    /** Runs the stand-in (ports from the arguments, else free ones) and prints the JVM options that point another JVM at it. */
    public static void main(String[] args) throws Exception {
        StandIn standIn = start(args.length > 0 ? Integer.parseInt(args[0]) : 0, args.length > 1 ? Integer.parseInt(args[1]) : 0);
        StringBuilder options = new StringBuilder("stand-in: serving on loopback; JVM options:");
        for (int i = 0; i < standIn.properties.length; i += 2) options.append(" -D").append(standIn.properties[i]).append('=').append(standIn.properties[i + 1]);
        System.out.println(options);
    }
}
