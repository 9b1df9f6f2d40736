package com.elrorio.inet.ftp.handler;

import java.security.PrivateKey;
import java.security.cert.Certificate;

public interface SslSettings extends ServerOptions {
    PrivateKey getPrivateKey();
    Certificate[] getCertificateChain();

    boolean isShutdownSsl();
    boolean isDataShutdownSsl();
    boolean isControlClientAuth();
    boolean isDataClientAuth();
    boolean isCccDisabled();

    String[] getCipherSuites();
}
