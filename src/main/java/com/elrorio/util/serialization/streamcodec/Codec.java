/*
 * Defines the stream codec contract: encode writes one object to an output stream and decode reads
 * one back, each reporting failure through its own checked exception. InsufficientDataException is
 * a DecodingException subtype. Callers catching DecodingException therefore receive it too, while
 * callers that want to single it out can catch it first.
 */
package com.elrorio.util.serialization.streamcodec;

import java.io.InputStream;
import java.io.OutputStream;

public interface Codec {
    void encode(Object obj, OutputStream os) throws EncodingException;
    Object decode(InputStream is) throws DecodingException;

    class EncodingException extends Exception {
        public EncodingException() {
        }

        public EncodingException(String message) {
            super(message);
        }

        public EncodingException(String message, Throwable cause) {
            super(message, cause);
        }

        public EncodingException(Throwable cause) {
            super(cause);
        }
    }

    class DecodingException extends Exception {
        public DecodingException() {
        }

        public DecodingException(String message) {
            super(message);
        }

        public DecodingException(String message, Throwable cause) {
            super(message, cause);
        }

        public DecodingException(Throwable cause) {
            super(cause);
        }
    }

    class InsufficientDataException extends DecodingException {
    }
}
