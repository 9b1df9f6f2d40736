package com.elrorio.util.net.socket;

import com.elrorio.util.Parameters;
import com.elrorio.util.StreamUtils;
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

    public static SocketPassiveConnector connectorFor(TransportAddress address, int backLog, Time connectTimeout, SocketParameters socketParameters) throws IOException {
        ServerSocket acceptor = new ServerSocket(address.getPort(), backLog, address.inetAddress());
        acceptor.setReuseAddress(true);
        if (connectTimeout != null) {
            acceptor.setSoTimeout((int) connectTimeout.toMillis());
        }
        return new SocketPassiveConnector(acceptor, connectTimeout, socketParameters);
    }

    private final ServerSocket acceptor;
    private final Time timeout;
    private final SocketParameters socketParameters;
    private final TransportAddress boundAddress;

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
        StreamUtils.closeQuietly(acceptor);
    }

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
        return new StringBuilder(decodedStrings[0x0]).append(acceptor).append(decodedStrings[0x3]).append(timeout).append(decodedStrings[0x2]).append(socketParameters).append(decodedStrings[0x1]).append(boundAddress).append('}').toString();
    }

    private void initSocket(Socket socket) throws Exception {
        try { if (timeout != null) {
            socket.setSoTimeout((int) timeout.toMillis());
        }}catch(Exception e){ throw unwrap(e); }
        socketParameters.applyTo(socket);
    }

    private static Exception unwrap(Exception e) {
        return e;
    }

    private static final java.lang.String[] decodedStrings; static {
        {
            String[] strings = new String[0x4];
            int count = 0;
            String encoded = "";
            int encodedLength = ""
                    .length();
            char chunkLength = '!';
            int position = -1;
            int base = 29;
            boolean secondPart = false;
            // each chunk is prefixed by its length and xor-encoded with a 7-byte key and a per-part base
            while (true) {
                position++;
                char[] chars = encoded.substring(position, position + chunkLength).toCharArray();
                int j = 0;
                do {
                    int key;
                    switch (j % 7) {
                        case 0:
                            key = 115;
                            break;
                        case 1:
                            key = 51;
                            break;
                        case 2:
                            key = 99;
                            break;
                        case 3:
                            key = 103;
                            break;
                        case 4:
                            key = 77;
                            break;
                        case 5:
                            key = 42;
                            break;
                        default:
                            key = 33;
                            break;
                    }
                    chars[j] = (char) (chars[j] ^ (base ^ key));
                    j++;
                } while (j < chars.length);
                strings[count++] = new String(chars).intern();
                if ((position += chunkLength) < encodedLength) {
                    chunkLength = encoded.charAt(position);
                    continue;
                }
                if (secondPart) {
                    break;
                }
                // the remaining strings come from a second encoded literal
                encoded = "";
                encodedLength = "".length();
                chunkLength = '\u0013';
                position = -1;
                base = 52;
                secondPart = true;
            }
            decodedStrings = strings;
        }
    }
}
