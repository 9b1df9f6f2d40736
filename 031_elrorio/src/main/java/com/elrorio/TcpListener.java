/*
 * Listens for TCP connections on a configured address and hands each accepted socket to the
 * AcceptListener given to start. actualStart opens the ServerSocket, records the address it is
 * actually bound to, and submits an AcceptLoopTask to the executor. acceptLoop blocks in accept
 * while the service runs and passes each socket to submitConnection, which queues a
 * ServeConnectionTask on the same executor. serve applies the timeout and socket options, wraps
 * the socket and calls onAccept. stop closes the server socket, which unblocks accept.
 */
package com.elrorio;

import com.elrorio.util.Time;

import java.net.ServerSocket;
import java.net.Socket;
import java.util.concurrent.ExecutorService;

import com.elrorio.util.IoUtils;

public class TcpListener extends AbstractService<AcceptListener<Connection>> implements Acceptor<Connection> {

    private final TransportAddress address;
    private final int backlog;
    private final Time timeout;
    private final SocketOptions socketOptions;
    private final ExecutorService executor;

    private ServerSocket serverSocket;
    private TransportAddress boundAddress;

    public TcpListener(TransportAddress address, int backlog, Time timeout, SocketOptions socketOptions,
            ExecutorService executor) {
        Checks.requireNonNull(address);
        this.address = address;
        this.backlog = backlog;
        this.timeout = timeout;
        Checks.requireNonNull(socketOptions);
        this.socketOptions = socketOptions;
        Checks.requireNonNull(executor);
        this.executor = executor;
    }

    @Override
    public TransportAddress getBoundAddress() {
        return boundAddress;
    }

    @Override
    public String toString() {
        return strings[1] + address + strings[5] + backlog +
                strings[3] + timeout + strings[0] + socketOptions +
                strings[4] + executor + strings[2] + serverSocket +
                strings[6] + boundAddress + '}';
    }

    @Override
    protected void actualStart() throws Exception {
        openServerSocket();
        // The port is read back from the socket, so a configured port of 0 ends up as the port the
        // system assigned. getBoundAddress returns null until start succeeds.
        boundAddress = new TransportAddress(serverSocket.getInetAddress(), serverSocket.getLocalPort());
        this.executor.submit(
                new AcceptLoopTask(this)
        );
    }

    @Override
    protected void actualStop() {
        // Closing makes the blocked accept throw. Because stop already set STOPPED, onFailure
        // stays silent for this expected exception.
        IoUtils.closeQuietly(serverSocket);
    }

    protected void openServerSocket() throws Exception {
        // ServerSocket uses its default backlog when backlog is zero or negative.
        this.serverSocket = new ServerSocket(address.getPort(), backlog, address.inetAddress());
        this.serverSocket.setReuseAddress(true);
    }

    protected void acceptLoop() {
        try {
            while (isRunning()) {
                // will block
                Socket socket = serverSocket.accept();

                // Each connection is served in its own executor task, so a slow onAccept does not
                // hold up later accepts.
                submitConnection(socket);
            }
        } catch (Exception e) {
            onFailure(e);
        }
    }

    protected void submitConnection(Socket socket) {
        executor.submit(
                new ServeConnectionTask(this, socket));
    }

    protected void serve(Socket socket) {
        try {
            configureSocket(socket);
            SocketConnection connection = new SocketConnection(socket);
            target.onAccept(this, connection);
        } catch (Exception e) {
            // The socket is closed before the error is reported, so the listener never gets a
            // half-configured connection.
            IoUtils.closeQuietly(socket);
            target.onError(this, e);
        }
    }

    protected void configureSocket(Socket socket) throws Exception {
        if (timeout != null) {
            // Only applied when a timeout is given. Its milliseconds are cast to int, and a value
            // of 0 means reads never time out.
            socket.setSoTimeout((int) timeout.toMillis());
        }
        socketOptions.apply(socket);
    }

    protected void onFailure(Exception e) {
        // deliver the error message only when a failure happens while running, the user will have received
        // the fault when starting this object; it would be weird to notify them of errors after they have
        // already stopped this object
        if (isRunning()) {
            // The error is reported first, then stop sets STOPPED, which ends the while condition
            // in acceptLoop.
            target.onError(this, e);
            stop();
        }
    }

    private static char[] decodeChars(String s) {
        char[] chars = s.toCharArray();

        if (chars.length < 2) {
            chars[0] ^= (char) '/';
        }

        return chars;
    }

    private static char[] keys = {
            (char) 'R',
            (char) 'Q',
            (char) 'b',
            (char) '\u001c',
            (char) '/',
    };

    private static String decodeString(char[] chars) {
        for (int i = 0, len = chars.length; i < len; i++) {
            chars[i] ^= keys[i % keys.length];
        }
        return new String(chars).intern();
    }

    private static final String[] strings = {
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
    };

}
