/*
 * Declares a source of SSLContext instances, and the checked CreationException that create throws
 * when one cannot be built.
 */
package com.elrorio.util.net.ssl;

import javax.net.ssl.SSLContext;

public interface SSLContextFactory {

    SSLContext create() throws CreationException;

    /**
     * Carries the underlying failure as its cause, as KeystoreSSLContextFactory does when it wraps
     * any exception.
     */
    class CreationException extends Exception {

        public CreationException() {
        }

        public CreationException(String s) {
            super(s);
        }

        public CreationException(String s, Throwable throwable) {
            super(s, throwable);
        }

        public CreationException(Throwable throwable) {
            super(throwable);
        }
    }
}
