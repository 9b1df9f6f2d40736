/*
 * Listens for inbound TCP connections and hands each accepted socket to the listener as a
 * SocketTransport. actualStart binds the ServerSocket, records the address actually bound and
 * submits an AcceptTask. acceptLoop accepts while the service runs and queues each socket as a
 * ConnectionTask on the same executor. handleConnection applies the read timeout and the
 * TransportListener's settings before reporting the connection. serverSocket and boundAddress are
 * written by start and read by the accept path, and actualStop closes the socket.
 */
package com.elrorio.util.ssl;

import com.elrorio.util.StreamUtils;
import com.elrorio.util.Preconditions;
import com.elrorio.util.Timeout;
import com.elrorio.util.n.AbstractService;
import com.elrorio.util.transport.TransportAddress;
import com.elrorio.util.transport.api.Connection;
import com.elrorio.util.transport.api.ConnectionListener;
import com.elrorio.util.transport.api.ConnectionProvider;

import java.net.ServerSocket;
import java.net.Socket;
import java.util.concurrent.ExecutorService;

public class TransportServer extends AbstractService<ConnectionListener<Connection>> implements ConnectionProvider<Connection> {

    private final TransportAddress address;
    private final int backlog;
    private final Timeout timeouts;
    private final TransportListener socketConfigurer;
    private final ExecutorService executor;

    /**
     * Stays null until bind runs inside actualStart. boundAddress is likewise null before start,
     * so getAddress returns null until then.
     */
    private ServerSocket serverSocket;
    private TransportAddress boundAddress;

    private static final String[] toStringParts;

    // the literals are stored XOR-encoded
    static {
        String[] encoded = {"", "", "", "", "", "", ""};
        String[] decoded = new String[encoded.length];
        for (int index = 0; index < encoded.length; index++) {
            char[] chars = encoded[index].toCharArray();
            for (int i = 0; i < chars.length; i++) {
                int key;
                switch (i % 5) {
                    case 0:
                        key = 56;
                        break;
                    case 1:
                        key = 127;
                        break;
                    case 2:
                        key = 45;
                        break;
                    case 3:
                        key = 37;
                        break;
                    default:
                        key = 127;
                        break;
                }
                chars[i] = (char) (chars[i] ^ key);
            }
            decoded[index] = new String(chars).intern();
        }
        toStringParts = decoded;
    }

    public TransportServer(TransportAddress address, int backlog, Timeout timeouts, TransportListener listener, ExecutorService executor) {
        Preconditions.checkNotNull(address);
        this.address = address;
        this.backlog = backlog;
        this.timeouts = timeouts;
        Preconditions.checkNotNull(listener);
        this.socketConfigurer = listener;
        Preconditions.checkNotNull(executor);
        this.executor = executor;
    }

    @Override
    public TransportAddress getAddress() {
        return boundAddress;
    }

    @Override
    public String toString() {
        // The toStringParts indexes are used out of order ([2] before address, [0] before backlog,
        // and so on), so edits must keep each index paired with its field.
        return toStringParts[2]
                + address
                + toStringParts[0]
                + backlog
                + toStringParts[4]
                + timeouts
                + toStringParts[5]
                + socketConfigurer
                + toStringParts[3]
                + executor
                + toStringParts[6]
                + serverSocket
                + toStringParts[1]
                + boundAddress
                + '}';
    }

    @Override
    protected void actualStart() throws Exception {
        bind();

        // Uses the port the socket reports. A configured port of 0 therefore yields the ephemeral
        // port the system actually chose, not 0.
        boundAddress = new TransportAddress(serverSocket.getInetAddress(), serverSocket.getLocalPort());

        // Accepting runs on the executor, so start returns as soon as the socket is bound.
        executor.submit(new AcceptTask(this));
    }

    @Override
    protected void actualStop() {
        StreamUtils.closeQuietly(serverSocket);
    }

    protected void bind() throws Exception {
        serverSocket = new ServerSocket(address.getPort(), backlog, address.inetAddress());
        serverSocket.setReuseAddress(true);
    }

    protected void acceptLoop() {
        try {
            while (isRunning()) {
                // accept blocks here. Closing the socket in actualStop makes it throw, which sends
                // control to onError; onError reports only if the service still counts as running.
                Socket socket = serverSocket.accept();
                dispatch(socket);
            }
        } catch (Exception e) {
            onError(e);
        }
    }

    protected void dispatch(Socket socket) {
        // Each accepted socket is handled as its own task, so slow setup of one connection does
        // not hold up the accept loop.
        executor.submit(new ConnectionTask(this, socket));
    }

    protected void handleConnection(Socket socket) {
        try {
            configureSocket(socket);
            SocketTransport socketTransport = new SocketTransport(socket);
            config.onConnection(this, socketTransport);
        } catch (Exception e) {
            // The socket is closed before the error is reported so it is not left open. The accept
            // loop keeps running.
            StreamUtils.closeQuietly(socket);
            config.onError(this, e);
        }
    }

    protected void configureSocket(Socket socket) throws Exception {
        if(timeouts != null) {
            // The timeout is converted to milliseconds and narrowed to int. A null timeouts leaves
            // the socket's default read timeout.
            socket.setSoTimeout((int)timeouts.toMillis());
        }
        socketConfigurer.configure(socket);
    }

    protected void onError(Exception e) {
        // Errors that arrive after the service stopped are dropped. Otherwise the listener is told
        // and the server stops, so a single accept failure ends the server.
        if(!isRunning()) return;
        config.onError(this, e);
        stop();
    }

}
