package com.elrorio.util.net.datagram;

import com.elrorio.util.Parameters;
import com.elrorio.util.Time;
import com.elrorio.util.StreamUtils;
import com.elrorio.util.net.ConnectionDescriptor;
import com.elrorio.util.net.TransportAddress;
import com.elrorio.util.net.connection.Connector;
import com.elrorio.util.net.connection.SyncRawConnection;
import com.elrorio.util.net.socket.SocketParameters;

import java.net.DatagramSocket;

public class DatagramConnector implements Connector<SyncRawConnection> {

    private final ConnectionDescriptor descriptor;
    private final SocketParameters socketParameters;

    public static DatagramConnector connectorTo(String host, int port, Time timeout) {
        return new DatagramConnector(new ConnectionDescriptor(new TransportAddress(host, port), timeout), SocketParameters.defaultParameters());
    }

    public DatagramConnector(ConnectionDescriptor descriptor, SocketParameters socketParameters) {
        Parameters.assertNotNull(descriptor);
        this.descriptor = descriptor;
        Parameters.assertNotNull(socketParameters);
        this.socketParameters = socketParameters;
    }

    public DatagramConnector(ConnectionDescriptor descriptor) {
        this(descriptor, SocketParameters.defaultParameters());
    }

    public TransportAddress remoteAddress() {
        return descriptor.getRemoteAddress();
    }

    @Override
    public DatagramRawConnection connect() throws Connector.OperationException {
        DatagramSocket socket = null;
        try {
            socket = descriptor.getLocalAddress() != null ?
                    new DatagramSocket(descriptor.getLocalAddress().asSocketAddress()) :
                    new DatagramSocket();
            initSocket(socket);
            socket.connect(descriptor.getRemoteAddress().asSocketAddress());
            return new DatagramRawConnection(socket);
        } catch (Exception e) {
            StreamUtils.closeQuietly(socket);
            throw new Connector.OperationException(e);
        }
    }

    @Override
    public String toString() {
        return new StringBuilder()
                .append(toStringLabels[0])
                .append(descriptor)
                .append(toStringLabels[1])
                .append(socketParameters)
                .append('}')
                .toString();
    }

    protected void initSocket(DatagramSocket socket) throws Exception {
        socket.setSoTimeout((int) descriptor.getTimeout());
        socketParameters.applyTo(socket);
    }

    private static final String[] toStringLabels;

    static {
        String[] labels = new String[2];
        int index = 0;
        String string = "";
        int strLength = string.length();
        char key = 30;
        int salt = -1;
        // the packed string holds segments, each followed by the length of the next one
        while (true) {
            salt += 1;
            labels[index++] = decodeLabel(string.substring(salt, salt + key));
            if ((salt += key) >= strLength) {
                break;
            }
            key = string.charAt(salt);
        }
        toStringLabels = labels;
    }

    // XOR-decodes a label; the first character is decoded before the length is checked
    private static String decodeLabel(String encoded) {
        char[] chars = encoded.toCharArray();
        int length = chars.length;
        int hashSalt = 89;
        int i = 0;
        do {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 64;
                    break;
                case 1:
                    mask = 111;
                    break;
                case 2:
                    mask = 60;
                    break;
                case 3:
                    mask = 55;
                    break;
                case 4:
                    mask = 27;
                    break;
                case 5:
                    mask = 121;
                    break;
                default:
                    mask = 122;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (hashSalt ^ mask));
            i++;
        } while (length > i);
        return new String(chars).intern();
    }
}
