package com.elrorio.util.net.datagram;

import com.elrorio.util.Parameters;
import com.elrorio.util.StreamUtils;
import com.elrorio.util.Time;
import com.elrorio.util.net.ConnectionDescriptor;
import com.elrorio.util.net.TransportAddress;
import com.elrorio.util.net.connection.Connector;
import com.elrorio.util.net.connection.SyncRawConnection;
import com.elrorio.util.net.socket.SocketParameters;

import java.net.DatagramSocket;

/**
 * Sync connection connector for datagram protocol.
 * <p>
 * <b><i>Operation lifecycle</i></b>
 *
 * <blockquote><pre>
 *  + ===============
 *  | #connect
 *  + ===============
 *  |
 *  | (connection)
 *  V
 *
 *  + ===============
 *  | #close
 *  + ===============
 * </pre></blockquote>
 */
public class DatagramConnector implements Connector<SyncRawConnection> {

    private final ConnectionDescriptor descriptor;
    private final SocketParameters     socketParameters;

    private static final String[] TO_STRING_PARTS;

    // Decodes the parts used by toString()
    static {
        String[] decoded = new String[2];
        int count = 0;
        String source = "";
        int sourceLength = "".length();
        char partLength = '\u0013';
        int position = -1;
        parts: while (true) {
            position++;
            char[] chars = source.substring(position, position + partLength).toCharArray();
            int charCount = chars.length;
            int charIndex = 0;
            int limit = charCount;
            int key = 92;
            int mode;
            if (charCount <= 1) {
                mode = 0;
            } else {
                mode = 1;
            }
            while (true) {
                if (mode == 0) {
                    int xorKey = key;
                    int target = charIndex;
                    while (true) {
                        char original = chars[target];
                        int mask;
                        switch (charIndex % 7) {
                            case 0:
                                mask = 100;
                                break;
                            case 1:
                                mask = 74;
                                break;
                            case 2:
                                mask = 24;
                                break;
                            case 3:
                                mask = 31;
                                break;
                            case 4:
                                mask = 19;
                                break;
                            case 5:
                                mask = 99;
                                break;
                            default:
                                mask = 2;
                                break;
                        }
                        chars[target] = (char) (original ^ (xorKey ^ mask));
                        charIndex++;
                        if (key != 0) {
                            break;
                        }
                        xorKey = key;
                        target = key;
                    }
                    mode = 1;
                    continue;
                }
                if (limit <= charIndex) {
                    decoded[count++] = new String(chars).intern();
                    if ((position += partLength) < sourceLength) {
                        partLength = source.charAt(position);
                        break;
                    }
                    TO_STRING_PARTS = decoded;
                    break parts;
                }
                mode = 0;
            }
        }
    }

    public static DatagramConnector connectorTo(String host, int port, Time timeout) {
        return new DatagramConnector(new ConnectionDescriptor(new TransportAddress(host, port), timeout),
                SocketParameters.defaultParameters());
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

    public DatagramRawConnection connect()
            throws OperationException {
        DatagramSocket socket = null;
        try {
            if (descriptor.getLocalAddress() != null) {
                socket = new DatagramSocket(descriptor.getLocalAddress().asSocketAddress());
            } else {
                socket = new DatagramSocket();
            }
            initSocket(socket);
            socket.connect(descriptor.getRemoteAddress().asSocketAddress());
            return new DatagramRawConnection(socket);
        } catch (Exception e) {
            StreamUtils.closeQuietly(socket);
            throw new OperationException(unwrapException(e));
        }
    }

    @Override
    public String toString() {
        StringBuilder s=new StringBuilder();
        s.append(TO_STRING_PARTS[1]).append(descriptor)
                .append(TO_STRING_PARTS[0])
                .append(socketParameters).append('}');
        return s.toString();
    }

    private static Exception unwrapException(Exception wrapped) {
        return wrapped;
    }

    protected void initSocket(DatagramSocket s)
            throws Exception {
        s.setSoTimeout((int) descriptor.getTimeout());
        socketParameters.applyTo(s);
    }

}
