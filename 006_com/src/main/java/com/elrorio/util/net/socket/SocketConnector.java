package com.elrorio.util.net.socket;

import com.elrorio.util.Parameters;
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

    public static SocketConnector connectorTo(TransportAddress address, Time connectTimeout) {
        return new SocketConnector(new ConnectionDescriptor(address, connectTimeout.toMillis()), SocketParameters.defaultParameters());
    }

    /**
     * Constructs new SocketConnector object
     *
     * @param host                 remote host
     * @param port                 remote port
     * @param connectTimeoutMillis connect timeout in milliseconds
     */
    public static SocketConnector connectorTo(String host, int port, long connectTimeoutMillis) {
        return connectorTo(new TransportAddress(host, port), Time.millis(connectTimeoutMillis));
    }

    public static SocketConnector connectorTo(String host, int port, Time connectTimeout) {
        return connectorTo(new TransportAddress(host, port), connectTimeout);
    }

    public SocketConnector(ConnectionDescriptor descriptor, SocketParameters socketParameters) {
        Parameters.assertNotNull(descriptor);
        this.descriptor = descriptor;

        Parameters.assertNotNull(socketParameters);
        this.socketParameters = socketParameters;
    }

    public SocketConnector(ConnectionDescriptor descriptor) {
        this(descriptor, SocketParameters.defaultParameters());
    }

    public TransportAddress remoteAddress() {
        return descriptor.getRemoteAddress();
    }

    /**
     * Connects with remote host using parameters specified at creation time
     *
     * @return connection with remote host
     * @throws OperationException if can't set desired socket parameters or if
     *                            any other error occurs while connecting
     */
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

    public static void setDecodeKeys(int[] keys) {
        SocketConnector.decodeKeys = keys;
    }

    private static int[] decodeKeys;

    static {
        String[] strings = new String[2];
        int count = 0;
        String encoded = "";
        int encodedLength = ""
                .length();
        setDecodeKeys(null);
        char chunkLength = '\u001c';
        int position = -1;
        // each chunk is prefixed by its length and xor-encoded with a 7-byte key
        while (true) {
            position++;
            char[] chars = encoded.substring(position, position + chunkLength).toCharArray();
            int j = 0;
            do {
                int key;
                switch (j % 7) {
                    case 0:
                        key = 13;
                        break;
                    case 1:
                        key = 68;
                        break;
                    case 2:
                        key = 34;
                        break;
                    case 3:
                        key = 79;
                        break;
                    case 4:
                        key = 7;
                        break;
                    case 5:
                        key = 22;
                        break;
                    default:
                        key = 37;
                        break;
                }
                chars[j] = (char) (chars[j] ^ (70 ^ key));
                j++;
            } while (j < chars.length);
            strings[count++] = new String(chars).intern();
            if ((position += chunkLength) < encodedLength) {
                chunkLength = encoded.charAt(position);
                continue;
            }
            break;
        }
        decodedStrings = strings;
    }

    public static int[] getDecodeKeys(){
        return decodeKeys;
    }

    @Override
    public String toString() {
        return new StringBuilder(decodedStrings[0x0]).append(descriptor).append(decodedStrings[0x1]).append(socketParameters).append('}').toString();
    }

    protected void initSocket(Socket socket) throws Exception {
        try {
            socket.setSoTimeout((int) descriptor.getTimeout());
            socketParameters.applyTo(socket);
            if (null != descriptor.getLocalAddress()) {
                socket.bind(descriptor.getLocalAddress().asSocketAddress());
            }
        } catch (Exception e) {
            throw unwrap(e);
        }
    }

    private static Exception unwrap(Exception e) {
        return e;
    }

    private static final java.lang.String[] decodedStrings;
}
