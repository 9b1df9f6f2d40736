package com.elrorio.util.net.socket;

import com.elrorio.util.AbstractLifecycle;
import com.elrorio.util.Preconditions;
import com.elrorio.util.net.ConnectionDescriptor;
import com.elrorio.util.net.TransportAddress;
import com.elrorio.util.net.connection.AsyncConnector;
import com.elrorio.util.net.connection.Connector;
import com.elrorio.util.net.connection.SyncRawConnection;

import java.util.concurrent.ExecutorService;

public class SocketAsyncConnector extends AbstractLifecycle<AsyncConnector.Listener<SyncRawConnection>> implements AsyncConnector<SyncRawConnection> {

    private final SocketConnector base;
    private final ExecutorService executorService;
    private static final String[] STRINGS;

    static {
        String[] strings = new String[2];
        decode("", '\u001b', 100, strings, 0);
        STRINGS = strings;
    }

    public static SocketAsyncConnector connectorFor(ConnectionDescriptor descriptor, ExecutorService executorService) {
        return new SocketAsyncConnector(new SocketConnector(descriptor), executorService);
    }

    public SocketAsyncConnector(SocketConnector base, ExecutorService executorService) {
        Preconditions.requireNonNull(base);
        this.base = base;
        Preconditions.requireNonNull(executorService);
        this.executorService = executorService;
    }

    @Override
    public TransportAddress boundAddress() {
        return null;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder();
        sb.append(STRINGS[0]).append(base);
        sb.append(STRINGS[1]).append(executorService);
        sb.append('}');
        return sb.toString();
    }

    @Override
    protected void actualStart() throws Exception {
        executorService.submit(new Runnable() {
            @Override
            public void run() {
                SocketAsyncConnector.this.run();
            }
        });
    }
    
    protected void run() {
        try {
            final SyncRawConnection connection = base.connect();
            value.onConnection(this, connection);
        } catch (Exception e) {
            value.onError(this, new Connector.OperationException(e));
        }
    }

    // Splits an encoded block into length-prefixed parts and XOR-decodes each part.
    private static int decode(String block, int firstLength, int key, String[] target, int count) {
        int length = block.length();
        int partLength = firstLength;
        int start = 0;
        while (true) {
            char[] chars = block.substring(start, start + partLength).toCharArray();
            for (int position = 0; position < chars.length; position++) {
                chars[position] = (char) (chars[position] ^ (key ^ mask(position)));
            }
            target[count++] = new String(chars).intern();
            start += partLength;
            if (start >= length) {
                return count;
            }
            partLength = block.charAt(start);
            start++;
        }
    }

    private static int mask(int position) {
        switch (position % 7) {
            case 0:
                return 5;
            case 1:
                return 37;
            case 2:
                return 98;
            case 3:
                return 122;
            case 4:
                return 10;
            case 5:
                return 72;
            default:
                return 86;
        }
    }
}
