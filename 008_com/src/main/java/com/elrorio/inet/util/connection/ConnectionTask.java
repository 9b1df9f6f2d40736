package com.elrorio.inet.util.connection;

import com.elrorio.util.Assert;
import com.elrorio.util.task.AbstractTask;

import java.util.logging.Level;

public abstract class ConnectionTask extends AbstractTask {

    private Connector connector;

    // region Errors
    private static final String connectionErrorMessage = decodeString(toXorChars(""));
    // endregion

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

    @Override
    protected void execute() throws Exception {
        while (canceled.isFalse()) {
            try {
                Connection connection = connector.openConnection();
                onConnection(connection);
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

    protected abstract void onConnection(Connection connection);

    @Override
    protected void onDone() {
        super.onDone();
        connector.close();
    }

    protected void logConnectionError(Throwable e) {
        if (!logger.isLoggable(Level.WARNING)) {
            return;
        }
        logger.log(Level.WARNING, connectionErrorMessage, e);
    }

    private static char[] toXorChars(String string) {
        char[] result = string.toCharArray();
        if (result.length < 2) {
            result[0] ^= 0x52;
        }
        return result;
    }

    private static String decodeString(char[] chars) {
        char[] result = chars;
        for (int i = 0, l = result.length; i < l; i++) {
            result[i] ^= switch (i % 5) {
                case 0  ->  0x23;
                case 1  ->  0x30;
                case 2  ->  0x54;
                case 3  ->  0x43;
                default ->  0x52;
            };
        }
        return new String(result).intern();
    }
}
