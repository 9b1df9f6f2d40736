package com.elrorio.inet;

import com.elrorio.util.service.Service;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

/**
 * Defines file directory operations
 */
public interface FileTransferService extends Service<Void> {

    /**
     * Returns {@link PathInfo} for the path with {@code path}
     * @param path Path
     * @return Path info
     * @throws ServiceIoException If operation fails
     */
    PathInfo getPathInfo(String path) throws ServiceIoException;
    
    /**
     * Makes a directory with {@code path}
     * @param path Path to make
     * @exception ServiceIoException If operation fails
     */
    void makeDirectory(String path) throws ServiceIoException;
    
    /**
     * Returns a list of paths under {@code path}
     * @param path Path to list paths
     * @return List of paths under {@code path}
     * @exception ServiceIoException If operation fails
     */
    List<PathInfo> listPaths(String path) throws ServiceIoException;
    
    /**
     * Renames (moves) from(source) {@code fromPath} to {@code toPath}
     * @param fromPath Source to rename
     * @param toPath Target of the rename operation
     * @exception ServiceIoException If operation fails
     */
    void rename(String fromPath, String toPath) throws ServiceIoException;
    
    /**
     * Deletes path for {@code path}
     * @param path Path to delete
     * @exception ServiceIoException If operation fails
     */
    void deletePath(String path) throws ServiceIoException;
    
    /**
     * Downloads file with {@code remotePath}
     * @param remotePath Path of file to download
     * @param offset Offset
     * @param localOutputStream Stream to write file 
     * @param listener Download listener
     * @exception ServiceIoException If operation fails
     */
    void download(String remotePath, long offset, OutputStream localOutputStream, TransferProgressListener2 listener) throws ServiceIoException;
    
    /**
     * Uploads file with {@code remotePath}
     * @param localInputStream Stream to read file from
     * @param remotePath Path of file to upload
     * @param offset Offset
     * @param listener Upload listener
     * @exception ServiceIoException If operation fails
     */
    void upload(InputStream localInputStream, String remotePath, long offset, TransferProgressListener2 listener) throws ServiceIoException;
    
    /**
     * Disconnects
     */
    void disconnect();

}
