/*
 * Stand-in for the UDT library's client (see UDPEndPoint): a TCP socket bound to the end point and
 * connected to the server, with counters of the bytes it moved.
 */
package udt;

import java.io.FilterInputStream;
import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.UnknownHostException;

public class UDTClient {

    private final UDPEndPoint endpoint;
    private final long timeout;
    private final UDTStatistics statistics = new UDTStatistics();
    private Socket socket;
    private InputStream input;
    private OutputStream output;

    public UDTClient(UDPEndPoint endpoint, long timeout) {
        this.endpoint = endpoint;
        this.timeout = timeout;
    }

    public UDTClient(UDPEndPoint endpoint) {
        this(endpoint, endpoint.getTimeout());
    }

    /** Connects to the server at host:port within the timeout (0 for none). */
    public void connect(String host, int port) throws InterruptedException, UnknownHostException, IOException {
        if (Thread.interrupted()) {
            throw new InterruptedException();
        }
        int millis = (int) Math.min(Integer.MAX_VALUE, Math.max(0L, timeout));
        Socket s = new Socket();
        try {
            s.bind(new InetSocketAddress(endpoint.getLocalAddress(), endpoint.getLocalPort()));
            s.connect(new InetSocketAddress(host, port), millis);
            s.setSoTimeout(millis);
        } catch (IOException e) {
            s.close();
            throw e;
        }
        endpoint.setLocalPort(s.getLocalPort());
        socket = s;
        input = new FilterInputStream(s.getInputStream()) {
            @Override
            public int read() throws IOException {
                int b = super.read();
                if (b >= 0) {
                    statistics.received(1);
                }
                return b;
            }

            @Override
            public int read(byte[] data, int offset, int length) throws IOException {
                int n = in.read(data, offset, length);
                if (n > 0) {
                    statistics.received(n);
                }
                return n;
            }
        };
        output = new FilterOutputStream(s.getOutputStream()) {
            @Override
            public void write(int b) throws IOException {
                out.write(b);
                statistics.sent(1);
            }

            @Override
            public void write(byte[] data, int offset, int length) throws IOException {
                out.write(data, offset, length);
                statistics.sent(length);
            }
        };
    }

    public UDPEndPoint getEndpoint() {
        return endpoint;
    }

    public InputStream getInputStream() throws IOException {
        checkConnected();
        return input;
    }

    public OutputStream getOutputStream() throws IOException {
        checkConnected();
        return output;
    }

    public UDTStatistics getStatistics() {
        return statistics;
    }

    /** Closes the connection. */
    public void shutdown() throws IOException {
        if (socket != null) {
            socket.close();
        }
    }

    private void checkConnected() throws IOException {
        if (socket == null) {
            throw new IOException("not connected");
        }
    }
}
