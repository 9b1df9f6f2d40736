package com.elrorio.inet;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

public interface RemoteFileSystem
{
    void connect() throws IOException;
    void disconnect();
    boolean isConnected();
    void deleteFile(String name) throws IOException;
    void setWritable(String name, boolean bool) throws IOException;
    void rename(String from, String to) throws IOException;
    FileEntry getFileInfo(String name) throws IOException;
    List<FileEntry> listFiles(String path) throws IOException;
    void setTimestamp(String name, long time) throws IOException;
    String fetchText(String path, String encoding) throws IOException;
    byte[] readBytes(String path) throws IOException;
    void download(String path, long offset, OutputStream out, TransferProgressListener chl) throws IOException;
    void upload(InputStream in, String path, long length, TransferProgressListener chl) throws IOException;
    void reset();
    InputStream openRead(String path, long offset) throws IOException;
    OutputStream openWrite(String path, long offset) throws IOException;
}
