/*
 * Supplies HTTP and HTTPS connections that trust one bundled certificate when the app targets one
 * of three particular hosts, and default trust for any other host. getCurrentKeyStore picks a key
 * store by the current server host, builds it from an asset certificate on first use and caches it
 * in a static field. newDefaultHttpClient and newSSLSocketFactory turn that store into an Apache
 * client or a javax socket factory. Failures are logged or printed and fall back to a default
 * client or null rather than being thrown.
 */
package com.ralrilin.kodakmomentslib.util;

import com.ralrilin.kodakmomentslib.KM2Application;
import com.ralrilin.kodakmomentslib.culumus.api.GeneralAPI;

import java.io.IOException;
import java.io.InputStream;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

import org.apache.http.client.HttpClient;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpParams;

public class HttpUtils {
    /**
     * Lazily filled cache, one store per host, guarded by the class lock in getCurrentKeyStore.
     */
    private static KeyStore keyStoreDev = null;
    private static KeyStore keyStoreDev1 = null;
    private static KeyStore keyStoreDev2 = null;
    private static String TAG = "HttpUtils";

    public static HttpClient newDefaultHttpClient(HttpParams params) {
        HttpClient c;
        try {
            KeyStore keyStore = getCurrentKeyStore();
            if (keyStore == null) {
                c = new DefaultHttpClient(params);
            } else {
                // Registering this scheme replaces the client's default https handling on port 443
                // with trust limited to the store's certificate.
                SSLSocketFactory f = new SSLSocketFactory(keyStore);
                Scheme sch = new Scheme("https", f, 443);
                c = new DefaultHttpClient(params);
                c.getConnectionManager().getSchemeRegistry().register(sch);
            }
        } catch (Exception e) {
            e.printStackTrace();
            c = new DefaultHttpClient(params);
        }
        return c;
    }

    /**
     * Synchronized so that each store is built once even under concurrent calls. Any other host
     * yields null. If building fails, the field stays null and the next call retries.
     */
    public static synchronized KeyStore getCurrentKeyStore() {
        String host = GeneralAPI.currentServer(KM2Application.getInstance());
        KeyStore result = null;
        if ("devserver.example".equals(host)) {
            if (keyStoreDev == null) {
                keyStoreDev = generateKeyStore("certificates/rssdev.kodak.com_2015.cer");
            }
            result = keyStoreDev;
        } else if ("devserver1.example".equals(host)) {
            if (keyStoreDev1 == null) {
                keyStoreDev1 = generateKeyStore("certificates/rssdev1.kodak.com_2015.cer");
            }
            result = keyStoreDev1;
        } else if ("devserver2.example".equals(host)) {
            if (keyStoreDev2 == null) {
                keyStoreDev2 = generateKeyStore("certificates/rssdev2.kodak.com_2015.cer");
            }
            result = keyStoreDev2;
        }

        return result;
    }

    /**
     * Returns a PKCS12 store from the "BC" provider holding the asset's single X.509 certificate
     * under alias "trust", or null when reading or parsing fails. load(null, null) is needed to
     * initialise an empty store before adding the entry.
     */
    public static KeyStore generateKeyStore(String certificateFile) {
        InputStream ins = null;
        KeyStore trustStore = null;
        try {
            ins = KM2Application.getInstance().getAssets().open(certificateFile);
            CertificateFactory cerFactory = CertificateFactory.getInstance("X.509");
            Certificate cer = cerFactory.generateCertificate(ins);
            trustStore = KeyStore.getInstance("PKCS12", "BC");
            trustStore.load(null, null);
            trustStore.setCertificateEntry("trust", cer);

        } catch (Exception e) {
            Log.e(TAG, "KeyStore create faild");
            e.printStackTrace();
        } finally {
            if (ins != null) {
                try {
                    ins.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return trustStore;
    }

    /**
     * Returns null both when no host-specific store applies and when trust-manager or TLS setup
     * throws.
     */
    public static javax.net.ssl.SSLSocketFactory newSSLSocketFactory() {
        javax.net.ssl.SSLSocketFactory sslSocketFactory = null;
        try {
            KeyStore keyStore = getCurrentKeyStore();
            if (keyStore != null) {
                String tmfAlgorithm = TrustManagerFactory.getDefaultAlgorithm();
                TrustManagerFactory tmf = TrustManagerFactory.getInstance(tmfAlgorithm);
                tmf.init(keyStore);
                SSLContext sslContext = SSLContext.getInstance("TLS");
                sslContext.init(null, tmf.getTrustManagers(), null);
                sslSocketFactory = sslContext.getSocketFactory();
            }
        } catch (Exception e) {
            Log.e(TAG, "SSLSocketFactory create faild");
            e.printStackTrace();
        }
        return sslSocketFactory;
    }

    public static void setSSLSocketFactoryForConnection(HttpsURLConnection conn) {
        javax.net.ssl.SSLSocketFactory factory = newSSLSocketFactory();
        // A null factory leaves the connection's own default socket factory in place.
        if (factory != null) {
            conn.setSSLSocketFactory(factory);
        }
    }
}
