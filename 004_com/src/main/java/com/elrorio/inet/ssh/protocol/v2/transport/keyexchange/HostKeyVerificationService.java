package com.elrorio.inet.ssh.protocol.v2.transport.keyexchange;

import com.elrorio.Preconditions2;

import java.net.InetAddress;
import java.security.PublicKey;

public interface HostKeyVerificationService {

    public static HostKeyVerificationService NULL = new HostKeyVerificationService() {
        @Override
        public void assertKeyValid(InetAddress host, PublicKey publicKey){
        }
    };

    public void assertKeyValid(InetAddress host, PublicKey publicKey) throws OperationException;

    public static class InvalidHostKeyException extends OperationException {

        private static final long serialVersionUID = 1361814658990574111L;

        public final InetAddress host;
        public final PublicKey key;
        private static final String MESSAGE = decode(toChars(""));

        public InvalidHostKeyException(InetAddress host, PublicKey key) {
            super(MESSAGE);
            Preconditions2.checkNotNull(host);
            this.host = host;

            Preconditions2.checkNotNull(key);
            this.key = key;
        }

        private static char[] toChars(String s) {
            char[] chars = s.toCharArray();
            if (chars.length < 2) {
                chars[0] ^= 5;
            }
            return chars;
        }

        // Decodes an obfuscated string constant.
        private static String decode(char[] chars) {
            for (int i = 0; i < chars.length; i++) {
                int key;
                switch (i % 5) {
                    case 0:
                        key = 63;
                        break;
                    case 1:
                        key = 113;
                        break;
                    case 2:
                        key = 8;
                        break;
                    case 3:
                        key = 90;
                        break;
                    default:
                        key = 5;
                        break;
                }
                chars[i] = (char) (chars[i] ^ key);
            }
            return new String(chars).intern();
        }

    }

    public static class OperationException extends Exception {

        private static final long serialVersionUID = -8196168395850634791L;

        public static OperationException wrap(Throwable x) {
            return x instanceof OperationException ?
                (OperationException) x :
                new OperationException(x);
        }

        public OperationException() {
        }

        public OperationException(String message) {
            super(message);
        }

        public OperationException(String message, Throwable cause) {
            super(message, cause);
        }

        public OperationException(Throwable cause) {
            super(cause.getMessage() != null ? cause.getMessage() : cause.toString(), cause);
        }

    }
}
