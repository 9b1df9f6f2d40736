package com.elrorio.inet.vfs;

public interface LocalDescriptorListener extends VfsMarker {
    void onLocalFile(VirtualLocalFileDescriptor file) throws Exception;
}
