package com.elrorio.inet.ssh.protocol.v2.transport.keyexchange;

import com.elrorio.util.Internal;
import com.elrorio.Preconditions;

import java.net.InetAddress;
import java.security.PublicKey;

public interface HostKeyVerificationService {

    HostKeyVerificationService NULL = new HostKeyVerificationService() {
        @Override
        public void assertKeyValid(InetAddress peerAddress, PublicKey serverHostKey) {
            // no operation
        }
    };

    void assertKeyValid(InetAddress peerAddress, PublicKey serverHostKey) throws OperationException;

    @Internal
    class InvalidHostKeyException extends OperationException {
        private static final long serialVersionUID = 1361814658990574111L;

        private static final String defaultMessage = decodeString(123, prepareChars(""));

        public final InetAddress host;
        public final PublicKey key;

        public InvalidHostKeyException(InetAddress host, PublicKey key) {
            super(defaultMessage);
            Preconditions.requireNonNull(host);
            this.host = host;
            Preconditions.requireNonNull(key);
            this.key = key;
        }

        private static char[] prepareChars(String s) {
            char[] chars = s.toCharArray();
            if (chars.length < 2) {
                chars[0] ^= 0x56;
            }
            return chars;
        }

        private static String decodeString(int key, char[] chars) {
            for (int i = 0; i < chars.length; i++) {
                int mask;
                switch (i % 7) {
                    case 0:
                        mask = 121;
                        break;
                    case 1:
                        mask = 17;
                        break;
                    case 2:
                        mask = 60;
                        break;
                    case 3:
                        mask = 7;
                        break;
                    case 4:
                        mask = 68;
                        break;
                    case 5:
                        mask = 83;
                        break;
                    default:
                        mask = 86;
                        break;
                }
                chars[i] = (char) (chars[i] ^ (key ^ mask));
            }
            return new String(chars).intern();
        }
    }

    @Internal
    class OperationException extends Exception {
        private static final long serialVersionUID = -8196168395850634791L;

        public static OperationException wrap(Throwable t) {
            return t instanceof OperationException
                    ? (OperationException) t
                    : new OperationException(t);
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
            super((cause.getMessage() != null)
                    ? cause.getMessage()
                    : cause.toString(), cause);
        }
    }
}
