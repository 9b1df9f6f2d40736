package com.elrorio;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public interface ChannelAccess {

    boolean writeAllowed();

    boolean readAllowed();

    InputStream getInputStream() throws IOException;

    OutputStream getOutputStream() throws IOException;
}
