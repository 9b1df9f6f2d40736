package com.elrorio.inet.vfs;

import com.elrorio.util.FileInfo;
import com.elrorio.util.Visitable;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public interface VirtualFile<V extends Visitable.VisitorBase> extends Visitable<V> {
    String getName();

    String getPath();

    AccessPermissions getPermissions();

    boolean isReadable();

    boolean isHidden();

    boolean isWritable();

    VirtualFile getChild(String name);

    boolean isDirectory();

    boolean exists();

    long getSize();

    long getLastModified();

    void setSize(long size) throws IOException;

    FileInfo[] list() throws IOException;

    FileInfo[] listFiltered(FileInfo.Filter filter) throws IOException;

    InputStream openInputStream(long pos) throws IOException;

    OutputStream openOutputStream(long pos) throws IOException;

    VirtualFile resolveChild(String relativePath) throws IOException;

    void delete() throws IOException;

    void setHidden(boolean hidden) throws IOException;

    void copyTo(VirtualFile dstFile) throws IOException;

    FileInfo getFileInfo();

    boolean isParentOf(VirtualFile other);

    boolean matchesName(String name);
}
