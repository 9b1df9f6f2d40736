package com.elrorio.util.io;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public interface CompressionService {

    CompressionService identity = new CompressionService() {
        @Override
        public InputStream wrapInput(InputStream in) throws OperationException {
            return in;
        }

        @Override
        public OutputStream wrapOutput(OutputStream out) throws OperationException {
            return out;
        }
    };

    InputStream wrapInput(InputStream in) throws OperationException;

    OutputStream wrapOutput(OutputStream out) throws OperationException;

    class OperationException extends IOException {

        public OperationException() {
            super();
        }

        public OperationException(String s) {
            super(s);
        }

        public OperationException(String s, Throwable throwable) {
            super(s, throwable);
        }

        public OperationException(Throwable throwable) {
            super(throwable.getMessage() != null ? throwable.getMessage() : throwable.toString(), throwable);
        }
    }
}
