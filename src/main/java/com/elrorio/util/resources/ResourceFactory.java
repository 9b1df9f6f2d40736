package com.elrorio.util.resources;

public interface ResourceFactory {

    Resource create(ResourceDescriptor descriptor) throws CreationException;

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
