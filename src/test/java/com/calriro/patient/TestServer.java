package com.calriro.patient;

import java.security.KeyStore;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

import server.ReplacementServer;

/**
 * Test support: starts the replacement server (stubs/server) once and points this JVM at it: the http and https
 * proxy settings, and trust in its certificate. Call get() before each test's requests (it re-points the JVM, so a
 * second Robolectric sandbox with its own copy of this class does not keep requests from reaching its own server).
 */
public final class TestServer {
    private static ReplacementServer server;
    private static SSLContext trust;

    private TestServer() {
    }

    public static synchronized ReplacementServer get() {
        try {
            if (server == null) {
                server = ReplacementServer.start(0);
                KeyStore ks = KeyStore.getInstance(KeyStore.getDefaultType());
                ks.load(null, null);
                ks.setCertificateEntry("clinic", server.certificate);
                TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
                tmf.init(ks);
                trust = SSLContext.getInstance("TLS");
                trust.init(null, tmf.getTrustManagers(), null);
            }
        } catch (Exception e) {
            throw new IllegalStateException("replacement server did not start", e);
        }
        for (String scheme : new String[] {"http", "https"}) {
            System.setProperty(scheme + ".proxyHost", "127.0.0.1");
            System.setProperty(scheme + ".proxyPort", String.valueOf(server.getPort()));
        }
        SSLContext.setDefault(trust);
        HttpsURLConnection.setDefaultSSLSocketFactory(trust.getSocketFactory());
        return server;
    }
}
