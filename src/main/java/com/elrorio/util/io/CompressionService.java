package com.elrorio.util.io;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public interface CompressionService {

    InputStream compress(InputStream input) throws OperationException;

    OutputStream decompress(OutputStream output) throws OperationException;

    CompressionService NULL_SERVICE = new CompressionService() {
        public InputStream compress(InputStream input) throws OperationException { return input; }
        public OutputStream decompress(OutputStream output) throws OperationException { return output; }
    };

    /**
     * Thrown if something went wrong while compressing/decompressing data.
     */
    class OperationException extends IOException {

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
}
