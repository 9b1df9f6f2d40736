package com.elrorio.util.net.socket;

import com.elrorio.util.IoUtils;
import com.elrorio.util.Preconditions;
import com.elrorio.util.Time;
import com.elrorio.util.net.TransportAddress;
import com.elrorio.util.net.connection.Connector;
import com.elrorio.util.net.connection.PassiveConnector;
import com.elrorio.util.net.connection.SyncRawConnection;

import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;

public class SocketPassiveConnector implements PassiveConnector<SyncRawConnection> {

    private final ServerSocket acceptor;
    private final Time timeout;
    private final SocketParameters socketParameters;
    private final TransportAddress boundAddress;

    public static SocketPassiveConnector connectorFor(TransportAddress address,
            int backlog,
            Time soTimeout,
            SocketParameters socketParameters) throws IOException {
        ServerSocket newSock = new ServerSocket(address.getPort(), backlog, address.inetAddress());
        try {
            newSock.setReuseAddress(true);
            if (soTimeout != null) {
                newSock.setSoTimeout((int) soTimeout.toMillis());
            }

        } catch (IOException e) {
            throw passThrough(e);
        }
        return new SocketPassiveConnector(newSock, soTimeout, socketParameters);
    }

    public SocketPassiveConnector(ServerSocket acceptor,
            Time timeout,
            SocketParameters socketParameters) {
        Preconditions.checkNotNull(acceptor);
        this.acceptor = acceptor;
        this.timeout = timeout;
        Preconditions.checkNotNull(socketParameters);
        this.socketParameters = socketParameters;
        this.boundAddress = new TransportAddress(this.acceptor.getInetAddress(),
                this.acceptor.getLocalPort());
    }

    @Override
    public TransportAddress boundAddress() {
        return boundAddress;
    }

    @Override
    public void close() {
        IoUtils.closeQuietly(acceptor);
    }

    @Override
    public SyncRawConnection connect() throws Connector.OperationException {
        Socket connection = null;
        try {

            connection = acceptor.accept();
            initSocket(connection);

            // send back the newly-created raw connection
            return new SocketRawConnection(connection);

        } catch (SocketTimeoutException e) {

            IoUtils.closeQuietly(connection);

            // rethrow as normalized timeout exception
            throw new Connector.OperationTimeoutException();

        } catch (Exception e) {

            IoUtils.closeQuietly(connection);
            throw new Connector.OperationException(e);
        }
    }

    @Override
    public String toString() {
        return new StringBuilder()
                .append(labels[3])
                .append(acceptor)
                .append(labels[2])
                .append(timeout)
                .append(labels[0])
                .append(socketParameters)
                .append(labels[1])
                .append(boundAddress)
                .append('}')
                .toString();
    }

    private void initSocket(Socket socket) throws Exception {
        try {
            if (timeout != null) {
                socket.setSoTimeout((int) timeout.toMillis());
            }
        } catch (Exception e) {
            throw passThrough(e);
        }

        socketParameters.applyTo(socket);
    }

    private static Exception passThrough(Exception e) {
        return e;
    }

    private static IOException passThrough(IOException e) {
        return e;
    }

    private static final String[] labels;

    // decodes the packed string table used by toString
    static {
        String[] decoded = new String[4];
        int count = 0;
        String[] packedParts = {"", ""};
        char[] firstLengths = {'\u0013', '\n'};
        int[] keys = {103, 76};
        for (int part = 0; part < packedParts.length; part++) {
            String packed = packedParts[part];
            int length = packed.length();
            char segmentLength = firstLengths[part];
            int key = keys[part];
            int index = -1;
            while (true) {
                index++;
                char[] chars = packed.substring(index, index + segmentLength).toCharArray();
                int i = 0;
                do {
                    int mask;
                    switch (i % 7) {
                        case 0:
                            mask = 93;
                            break;
                        case 1:
                            mask = 76;
                            break;
                        case 2:
                            mask = 106;
                            break;
                        case 3:
                            mask = 57;
                            break;
                        case 4:
                            mask = 45;
                            break;
                        case 5:
                            mask = 119;
                            break;
                        default:
                            mask = 80;
                            break;
                    }
                    chars[i] = (char) (chars[i] ^ (key ^ mask));
                    i++;
                } while (i < chars.length);
                decoded[count++] = new String(chars).intern();
                if ((index += segmentLength) >= length) {
                    break;
                }
                segmentLength = packed.charAt(index);
            }
        }
        labels = decoded;
    }
}
