package com.elrorio.inet;

import com.elrorio.Lifecycle;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

/**
 * Provides basic subset of file operations.
 */
public interface RemoteFileSystem extends Lifecycle<Void> {

    /**
     * Provides information about path
     *
     * @param path Relative or absolute path.
     * @return Information object, corresponding to the provided path.
     * @throws InetCounterException thrown if there's a problem
     */
    PathInfo getPathInfo(String path) throws InetCounterException;

    /**
     * Deletes the resource specified by the given path.
     *
     * @param path The path of resource to delete. Both relative and absolute are supported.
     * @throws InetCounterException if there is a problem during the operation.
     */
    void delete(String path) throws InetCounterException;

    /**
     * Lists the resources at the given path.
     *
     * @param path The specified path. Both relative and absolute are supported.
     * @return the list of contained resources.
     * @throws InetCounterException if an error occurs accessing the resources.
     */
    List<PathInfo> list(String path) throws InetCounterException;

    /**
     * Renames the resource at the given path to the new path.
     *
     * @param originalPath The specified path.
     * @param newName      The new path.
     * @throws InetCounterException if an error occurs accessing the resources.
     */
    void rename(String originalPath, String newName) throws InetCounterException;

    /**
     * Creates a directory at a given location.
     *
     * @param path The specified path. Both relative and absolute are supported.
     * @throws InetCounterException if an error occurs accessing the resources.
     */
    void createDirectory(String path) throws InetCounterException;

    /**
     * Downloads a file at a given location and sends its stream to a desired output stream.
     * <p/>
     *
     * @param path                The specified path.
     * @param offset              The offset in the resource identified by <b>path</b> to start from.
     * @param outputStream        The output stream to send data to.
     * @param lastPositionHandler The handler notified of the transfer position.
     * @throws InetCounterException if an error occurs accessing the resources.
     */
    void download(String path, long offset, OutputStream outputStream, ProgressListener3 lastPositionHandler) throws InetCounterException;

    /**
     * Uploads data from an input stream to a given location.
     *
     * @param inputStream         The source of data.
     * @param path                The destination path. Both relative and absolute are supported.
     * @param offset              The offset in the resource identified by <b>path</b> to start from.
     * @param lastPositionHandler The handler notified of the transfer position.
     * @throws InetCounterException if error occurs on upload.
     */
    void upload(InputStream inputStream, String path, long offset, ProgressListener3 lastPositionHandler) throws InetCounterException;

    /**
     * Disconnects from the remote system.
     */
    void disconnect();
}
