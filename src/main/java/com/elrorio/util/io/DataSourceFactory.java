/*
 * Contract for building a DataSource from an input of type T, with dispose from Disposable for
 * releasing what the factory holds; failures use the nested checked CreationException, whose
 * constructors match Exception's.
 */
package com.elrorio.util.io;

import com.elrorio.util.Disposable;

public interface DataSourceFactory<T> extends Disposable {
    DataSource create(T input) throws CreationException;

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
