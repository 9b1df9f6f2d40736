package com.elrorio.inet;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

public interface RemoteFileSession extends com.elrorio.Handler2<Void>
{
    boolean isConnected();

    void open2() throws InetException3;

    void close2()
            throws InetException3;

    void reset()
            throws InetException3;

    void rename(String path, String name)
            throws InetException3;

    void flush() throws InetException3;

    FileInfo getFile(String path)
            throws InetException3;

    byte[] readFile(String actualPath)
            throws InetException3;

    void setModifiedTime(String path, long timestamp)
            throws InetException3;

    void delete(String path)
            throws InetException3;

    void setReadOnly(String path, boolean readOnly)
            throws InetException3;

    void copy(String sourcePath, String targetPath)
            throws InetException3;

    List<FileInfo> list(String path)
            throws InetException3;

    String getChecksum(String absolutePath, String algorithm)
            throws InetException3;

    void download(String path, long offset, OutputStream stream, boolean supportedDigests, Clock clock)
            throws InetException3;

    void upload(InputStream stream, String path, long offset, boolean requestCrc, Clock clock)
            throws InetException3;

    void abort();
}
