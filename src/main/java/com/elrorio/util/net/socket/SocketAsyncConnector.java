package com.elrorio.util.net.socket;

import com.elrorio.util.AbstractService;
import com.elrorio.util.Preconditions;
import com.elrorio.util.net.ConnectionDescriptor;
import com.elrorio.util.net.TransportAddress;
import com.elrorio.util.net.connection.AsyncConnector;
import com.elrorio.util.net.connection.Connector;
import com.elrorio.util.net.connection.SyncRawConnection;

import java.util.concurrent.ExecutorService;

/**
 * Conversion implementation of {@link AsyncConnector} interface which leverages synchronous {@link SocketConnector}.
 */
public class SocketAsyncConnector extends AbstractService<AsyncConnector.Listener<SyncRawConnection>> implements AsyncConnector<SyncRawConnection> {

    // fields ----------------------------------------------------------------------------------------------------------

    private final SocketConnector base;
    private final ExecutorService executorService;

    // construction ---------------------------------------------------------------------------------------------------

    public static SocketAsyncConnector connectorFor(ConnectionDescriptor descriptor, ExecutorService executorService) {
        return new SocketAsyncConnector(new SocketConnector(descriptor), executorService);
    }

    public SocketAsyncConnector(SocketConnector base, ExecutorService executorService) {
        Preconditions.checkNotNull(base);
        this.base = base;

        Preconditions.checkNotNull(executorService);
        this.executorService = executorService;
    }

    // access ----------------------------------------------------------------------------------------------------------

    @Override
    public TransportAddress boundAddress() {
        return null;
    }

    // public/protected methods ----------------------------------------------------------------------------------------

    @Override
    public String toString() {
        return toStringLabels[0] + base +
                toStringLabels[1] + executorService +
                '}';
    }

    // protected/private methods ---------------------------------------------------------------------------------------

    @Override
    protected void actualStart() throws Exception {
        executorService.submit(this::run);
    }

    protected void run() {
        try {
            SyncRawConnection connection = base.connect();
            config.onConnection(this, connection);

        } catch (Exception e) {
            config.onError(this, new Connector.OperationException(e));
        }
    }

    // encoded string constants ----------------------------------------------------------------------------------------

    private static final String[] toStringLabels = decodeLabels();

    private static String[] decodeLabels() {
        String[] labels = new String[2];
        unpack("", '\u001b', 23, labels, 0);
        return labels;
    }

    // splits a length-prefixed packed string into decoded parts, returns the next free slot
    private static int unpack(String packed, int firstLength, int seed, String[] labels, int count) {
        int length = packed.length();
        int chunkLength = firstLength;
        int position = 0;
        while (true) {
            labels[count++] = decode(packed.substring(position, position + chunkLength), seed);
            position += chunkLength;
            if (position >= length) {
                return count;
            }
            chunkLength = packed.charAt(position);
            position++;
        }
    }

    // XOR-decodes an obfuscated string constant
    private static String decode(String encoded, int seed) {
        char[] chars = encoded.toCharArray();
        int index = 0;
        do {
            int key;
            switch (index % 7) {
                case 0:
                    key = 66;
                    break;
                case 1:
                    key = 1;
                    break;
                case 2:
                    key = 2;
                    break;
                case 3:
                    key = 19;
                    break;
                case 4:
                    key = 25;
                    break;
                case 5:
                    key = 121;
                    break;
                default:
                    key = 100;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (seed ^ key));
            index++;
        } while (index < chars.length);
        return new String(chars).intern();
    }

}
