/*
 * Declares rendering of a named resource with a model to an output stream, failing with its own
 * checked OperationException.
 */
package com.elrorio.inet.mft.subsystems.management.web.rest;

import java.io.OutputStream;

public interface PageRenderingService {

    void render(String resourceName, Object model, OutputStream out) throws OperationException;

    class OperationException extends Exception {

        public OperationException() {
        }

        public OperationException(String message) {
            super(message);
        }

        public OperationException(String message, Throwable cause) {
            super(message, cause);
        }

        /**
         * Takes the cause's message, or its toString when that message is null, so the wrapper
         * always carries a message.
         */
        public OperationException(Throwable cause) {
            super(cause.getMessage() != null ? cause.getMessage() : cause.toString(), cause);
        }
    }

}
