package com.renlabex.cms.net

import local.server.StandIn
import okhttp3.mockwebserver.MockWebServer

/**
 * Starts a test's own server as this JVM's http and https proxy, answering the app's https hosts by TLS with the
 * stand-in's certificate, which the tests' JVM trusts. Tests that need the stand-in again call StandIn.start(), which
 * points the JVM back at it.
 */
fun MockWebServer.proxyByTls() {
    useHttps(StandIn.certificates().sslSocketFactory(), true)
    start()
    for (scheme in listOf("http", "https")) {
        System.setProperty("$scheme.proxyHost", hostName)
        System.setProperty("$scheme.proxyPort", port.toString())
    }
}
