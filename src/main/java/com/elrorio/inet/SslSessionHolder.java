package com.elrorio.inet;

import javax.net.ssl.SSLSession;

public interface SslSessionHolder {
    public boolean isSessionSet();

    public void setSslSession(SSLSession session);
}
