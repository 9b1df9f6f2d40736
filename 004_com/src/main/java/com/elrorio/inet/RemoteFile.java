package com.elrorio.inet;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public interface RemoteFile {
    String getPath();

    int getMode();

    String getOwner();

    int getPermissions();

    long getLength() throws IOException;

    void setOffset(long offset) throws IOException;

    InputStream openInputStream() throws IOException;

    OutputStream openOutputStream() throws IOException;

    void close();

    boolean exists();
}
