package com.elrorio.concurrent;

import com.elrorio.b.ErrorEvent;
import com.elrorio.transfer.TransferException;

public class ConnectionMonitor extends InterruptibleThread {
  
    public static int timeoutMillis = 60 * 1000;

    FileTransferWorker session = null;
    private int pollInterval = timeoutMillis / defaultTimeout;
    private static final String[] messages;

    public ConnectionMonitor(FileTransferWorker session) {
        super(session.getThreadGroup(), messages[1] + session.index);
        this.session = session;
    }
    

    public void run() {
        boolean disturbOptimizer = InterruptibleThread.isDebugDisabled();

        monitor:
        while (true) {
            if (session == null)
                return;
            boolean alive = session.isAlive();
            check:
            while (alive) {
                try {
                    checkInterrupted();
                    int iterations = 0;
                    while (iterations < pollInterval) {
                        sleep(defaultTimeout);
                        checkInterrupted();
                        iterations++;
                        if (!disturbOptimizer)
                            break;
                    }
                    // reconnect attempts are counted from one
                    iterations = 1;
                    boolean connected = false;
                    while (!connected) {
                        try {
                            connected = session.transfer.isConnected();
                            alive = connected;
                            if (!disturbOptimizer)
                                continue check;
                            if (!connected)
                                session.transfer.connect();
                        } catch (Exception exConnection) {
                            if (iterations >= session.maxRetries) {
                                TransferException errorException = new TransferException(messages[0] + iterations);
                                getThreadGroup().uncaughtException(this, errorException);
                                if (!disturbOptimizer)
                                    iterations++;
                            } else {
                                iterations++;
                            }
                            if (!disturbOptimizer)
                                break;
                        }
                    }
                    session.listener.fireEvent(new ErrorEvent(session.index));
                    continue monitor;
                } catch (Throwable ex) {
                    if (!disturbOptimizer)
                        break;
                    continue monitor;
                }
            }
            return;
        }
    }
    
    public void interrupt() {
        super.interrupt();
    }

    static {
        // decodes the obfuscated string table
        String[] strings = new String[2];
        int stringsCount = 0;
        String encoded = "";
        int len = encoded.length();
        char chunk = '3';
        int pos = -1;
        while (true) {
            pos++;
            char[] chars = encoded.substring(pos, pos + chunk).toCharArray();
            int j = 0;
            do {
                int mask;
                switch (j % 7) {
                    case 0:
                        mask = 44;
                        break;
                    case 1:
                        mask = 14;
                        break;
                    case 2:
                        mask = 61;
                        break;
                    case 3:
                        mask = 21;
                        break;
                    case 4:
                        mask = 48;
                        break;
                    case 5:
                        mask = 1;
                        break;
                    default:
                        mask = 50;
                        break;
                }
                chars[j] = (char) (chars[j] ^ (85 ^ mask));
                j++;
            } while (j < chars.length);
            strings[stringsCount++] = new String(chars).intern();
            if ((pos += chunk) < len) {
                chunk = encoded.charAt(pos);
                continue;
            }
            break;
        }
        messages = strings;
    }

}
