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

    public static SocketConnector connectorTo(TransportAddress remoteAddress, Time timeout) {
        return new SocketConnector(new ConnectionDescriptor(remoteAddress, timeout.toMillis()), SocketParameters.defaultParameters());
    }

    public static SocketConnector connectorTo(String remoteAddress, int remotePort, long timeoutMillis) {
        return connectorTo(new TransportAddress(remoteAddress, remotePort), Time.millis(timeoutMillis));
    }

    public static SocketConnector connectorTo(String remoteAddress, int remotePort, Time timeout) {
        return connectorTo(new TransportAddress(remoteAddress, remotePort), timeout);
    }

    public SocketConnector(ConnectionDescriptor descriptor, SocketParameters socketParameters) {
        Preconditions.checkNotNull(descriptor);
        this.descriptor = descriptor;
        Preconditions.checkNotNull(socketParameters);
        this.socketParameters = socketParameters;
    }

    public SocketConnector(ConnectionDescriptor descriptor) {
        this(descriptor, SocketParameters.defaultParameters());
    }

    public TransportAddress remoteAddress() {
        return this.descriptor.getRemoteAddress();
    }

    @Override
    public SyncRawConnection connect() throws OperationException {
        Socket socket = null;
        try {
            socket = new Socket();
            this.initSocket(socket);
            socket.connect(this.descriptor.getRemoteAddress().asSocketAddress(), (int) this.descriptor.getTimeout());
            return new SocketRawConnection(socket);
        } catch (SocketTimeoutException e) {
            StreamUtils.closeQuietly(socket);
            throw new OperationTimeoutException();
        } catch (Exception e) {
            StreamUtils.closeQuietly(socket);

            throw new OperationException(e);
        }
    }

    private static final String[] labels;

    static {
        String[] values = new String[2];
        unpack("", '\u0013', 49, values, 0);
        labels = values;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder();
        sb.append(labels[1]).append(this.descriptor).append(labels[0]).append(this.socketParameters).append('}');
        return sb.toString();
    }

    protected void initSocket(Socket socket) throws Exception {
        try {
            socket.setSoTimeout((int) this.descriptor.getTimeout());
            this.socketParameters.applyTo(socket);

            if (this.descriptor.getLocalAddress() != null) {
                socket.bind(this.descriptor.getLocalAddress().asSocketAddress());
            }
        } catch (Exception e) {
            throw passThrough(e);
        }
    }

    private static Exception passThrough( final Exception e ) { return e; }

    /**
     * Splits a packed literal into segments, each after the first prefixed by its length,
     * decodes them and stores them from the given index on. Returns the next free index.
     */
    private static int unpack(String packed, int firstLength, int seed, String[] values, int count) {
        int length = firstLength;
        int position = 0;
        while (true) {
            values[count++] = decode(packed.substring(position, position + length), seed);
            position += length;
            if (position >= packed.length()) {
                return count;
            }
            length = packed.charAt(position);
            position++;
        }
    }

    /** Reverses the XOR masking of one packed segment. */
    private static String decode(String encoded, int seed) {
        char[] chars = encoded.toCharArray();
        int index = 0;
        do {
            int key;
            switch (index % 7) {
                case 0:
                    key = 25;
                    break;
                case 1:
                    key = 23;
                    break;
                case 2:
                    key = 65;
                    break;
                case 3:
                    key = 100;
                    break;
                case 4:
                    key = 97;
                    break;
                case 5:
                    key = 78;
                    break;
                default:
                    key = 63;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (seed ^ key));
            index++;
        } while (index < chars.length);
        return new String(chars).intern();
    }
}
