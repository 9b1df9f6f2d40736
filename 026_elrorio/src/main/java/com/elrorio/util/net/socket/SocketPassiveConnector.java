package com.elrorio.util.net.socket;

import com.elrorio.util.Parameters;
import com.elrorio.util.StreamCloser;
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

    public static SocketPassiveConnector connectorFor(TransportAddress address, int backlog, Time timeout,
                                                      SocketParameters parameters) throws IOException {

        ServerSocket acceptor = new ServerSocket(address.getPort(), backlog, address.inetAddress());

        try {
            acceptor.setReuseAddress(true);
            if (timeout != null) {
                acceptor.setSoTimeout((int) timeout.toMillis());
            }
        } catch (IOException e) {
            throw passThrough(e);
        }

        return new SocketPassiveConnector(acceptor, timeout, parameters);
    }

    private final ServerSocket acceptor;
    private final Time timeout;
    private final SocketParameters socketParameters;
    private final TransportAddress boundAddress;
    private static final String[] strings;

    static {
        String[] decoded = new String[4];
        int count = decodeChunks("", '\u000f', 5, decoded, 0);
        decodeChunks("", '\n', 53, decoded, count);
        strings = decoded;
    }

    // Decodes length-prefixed chunks of data into target starting at count; returns the new count.
    private static int decodeChunks(String data, int firstLength, int key, String[] target, int count) {
        int length = firstLength;
        int index = 0;
        while (true) {
            char[] chars = data.substring(index, index + length).toCharArray();
            int position = 0;
            do {
                chars[position] ^= key ^ mask(position);
            } while (++position < chars.length);
            target[count++] = new String(chars).intern();
            index += length;
            if (index >= data.length()) {
                return count;
            }
            length = data.charAt(index);
            index++;
        }
    }

    private static int mask(int position) {
        switch (position % 7) {
            case 0:
                return 36;
            case 1:
                return 57;
            case 2:
                return 81;
            case 3:
                return 100;
            case 4:
                return 107;
            case 5:
                return 109;
            default:
                return 70;
        }
    }

    public SocketPassiveConnector(ServerSocket acceptor, Time timeout, SocketParameters socketParameters) {

        Parameters.assertNotNull(acceptor);
        this.acceptor = acceptor;
        this.timeout = timeout;
        Parameters.assertNotNull(socketParameters);
        this.socketParameters = socketParameters;

        this.boundAddress = new TransportAddress(this.acceptor.getInetAddress(), this.acceptor.getLocalPort());
    }

    @Override
    public TransportAddress boundAddress() {
        return boundAddress;
    }

    @Override
    public void close() {
        StreamCloser.closeQuietly(acceptor);
    }

    @Override
    public SyncRawConnection connect() throws Connector.OperationException {
        Socket socket = null;
        try {
            socket = acceptor.accept();
            initSocket(socket);
            return new SocketRawConnection(socket);
        } catch (SocketTimeoutException e) {
            StreamCloser.closeQuietly(socket);
            throw new Connector.OperationTimeoutException();
        } catch (Exception e) {
            StreamCloser.closeQuietly(socket);
            throw new Connector.OperationException(e);
        }
    }

    @Override
    public String toString() {
        return new StringBuilder().append(strings[3]).append(acceptor)
            .append(strings[2]).append(timeout)
            .append(strings[1]).append(socketParameters)
            .append(strings[0]).append(boundAddress)
            .append('}').toString();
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
}
