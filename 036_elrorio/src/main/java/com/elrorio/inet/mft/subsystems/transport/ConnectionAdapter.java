package com.elrorio.inet.mft.subsystems.transport;

import com.elrorio.inet.util.connection.Connection;
import com.elrorio.util.Preconditions;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class ConnectionAdapter implements Connection
{
    private final com.elrorio.util.net.connection.Connection connection;
    private static final String errorMessage;

    public ConnectionAdapter(com.elrorio.util.net.connection.Connection connection)
    {
        Preconditions.checkNotNull(connection);
        this.connection = connection;
    }

    @Override
    public String getRemoteAddress()
    {
        return connection.remoteAddress().getHost();
    }

    @Override
    public int getRemotePort()
    {
        return connection.remoteAddress().getPort();
    }

    @Override
    public String getLocalAddress()
    {
        return connection.localAddress().getHost();
    }

    @Override
    public int getLocalPort()
    {
        return connection.localAddress().getPort();
    }

    @Override
    public long getTimeout() throws IOException
    {
        return 0L;
    }

    @Override
    public void setTimeout(long timeout) throws IOException
    {
        throw new IOException(ConnectionAdapter.errorMessage);
    }

    @Override
    public InputStream getInputStream() throws IOException
    {
        throw new IOException(ConnectionAdapter.errorMessage);
    }

    @Override
    public OutputStream getOutputStream() throws IOException
    {
        throw new IOException(ConnectionAdapter.errorMessage);
    }

    @Override
    public void close()
    {
        connection.close();
    }

    @Override
    public boolean isClosed()
    {
        return connection.closed();
    }

    @Override
    public boolean equals(Object o)
    {
        if (this == o)
        {
            return true;
        }
        if (o == null || this.getClass() != o.getClass())
        {
            return false;
        }

        final ConnectionAdapter that = (ConnectionAdapter) o;
        if (!connection.equals(that.connection))
        {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode()
    {
        return connection.hashCode();
    }

    @Override
    public String toString()
    {
        return connection.toString();
    }

    static
    {
        final char[] charArray = "".toCharArray();
        for (int n = 0; n < charArray.length; n++)
        {
            int key;
            switch (n % 5) {
                case 0: {
                    key = 44;
                    break;
                }
                case 1: {
                    key = 32;
                    break;
                }
                case 2: {
                    key = 23;
                    break;
                }
                case 3: {
                    key = 97;
                    break;
                }
                default: {
                    key = 82;
                    break;
                }
            }
            charArray[n] = (char) (charArray[n] ^ key);
        }
        errorMessage = new String(charArray).intern();
    }
}
