/*
 * Wraps one SSLContext per instance, and every createSocket overload hands the call to that
 * context's socket factory. The context must be initialised by a constructor before any socket is
 * created. Static helpers build key stores, either empty or holding one CA certificate read from a
 * stream. The factory helpers log and return null when construction fails.
 */
package com.zendeto.framework.app.rpc.comm;

import android.util.Log;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.Socket;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * SSL socket factory. The no-argument constructor checks certificates and host names as the
 * platform does and installs itself as the HttpsURLConnection default; the trust-store
 * constructor trusts all certificates.
 */
public class MySSLSocketFactory extends SSLSocketFactory {

    /**
     * SSLContext.getInstance can throw NoSuchAlgorithmException during field initialisation, which
     * is why both constructors declare it.
     */
    private SSLContext sslContext = SSLContext.getInstance("TLS");


    public MySSLSocketFactory() throws NoSuchAlgorithmException,
            KeyManagementException, KeyStoreException, UnrecoverableKeyException {

        // The platform verifier is captured before the default is replaced; the new verifier calls
        // it, and reading the default inside verify instead would return the wrapper itself and
        // recurse.
        final HostnameVerifier platformVerifier = HttpsURLConnection.getDefaultHostnameVerifier();
        HttpsURLConnection
                .setDefaultHostnameVerifier(new HostnameVerifier() {

                    public boolean verify(String arg0,
                                          SSLSession arg1) {
                        return platformVerifier.verify(arg0, arg1);
                    }
                });

        // Initialising the TrustManagerFactory with a null KeyStore makes it use the platform's
        // default trust store. Passing null key managers means no client certificate is offered.
        TrustManagerFactory platformTrust = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        platformTrust.init((KeyStore) null);
        sslContext.init(null, platformTrust.getTrustManagers(), null);
        // This changes process-wide state: every HttpsURLConnection opened afterwards uses this
        // factory.
        fixHttpsURLConnection();


    }


    public MySSLSocketFactory(KeyStore truststore) throws NoSuchAlgorithmException, KeyManagementException, KeyStoreException, UnrecoverableKeyException {

        X509TrustManager tm = new X509TrustManager() {
            public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {

            }

            public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {

            }

            public X509Certificate[] getAcceptedIssuers() {
                return null;
            }
        };
        sslContext.init(null, new TrustManager[]{tm}, null);

    }

    @Override
    public String[] getDefaultCipherSuites() {
        return new String[0];
    }

    @Override
    public String[] getSupportedCipherSuites() {
        return new String[0];
    }

    /**
     * The context's socket factory is fetched again on each call, so all overloads share the one
     * SSLContext initialised by the constructor.
     */
    @Override
    public Socket createSocket(String host, int port) throws IOException {
        return sslContext.getSocketFactory().createSocket(host, port);
    }

    @Override
    public Socket createSocket(String host, int port, InetAddress localHost, int localPort) throws IOException {
        return sslContext.getSocketFactory().createSocket(host, port, localHost, localPort);
    }

    @Override
    public Socket createSocket(InetAddress host, int port) throws IOException {
        return sslContext.getSocketFactory().createSocket(host, port);
    }

    @Override
    public Socket createSocket(InetAddress address, int port, InetAddress localAddress, int localPort) throws IOException {
        return sslContext.getSocketFactory().createSocket(address, port, localAddress, localPort);
    }

    /**
     * Layers TLS over an already connected socket, for example one opened through a proxy; with
     * autoClose true, closing the TLS socket also closes s.
     */
    @Override
    public Socket createSocket(Socket s, String host, int port, boolean autoClose) throws IOException {
        return sslContext.getSocketFactory().createSocket(s, host, port, autoClose);
    }

    @Override
    public Socket createSocket() throws IOException {
        return sslContext.getSocketFactory().createSocket();
    }

    public void fixHttpsURLConnection() {
        // Installs the socket factory as the HttpsURLConnection default for all later connections,
        // not only for connections made through this object.
        HttpsURLConnection.setDefaultSSLSocketFactory(sslContext.getSocketFactory());
    }

    /**
     * load(null, null) is what turns the new KeyStore into a usable empty store. The result is
     * null if getInstance throws, and an unloaded store if load throws.
     */
    public static KeyStore getKeystore() {
        KeyStore keyStore = null;
        try {
            keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
            keyStore.load(null, null);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return keyStore;
    }

    /**
     * Reads one X.509 certificate from caInput and stores it in a new empty key store under the
     * alias "ca". Closing the buffered wrapper also closes caInput. A bad certificate returns
     * null; a failure while building the store is only logged.
     */
    public static KeyStore getKeystoreOfCA(InputStream caInput) {
        InputStream bufferedInput = null;
        Certificate ca = null;
        try {
            CertificateFactory cf = CertificateFactory.getInstance("X.509");
            bufferedInput = new BufferedInputStream(caInput);
            ca = cf.generateCertificate(bufferedInput);

        } catch (CertificateException e) {
            e.printStackTrace();
            return null;
        } finally {
            if (bufferedInput != null) {
                try {
                    bufferedInput.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        String keyStoreType = KeyStore.getDefaultType();
        KeyStore keyStore = null;
        try {
            keyStore = KeyStore.getInstance(keyStoreType);
            keyStore.load(null, null);
            keyStore.setCertificateEntry("ca", ca);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return keyStore;
    }

    /**
     * Builds an empty key store and passes it to the KeyStore constructor; any exception is logged
     * and null is returned.
     */
    public static SSLSocketFactory createDefaultSSLSocketFactory() {
        MySSLSocketFactory sf = null;
        try {
            KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
            keyStore.load(null, null);
            sf = new MySSLSocketFactory(keyStore);
        } catch (Exception e) {
            Log.e("SSLSocketFactory", e.toString() + "");
        }
        return sf;
    }

    /**
     * Uses the no-argument constructor, so a successful call also replaces the HttpsURLConnection
     * default verifier and socket factory; null is returned after logging if construction fails.
     */
    public static SSLSocketFactory createAllowAllSSLSocketFactory() {

        MySSLSocketFactory sf = null;
        try {
            sf = new MySSLSocketFactory();
        } catch (Exception e) {
            Log.e("SSLSocketFactory", e.toString() + "");
        }
        return sf;

    }
}
