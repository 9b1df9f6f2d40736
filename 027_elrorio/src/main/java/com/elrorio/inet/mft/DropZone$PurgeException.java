package com.elrorio.inet.mft;

public class DropZone$PurgeException extends Exception {
        public DropZone$PurgeException() {
        }
        public DropZone$PurgeException(String message) {
            super(message);
        }
        public DropZone$PurgeException(String message, Throwable cause) {
            super(message, cause);
        }
        public DropZone$PurgeException(Throwable cause) {
            super(cause);
        }
    }
