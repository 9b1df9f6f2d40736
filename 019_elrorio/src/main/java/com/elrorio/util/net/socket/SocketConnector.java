package com.elrorio.util.net.socket;

import com.elrorio.util.Time;
import com.elrorio.util.IoUtils;
import com.elrorio.util.Preconditions;
import com.elrorio.util.net.ConnectionDescriptor;
import com.elrorio.util.net.TransportAddress;
import com.elrorio.util.net.connection.Connector;
import com.elrorio.util.net.connection.SyncRawConnection;

import java.net.Socket;
import java.net.SocketTimeoutException;

public class SocketConnector implements Connector<SyncRawConnection>
{
    public static SocketConnector connectorTo(TransportAddress remoteAddress, Time timeout)
    {
        return new SocketConnector(new ConnectionDescriptor(remoteAddress, timeout.toMillis()), SocketParameters.defaultParameters());
    }

    public static SocketConnector connectorTo(String host, int port, long timeout)
    {
        return connectorTo(new TransportAddress(host, port), Time.millis(timeout));
    }

    public static SocketConnector connectorTo(String host, int port, Time timeout)
    {
        return connectorTo(new TransportAddress(host, port), timeout);
    }

    private final ConnectionDescriptor descriptor;
    private final SocketParameters socketParameters;

    public SocketConnector(ConnectionDescriptor descriptor, SocketParameters socketParameters)
    {
        Preconditions.checkNotNull(descriptor);
        this.descriptor = descriptor;

        Preconditions.checkNotNull(socketParameters);
        this.socketParameters = socketParameters;
    }

    public SocketConnector(ConnectionDescriptor descriptor)
    {
        this(descriptor, SocketParameters.defaultParameters());
    }

    public TransportAddress remoteAddress()
    {
        return descriptor.getRemoteAddress();
    }

    @Override
    public SyncRawConnection connect() throws OperationException
    {
        Socket socket = null;
        try {
            socket = new Socket();
            initSocket(socket);
            socket.connect(descriptor.getRemoteAddress().asSocketAddress(), (int)descriptor.getTimeout());
            return new SocketRawConnection(socket);
        } catch (SocketTimeoutException ex) {
            IoUtils.closeQuietly(socket);
            throw new Connector.OperationTimeoutException();
        } catch (Exception ex) {
            IoUtils.closeQuietly(socket);
            throw new Connector.OperationException(ex);
        }
    }

    @Override
    public String toString()
    {
        return new StringBuilder()
            .append(toStringLabels[1]).append(descriptor)
            .append(toStringLabels[0]).append(socketParameters)
            .append('}')
            .toString();
    }

    protected void initSocket(Socket socket) throws Exception
    {
        try {
            socket.setSoTimeout((int)descriptor.getTimeout());

            socketParameters.applyTo(socket);

            if (descriptor.getLocalAddress() != null) {
                socket.bind(descriptor.getLocalAddress().asSocketAddress());
            }
        } catch (Exception ex) {
            throw passThrough(ex);
        }
    }

    private static Exception passThrough(Exception ex)
    {
        return ex;
    }

    private static final String[] toStringLabels;
    static {
        String[] labels = new String[2];
        unpack("", 19, 11, labels, 0);
        toStringLabels = labels;
    }

    // Each chunk is preceded by a char holding the length of the next chunk
    private static int unpack(String packed, int chunkLength, int seed, String[] labels, int count)
    {
        int position = -1;
        while (true) {
            position++;
            labels[count++] = decode(packed.substring(position, position + chunkLength).toCharArray(), seed);
            position += chunkLength;
            if (position >= packed.length()) {
                return count;
            }
            chunkLength = packed.charAt(position);
        }
    }

    // A text of at most one char is decoded before its length is checked
    private static String decode(char[] chars, int seed)
    {
        int index = 0;
        do {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 80;
                    break;
                case 1:
                    mask = 101;
                    break;
                case 2:
                    mask = 2;
                    break;
                case 3:
                    mask = 16;
                    break;
                case 4:
                    mask = 30;
                    break;
                case 5:
                    mask = 51;
                    break;
                default:
                    mask = 55;
                    break;
            }
            chars[index] = (char)(chars[index] ^ (seed ^ mask));
            index++;
        } while (index < chars.length);
        return new String(chars).intern();
    }
}
