/*
 * Declares a two-way object transform; DataCodec applies encode to a value before writing it and
 * decode to each value it reads, and either may fail with ConvertionException.
 */
package com.elrorio.util.serialization.streamcodec;

public interface Converter {
    Object encode(Object obj) throws ConvertionException;
    Object decode(Object obj) throws ConvertionException;

    class ConvertionException extends Exception {
        public ConvertionException() {
        }

        public ConvertionException(String message) {
            super(message);
        }

        public ConvertionException(String message, Throwable cause) {
            super(message, cause);
        }

        public ConvertionException(Throwable cause) {
            super(cause);
        }
    }
}
