package com.elrorio.inet.vfs;

import com.elrorio.util.FileInfo;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.Collection;
import java.util.Map;
import java.util.Set;

public interface VirtualFileStore {
    
    /**
     * Opening of session.
     *
     * @throws VfsException if the method fails
     */
    void open(ClientSession session) throws VfsException;
    
    /**
     * Retrieves the virtual file with the specified path.
     *
     * @return the virtual file.
     * @throws VfsException if the method fails
     */
    VirtualFile getFile(ClientSession session, String path) throws VfsException;

    VirtualFile resolveFile(ClientSession session, String parentId, String name) throws VfsException;

    /**
     * Gets an input stream from which the content of the specified file
     * can be read.
     *
     * @return the input stream.
     * @throws VfsException if the method fails
     */
    InputStream openInput(ClientSession session, String path, long offset) throws VfsException;

    InputStream openInputFromFile(ClientSession session, VirtualFile file, long offset) throws VfsException;

    /**
     * Gets an output stream to which the content for the specified file can be
     * written.
     *
     * @return the output stream.
     * @throws VfsException if the method fails
     */
    OutputStream openOutput(ClientSession session, String path, long offset) throws VfsException;

    OutputStream openOutputToFile(ClientSession session, VirtualFile file, long offset) throws VfsException;

    void lockFile(ClientSession session, long id) throws AccessDeniedException;

    void unlockFile(ClientSession session, long id) throws AccessDeniedException;

    void setModified(ClientSession session, VirtualFile file, long timestamp);

    void setCreated(ClientSession session, VirtualFile file, long timestamp);

    void setAccessed(ClientSession session, VirtualFile file, long timestamp);

    void setAttributes(ClientSession session, VirtualFile file, long timestamp, Map<String, Object> attributes);

    void setPermissions(ClientSession session, VirtualFile file, long timestamp);

    void updateAttributes(ClientSession session, VirtualFile file, long timestamp, Map<String, Object> attributes);

    /**
     * Removes the file with the specified path.
     *
     * @throws VfsException if the method fails
     */
    void removeFile(ClientSession session, String path) throws VfsException;

    /**
     * Gets a collection of file info objects representing the child files
     * of the specified file.
     *
     * @return the collection of file info objects.
     * @throws VfsException if the method fails
     */
    Collection<FileInfo> listFiles(ClientSession session, VirtualFile file) throws VfsException;

    /**
     * Reads the contents of the specified file as raw bytes.
     *
     * @return the raw bytes.
     * @throws VfsException if the method fails
     */
    byte[] readBytes(ClientSession session, String path) throws VfsException;

    /**
     * Creates a directory specified by the given path.
     * @throws VfsException if the method fails
     */
    void makeDirectory(ClientSession session, String path) throws VfsException;

    /**
     * Sets the writable flag on the file.
     * @param path pathname of the file to be modified
     * @throws VfsException if the method fails
     */
    void setWritable(ClientSession session, String path, boolean writable) throws VfsException;

    /**
     * @throws VfsException if the method fails
     */
    Collection<FileInfo> listDirectory(ClientSession session, String path) throws VfsException;

    /**
     * Gets a collection of <code>FileInfo</code> objects representing the children of a <code>File</code>
     * @param parentDirectory the Directory whose children are to be listed
     * @return A Collection of <code>FileInfo</code> Objects
     */
    Collection<FileInfo> listChildren(ClientSession session, VirtualFile parentDirectory) throws VfsException;

    /**
     * Recursively walks through the file tree and returns a list of files and directories beneath given file.
     * @param file File structure to walk
     * @return A list of files and directories in both string and FileInfo objects
     * @throws VfsException if the method fails
     */
    Collection<FileInfo> listRecursive(ClientSession session, VirtualFile file) throws VfsException;

    /**
     * Renames the file to the new string supplied.
     * @param path original name to be changed
     * @param newName new name assigned to file
     * @throws VfsException if the method fails
     */
    void renameFile(ClientSession session, String path, String newName) throws VfsException;

    /**
     * Set the read only flag on the file specified.
     * @param path pathname of the file to be modified
     * @param readOnly read only flag
     * @throws VfsException if the method fails
     */
    void setReadOnly(ClientSession session, String path, boolean readOnly) throws VfsException;

    /**
     * Truncates the file to the the desired length specified.
     * @param file File, to be modified.
     * @param length for the desired <code>File</code>.
     * @throws VfsException if the method fails
     */
    void truncateFile(ClientSession session, VirtualFile file, long length) throws VfsException;

    /**
     * Set the length of the file.
     * @param file Object who's length must be set.
     * @param newLength for the desired <code>File</code>.
     * @throws VfsException if the method fails
     */
    void setLength(ClientSession session, String file, long newLength) throws VfsException;

    /**
     * Checks if file exists or not
     * @throws VfsException if the method fails
     */
    void checkExists(ClientSession session, String path) throws VfsException;

    void filterPaths(ClientSession session, String resource, Set<String> inaccessibleVirtualPaths) throws VfsException;
}
