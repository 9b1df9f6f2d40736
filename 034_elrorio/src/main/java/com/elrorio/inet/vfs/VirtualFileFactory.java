package com.elrorio.inet.vfs;

public interface VirtualFileFactory {

    boolean supports(VirtualFileDescriptor source);

    VirtualFile create(VirtualFileDescriptor source) throws VirtualFileException;
}
