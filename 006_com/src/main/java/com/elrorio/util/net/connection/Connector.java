package com.elrorio.util.net.connection;

import java.io.IOException;

public interface Connector<C extends Connection> {

    C connect() throws OperationException;

    class OperationException extends IOException {

        private static final long serialVersionUID = 227204330774255148L;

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
            super(cause.getMessage() == null ? cause.toString() : cause.getMessage(), cause);
        }
    }

    class OperationTimeoutException extends OperationException {

        private static final long serialVersionUID = -3668187705346654120L;
        private static final String message = "".intern();

        public OperationTimeoutException() {
            super(message);
        }
    }
}
