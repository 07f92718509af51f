/*
 * Apache SSLSocketFactory whose sockets come from its own TLS context. That context is initialized
 * with a DefaultTrustManager, so server chains are checked against the platform's default
 * authorities. Layered sockets are checked with the inherited hostname verifier before they are
 * returned.
 */
package com.a.a.sdk;

import java.io.IOException;
import java.net.Socket;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManager;

import org.apache.http.conn.ssl.SSLSocketFactory;

//SSL socket factory whose context checks server certificates against the platform's trusted authorities.
class TrustingSocketFactory extends SSLSocketFactory {
    SSLContext sslContext = SSLContext.getInstance("TLS");

    public TrustingSocketFactory(KeyStore truststore) throws NoSuchAlgorithmException, KeyManagementException, KeyStoreException, UnrecoverableKeyException {
        // The truststore goes to the superclass, but both createSocket overrides take their
        // sockets from sslContext.
        super(truststore);

        DefaultTrustManager tm = new DefaultTrustManager(this);

        sslContext.init(null, new TrustManager[] { tm }, null);
    }

    @Override
    public Socket createSocket(Socket socket, String host, int port, boolean autoClose) throws IOException {
        Socket s = sslContext.getSocketFactory().createSocket(socket, host, port, autoClose);
        // verify throws an IOException when the host name does not match, so a socket that fails
        // the check is never returned.
        getHostnameVerifier().verify(host, (SSLSocket) s);
        return s;
    }

    @Override
    public Socket createSocket() throws IOException {
        return sslContext.getSocketFactory().createSocket();
    }
}
