package com.elrorio.inet.ssh.protocol.v2.transport.keyexchange;

import com.elrorio.util.ApplicationMarker;
import com.elrorio.util.Parameters;

import java.net.InetAddress;
import java.security.PublicKey;

public interface HostKeyVerificationService {

    @ApplicationMarker
    class OperationException extends Exception {

        private static final long serialVersionUID = -8_196_168_395_850_634_791L;

        public static OperationException wrap(Throwable t) {
            return t instanceof OperationException ? (OperationException) t : new OperationException(t);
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

    @ApplicationMarker
    class InvalidHostKeyException extends OperationException {

        private static final long serialVersionUID = 1_361_814_658_990_574_111L;

        private static final String message = decode("");

        public final InetAddress host;
        public final PublicKey key;

        public InvalidHostKeyException(InetAddress host, PublicKey key) {
            super(message);
            Parameters.assertNotNull(host);
            this.host = host;
            Parameters.assertNotNull(key);
            this.key = key;
        }

        private static String decode(String encoded) {
            char[] chars = encoded.toCharArray();
            for (int index = 0; index < chars.length; index++) {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 6;
                        break;
                    case 1:
                        mask = 23;
                        break;
                    case 2:
                        mask = 103;
                        break;
                    case 3:
                        mask = 91;
                        break;
                    case 4:
                        mask = 47;
                        break;
                    case 5:
                        mask = 7;
                        break;
                    default:
                        mask = 72;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (58 ^ mask));
            }
            return new String(chars).intern();
        }
    }

    HostKeyVerificationService NULL = new HostKeyVerificationService() {
        @Override
        public void assertKeyValid(InetAddress host, PublicKey key) {
        }
    };

    void assertKeyValid(InetAddress host, PublicKey key) throws OperationException;
}
