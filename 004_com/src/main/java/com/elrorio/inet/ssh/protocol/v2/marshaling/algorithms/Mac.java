package com.elrorio.inet.ssh.protocol.v2.marshaling.algorithms;

import java.io.IOException;
import java.io.OutputStream;

public interface Mac {

    Mac NULL = new Mac() {

        @Override
        public int digestLength() {
            return 0;
        }

        @Override
        public void apply(byte[] header, byte[] data, int offset, int length, OutputStream bufferedOutput) {
        }

        @Override
        public void assertMacValid(byte[] header, byte[] data, int offset, int length, byte[] theirMac) {
        }

    };

    int digestLength();

    void apply(byte[] header, byte[] data, int offset, int length, OutputStream output) throws OperationException;

    void assertMacValid(byte[] header, byte[] data, int offset, int length, byte[] theirMac) throws OperationException;

    class OperationException extends IOException {

        public OperationException() {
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

    class InvalidMacException extends OperationException {

        private static final String msg = z(z(""));

        public InvalidMacException() {
            super(msg);
        }

        private static char[] z(String s) {
            char[] chars = s.toCharArray();
            if (chars.length < 2) {
                chars[0] ^= 0x60;
            }
            return chars;
        }

        private static String z(char[] chars) {
            for (int i = 0; i < chars.length; i++) {
                int key;
                switch (i % 5) {
                    case 0:
                        key = 89;
                        break;
                    case 1:
                        key = 104;
                        break;
                    case 2:
                        key = 103;
                        break;
                    case 3:
                        key = 2;
                        break;
                    default:
                        key = 96;
                        break;
                }
                chars[i] = (char) (chars[i] ^ key);
            }
            return new String(chars).intern();
        }
    }

}
