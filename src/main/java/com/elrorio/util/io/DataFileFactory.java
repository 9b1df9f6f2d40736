/*
 * Contract for building a DataFile<T> from an input of type K; failures are reported through the
 * nested checked CreationException, whose four constructors match those of Exception.
 */
package com.elrorio.util.io;

public interface DataFileFactory<T, K> {
    DataFile<T> create(K input) throws CreationException;

    class CreationException extends Exception {
        public CreationException() {
        }

        public CreationException(final String message) {
            super(message);
        }

        public CreationException(final String message, final Throwable cause) {
            super(message, cause);
        }

        public CreationException(final Throwable cause) {
            super(cause);
        }
    }
}
