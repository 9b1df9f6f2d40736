package com.elrorio.inet.mft.subsystems.gui.vfs;

class VfsLookupException extends Exception {
    private VfsLookupException() {}

    VfsLookupException(FileTreeNode managed) {
        this();
    }
}
