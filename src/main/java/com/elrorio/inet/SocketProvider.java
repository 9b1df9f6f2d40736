package com.elrorio.inet;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.net.UnknownHostException;

public interface SocketProvider
{

    Socket createSocket(String s, int i)
            throws IOException, UnknownHostException;

    InputStream getInputStream(Socket socket)
            throws IOException;

    OutputStream getOutputStream(Socket socket)
            throws IOException;
}
