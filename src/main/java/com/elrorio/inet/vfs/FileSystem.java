package com.elrorio.inet.vfs;

import com.elrorio.util.FileInfo;

/**
 * Aggregates multiple top-level folders, represented as {@link VirtualFile VirtualFile} instances
 */
public interface FileSystem {
    VirtualFile[] getRoots();

    VirtualFile getCurrentRoot();

    void setCurrentRoot(String dir) throws VfsNotFoundException;

    FileInfo[] list(String dir) throws VfsNotFoundException, VfsIOException;

    FileInfo[] listFiltered(String dir, FileInfo.Filter filter) throws VfsNotFoundException, VfsIOException;

    VirtualFile resolveRoot(String path) throws VfsNotFoundException;
}
