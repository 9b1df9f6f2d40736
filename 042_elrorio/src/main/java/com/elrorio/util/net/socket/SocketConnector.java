package com.elrorio.util.net.socket;

import com.elrorio.util.Preconditions;
import com.elrorio.util.StreamUtils;
import com.elrorio.util.Time;
import com.elrorio.util.net.ConnectionDescriptor;
import com.elrorio.util.net.TransportAddress;
import com.elrorio.util.net.connection.Connector;
import com.elrorio.util.net.connection.SyncRawConnection;

import java.net.Socket;
import java.net.SocketTimeoutException;

public class SocketConnector implements Connector<SyncRawConnection> {

    private final ConnectionDescriptor descriptor;
    private final SocketParameters socketParameters;
    private static final String[] STRINGS;

    static {
        String[] strings = new String[2];
        decode("", '\u0013', 27, strings, 0);
        STRINGS = strings;
    }

    public static SocketConnector connectorTo(TransportAddress address, Time timeout) {
        return new SocketConnector(new ConnectionDescriptor(address, timeout.toMillis()), SocketParameters.defaultParameters());
    }

    public static SocketConnector connectorTo(String address, int port, long timeout) {
        return connectorTo(new TransportAddress(address, port), Time.millis(timeout));
    }

    public static SocketConnector connectorTo(String address, int port, Time timeout) {
        return connectorTo(new TransportAddress(address, port), timeout);
    }

    public SocketConnector(ConnectionDescriptor descriptor, SocketParameters socketParameters) {
        Preconditions.requireNonNull(descriptor);
        this.descriptor = descriptor;
        Preconditions.requireNonNull(socketParameters);
        this.socketParameters = socketParameters;
    }

    public SocketConnector(ConnectionDescriptor descriptor) {
        this(descriptor, SocketParameters.defaultParameters());
    }

    public TransportAddress remoteAddress() {
        return descriptor.getRemoteAddress();
    }

    @Override
    public SyncRawConnection connect() throws OperationException {
        Socket socket = null;
        try {
            socket = new Socket();
            initSocket(socket);
            socket.connect(descriptor.getRemoteAddress().asSocketAddress(), (int) descriptor.getTimeout());
            return new SocketRawConnection(socket);
        } catch (SocketTimeoutException e) {
            StreamUtils.closeQuietly(socket);
            throw new OperationTimeoutException();
        } catch (Exception e) {
            StreamUtils.closeQuietly(socket);
            throw new OperationException(e);
        }
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder();
        sb.append(STRINGS[1]).append(descriptor);
        sb.append(STRINGS[0]).append(socketParameters);
        sb.append('}');
        return sb.toString();
    }

    protected void initSocket(Socket socket) throws Exception {
        try {
            socket.setSoTimeout((int) descriptor.getTimeout());
            socketParameters.applyTo(socket);
            if (descriptor.getLocalAddress() != null) {
                socket.bind(descriptor.getLocalAddress().asSocketAddress());
            }
        } catch (Exception e) {
            throw e;
        }
    }

    // Splits an encoded block into length-prefixed parts and XOR-decodes each part.
    private static int decode(String block, int firstLength, int key, String[] target, int count) {
        int length = block.length();
        int partLength = firstLength;
        int start = 0;
        while (true) {
            char[] chars = block.substring(start, start + partLength).toCharArray();
            for (int position = 0; position < chars.length; position++) {
                chars[position] = (char) (chars[position] ^ (key ^ mask(position)));
            }
            target[count++] = new String(chars).intern();
            start += partLength;
            if (start >= length) {
                return count;
            }
            partLength = block.charAt(start);
            start++;
        }
    }

    private static int mask(int position) {
        switch (position % 7) {
            case 0:
                return 89;
            case 1:
                return 101;
            case 2:
                return 25;
            case 3:
                return 49;
            case 4:
                return 41;
            case 5:
                return 90;
            default:
                return 92;
        }
    }
}
