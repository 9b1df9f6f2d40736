/*
 * Opens one outbound connection asynchronously as a service. create builds a TransportConnector
 * from the TransportSettings. Starting the service submits a ConnectTask built with this client to
 * the executor. doConnect makes one connect attempt and reports either the resulting Connection or
 * a ConnectionFailedException to the listener held in config.
 */
package com.elrorio.util.ssl;

import com.elrorio.util.Preconditions;
import com.elrorio.util.n.AbstractService;
import com.elrorio.util.transport.TransportAddress;
import com.elrorio.util.transport.TransportSettings;
import com.elrorio.util.transport.api.Connection;
import com.elrorio.util.transport.api.ConnectionFailedException;
import com.elrorio.util.transport.api.ConnectionListener;
import com.elrorio.util.transport.api.ConnectionProvider;

import java.util.concurrent.ExecutorService;

public class TransportClient extends AbstractService<ConnectionListener<Connection>> implements ConnectionProvider<Connection> {

    public static TransportClient create(TransportSettings transport, ExecutorService connectExecutor) {

        TransportConnector connector = new TransportConnector(transport);

        return new TransportClient(connector, connectExecutor);
    }

    private final TransportConnector connector;
    private final ExecutorService executor;

    private static final String[] toStringParts;

    // the literals are stored XOR-encoded
    static {
        // Every encoded entry is decoded the same way: each character is XORed with a key picked
        // by its index modulo 5, and the result is interned and stored at the same array index.
        String[] encoded = {"", ""};
        String[] decoded = new String[encoded.length];
        for (int index = 0; index < encoded.length; index++) {
            char[] chars = encoded[index].toCharArray();
            for (int i = 0; i < chars.length; i++) {
                int key;
                switch (i % 5) {
                    case 0:
                        key = 60;
                        break;
                    case 1:
                        key = 49;
                        break;
                    case 2:
                        key = 88;
                        break;
                    case 3:
                        key = 78;
                        break;
                    default:
                        key = 101;
                        break;
                }
                chars[i] = (char) (chars[i] ^ key);
            }
            decoded[index] = new String(chars).intern();
        }
        toStringParts = decoded;
    }

    public TransportClient(TransportConnector connector, ExecutorService executor) {
        Preconditions.checkNotNull(connector);
        this.connector = connector;
        Preconditions.checkNotNull(executor);
        this.executor = executor;
    }

    @Override
    public TransportAddress getAddress() {
        // This provider tracks no address of its own, so callers always get null here.
        return null;
    }

    @Override
    public String toString() {
        // toStringParts[0] comes before the connector and toStringParts[1] before the executor.
        // The closing brace is appended as a literal char.
        return toStringParts[0] + connector + toStringParts[1] + executor + '}';
    }

    @Override
    protected void actualStart() throws Exception {
        // Returns as soon as the task is submitted. The outcome of the connection reaches the
        // listener later instead of surfacing as an exception from start.
        executor.submit(new ConnectTask(this));
    }

    /**
     * Makes a single connect attempt with no retry. Any exception from connect, or from the
     * onConnection callback itself, is wrapped in ConnectionFailedException and passed to onError.
     */
    protected void doConnect() {
        try {
            Connection connection = connector.connect();
            config.onConnection(this, connection);
        } catch (Exception e) {
            config.onError(this, new ConnectionFailedException(e));
        }
    }

}
