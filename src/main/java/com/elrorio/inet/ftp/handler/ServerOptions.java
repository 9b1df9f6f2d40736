package com.elrorio.inet.ftp.handler;

import java.util.Locale;

public interface ServerOptions {
    Locale[] getLocales();
    long getTimeoutMillis();
    boolean isAnonymousAllowed();
    boolean isUtf8Enabled();
    String getEncoding();
}
