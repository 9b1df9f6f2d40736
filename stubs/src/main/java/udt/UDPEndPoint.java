/*
 * Stand-in for the UDT library (udt-java, packages udt and udt.packets), the UDP-based transfer protocol
 * that the flat service launcher and console client of part 024 use for their secure mode
 * (UdtConnectionFactory, UdtAsyncConnector, UdtRawConnection, UdtRawConnection2). No package registry
 * serves it. This small working replacement carries the bytes over a plain TCP socket: a UDT client
 * socket is a TCP socket, a UDT server socket accepts TCP connections, and the streams read and write
 * the socket. Only the members that the project calls are here.
 */
package udt;

import java.io.IOException;
import java.net.InetAddress;

import udt.packets.Shutdown;

/**
 * The local end point: the address and port that a client binds or a server listens on, and the
 * timeout of its sockets (0 for none).
 */
public class UDPEndPoint {

    private final InetAddress localAddress;
    private int localPort;
    private final long timeout;

    public UDPEndPoint(InetAddress localAddress, int localPort, long timeout) {
        this.localAddress = localAddress;
        this.localPort = localPort;
        this.timeout = timeout;
    }

    public UDPEndPoint(InetAddress localAddress, int localPort) {
        this(localAddress, localPort, 0L);
    }

    public InetAddress getLocalAddress() {
        return localAddress;
    }

    /** The port bound: the one given, or the one the system chose once a socket was bound to port 0. */
    public int getLocalPort() {
        return localPort;
    }

    void setLocalPort(int localPort) {
        this.localPort = localPort;
    }

    long getTimeout() {
        return timeout;
    }

    /** Sends a control packet; the one that exists here, Shutdown, ends the output of its session. */
    public void doSend(Shutdown packet) throws IOException {
        Session session = packet.getSession();
        if (session != null) {
            session.shutdown();
        }
    }

    @Override
    public String toString() {
        return "UDPEndPoint{" + localAddress + ':' + localPort + '}';
    }
}
