package com.elrorio.inet.ssh.protocol.v2.marshaling.algorithms;

import java.io.IOException;
import java.io.OutputStream;

public interface Mac {
    public static final Mac NULL = new Mac() {
        public int digestLength() {
            return 0;
        }

        public void apply(byte[] key, byte[] data, int offset, int length, OutputStream out) {
        }

        public void assertMacValid(byte[] key, byte[] data, int offset, int length, byte[] macOffset) {
        }
    };

    int digestLength();

    void apply(byte[] key, byte[] data, int offset, int length, OutputStream out) throws Mac.OperationException;

    void assertMacValid(byte[] key, byte[] data, int offset, int length, byte[] macOffset) throws Mac.OperationException;

    public static class InvalidMacException extends Mac.OperationException {
        private static final String message;

        static {
            // decodes the stored message text
            char[] chars = "".toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 53;
                        break;
                    case 1:
                        mask = 51;
                        break;
                    case 2:
                        mask = 116;
                        break;
                    case 3:
                        mask = 23;
                        break;
                    case 4:
                        mask = 45;
                        break;
                    case 5:
                        mask = 72;
                        break;
                    default:
                        mask = 103;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (109 ^ mask));
                index++;
            } while (index < chars.length);
            message = new String(chars).intern();
        }

        public InvalidMacException() {
            super(message);
        }
    }

    public static class OperationException extends IOException {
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
