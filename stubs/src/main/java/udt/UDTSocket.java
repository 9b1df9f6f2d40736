/*
 * Stand-in for the UDT library's socket (see UDPEndPoint): one accepted connection, a TCP socket here.
 */
package udt;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;

public class UDTSocket {

    private final UDPEndPoint endpoint;
    private final Session session;

    UDTSocket(UDPEndPoint endpoint, Socket socket) {
        this.endpoint = endpoint;
        this.session = new Session(socket);
    }

    public UDPEndPoint getEndpoint() {
        return endpoint;
    }

    public Session getSession() {
        return session;
    }

    public InputStream getInputStream() throws IOException {
        return session.getSocket().getInputStream();
    }

    public OutputStream getOutputStream() throws IOException {
        return session.getSocket().getOutputStream();
    }

    public void close() throws IOException {
        session.getSocket().close();
    }

    @Override
    public String toString() {
        return "UDTSocket{" + session + '}';
    }
}
