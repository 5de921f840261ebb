/*
 * Fetches a response body over HTTPS using two connections to the same URL. The first connection
 * is checked against the platform's trust store and is used only to obtain the server's own
 * certificate. That single certificate then becomes the only trust anchor for a second connection,
 * which sends a Basic Authorization header and reads the body. makeServiceCall returns the body
 * when the status is 200, and null for any other status or any caught exception, which is only
 * printed.
 */
package mn.ais.src.json;

import android.util.Base64;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

class JSONParser {
    private static final String POST = "POST";
    /**
     * Used as an index, both for the first trust manager and for the first certificate of the
     * server's chain.
     */
    private static final int ZERO = 0;
    private static final int RESPONSE_CODE = 200;
    private static final String AUTHORIZATION = "Authorization";
    private static final String BASIC = "Basic ";
    private static final String USER_PASS = "user:pass";
    private static final String TLS = "TLS";
    private static final String CA = "ca";

    public String makeServiceCall(String url) {
        String response = null;

        try {
            final URL addressUrl = new URL(url);
            HttpsURLConnection httpsURLConnection;

            // The platform's own trust (its CA certificates) checks the first connection
            TrustManagerFactory platformTrust = TrustManagerFactory.
                    getInstance(TrustManagerFactory.getDefaultAlgorithm());
            platformTrust.init((KeyStore) null);
            // A default-algorithm factory initialised with a null KeyStore yields the platform's
            // default X509 trust manager, and the anonymous manager below delegates its server
            // checks to it.
            final X509TrustManager platformTrustManager = (X509TrustManager) platformTrust.getTrustManagers()[ZERO];

            SSLContext sslContext = SSLContext.getInstance(TLS);
            sslContext.init(null, new TrustManager[] {new X509TrustManager() {
                private X509Certificate trustedCertificate[];
                @Override
                public void checkClientTrusted(X509Certificate[] c, String a) {
                }
                @Override
                public void checkServerTrusted(X509Certificate[] certificates, String authType)
                        throws CertificateException {
                    // Accepts only a chain the platform trusts
                    platformTrustManager.checkServerTrusted(certificates, authType);
                    // Keeps the last chain that passed the platform check so getAcceptedIssuers
                    // can return it; the field stays null until such a handshake succeeds.
                    trustedCertificate = certificates;
                }
                @Override
                public X509Certificate[] getAcceptedIssuers() {
                    return trustedCertificate;
                }
            }
            }, null);
            httpsURLConnection = (HttpsURLConnection)addressUrl.openConnection();
            httpsURLConnection.setSSLSocketFactory(sslContext.getSocketFactory());
            // Sends the request; whatever the status the server answers with, Get Certificate
            httpsURLConnection.getResponseCode();
            // Index ZERO is the server's own certificate, which comes first in the array. It can
            // only be read after the handshake, so getResponseCode must run first; otherwise
            // getServerCertificates throws IllegalStateException.
            Certificate certificate = httpsURLConnection.getServerCertificates()[ZERO];

            KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());  //Create KeyStore

            keyStore.load(null, null); //Initializes an empty KeyStore

            //Set Certificate Alias = ca(CA)
            keyStore.setCertificateEntry(CA, certificate); //Adds Certificate Entry

            TrustManagerFactory trustManagerFactory = TrustManagerFactory.
                    getInstance(TrustManagerFactory.getDefaultAlgorithm()); //Create TrustManagerFactory
            // The trust managers built from this store accept only chains that lead to the one
            // stored certificate, so the second handshake fails with an IOException if the server
            // presents a different certificate.
            trustManagerFactory.init(keyStore); //Initialize KeyStore To TrustManagerFactory

            SSLContext pinnedSslContext = SSLContext.getInstance(TLS);  //Create SSLContext
            //Sets TrustManagerFactory
            pinnedSslContext.init(null, trustManagerFactory.getTrustManagers(), null);

            //Host Name is verified by the default verifier

            HttpsURLConnection pinnedConnection = (HttpsURLConnection)addressUrl.openConnection(); //It Creates Connection
            //Set Basic Authorization header
            pinnedConnection.setRequestProperty(AUTHORIZATION, (BASIC +  Base64.encodeToString(USER_PASS
                    .getBytes(), Base64.NO_WRAP)));
            pinnedConnection.setSSLSocketFactory(pinnedSslContext.getSocketFactory()); //Set SSLSocketFactory

            InputStream inputStream = null;
            // getResponseCode performs the pinned handshake and the request; any status other than
            // 200 leaves response null, the same result a failure gives.
            if (pinnedConnection.getResponseCode() == RESPONSE_CODE) {
                inputStream = pinnedConnection.getInputStream();
                BufferedReader bufferedReader = new BufferedReader(new
                        InputStreamReader(inputStream));
                StringBuilder stringBuilder = new StringBuilder();
                String currentLine;
                while ((currentLine = bufferedReader.readLine()) != null) {
                    // readLine strips line terminators, so a body spread over several lines comes
                    // back as one line with no separators between the parts.
                    stringBuilder.append(currentLine);
                }
                response = stringBuilder.toString();
            }

            httpsURLConnection.disconnect();
        } catch (IOException | NoSuchAlgorithmException | KeyManagementException | KeyStoreException | CertificateException ex) {
            // Every checked failure ends here, before response is assigned, so the method returns
            // null.
            ex.printStackTrace();
        }
        return response;
    }
}
