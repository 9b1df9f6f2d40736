package com.elrorio.inet.ssh.protocol.v2.marshaling.algorithms;

import com.elrorio.util.Internal;

import java.io.IOException;
import java.io.OutputStream;

public interface Mac {

    /** {@link Mac} with an empty digest, which writes and checks nothing. */
    Mac NULL = new Mac() {

        @Override
        public int digestLength() {
            return 0;
        }

        @Override
        public void apply(byte[] key, byte[] sequenceNumberAsBytes, int sequenceNumber, int offset, OutputStream out) {
            // Default implementation left empty.
        }

        @Override
        public void assertMacValid(byte[] key, byte[] sequenceNumberAsBytes, int sequenceNumber, int recordDataLength, byte[] expectedMac) {
            // Default implementation left empty.
        }
    };

    /** Obtains the length of the MAC digest in bytes. */
    int digestLength();

    /**
     * Applies this MAC algorithm to the data provided by writing digest to the specified <code>output</code>.
     *
     * @throws OperationException
     *             if the MAC cannot be computed or written
     */
    void apply(byte[] key, byte[] sequenceNumberAsBytes, int sequenceNumber, int offset, OutputStream output) throws OperationException;

    /**
     * Applies this MAC algorithm to the data provided and checks the result against the specified packet data.
     *
     * @throws OperationException
     *             if MAC validation failed
     */
    void assertMacValid(byte[] key, byte[] sequenceNumberAsBytes, int sequenceNumber, int recordDataLength, byte[] packetData) throws OperationException;

    /** Thrown whenever the specified SSH packet does not match the MAC which is expected by this algorithm. */
    @Internal
    public static class InvalidMacException extends OperationException {

        private static final String message = decodeString(28, toScrambleChars(""));

        public InvalidMacException() {
            super(message);
        }

        // Decodes the packed string constants.
        static private char[] toScrambleChars(String value) {
            char[] word = value.toCharArray();
            if (word.length < 2) {
                word[0] ^= 47;
            }
            return word;
        }

        static private String decodeString(int size, char[] word) {
            char[] em = word;
            int ls = size;
            int sp = 0;
            while (em.length > sp) {
                char mr = em[sp];
                int dcc = 0;
                switch (sp % 7) {
                    case 0:
                        dcc = 39;
                        break;
                    case 1:
                        dcc = 7;
                        break;
                    case 2:
                        dcc = 110;
                        break;
                    case 3:
                        dcc = 105;
                        break;
                    case 4:
                        dcc = 4;
                        break;
                    case 5:
                        dcc = 114;
                        break;
                    default:
                        dcc = 47;
                        break;
                }
                em[sp] = (char) (mr ^ (ls ^ dcc));
                sp++;
            }
            return new String(em).intern();
        }
    }

    /** General MAC operation exception. */
    @Internal
    public static class OperationException extends IOException {

        private static int initFlag;

        static {
            if (OperationException.getInitCode() == 0) {
                OperationException.setInitFlag(24);
            }
        }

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
            super(cause.getMessage() != null ? cause.getMessage() : cause.toString(), cause);
        }

        static public void setInitFlag(int flag) {
            initFlag = flag;
        }

        static public int getInitFlag() {
            return initFlag;
        }

        static public int getInitCode() {
            if (OperationException.getInitFlag() == 0) {
                return 56;
            }
            return 0;
        }
    }
}
