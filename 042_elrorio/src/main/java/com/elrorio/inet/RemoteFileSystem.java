/*
 * Works on a remote file store addressed by path strings, covering metadata lookups, directory
 * changes and streamed transfers that report progress to a listener. Every operation except close
 * declares WebDavException.
 */
package com.elrorio.inet;

import com.elrorio.util.Lifecycle;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

public interface RemoteFileSystem extends Lifecycle<Void> {
    
    PathInfo getPathInfo(String remotePath) throws WebDavException;
    
    void delete(String remotePath) throws WebDavException;
    
    List<PathInfo> list(String remotePath) throws WebDavException;
    
    void rename(String remotePath, String newName) throws WebDavException;
    
    void createDirectory(String remotePath) throws WebDavException;
    
    void download(String remotePath, long offset, OutputStream output, ProgressListener progressListener) throws WebDavException;
    
    void upload(InputStream input, String remotePath, long contentLength, ProgressListener progressListener) throws WebDavException;

    /**
     * close is redeclared here without a throws clause, so it cannot raise checked exceptions.
     */
    void close();
}
