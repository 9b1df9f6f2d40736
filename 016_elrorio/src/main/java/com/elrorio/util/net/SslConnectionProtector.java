package com.elrorio.util.net;

import javax.net.ssl.SSLContext;

public interface SslConnectionProtector<C extends Connection> {

    /**
     * Secure supplied connection with SSL/TLS layer using supplied context
     */
    C protect(C base,
              SSLContext context,
              String[] cipherSuites,
              String[] protocols,
              boolean clientMode,
              boolean requireClientAuth) throws SslConnectionProtector$OperationException;

    /**
     * Remove SSL/TLS protection from supplied connection
     */
    C unprotect(C base) throws SslConnectionProtector$OperationException;
}
