package com.elrorio;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

public class AcceptAllHostnames
    implements HostnameVerifier {

  @Override
  public boolean verify( String hostname, SSLSession session ) {
    HostnameVerifier verifier = HttpsURLConnection.getDefaultHostnameVerifier();
    if ( (verifier == null) || (verifier instanceof AcceptAllHostnames) ) {
      return false;
    }

    return verifier.verify(hostname, session);
  }
}
