package com.renlabex.cms.net

import java.io.File
import java.security.KeyPair
import java.security.KeyStore
import java.security.PrivateKey
import java.security.cert.X509Certificate
import okhttp3.mockwebserver.MockWebServer
import okhttp3.tls.HandshakeCertificates
import okhttp3.tls.HeldCertificate

/**
 * Starts a test's own server as this JVM's http and https proxy, answering the app's feed host by TLS as the stand-in
 * does: a certificate signed by the stand-in's CA, which the tests' JVM trusts. Tests that need the stand-in again call
 * StandIn.start(), which points the JVM back at it.
 */
fun MockWebServer.proxyByTls() {
    val home = if (File("stubs/server").isDirectory) File("stubs/server") else File("../stubs/server")
    val password = "stand-in".toCharArray()
    val keys = KeyStore.getInstance("PKCS12").apply { File(home, "stand-in.p12").inputStream().use { load(it, password) } }
    val ca = HeldCertificate(KeyPair(keys.getCertificate("stand-in").publicKey, keys.getKey("stand-in", password) as PrivateKey),
            keys.getCertificate("stand-in") as X509Certificate)
    val site = HeldCertificate.Builder().signedBy(ca).addSubjectAlternativeName("feedapi.example").build()
    useHttps(HandshakeCertificates.Builder().heldCertificate(site).build().sslSocketFactory(), true)
    start()
    for (scheme in listOf("http", "https")) {
        System.setProperty("$scheme.proxyHost", hostName)
        System.setProperty("$scheme.proxyPort", port.toString())
    }
}
