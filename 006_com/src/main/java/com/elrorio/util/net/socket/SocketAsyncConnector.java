package com.elrorio.util.net.socket;

import com.elrorio.util.Parameters;
import com.elrorio.util.net.ConnectionDescriptor;
import com.elrorio.util.net.TransportAddress;
import com.elrorio.util.net.connection.AsyncConnector;
import com.elrorio.util.net.connection.Connector;
import com.elrorio.util.net.connection.SyncRawConnection;
import com.elrorio.util.service.AbstractService;

import java.util.concurrent.ExecutorService;

public class SocketAsyncConnector extends AbstractService<AsyncConnector.Listener<SyncRawConnection>> implements AsyncConnector<SyncRawConnection> {

    private final SocketConnector base;
    private final ExecutorService executorService;

    public static SocketAsyncConnector connectorFor(ConnectionDescriptor descriptor, ExecutorService executorService) {
        return new SocketAsyncConnector(new SocketConnector(descriptor), executorService);
    }

    public SocketAsyncConnector(SocketConnector base, ExecutorService executorService) {
        Parameters.assertNotNull(base);
        this.base = base;

        Parameters.assertNotNull(executorService);
        this.executorService = executorService;
    }

    @Override
    public TransportAddress boundAddress() {
        return null;
    }

    @Override
    public String toString() {
        return toStringLabels[1] + base
           + toStringLabels[0] + executorService
           + '}';
    }

    @Override
    protected void actualStart() throws Exception {
        this.executorService.submit(this::run);
    }

    protected void run() {
        try {
            SyncRawConnection syncRawConnection = base.connect();
            context.onConnection(this, syncRawConnection);
        } catch (Exception e) {
            context.onError(this, new Connector.OperationException(e));
        }
    }

    private static final String[] toStringLabels;


    static {
        String[] table = new String[2];
        int count = 0;
        String data = "";
        int length = "".length();
        char chunkLength = '\u0012';
        int position = -1;
        // Decodes the labels chunk by chunk from one packed string.
        while (true) {
            position++;
            char[] chars = data.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 108;
                        break;
                    case 1:
                        mask = 77;
                        break;
                    case 2:
                        mask = 90;
                        break;
                    case 3:
                        mask = 124;
                        break;
                    case 4:
                        mask = 100;
                        break;
                    case 5:
                        mask = 7;
                        break;
                    default:
                        mask = 4;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (85 ^ mask));
                index++;
            } while (index < chars.length);
            table[count++] = new String(chars).intern();
            position += chunkLength;
            if (position < length) {
                chunkLength = data.charAt(position);
            } else {
                break;
            }
        }
        toStringLabels = table;
    }
}
