/*
 * Opens a TCP socket with a time limit by running the blocking Socket constructor on a
 * ConnectThread while the caller polls it every 100 ms. The thread publishes either a socket or an
 * IOException through volatile fields. The caller returns the socket, rethrows the error, or gives
 * up with InterruptedIOException and calls abandon so that a socket arriving later is closed.
 */
package com.elrorio.inet;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.InetAddress;
import java.net.Socket;

public class SocketConnector {
    private static final int POLL_INTERVAL = 100;

    /**
     * The name lookup runs on the calling thread before polling starts, so its time is not
     * limited, and a failed lookup surfaces as its own IOException.
     */
    public static Socket connect(String host, int port, int timeout) throws InterruptedIOException, IOException {
        return connect(InetAddress.getByName(host), port, timeout);
    }

    // Connects on a helper thread and polls it until it succeeds, fails or the timeout passes.
    public static Socket connect(InetAddress address, int port, int timeout)
            throws InterruptedIOException, IOException {
        ConnectThread connThread = new ConnectThread(address, port);
        connThread.start();

        int totalinterval = 0;
        // Trace for timeout 250: checks happen at about 0, 100 and 200 ms, the total reaches 300
        // after the third sleep and the loop ends; a connect finishing during that last sleep is
        // not seen and gets closed by abandon. Timeout 0 still checks once and sleeps once.
        do {

            if (connThread.isConnected()) {
                return connThread.getSocket();
            }
            if (connThread.hasFailed()) {
                throw connThread.getError();
            }
            try {
                Thread.sleep(POLL_INTERVAL);
            } catch (InterruptedException ie) {
                // Restores the interrupt flag so callers further up can still see the interrupt.
                Thread.currentThread().interrupt();
                connThread.abandon();
                throw new InterruptedIOException("Interrupted while connecting");
            }
            // Each sleep counts as a full interval.
            totalinterval += POLL_INTERVAL;
        } while (totalinterval <= timeout);
        connThread.abandon();
        throw new InterruptedIOException("Could not connect for " + timeout + " milliseconds");
    }

    static class ConnectThread extends Thread {
        private volatile Socket socket = null;
        private String host = null;
        private InetAddress address = null;
        private int port = 0;
        private volatile IOException error = null;
        private volatile boolean abandoned = false;

        public ConnectThread(String host, int port) {
            this.host = host;
            this.port = port;
        }

        public ConnectThread(InetAddress address, int port) {
            this.address = address;
            this.port = port;
        }

        public IOException getError() {
            return error;
        }

        /**
         * Sets the flag before reading socket, while run writes socket before reading the flag;
         * with both volatile, at least one side sees the other, so a socket that arrives is closed
         * by one side or both.
         */
        private void abandon() {
            abandoned = true;
            closeQuietly(socket);
        }

        private static void closeQuietly(Socket sock) {
            if (sock != null) {
                try {
                    sock.close();
                } catch (IOException e) {
                }
            }
        }

        public Socket getSocket() {
            return socket;
        }

        public boolean isConnected() {
            return (socket == null) ? false : true;
        }

        public boolean hasFailed() {
            return (error == null) ? false : true;
        }

        public void run() {
            Socket sock = null;
            try {
                if (host != null)
                    sock = new Socket(host, port);
                else
                    sock = new Socket(address, port);
            } catch (IOException e) {
                error = e;
                return;
            }
            socket = sock;
            if (abandoned) {
                closeQuietly(sock);
            }
        }
    }
}
