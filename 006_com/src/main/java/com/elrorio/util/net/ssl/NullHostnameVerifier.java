package com.elrorio.util.net.ssl;

import com.elrorio.util.ApplicationMarker;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

@ApplicationMarker
public class NullHostnameVerifier implements HostnameVerifier {
    public boolean verify(String s, SSLSession sslSession) {
        HostnameVerifier verifier = HttpsURLConnection.getDefaultHostnameVerifier();
        if (verifier == null || verifier instanceof NullHostnameVerifier) {
            return false;
        }
        return verifier.verify(s, sslSession);
    }
}
