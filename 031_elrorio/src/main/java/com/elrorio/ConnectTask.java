/*
 * Runs a Connector's connect on a supplied ExecutorService and reports the result to the listener
 * held by AbstractStartable. actualStart only submits a ConnectRunnable built on this task.
 * doConnect passes the connection to onComplete, or wraps a failure in ConnectionException and
 * passes it to onError.
 */
package com.elrorio;

import java.util.concurrent.ExecutorService;

public class ConnectTask extends AbstractStartable<KeyPairListener<TransportConnection>> implements Future<TransportConnection> {

    private final Connector connector;
    private final ExecutorService executor;

    private static final String[] strings = {
            xorDecode(toXorChars("")),
            xorDecode(toXorChars(""))
    };

    public static ConnectTask create(ConnectorSettings args, ExecutorService executor) {
        // Builds a new Connector from the settings for each task.
        return new ConnectTask(new Connector(args), executor);
    }

    public ConnectTask(Connector connector, ExecutorService executor) {
        Preconditions.checkNotNull(connector);
        this.connector = connector;

        Preconditions.checkNotNull(executor);
        this.executor = executor;
    }

    @Override
    public TransportAddress getAddress() {
        // This task reports no address of its own.
        return null;
    }

    @Override
    public String toString() {
        return strings[1] + connector + strings[0] + executor + '}';
    }

    @Override
    protected void actualStart() throws Exception {
        // Submission returns at once, so whoever starts the task does not wait for the connection.
        executor.submit(new ConnectRunnable(this));
    }

    protected void doConnect() {
        try {
            // Any exception here is caught, checked or not. That includes one thrown by
            // listener.onComplete itself, which then goes to onError.
            TransportConnection connection = connector.connect();
            listener.onComplete(ConnectTask.this, connection);
        } catch (Exception e) {
            listener.onError(ConnectTask.this, new ConnectionException(e));
        }
    }

    private static char[] toXorChars(String str) {
        char[] chars = str.toCharArray();
        if (chars.length < 2) chars[0] = (char)(chars[0] ^ 9);
        return chars;
    }

    private static String xorDecode(char[] chars) {
        for (int j = 0, len = chars.length; j < len; j++) {
            chars[j] = (char)(chars[j] ^ (j % 5 == 0 ? 123 : j % 5 == 1 ? 31 : j % 5 == 2 ? 19
                    : j % 5 == 3 ? 54 : 9));
        }
        return new String(chars).intern();
    }
}
