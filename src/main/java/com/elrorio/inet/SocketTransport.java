package com.elrorio.inet;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;

public interface SocketTransport
{
    void connect(InetSocketAddress remote) throws IOException;

    void disconnect();

    InputStream openInput(InetSocketAddress remote) throws IOException;

    OutputStream openOutput(InetSocketAddress remote) throws IOException;

    InputStream openSecureInput(InetSocketAddress remote) throws IOException;

    OutputStream openSecureOutput(InetSocketAddress remote) throws IOException;
}
