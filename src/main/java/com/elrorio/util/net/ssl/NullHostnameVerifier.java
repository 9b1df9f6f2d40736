package com.elrorio.util.net.ssl;

import com.elrorio.util.SourceMarker;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

@SourceMarker
public class NullHostnameVerifier implements HostnameVerifier {

    public boolean verify(String hostname, SSLSession session) {
        HostnameVerifier defaultVerifier = HttpsURLConnection.getDefaultHostnameVerifier();
        if (defaultVerifier == null || defaultVerifier instanceof NullHostnameVerifier)
            return false;
        return defaultVerifier.verify(hostname, session);
    }
}
