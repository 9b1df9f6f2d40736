package com.elrorio.util.io;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public interface StreamProtectionService {

    InputStream protect(InputStream is) throws IOException;

    InputStream unprotect(InputStream is) throws IOException;

    OutputStream protect(OutputStream os) throws IOException;

    OutputStream unprotect(OutputStream os) throws IOException;

    StreamProtectionService NULL = new StreamProtectionService() {

        @Override
        public InputStream protect(InputStream is) {
            return is;
        }

        @Override
        public InputStream unprotect(InputStream is) {
            return is;
        }

        @Override
        public OutputStream protect(OutputStream os) {
            return os;
        }

        @Override
        public OutputStream unprotect(OutputStream os) {
            return os;
        }

    };

    class OperationException extends IOException {

        public OperationException() {}

        public OperationException(String message) {
            super(message);
        }

        public OperationException(String message, Throwable cause) {
            super(message, cause);
        }

        public OperationException(Throwable cause) {
            super((cause.getMessage() != null ? cause.getMessage() : cause.toString()), cause);
        }

        public static OperationException wrap(Throwable e) throws OperationException {
            if (e instanceof OperationException) {
                throw (OperationException) e;
            } else {
                throw new OperationException(e);
            }
        }

    }

}
