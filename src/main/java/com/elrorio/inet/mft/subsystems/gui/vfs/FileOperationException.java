package com.elrorio.inet.mft.subsystems.gui.vfs;

class FileOperationException extends Exception {

    FileOperationException(ExceptionOwner owner) {
        this();
    }

    private FileOperationException() {
    }
}
