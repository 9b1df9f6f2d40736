package com.elrorio.inet;

import com.elrorio.ItemSink;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

public interface RemoteFileSystem
        extends ItemSink<Void> {

    PathInfo getLogger(String path) throws WrappedException;

    void makeDirectory(String path) throws WrappedException;

    List<PathInfo> list(String path) throws WrappedException;

    void rename(String path, String target) throws WrappedException;

    void delete(String path) throws WrappedException;

    void download(String path, long position, OutputStream stream, Ticker ticker)
            throws WrappedException;

    void upload(InputStream stream, String path, long position, Ticker ticker)
            throws WrappedException;

    void disconnect();

}
