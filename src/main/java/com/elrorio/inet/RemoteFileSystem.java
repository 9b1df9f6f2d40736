package com.elrorio.inet;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.DirectoryStream;
import java.util.List;

/**
 * A remote file system.
 */
public interface RemoteFileSystem extends AutoCloseable {

    /**
     * @return a connected file system
     * @throws IOException
     */
    RemoteFileSystem connect2() throws IOException;

    /**
     * Closes the file system.
     */
    @Override
    void close();

    /**
     * @param target: the path
     * @return true when the given target exists, false otherwise
     */
    boolean exists2(String target) throws IOException;

    /**
     * @param target: the file name (and path)
     * @return true if the given target is a directory, false if it's a file
     * @throws IOException
     */
    boolean isDirectory2(String target) throws IOException;

    /**
     * @param target: the file name (and path)
     * @return the size of the file
     * @throws IOException
     */
    long size(String target) throws IOException;

    /**
     * @param target: the file name (and path)
     * @return the time when the file was last modified
     * @throws IOException
     */
    long lastModified2(String target) throws IOException;

    /**
     * @param target: the file name (and path)
     * @param lastModified: the time to set
     * @throws IOException
     */
    void setLastModified2(String target, long lastModified) throws IOException;

    /**
     * Deletes the given target.
     *
     * @param target: the file name (and path)
     * @throws IOException
     */
    void delete2(String target) throws IOException;

    /**
     * Renames the file specified by {@code from} to {@code to}.
     *
     * @throws IOException
     */
    void rename(String from, String to) throws IOException;

    /**
     * @param target: the file name (and path)
     * @param readOnly: if the file should be set to read-only or not.
     * @throws IOException
     */
    void setReadOnly(String target, boolean readOnly) throws IOException;

    /**
     * Creates a directory at the given path.
     *
     * @param path: the directory path
     * @throws IOException
     */
    void createDirectory(String path) throws IOException;

    /**
     * Lists the given directory and returns a list of file entries.
     *
     * @param path: the path to the directory
     * @return list of file entries in the given directory
     * @throws IOException
     *
     */
    List<FileEntry> list(String path) throws IOException;

    /**
     * Performs the same function as {@link #list(String)} except it returns a {@link DirectoryStream} instead
     * of a list of entries.
     *
     * @param path: the path to the directory
     * @return a {@link DirectoryStream}
     * @throws IOException
     */
    DirectoryStream<FileEntry> newDirectoryStream(String path) throws IOException;

    /**
     * Opens a stream to read the given file.
     *
     * @param target: the file name (and path)
     * @return input stream
     * @throws IOException
     */
    InputStream openInputStream(String target) throws IOException;

    /**
     * Opens a stream to write the given file.
     *
     * @param target: the file name (and path)
     * @param append if the bytes should be appended to the file or overwrite instead.
     * @return The output stream
     * @throws IOException
     */
    OutputStream openOutputStream(String target, boolean append) throws IOException;

    /**
     * Opens a stream to write the given file at the given offset.
     */
    OutputStream openOutputStream(String target, long offset, boolean append) throws IOException;


}
