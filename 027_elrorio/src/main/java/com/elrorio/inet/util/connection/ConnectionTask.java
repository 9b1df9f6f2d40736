package com.elrorio.inet.util.connection;

import com.elrorio.util.Assert;
import com.elrorio.util.task.AbstractTask;

import java.util.logging.Level;

/**
 * Waits connection form {@link com.elrorio.inet.util.connection.Connector} implementations
 * and passes if to abstract {@link ConnectionTask#onConnection(Connection)} method.
 * In case if any exception occurs during {@link com.elrorio.inet.util.connection.ConnectionTask#onConnection(Connection)}
 * it invokes {@link ConnectionTask#logConnectionError(Throwable)} method.
 */
public abstract class ConnectionTask extends AbstractTask {

    private Connector connector;

    public ConnectionTask(Connector connector) {
        Assert.notNull(connector);
        this.connector = connector;
    }

    public Connector getConnector() {
        return connector;
    }

    @Override
    public void cancel() {
        super.cancel();
        connector.close();
    }

    /**
     * Waits for {@link com.elrorio.inet.util.connection.Connection} form the
     * connector passed into constructor, and invokes
     * {@link ConnectionTask#onConnection(Connection)} for it.
     */
    @Override
    protected void execute() throws Exception {
        while (canceled.isFalse()) {
            try {
                onConnection(connector.openConnection());
            } catch (Throwable e) {
                onError(e);
            }
        }
    }

    @Override
    protected void onError(Throwable e) {
        if (canceled.isFalse()) {
            logConnectionError(e);
        }
    }

    /**
     * Override this to implement connection processing.
     *
     * @param connection connection to process.
     */
    protected abstract void onConnection(Connection connection);

    /**
     * Closes <code>Connector</code>.
     */
    @Override
    protected void onDone() {
        super.onDone();
        connector.close();
    }

    /**
     * Logs error which occurs while opening or processing a connection
     * with <code>WARNING</code> log level.
     */
    protected void logConnectionError(Throwable e) {
        if (!logger.isLoggable(Level.WARNING)) return;
        logger.log(Level.WARNING, connectionErrorMessage, e);
    }


    private static char[] keyChars(String value) {
        char[] a = value.toCharArray();
        if (a.length < 2) {
            a[0] = (char) (a[0] ^ 0x3c);
        }
        return a;
    }

    
    private static String decode(char[] arr) {
        int i = 0;
        for (int n = arr.length; n > i; i++) {
            arr[i] = (char) (arr[i] ^ switch (i % 5) {case 0 -> 89; case 1 -> 110; case 2 -> 85; case 3 -> 51; default -> 60;});
        }
        return new String(arr).intern();
    }
    
    private static final String connectionErrorMessage = decode(keyChars(""));
}
