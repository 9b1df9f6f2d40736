package com.elrorio.inet.mft.subsystems.gui.vfs;

class FileListException extends Exception {

    FileListException(ExceptionOwner owner) {
        this();
    }

    private FileListException() {
    }
}
