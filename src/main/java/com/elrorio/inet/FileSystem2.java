package com.elrorio.inet;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.DirectoryStream;
import java.util.List;

public interface FileSystem2 extends AutoCloseable {

    FileSystem2 connect2() throws IOException;

    @Override
    void close();

    boolean exists2(String path) throws IOException;

    boolean isDirectory2(String path) throws IOException;

    long length2(String path) throws IOException;

    long lastModified2(String path) throws IOException;

    void setLastModified2(String path, long lastModified) throws IOException;

    void mkdirs2(String path) throws IOException;

    void rename(String oldPath, String newPath) throws IOException;

    void delete2(String path, boolean recursive) throws IOException;

    void remove(String path) throws IOException;

    List<FileEntry> listFiles2(String path) throws IOException;

    DirectoryStream<FileEntry> newDirectoryStream(String relPath) throws IOException;

    InputStream openInputStream(String path) throws IOException;

    OutputStream openOutputStream(String path, boolean append) throws IOException;

    OutputStream openOutputStreamAt(String path, long offset, boolean append) throws IOException;

};
