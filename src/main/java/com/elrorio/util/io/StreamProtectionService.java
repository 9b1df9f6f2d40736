package com.elrorio.util.io;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public interface StreamProtectionService {

    //region Interface Constants (Public)
    StreamProtectionService IDENTITY = new StreamProtectionService() {

        @Override
        public InputStream protectInput(InputStream input) {
            return input;
        }

        @Override
        public InputStream unprotectInput(InputStream input) {
            return input;
        }

        @Override
        public OutputStream protectOutput(OutputStream output) {
            return output;
        }

        @Override
        public OutputStream unprotectOutput(OutputStream output) {
            return output;
        }
    };
    //endregion

    //region Methods (Public)
    InputStream protectInput(InputStream input) throws IOException;

    InputStream unprotectInput(InputStream input) throws IOException;

    OutputStream protectOutput(OutputStream output) throws IOException;

    OutputStream unprotectOutput(OutputStream output) throws IOException;
    //endregion

    //region Exceptions (Public Static)
    public static class OperationException extends IOException {

        //region Static Methods (Public)
        public static OperationException wrap(Throwable cause) throws OperationException {
            throw cause instanceof OperationException ? (OperationException) cause : new OperationException(cause);
        }
        //endregion

        //region Constructors (Public)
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
        //endregion
    }
    //endregion
}
