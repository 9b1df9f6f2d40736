/*
 * Stand-in for the UDT library's server socket (see UDPEndPoint): a TCP server socket bound to the end
 * point's address and port, handing out each accepted connection as a UDTSocket.
 */
package udt;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;

public class UDTServerSocket {

    private final UDPEndPoint endpoint;
    private final ServerSocket serverSocket;

    public UDTServerSocket(UDPEndPoint endpoint) throws IOException {
        this.endpoint = endpoint;
        serverSocket = new ServerSocket();
        serverSocket.setReuseAddress(true);
        serverSocket.bind(new InetSocketAddress(endpoint.getLocalAddress(), endpoint.getLocalPort()));
        endpoint.setLocalPort(serverSocket.getLocalPort());
    }

    public UDPEndPoint getEndpoint() {
        return endpoint;
    }

    /** Waits for the next connection. */
    public UDTSocket accept() throws IOException {
        Socket socket = serverSocket.accept();
        if (endpoint.getTimeout() > 0) {
            socket.setSoTimeout((int) Math.min(Integer.MAX_VALUE, endpoint.getTimeout()));
        }
        return new UDTSocket(endpoint, socket);
    }

    /** Stops accepting: closes the listening socket. */
    public void shutDown() {
        try {
            serverSocket.close();
        } catch (IOException ignored) {
        }
    }

    @Override
    public String toString() {
        return "UDTServerSocket{" + serverSocket + '}';
    }
}
