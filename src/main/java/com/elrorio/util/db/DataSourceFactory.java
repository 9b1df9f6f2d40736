package com.elrorio.util.db;

import javax.sql.DataSource;

public interface DataSourceFactory {

    /**
     * Creates new data source.
     *
     * @return new data source
     * @throws CreationException if any error occurred
     */
    DataSource create() throws CreationException;

    /**
     * Checked wrapper for any failure while building a data source; the pooled factory wraps every
     * exception from its setup in one of these.
     */
    public static class CreationException extends Exception {
        public CreationException() {
        }

        public CreationException(String message) {
            super(message);
        }

        public CreationException(Throwable cause) {
            super(cause);
        }

        public CreationException(String message, Throwable cause) {
            super(message, cause);
        }
    }
}
