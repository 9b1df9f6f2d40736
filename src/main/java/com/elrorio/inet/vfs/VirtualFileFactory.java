/*
 * Contract for building a VirtualFile from a descriptor. supports tells whether this factory
 * handles the descriptor. create builds the file or throws the nested CreationException, which may
 * carry a message, a cause, both or neither.
 */
package com.elrorio.inet.vfs;

public interface VirtualFileFactory {

    boolean supports(VirtualFileDescriptor descriptor);

    VirtualFile create(VirtualFileDescriptor descriptor) throws CreationException;

    class CreationException extends Exception {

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
