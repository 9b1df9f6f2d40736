/*
 * Declares a factory that builds a Codec, with create reporting any failure to build it as the
 * checked CreationException, which carries an optional message and cause.
 */
package com.elrorio.util.serialization.streamcodec;

public interface CodecFactory {
    Codec create() throws CreationException;

    class CreationException extends Exception {
        public CreationException() {
        }

        public CreationException(String message) {
            super(message);
        }

        public CreationException(String message, Throwable cause) {
            super(message, cause);
        }

        public CreationException(Throwable cause) {
            super(cause);
        }
    }
}
