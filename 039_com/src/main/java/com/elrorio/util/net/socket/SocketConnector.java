package com.elrorio.util.net.socket;

import com.elrorio.util.Parameters;
import com.elrorio.util.Time;
import com.elrorio.util.StreamUtils;
import com.elrorio.util.net.ConnectionDescriptor;
import com.elrorio.util.net.TransportAddress;
import com.elrorio.util.net.connection.Connector;
import com.elrorio.util.net.connection.SyncRawConnection;

import java.net.Socket;
import java.net.SocketTimeoutException;

/**
 * <p/>
 * Base socket connector.
 * <p/>
 * Depending on value of {@link com.elrorio.util.Time#millis(long) connection timeout}, connection creation call
 * may be blocked for significant period of time.
 */
public class SocketConnector implements Connector<SyncRawConnection> {

    private final ConnectionDescriptor descriptor;
    private final SocketParameters socketParameters;
    private static boolean enabled;

    private static final String[] strings;

    // Decodes the string table used by toString()
    static {
        String[] decoded = new String[2];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        char chunkLength = '\u0013';
        setEnabled(true);
        int offset = -1;
        while (true) {
            offset++;
            char[] chars = packed.substring(offset, offset + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 93;
                        break;
                    case 1:
                        mask = 112;
                        break;
                    case 2:
                        mask = 46;
                        break;
                    case 3:
                        mask = 103;
                        break;
                    case 4:
                        mask = 59;
                        break;
                    case 5:
                        mask = 18;
                        break;
                    default:
                        mask = 2;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (15 ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((offset += chunkLength) < packedLength) {
                chunkLength = packed.charAt(offset);
                continue;
            }
            strings = decoded;
            break;
        }
    }

    public static SocketConnector connectorTo(TransportAddress remoteAddress, Time connectionTimeout) {
        return new SocketConnector(new ConnectionDescriptor(remoteAddress, connectionTimeout.toMillis()), SocketParameters.defaultParameters());
    }

    public static SocketConnector connectorTo(String address, int port, long timeout) {
        return connectorTo(new TransportAddress(address, port), Time.millis(timeout));
    }

    public static SocketConnector connectorTo(String address, int port, Time timeout) {
        return connectorTo(new TransportAddress(address, port), timeout);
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
        return strings[1] + descriptor + strings[0] + socketParameters + '}';
    }

    protected void initSocket(Socket socket) throws Exception {
        try {
            socket.setSoTimeout((int) descriptor.getTimeout());
            socketParameters.applyTo(socket);
            if (descriptor.getLocalAddress() != null) {
                socket.bind(descriptor.getLocalAddress().asSocketAddress());
            }
        } catch (Exception e) {
            throw SocketConnector.passThrough(e);
        }
    }

    public static void setEnabled(boolean enabled) {
        SocketConnector.enabled = enabled;
    }

    public static boolean isEnabled() {
        return enabled;
    }

    public static boolean isDisabled() {
        return !isEnabled();
    }

    private static Exception passThrough(Exception e) {
        return e;
    }

}
