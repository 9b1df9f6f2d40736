package com.elrorio.inet.vfs;

import com.elrorio.util.SuppressObfuscation;

import java.net.InetAddress;

/**
 * Checks if an IP address has access to the given service.
 */
@SuppressObfuscation
public interface IPAccessVerifier {

    /**
     * Verifies access for the given IP address.
     *
     * @param address address to check
     * @throws AccessDeniedException thrown if the IP address does not have access
     */
    void verify(InetAddress address) throws AccessDeniedException;

    /**
     * Copy method, must return an immutable instance of verifier.
     *
     * @return immutable verifier backup
     */
    IPAccessVerifier copy();

    /**
     * Empty verifier.
     *
     */
    @SuppressObfuscation
    class NullVerifier implements IPAccessVerifier {
        @Override
        public void verify(final InetAddress address) throws AccessDeniedException {
        }

        @Override
        public IPAccessVerifier copy() {
            return this;
        }

    }

    /**
     * Exception thrown denoting when an IP address verification failed.
     */
    @SuppressObfuscation
    class AccessDeniedException extends Exception {

        public AccessDeniedException() {
        }

        public AccessDeniedException(final String message) {
            super(message);
        }

        public AccessDeniedException(final String message, final Throwable cause) {
            super(message, cause);
        }

        public AccessDeniedException(final Throwable cause) {
            super(cause);
        }

    }

}
