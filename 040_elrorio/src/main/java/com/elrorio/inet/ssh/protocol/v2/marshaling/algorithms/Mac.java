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
        public void apply(byte[] bytes, byte[] bytes2, int i, int i2, OutputStream outputStream) {
        }

        @Override
        public void assertMacValid(byte[] bytes, byte[] bytes2, int i, int i2, byte[] bytes3) {
        }
    };

    int digestLength();

    void apply(byte[] sequence, byte[] msg, int offset, int size, OutputStream out) throws OperationException;

    void assertMacValid(byte[] sequence, byte[] encrypted, int offset, int size, byte[] mac) throws OperationException;

    public class OperationException extends IOException {
        private static int state;

        static {
            if (checkState() != 0) {
                setState(124);
            }
        }

        /**
         * Constructs an <code>OperationException</code> with no detail message.
         */
        public OperationException() {
            super();
        }

        /**
         * Constructs an <code>OperationException</code> with the specified detail message.
         *
         * @param s the detail message.
         */
        public OperationException(String s) {
            super(s);
        }

        public OperationException(String s, Throwable throwable) {
            super(s, throwable);
        }

        public OperationException(Throwable throwable) {
            super(throwable.getMessage() != null ? throwable.getMessage() : throwable.toString(), throwable);
        }

        /**
         * @param state the state to set
         */
        public static void setState(int state) {
            Mac.OperationException.state = state;
        }

        /**
         * @return the state
         */
        public static int getState() {
            return state;
        }

        public static int checkState() {
            if (getState() == 0) {
                return 125;
            }

            return 0;
        }
    }

    public class InvalidMacException extends OperationException {

        private static final String message;
        static {
            // decodes the message
            char[] encoded = "".toCharArray();
            int length = encoded.length;
            char[] chars = encoded;
            int index = 0;
            int key = 35;
            while (length > index) {
                chars[index] = (char) (chars[index] ^ (key ^ ((index % 7) != 0 ? (index % 7) == 1 ? 'W' : (index % 7) == 2 ? '1' : (index % 7) == 3 ? 'p' : (index % 7) == 4 ? 6 : (index % 7) == 5 ? 127 : '8' : 'P')));
                index++;
            }
            message = new String(chars).intern();
        }


        public InvalidMacException() {
            super(message);
        }
    }
}
