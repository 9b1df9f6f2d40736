/*
 * Stand-in for the UDT library's session (see UDPEndPoint): the connection of one socket to its
 * destination, here an open TCP socket.
 */
package udt;

import java.io.IOException;
import java.net.Socket;
import java.util.concurrent.atomic.AtomicLong;

import udt.packets.Destination;

public class Session {

    private static final AtomicLong nextSocketId = new AtomicLong(1);

    private final Socket socket;
    private final long socketId = nextSocketId.getAndIncrement();
    private final Destination destination;

    Session(Socket socket) {
        this.socket = socket;
        this.destination = new Destination(socket.getInetAddress(), socket.getPort(), socketId);
    }

    Socket getSocket() {
        return socket;
    }

    public long getSocketID() {
        return socketId;
    }

    public Destination getDestination() {
        return destination;
    }

    /** Connected and its output not yet shut down. */
    public boolean isReady() {
        return socket.isConnected() && !socket.isOutputShutdown();
    }

    /** Not closed. */
    public boolean isActive() {
        return !socket.isClosed();
    }

    void shutdown() throws IOException {
        if (!socket.isClosed() && !socket.isOutputShutdown()) {
            socket.shutdownOutput();
        }
    }

    @Override
    public String toString() {
        return "Session{" + socketId + ", " + destination + '}';
    }
}
