package com.elrorio.inet.connection;

import com.elrorio.inet.Channel;
import com.elrorio.inet.ProtocolException;
import com.elrorio.inet.Session2;

import java.io.IOException;

public interface Transfer {
    public static final int DEFAULT_BUFFER_SIZE = 131072;
    public static final int DEFAULT_CHUNK_SIZE = 32768;

    public int getBufferSize();

    public int getChunkSize();

    public void fetch(Session2 session) throws IOException, ProtocolException;

    public Channel getChannel();
}
