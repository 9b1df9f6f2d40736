package com.elrorio.inet.vfs;

import com.elrorio.util.FileInfo;

import java.io.IOException;

/**
 * VFS view
 */
public interface VirtualFileSystem {
    /**
     * Gets list of files in the FS
     *
     * @return array of files
     */
    VirtualFile[] getDirectories();

    /**
     * Resolve relative path
     *
     * @param path relative path
     * @return file with absolute path
     * @throws UnsupportedPathException if resolved path is undefined
     */
    VirtualFile resolve(String path) throws UnsupportedPathException;

    /**
     * Gets the current file
     *
     * @return the current file
     */
    VirtualFile getCurrentDirectory();

    /**
     * Sets current file
     *
     * @param currentDirectory file to set
     */
    void setCurrentDirectory(VirtualFile currentDirectory);

    /**
     * Lists files for requested directory
     *
     * @param virtualFile directory to list
     * @return array of files
     * @throws IOException if can't get info
     */
    FileInfo[] list(VirtualFile virtualFile) throws IOException;

    /**
     * Carries no message. The implementation throws it when a path has an invalid element or falls
     * under no root that is not denied.
     */
    public static class UnsupportedPathException extends Exception {

    }
}
