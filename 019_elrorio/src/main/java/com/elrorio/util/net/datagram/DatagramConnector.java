package com.elrorio.util.net.datagram;

import com.elrorio.util.IoUtils;
import com.elrorio.util.Preconditions;
import com.elrorio.util.Time;
import com.elrorio.util.net.ConnectionDescriptor;
import com.elrorio.util.net.TransportAddress;
import com.elrorio.util.net.connection.Connector;
import com.elrorio.util.net.connection.SyncRawConnection;
import com.elrorio.util.net.socket.SocketParameters;

import java.net.DatagramSocket;

public class DatagramConnector implements Connector<SyncRawConnection> {

    //=======================================================================
    // Static methods
    //=======================================================================

    public static DatagramConnector connectorTo(String host, int port, Time timeout) {
        return new DatagramConnector(new ConnectionDescriptor(new TransportAddress(host, port), timeout), SocketParameters.defaultParameters());
    }
    
    //=======================================================================
    // Fields
    //=======================================================================

    private final ConnectionDescriptor descriptor;
    private final SocketParameters socketParameters;

    //=======================================================================
    // Constructors
    //=======================================================================

    public DatagramConnector(ConnectionDescriptor descriptor, SocketParameters socketParameters) {
        Preconditions.checkNotNull(descriptor);
        this.descriptor = descriptor;
        Preconditions.checkNotNull(socketParameters);
        this.socketParameters = socketParameters;
    }

    public DatagramConnector(ConnectionDescriptor descriptor) {
        this(descriptor, SocketParameters.defaultParameters());
    }

    public TransportAddress remoteAddress() {
        return descriptor.getRemoteAddress();
    }
    
    //=======================================================================
    // Interface 'Connector'
    //=======================================================================

    public DatagramRawConnection connect() throws OperationException {
        DatagramSocket socket = null;
        try {
            socket = descriptor.getLocalAddress() != null
                ? new DatagramSocket(descriptor.getLocalAddress().asSocketAddress())
                : new DatagramSocket();
            initSocket(socket);
            socket.connect(descriptor.getRemoteAddress().asSocketAddress());
            return new DatagramRawConnection(socket);
        } catch (Exception ex) {
            IoUtils.closeQuietly(socket);
            throw new OperationException(ex);
        }
    }

    //=======================================================================
    // Public methods
    //=======================================================================

    public String toString() {
        StringBuilder builder = new StringBuilder();
        String[] strings = S;
        return builder.append(strings[1]).append(descriptor).append(strings[0]).append(socketParameters).append('}').toString();
    }
    
    //=======================================================================
    // Protected methods
    //=======================================================================

    protected void initSocket(DatagramSocket socket) throws Exception {
        socket.setSoTimeout((int) descriptor.getTimeout());
        socketParameters.applyTo(socket);
    }

    private static final String[] S;

    // Decodes the string table used by toString().
    static {
        String[] strings = new String[2];
        int count = 0;
        String encoded = "";
        int encodedLength = "".length();
        char chunkLength = '\u0013';
        int position = -1;
        while (true) {
            position++;
            char[] chars = encoded.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 69;
                        break;
                    case 1:
                        mask = 104;
                        break;
                    case 2:
                        mask = 78;
                        break;
                    case 3:
                        mask = 81;
                        break;
                    case 4:
                        mask = 5;
                        break;
                    case 5:
                        mask = 36;
                        break;
                    default:
                        mask = 100;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (33 ^ mask));
                index++;
            } while (index < chars.length);
            strings[count++] = new String(chars).intern();
            if ((position += chunkLength) < encodedLength) {
                chunkLength = encoded.charAt(position);
                continue;
            }
            S = strings;
            break;
        }
    }
}
