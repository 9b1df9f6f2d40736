package com.elrorio.inet.mft.subsystems.gui.vfs;

class FileTransferException extends Exception {

    FileTransferException(ExceptionOwner owner) {
        this();
    }

    private FileTransferException() {
    }
}
