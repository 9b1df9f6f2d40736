package com.elrorio.inet;

import com.elrorio.StreamUtils;

import java.io.IOException;
import java.io.InputStream;

public class ChannelInputStream extends InputStream
{

    private InputStream stream;
    private FtpClient connection;
    private boolean closeConnection;

    public ChannelInputStream(FtpClient connection, boolean reconnect, boolean closeConnection, String remoteFile,
                              long rebootPosition) throws IOException,
            InetException
    {
        this.connection = connection;


        if (reconnect) {
            // Establish connection.
            this.connection.reconnect();
        }

        // Open the input stream.
        stream = connection.openInputStream(remoteFile, rebootPosition);

        this.closeConnection = closeConnection;
    }

    @Override
    public int read() throws IOException
    {
        return stream.read();
    }

    @Override
    public int read(byte[] b) throws IOException
    {
        return stream.read(b);
    }

    @Override
    public int read(byte[] b, int off, int len) throws IOException
    {
        return stream.read(b, off, len);
    }

    @Override
    public void close() throws IOException
    {
        StreamUtils.closeQuietly(stream);

        try
        {
            // Read the server's status.
            connection.getServerStatus();
        }
        catch (InetException ex)
        {
            // Ignore this error.
        }

        // Check if the connection needs to be closed.
        if (closeConnection)
        {
            connection.disconnect();
        }
    }

    @Override
    public synchronized int available() throws IOException
    {
        return stream.available();
    }

    @Override
    public synchronized long skip(long n) throws IOException
    {
        return stream.skip(n);
    }
}
