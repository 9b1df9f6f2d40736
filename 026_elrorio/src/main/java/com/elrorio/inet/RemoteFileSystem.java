package com.elrorio.inet;

import com.elrorio.util.service.Service;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

public interface RemoteFileSystem extends Service<Void> {

    PathInfo getPathInfo(String remoteFile) throws WebDavException;

    void delete(String remoteFile) throws WebDavException;

    List<PathInfo> list(String remoteDirectory) throws WebDavException;

    void rename(String remoteSource, String remoteDestination) throws WebDavException;

    void createDirectory(String directory) throws WebDavException;

    void download(String sourceFile, long position, OutputStream os, TransferProgressListener listener) throws WebDavException;

    void upload(InputStream is, String destinationFile, long position, TransferProgressListener listener) throws WebDavException;

    void close();
}
