package com.elrorio.inet;

import com.elrorio.StreamUtils;

import java.io.IOException;
import java.io.InputStream;
import java.net.Socket;

final class SocketInputStream extends InputStream
{

    private SocketInputStream(FtpClient3 controlChannel, Socket s) throws IOException
    {
        owner = controlChannel;
        socket = s;
        input = socket.getInputStream();
    }

    public int available() throws IOException
    {
        return input.available();
    }

    public void close() throws IOException
    {
        StreamUtils.closeQuietly(input);
        StreamUtils.closeQuietly(socket);
        try
        {
            owner.getLastOutput();
        }
        catch(NetworkException _ex)
        {
        }
    }

    public void mark(int readlimit)
    {
        input.mark(readlimit);
    }

    public boolean markSupported()
    {
        return input.markSupported();
    }

    public int read() throws IOException
    {
        return input.read();
    }

    public int read(byte buffer[]) throws IOException
    {
        return input.read(buffer);
    }

    public int read(byte buffer[], int off, int count) throws IOException
    {
        return input.read(buffer, off, count);
    }

    public void reset() throws IOException
    {
        input.reset();
    }

    public long skip(long n) throws IOException
    {
        return input.skip(n);
    }

    SocketInputStream(FtpClient3 controlChannel, Socket s, ClientHelper helper)
            throws IOException {
        this(controlChannel, s);
    }

    private final InputStream input;
    private final Socket socket;
    private final FtpClient3 owner;
}
