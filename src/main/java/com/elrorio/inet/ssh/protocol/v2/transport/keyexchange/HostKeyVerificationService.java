package com.elrorio.inet.ssh.protocol.v2.transport.keyexchange;

import com.elrorio.Preconditions;

import java.net.InetAddress;
import java.security.PublicKey;

/**
 * Responsible for determining if a host key is acceptable/trusted for the specified host.
 */
public interface HostKeyVerificationService {
    /**
     * Null implementation
     */
    static final HostKeyVerificationService NULL = new HostKeyVerificationService() {
        @Override
        public void assertKeyValid(InetAddress host, PublicKey key) {
        }
    };

    /**
     * Asserts the provided host key is acceptable.
     *
     * @param address   the host
     * @param publicKey the key to check
     * @throws OperationException if the key is not acceptable
     */
    void assertKeyValid(InetAddress address, PublicKey publicKey) throws OperationException;

    /**
     * Exception indicating a host key is invalid.
     */
    public static class InvalidHostKeyException extends OperationException {

        private static final long serialVersionUID = 1361814658990574111L;

        public final InetAddress host;
        public final PublicKey key;
        private static final String message = decodeString(decodeChars(""));

        /**
         * Creates an instance with a default message.
         *
         * @param host the host
         * @param key  the key
         * @throws NullPointerException for null arguments
         */
        public InvalidHostKeyException(InetAddress host, PublicKey key) {
            super(message);
            Preconditions.checkNotNull(host);
            this.host = host;
            Preconditions.checkNotNull(key);
            this.key = key;
        }

        private static char[] decodeChars(String s) {
            char[] arr = s.toCharArray();
            if (arr.length < 2) {
                arr[0] ^= 0x50;
            }
            return arr;
        }

        private static String decodeString(char[] arr) {
            for (int i = 0, l = arr.length; i < l; i++) {
                int m = i % 5;
                char c = arr[i];
                c ^= ((m == 0) ? 37 : (m == 1) ? 15 : (m == 2) ? 35 : (m == 3) ? 120 : 80);
                arr[i] = c;
            }
            return new String(arr).intern();
        }
    }

    /**
     * Checked exception.
     */
    public static class OperationException extends Exception {

        private static final long serialVersionUID = -8196168395850634791L;

        /**
         * Wraps the provided throwable with this type.
         *
         * @param cause the throwable
         * @return the new instance
         * @throws NullPointerException if {@code cause} is null
         */
        public static OperationException wrap(Throwable cause) {
            return (cause instanceof OperationException) ? (OperationException) cause : new OperationException(cause);
        }

        /**
         * Creates an instance without a message
         */
        public OperationException() {
        }

        /**
         * Creates an instance with the provided message
         *
         * @param message the message
         */
        public OperationException(String message) {
            super(message);
        }

        /**
         * Creates an instance with the provided message and cause
         *
         * @param message the message
         * @param cause   the cause
         */
        public OperationException(String message, Throwable cause) {
            super(message, cause);
        }

        /**
         * Creates an instance with a message matching the provided cause and the cause itself set to the provided cause
         *
         * @param cause the cause
         * @throws NullPointerException if {@code cause} is null
         */
        public OperationException(Throwable cause) {
            super((cause.getMessage() != null) ? cause.getMessage() : cause.toString(), cause);
        }
    }
}
