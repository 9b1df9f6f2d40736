package com.elrorio.util.resources;

public interface ResourcePool {

    Resource allocate(ResourceDescriptor descriptor) throws AllocationException;

    void release(Resource resource);

    void clear();

    public static class AllocationException extends Exception {
        public AllocationException() {
        }

        public AllocationException(String message) {
            super(message);
        }

        public AllocationException(String message, Throwable cause) {
            super(message, cause);
        }

        public AllocationException(Throwable cause) {
            super(cause);
        }
    }

}
