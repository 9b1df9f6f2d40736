package com.elrorio.inet.mft.subsystems.triggers;

public interface ValueFactory {
    Object create(Class type, String value) throws CreationException;

    public static class CreationException extends Exception {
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
