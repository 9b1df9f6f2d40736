package com.elrorio.inet.vfs;

public class VfsNotFoundException extends VfsException {

    public VfsNotFoundException(String message) {
        super(message);
    }

}
