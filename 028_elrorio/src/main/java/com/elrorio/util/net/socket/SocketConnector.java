package com.elrorio.util.net.socket;

import com.elrorio.util.StreamUtils;
import com.elrorio.util.Preconditions;
import com.elrorio.util.Time;
import com.elrorio.util.net.ConnectionDescriptor;
import com.elrorio.util.net.TransportAddress;
import com.elrorio.util.net.connection.Connector;
import com.elrorio.util.net.connection.SyncRawConnection;

import java.net.Socket;
import java.net.SocketTimeoutException;

/**
 * Implementation of {@link Connector} interface which acts as a connector for socket connections.
 */
public class SocketConnector implements Connector<SyncRawConnection> {

    // fields ----------------------------------------------------------------------------------------------------------

    private final ConnectionDescriptor descriptor;
    private final SocketParameters socketParameters;

    // construction ----------------------------------------------------------------------------------------------------

    public static SocketConnector connectorTo(TransportAddress address, Time connectTimeout) {
        return new SocketConnector(new ConnectionDescriptor(address, connectTimeout.toMillis()), SocketParameters.defaultParameters());
    }

    public static SocketConnector connectorTo(String host, int port, long connectTimeout){
        return connectorTo(new TransportAddress(host, port), Time.millis(connectTimeout));
    }

    public static SocketConnector connectorTo(String host, int port, Time timeout) {
        return connectorTo(new TransportAddress(host, port), timeout);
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

    // access ----------------------------------------------------------------------------------------------------------

    public TransportAddress remoteAddress() {
        return descriptor.getRemoteAddress();
    }

    // public/protected methods ----------------------------------------------------------------------------------------

    @Override
    public SyncRawConnection connect() throws OperationException {
        Socket socket = null;
        try {
            socket = new Socket();
            initSocket(socket);

            socket.connect(descriptor.getRemoteAddress().asSocketAddress(), (int)descriptor.getTimeout());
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
        return toStringLabels[0] + descriptor +
                toStringLabels[1] + socketParameters +
                '}';
    }

    // protected/private methods ---------------------------------------------------------------------------------------

    protected void initSocket(Socket socket) throws Exception {
        try {
            socket.setSoTimeout((int)descriptor.getTimeout());

            socketParameters.applyTo(socket);

            if (descriptor.getLocalAddress() != null) {
                socket.bind(descriptor.getLocalAddress().asSocketAddress());
            }

        } catch (Exception e) {
            throw e;
        }
    }

    // encoded string constants ----------------------------------------------------------------------------------------

    private static final String[] toStringLabels = decodeLabels();

    private static String[] decodeLabels() {
        String[] labels = new String[2];
        unpack("", '\u001c', 9, labels, 0);
        return labels;
    }

    // splits a length-prefixed packed string into decoded parts, returns the next free slot
    private static int unpack(String packed, int firstLength, int seed, String[] labels, int count) {
        int length = packed.length();
        int chunkLength = firstLength;
        int position = 0;
        while (true) {
            labels[count++] = decode(packed.substring(position, position + chunkLength), seed);
            position += chunkLength;
            if (position >= length) {
                return count;
            }
            chunkLength = packed.charAt(position);
            position++;
        }
    }

    // XOR-decodes an obfuscated string constant
    private static String decode(String encoded, int seed) {
        char[] chars = encoded.toCharArray();
        int index = 0;
        do {
            int key;
            switch (index % 7) {
                case 0:
                    key = 106;
                    break;
                case 1:
                    key = 34;
                    break;
                case 2:
                    key = 11;
                    break;
                case 3:
                    key = 24;
                    break;
                case 4:
                    key = 110;
                    break;
                case 5:
                    key = 59;
                    break;
                default:
                    key = 91;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (seed ^ key));
            index++;
        } while (index < chars.length);
        return new String(chars).intern();
    }

}
