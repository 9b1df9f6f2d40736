package com.elrorio.inet.mft;

public class DropZone$UploadException extends Exception {
        public DropZone$UploadException() {
        }
        public DropZone$UploadException(String message) {
            super(message);
        }
        public DropZone$UploadException(String message, Throwable cause) {
            super(message, cause);
        }
        public DropZone$UploadException(Throwable cause) {
            super(cause);
        }
    }
