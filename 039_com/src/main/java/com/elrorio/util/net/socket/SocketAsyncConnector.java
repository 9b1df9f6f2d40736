package com.elrorio.util.net.socket;

import com.elrorio.util.net.ConnectionDescriptor;
import com.elrorio.util.net.TransportAddress;
import com.elrorio.util.net.connection.AsyncConnector;
import com.elrorio.util.net.connection.Connector;
import com.elrorio.util.net.connection.SyncRawConnection;
import com.elrorio.util.service.AbstractService;

import java.util.concurrent.ExecutorService;

import static com.elrorio.util.Parameters.assertNotNull;

public class SocketAsyncConnector extends AbstractService<AsyncConnector.Listener<SyncRawConnection>> implements AsyncConnector<SyncRawConnection> {

    private final SocketConnector base;
    private final ExecutorService executorService;

    public static SocketAsyncConnector connectorFor(ConnectionDescriptor descriptor, ExecutorService service) {
        return new SocketAsyncConnector(new SocketConnector(descriptor), service);
    }

    public SocketAsyncConnector(SocketConnector base, ExecutorService executorService) {
        assertNotNull(base);
        this.base = base;
        assertNotNull(executorService);
        this.executorService = executorService;
    }

    @Override
    public TransportAddress boundAddress() {
        return null;
    }

    @Override
    public String toString() {
        return toStringLabels[0] +
                base +
                toStringLabels[1] +
                executorService +
                '}';
    }

    // -- Delegate ---

    @Override
    protected void actualStart() throws Exception {
        executorService.submit(new Runnable() {
            @Override
            public void run() {
                SocketAsyncConnector.this.run();
            }
        });
    }

    // -- Implementation ---

    protected void run() {
        try {
            SyncRawConnection connection = base.connect();
            context.onConnection(this, connection);
        } catch (Exception e) {
            context.onError(this, new Connector.OperationException(e));
        }
    }

    private static final String[] toStringLabels;

    // Decodes the XOR-encoded toString() labels; each chunk's length is stored in the char before it.
    static {
        String[] labels = new String[2];
        String data = "";

        int chunkCount = 0;
        int step = 27;
        int index = 0;
        while (true) {
            char[] chars = data.substring(index, index + step).toCharArray();
            for (int state = 0; state < chars.length; state++) {
                int mask;
                switch (state % 7) {
                    case 0:
                        mask = 53;
                        break;
                    case 1:
                        mask = 126;
                        break;
                    case 2:
                        mask = 123;
                        break;
                    case 3:
                        mask = 101;
                        break;
                    case 4:
                        mask = 11;
                        break;
                    case 5:
                        mask = 32;
                        break;
                    default:
                        mask = 54;
                }
                chars[state] = (char) (chars[state] ^ (27 ^ mask));
            }
            labels[chunkCount++] = new String(chars).intern();
            index += step;
            if (index >= data.length()) {
                break;
            }
            step = data.charAt(index);
            index++;
        }

        toStringLabels = labels;
    }

}
