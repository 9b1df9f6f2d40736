package com.elrorio.util.net.socket;

import com.elrorio.util.Parameters;
import com.elrorio.util.Time;
import com.elrorio.util.StreamUtils;
import com.elrorio.util.net.TransportAddress;
import com.elrorio.util.net.connection.Connector;
import com.elrorio.util.net.connection.PassiveConnector;
import com.elrorio.util.net.connection.SyncRawConnection;

import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;

/**
 * Passive socket connector; running of this class instances leads to listening bound TCP/IP port for connection.
 */
public class SocketPassiveConnector implements PassiveConnector<SyncRawConnection> {

    private final ServerSocket acceptor;
    private final Time timeout;
    private final SocketParameters socketParameters;
    private final TransportAddress boundAddress;

    private static final String[] strings;

    // Decodes the string table used by toString(); the table is stored in two packed parts
    static {
        String[] decoded = new String[4];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        char chunkLength = '\u0013';
        int offset = -1;
        int seed = 100;
        boolean secondPart = false;
        while (true) {
            offset++;
            char[] chars = packed.substring(offset, offset + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 26;
                        break;
                    case 1:
                        mask = 77;
                        break;
                    case 2:
                        mask = 100;
                        break;
                    case 3:
                        mask = 16;
                        break;
                    case 4:
                        mask = 86;
                        break;
                    case 5:
                        mask = 26;
                        break;
                    default:
                        mask = 8;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (seed ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((offset += chunkLength) < packedLength) {
                chunkLength = packed.charAt(offset);
                continue;
            }
            if (secondPart) {
                strings = decoded;
                break;
            }
            packed = "";
            packedLength = "".length();
            chunkLength = '\u000f';
            offset = -1;
            seed = 106;
            secondPart = true;
        }
    }

    /**
     * Factory-method producing instance of {@link com.elrorio.util.net.socket.SocketPassiveConnector} out of the
     * provided arguments.
     *
     * @param bindAddress TCP/IP port to bind
     * @param maxPendingConnections backlog of pending incoming connections of the server socket
     * @param timeout single connection creation timeout
     * @param socketParameters parameters of produced underlying sockets
     * @return instance of type {@link com.elrorio.util.net.socket.SocketPassiveConnector}
     * @throws IOException when new instances of {@link ServerSocket} can't be created
     */
    public static SocketPassiveConnector connectorFor(TransportAddress bindAddress, int maxPendingConnections, Time timeout, SocketParameters socketParameters) throws IOException {
        ServerSocket acceptor = new ServerSocket(bindAddress.getPort(), maxPendingConnections, bindAddress.inetAddress());
        try {
            acceptor.setReuseAddress(true);
            if (timeout != null) {
                acceptor.setSoTimeout((int) timeout.toMillis());
            }
        } catch (IOException e) {
            throw (IOException) SocketPassiveConnector.passThrough(e);
        }
        return new SocketPassiveConnector(acceptor, timeout, socketParameters);
    }

    /**
     * Parameterized constructor.
     *
     * @param acceptor internal socket used to listen for incoming connection requests
     * @param timeout timeout to pass to created connections
     * @param socketParameters socket parameters to pass to created connections
     */
    public SocketPassiveConnector(ServerSocket acceptor, Time timeout, SocketParameters socketParameters) {
        Parameters.assertNotNull(acceptor);
        this.acceptor = acceptor;
        this.timeout = timeout;
        Parameters.assertNotNull(socketParameters);
        this.socketParameters = socketParameters;
        this.boundAddress = new TransportAddress(this.acceptor.getInetAddress(), this.acceptor.getLocalPort());
    }

    /**
     * Returns TCP/IP address this passive connector is listening on.
     *
     * @return bound TCP address
     */
    @Override
    public TransportAddress boundAddress() {
        return boundAddress;
    }

    /**
     * Closes internal server socket used to listen for incoming connections, if any.
     */
    @Override
    public void close() {
        StreamUtils.closeQuietly(acceptor);
    }

    /**
     * Blocks (according to {@link ServerSocket#accept() internal server socket logic}) until connection request is
     * received.
     *
     * @return instance of {@link SocketRawConnection}
     * @throws Connector.OperationException operation error, if any
     */
    @Override
    public SyncRawConnection connect() throws Connector.OperationException {
        Socket socket = null;
        try {
            socket = acceptor.accept();
            initSocket(socket);
            return new SocketRawConnection(socket);
        } catch (SocketTimeoutException e) {
            StreamUtils.closeQuietly(socket);
            throw new Connector.OperationTimeoutException();
        } catch (Exception e) {
            StreamUtils.closeQuietly(socket);
            throw new Connector.OperationException(e);
        }
    }

    @Override
    public String toString() {
        return strings[1] + acceptor + strings[3] + timeout + strings[0] + socketParameters + strings[2] + boundAddress + '}';
    }

    /**
     * Underlying sockets initialization hook. Applies configured timeout and configured
     * {@link SocketParameters socket parameters} to the accepted socket.
     */
    private void initSocket(Socket socket) throws Exception {
        try {
            if (timeout != null) {
                socket.setSoTimeout((int) timeout.toMillis());
            }
        } catch (Exception e) {
            throw SocketPassiveConnector.passThrough(e);
        }
        socketParameters.applyTo(socket);
    }

    /**
     * @param e exception to pass through
     * @return instance of exception unchanged
     */
    private static Exception passThrough(Exception e) {
        return e;
    }

}
