package com.elrorio.util.net.connection;

import java.io.IOException;

/**
 * Strategy that establishes a {@link Connection}. Throws {@link OperationException} on failure.
 */
public interface Connector<C extends Connection> {

    /**
     * Opens a new {@link Connection}.
     */
    C connect() throws OperationException;

    class OperationException extends IOException {

        public static OperationException wrap(Throwable exception) {
            return exception instanceof OperationException ? (OperationException) exception : new OperationException(exception);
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

    }
    class OperationTimeoutException extends OperationException {
        private static final String message;

        // static initializer descrambles the string constant
        static {
            char[] chars = "".toCharArray();
            int key = 81;
            for (int index = 0;index < chars.length;index++) {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 93;
                        break;
                    case 1:
                        mask = 53;
                        break;
                    case 2:
                        mask = 100;
                        break;
                    case 3:
                        mask = 78;
                        break;
                    case 4:
                        mask = 44;
                        break;
                    case 5:
                        mask = 119;
                        break;
                    default:
                        mask = 110;
                        break;
                }
                chars[ index ] ^= key ^ mask;
            }
            message = new String(chars).intern();
        }

        public OperationTimeoutException() {
            super(message);
        }
    }
}
