package com.elrorio.inet.util.connection;

import com.elrorio.util.Assert;
import com.elrorio.util.task.AbstractTask;

import java.util.logging.Level;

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

    @Override
    protected void execute() throws Exception {
        while (canceled.isFalse()) {
            try {
                onConnection(connector.openConnection());
            } catch (Throwable ex) {
                onError(ex);
            }
        }
    }

    @Override
    protected void onError(Throwable ex) {
        if (canceled.isFalse()) {
            logConnectionError(ex);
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

        logger.log(Level.WARNING, errorMessage, e);
    }

    private static final String errorMessage;
    static {
        errorMessage = decode(toChars(""));

    }

    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x74;
        }
        return chars;
    }

    // Reverses the XOR masking applied to the stored string constant.
    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 47;
                    break;
                case 1:
                    key = 67;
                    break;
                case 2:
                    key = 16;
                    break;
                case 3:
                    key = 8;
                    break;
                default:
                    key = 116;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
