package com.elrorio.util.net.socket;

import com.elrorio.util.AbstractService;
import com.elrorio.util.Preconditions;
import com.elrorio.util.StreamUtils;
import com.elrorio.util.Time;
import com.elrorio.util.net.TransportAddress;
import com.elrorio.util.net.connection.AsyncConnector;
import com.elrorio.util.net.connection.SyncRawConnection;

import java.net.ServerSocket;
import java.net.Socket;
import java.util.concurrent.ExecutorService;

public class SocketAcceptor extends AbstractService<AsyncConnector.Listener<SyncRawConnection>> implements AsyncConnector<SyncRawConnection> {
    private final TransportAddress address;
    private final int backlog;
    private final Time timeout;
    private final SocketParameters socketParameters;
    private final ExecutorService executorService;
    private ServerSocket acceptor;
    private TransportAddress boundAddress;

    public SocketAcceptor(TransportAddress address, int backlog, Time timeout, SocketParameters socketParameters, ExecutorService executorService) {
        Preconditions.checkNotNull(address);
        this.address = address;
        this.backlog = backlog;
        this.timeout = timeout;
        Preconditions.checkNotNull(socketParameters);
        this.socketParameters = socketParameters;
        Preconditions.checkNotNull(executorService);
        this.executorService = executorService;
    }

    @Override
    public TransportAddress boundAddress() {
        return this.boundAddress;
    }

    private static final String[] labels;

    static {
        String[] values = new String[7];
        int count = unpack("", '\n', 103, values, 0);
        unpack("", '\u0018', 21, values, count);
        labels = values;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder();
        sb.append(labels[5]).append(this.address).append(labels[3]).append(this.backlog).append(labels[0])
                .append(this.timeout).append(labels[6]).append(this.socketParameters).append(labels[4])
                .append(this.executorService).append(labels[2]).append(this.acceptor).append(labels[1])
                .append(this.boundAddress).append('}');
        return sb.toString();
    }

    @Override
    protected void actualStart() throws Exception {
        this.initAcceptor();

        this.boundAddress = new TransportAddress(this.acceptor.getInetAddress(),
                this.acceptor.getLocalPort());

        this.executorService.submit(new Runnable() {
            @Override
            public void run() {
                SocketAcceptor.this.run();
            }
        });
    }

    @Override
    protected void actualStop() {
        StreamUtils.closeQuietly(this.acceptor);
    }

    protected void initAcceptor() throws Exception {
        this.acceptor = new ServerSocket(this.address.getPort(), this.backlog, this.address.inetAddress());
        this.acceptor.setReuseAddress(true);
    }

    protected void run() {
        try {
            while (this.isStarted()) {
                final Socket socket = this.acceptor.accept();

                this.postConnection(socket);
            }
        } catch (Exception e) {
            this.processError(e);
        }
    }

    protected void postConnection(final Socket socket) {
        this.executorService.submit(new Runnable() {
            @Override
            public void run() {
                SocketAcceptor.this.processConnection(socket);
            }
        });
    }

    protected void processConnection(Socket socket) {
        try {
            this.initSocket(socket);

            SocketRawConnection connection = new SocketRawConnection(socket);

            this.config.onConnection(this, connection);
        } catch (Exception e) {
            StreamUtils.closeQuietly(socket);

            this.config.onError(this, e);
        }
    }

    protected void initSocket(Socket socket) throws Exception {
        int timoutMillis = 0;

        try {
            if (this.timeout != null) {
                timoutMillis = (int) this.timeout.toMillis();

                socket.setSoTimeout(timoutMillis);
            }
        } catch (Exception e) {
            throw passThrough(e);
        }

        this.socketParameters.applyTo(socket);
    }

    protected void processError(Exception e) {
        if (this.isStarted()) {
            this.config.onError(this, e);
            this.stop();
        }
    }

    private static Exception passThrough( final Exception e ) { return e; }

    /**
     * Splits a packed literal into segments, each after the first prefixed by its length,
     * decodes them and stores them from the given index on. Returns the next free index.
     */
    private static int unpack(String packed, int firstLength, int seed, String[] values, int count) {
        int length = firstLength;
        int position = 0;
        while (true) {
            values[count++] = decode(packed.substring(position, position + length), seed);
            position += length;
            if (position >= packed.length()) {
                return count;
            }
            length = packed.charAt(position);
            position++;
        }
    }

    /** Reverses the XOR masking of one packed segment. */
    private static String decode(String encoded, int seed) {
        char[] chars = encoded.toCharArray();
        int index = 0;
        do {
            int key;
            switch (index % 7) {
                case 0:
                    key = 125;
                    break;
                case 1:
                    key = 1;
                    break;
                case 2:
                    key = 78;
                    break;
                case 3:
                    key = 34;
                    break;
                case 4:
                    key = 57;
                    break;
                case 5:
                    key = 102;
                    break;
                default:
                    key = 108;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (seed ^ key));
            index++;
        } while (index < chars.length);
        return new String(chars).intern();
    }
}
