package com.elrorio.util.net.datagram;

import com.elrorio.util.IoUtils;
import com.elrorio.util.Preconditions;
import com.elrorio.util.net.ConnectionDescriptor;
import com.elrorio.util.net.TransportAddress;
import com.elrorio.util.net.connection.Connector;
import com.elrorio.util.net.connection.SyncRawConnection;
import com.elrorio.util.net.socket.SocketParameters;

import java.net.DatagramSocket;

/**
 * UDP blocking connector. Creates a connected datagram socket wrapped in a <tt>DatagramRawConnection</tt>.
 */
public class DatagramConnector implements Connector<SyncRawConnection>
{
    private static final String[] TEXTS = {
        decode("", 79, 82, 71, 100, 75),
        decode("", 79, 82, 71, 100, 75)
    };

    private final ConnectionDescriptor descriptor;
    private final SocketParameters socketParameters;

    public static DatagramConnector connectorTo(String host, int port, long timeout)
    {
        return new DatagramConnector(new ConnectionDescriptor(new TransportAddress(host, port), timeout), SocketParameters.defaultParameters());
    }

    public DatagramConnector(ConnectionDescriptor descriptor, SocketParameters socketParameters)
    {
        Preconditions.checkNotNull(descriptor);
        this.descriptor = descriptor;

        Preconditions.checkNotNull(socketParameters);
        this.socketParameters = socketParameters;
    }

    public DatagramConnector(ConnectionDescriptor descriptor)
    {
        this(descriptor, SocketParameters.defaultParameters());
    }

    public TransportAddress remoteAddress()
    {
        return descriptor.getRemoteAddress();
    }

    @Override
    public DatagramRawConnection connect() throws Connector.ConnectorException
    {
        DatagramSocket socket = null;
        try
        {
            socket = new DatagramSocket();
            initSocket(socket);
            socket.connect(descriptor.getRemoteAddress().asSocketAddress());
            return new DatagramRawConnection(socket);
        }
        catch (Exception e)
        {
            IoUtils.closeQuietly(socket);
            throw new Connector.ConnectorException(e);
        }
    }

    @Override
    public String toString()
    {
        return TEXTS[0] + descriptor +
            TEXTS[1] + socketParameters +
            '}';
    }

    protected void initSocket(DatagramSocket socket) throws Exception
    {
        socketParameters.applyTo(socket);
        socket.setSoTimeout((int)descriptor.getTimeout());
        if (descriptor.getLocalAddress() != null) socket.bind(descriptor.getLocalAddress().asSocketAddress());
    }

    // restores a string kept in scrambled form by xoring each character with the repeating key
    private static String decode(String text, int... key)
    {
        char[] chars = text.toCharArray();
        for (int index = 0; index < chars.length; index++)
        {
            chars[index] = (char)(chars[index] ^ key[index % key.length]);
        }
        return new String(chars).intern();
    }
}
