package com.elrorio.inet.mft.subsystems.gui.vfs;

class VfsOperationException extends Exception {
    private VfsOperationException() {}

    VfsOperationException(FileTreeNode managed) {
        this();
    }
}
