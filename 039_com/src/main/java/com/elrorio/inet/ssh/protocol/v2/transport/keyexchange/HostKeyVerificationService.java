package com.elrorio.inet.ssh.protocol.v2.transport.keyexchange;

import com.elrorio.util.BeanMarker;
import com.elrorio.util.Parameters;

import java.net.InetAddress;
import java.security.PublicKey;

public interface HostKeyVerificationService {
    public HostKeyVerificationService NULL = new HostKeyVerificationService() {
        public void assertKeyValid(InetAddress host, PublicKey key) {
        }
    };

    void assertKeyValid(InetAddress host, PublicKey key) throws OperationException;

    @BeanMarker
    public static class OperationException extends Exception {

        public static OperationException wrap(Throwable e) {
            return (e instanceof OperationException) ?
                    (OperationException) e : new OperationException(e);
        }

        private static final long serialVersionUID = -8196168395850634791L;

        public OperationException() {
            super();
        }

        public OperationException(String message) {
            super(message);
        }

        public OperationException(String message, Throwable cause) {
            super(message, cause);
        }

        public OperationException(Throwable cause) {
            super((cause.getMessage() != null) ? cause.getMessage() : cause.toString(), cause);
        }
    }

    @BeanMarker
    public static class InvalidHostKeyException extends OperationException {
        private static final long serialVersionUID = 1361814658990574111L;

        private static final String message;

        static {
            char[] chars = "".toCharArray();
            int index = 0;
            // each character is XOR-ed with a fixed seed and a key cycling over seven values
            do {
                int key;
                switch (index % 7) {
                    case 0:
                        key = 81;
                        break;
                    case 1:
                        key = 122;
                        break;
                    case 2:
                        key = 121;
                        break;
                    case 3:
                        key = 85;
                        break;
                    case 4:
                        key = 20;
                        break;
                    case 5:
                        key = 65;
                        break;
                    default:
                        key = 85;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (43 ^ key));
                index++;
            } while (index < chars.length);
            message = new String(chars).intern();
        }

        public final InetAddress host;
        public final PublicKey key;

        public InvalidHostKeyException(InetAddress host, PublicKey key) {
            super(message);
            Parameters.assertNotNull(host);
            this.host = host;
            Parameters.assertNotNull(key);
            this.key = key;
        }
    }
}
