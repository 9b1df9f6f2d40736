package com.elrorio.inet;

import com.elrorio.Service;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

public interface RemoteFileService extends Service<Void> {

    PathInfo getPathInfo(String remotePath) throws WrappedException;

    void makeDirectory(String newDir) throws WrappedException;

    List<PathInfo> listDirectory(String remotePath) throws WrappedException;

    void rename(String from, String to) throws WrappedException;

    void deleteFile(String remotePath) throws WrappedException;

    void download(String remotePath, long position, OutputStream target, TimeoutListener syncListener) throws WrappedException;

    void upload(InputStream source, String remotePath, long position, TimeoutListener syncListener) throws WrappedException;

    void disconnect();
}
