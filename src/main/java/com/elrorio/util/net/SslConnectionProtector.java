package com.elrorio.util.net;

import javax.net.ssl.SSLContext;

public interface SslConnectionProtector<C extends Connection>
{

    C protect(
            C base,
            SSLContext sslContext,
            String[] cipherSuites,
            boolean wantClientAuth,
            boolean needClientAuth)
            throws ProtectionException;

    C unprotect(C base)
            throws ProtectionException;

    public static class ProtectionException extends Exception
    {

        public ProtectionException()
        {

        }

        public ProtectionException(String message)
        {
            super(message);
        }

        public ProtectionException(String message, Throwable cause)
        {
            super(message, cause);
        }

        public ProtectionException(Throwable cause)
        {
            super(cause);
        }
    }
}
