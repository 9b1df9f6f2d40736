package com.elrorio.inet;

import javax.net.ssl.SSLSession;

public interface TlsSessionHolder {
    boolean isValid();

    void setSession(SSLSession session);
}
