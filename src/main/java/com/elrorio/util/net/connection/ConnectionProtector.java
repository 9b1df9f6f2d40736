package com.elrorio.util.net.connection;

import java.io.IOException;

public interface ConnectionProtector {

    void protect(Connection connection) throws OperationException;

    void unprotect(Connection connection);

    static ConnectionProtector NULL = new ConnectionProtector() {

        public void protect(Connection connection) { }

        public void unprotect(Connection connection) { }
    };

    public static class OperationException extends IOException {

        private static final long serialVersionUID = -4219172924040494502L;

        public static OperationException wrap(Throwable cause) {
            return cause instanceof OperationException ? (OperationException) cause : new OperationException(cause);
        }

        public OperationException() {
            super();
        }

        public OperationException(String msg) {
            super(msg);
        }

        public OperationException(String msg, Throwable cause) {
            super(msg, cause);
        }

        public OperationException(Throwable cause) {
            super(cause.getMessage() != null ? cause.getMessage() : cause.toString(), cause);
        }
    }

}
