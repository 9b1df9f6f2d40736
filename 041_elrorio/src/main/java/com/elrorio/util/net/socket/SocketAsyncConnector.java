package com.elrorio.util.net.socket;

import com.elrorio.util.AbstractService;
import com.elrorio.util.Preconditions;
import com.elrorio.util.net.ConnectionDescriptor;
import com.elrorio.util.net.TransportAddress;
import com.elrorio.util.net.connection.AsyncConnector;
import com.elrorio.util.net.connection.Connector;
import com.elrorio.util.net.connection.SyncRawConnection;

import java.util.concurrent.ExecutorService;

public class SocketAsyncConnector extends AbstractService<AsyncConnector.Listener<SyncRawConnection>> implements AsyncConnector<SyncRawConnection> {
    private final SocketConnector base;
    private final ExecutorService executorService;

    public static SocketAsyncConnector connectorFor(ConnectionDescriptor connectionDescriptor, ExecutorService executorService) {
        return new SocketAsyncConnector(new SocketConnector(connectionDescriptor), executorService);
    }

    public SocketAsyncConnector(SocketConnector base, ExecutorService executorService) {
        Preconditions.checkNotNull(base);
        this.base = base;
        Preconditions.checkNotNull(executorService);
        this.executorService = executorService;
    }

    @Override
    public TransportAddress boundAddress() {
        return null;
    }

    private static final String[] labels;

    static {
        String[] values = new String[2];
        unpack("", '\u0012', 32, values, 0);
        labels = values;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder();
        sb.append(labels[1]).append(this.base).append(labels[0]).append(this.executorService).append('}');
        return sb.toString();
    }

    @Override
    protected void actualStart() throws Exception {
        this.executorService.submit(new Runnable() {
            @Override
            public void run() {
                SocketAsyncConnector.this.run();
            }
        });
    }

    protected void run() {
        try {
            SyncRawConnection connection = this.base.connect();

            this.config.onConnection(this, connection);
        } catch (Exception e) {
            this.config.onError(this, new Connector.OperationException(e));
        }
    }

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
                    key = 32;
                    break;
                case 1:
                    key = 117;
                    break;
                case 2:
                    key = 10;
                    break;
                case 3:
                    key = 54;
                    break;
                case 4:
                    key = 33;
                    break;
                case 5:
                    key = 25;
                    break;
                default:
                    key = 62;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (seed ^ key));
            index++;
        } while (index < chars.length);
        return new String(chars).intern();
    }
}
