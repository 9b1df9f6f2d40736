package com.elrorio.inet.mft.subsystems.gui.vfs;

import com.elrorio.inet.vfs.VirtualFileDescriptor;

class FileExistsException extends Exception {
    private final VirtualFileDescriptor file;

    public FileExistsException(VirtualFileDescriptor file) {
        this.file = file;
    }

    public VirtualFileDescriptor getFile() {
        return file;
    }
}
