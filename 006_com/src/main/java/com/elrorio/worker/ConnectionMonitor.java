package com.elrorio.worker;

import com.elrorio.event.ConnectionEvent;
import com.elrorio.transfer.TransferException;
import com.elrorio.util.Parameters;

public class ConnectionMonitor extends ParametersThread {
    
    TransferThread transfer = null;
    
    public static int timeout = 60000;
    private int retryCount = timeout / defaultLimit;
    
    private static final String[] strings;
    
    public ConnectionMonitor(TransferThread worker) {
        super(
                worker.getThreadGroup(),
                strings[0] + worker.id);
        this.transfer = worker;
    }
    
    @Override
    public void run() {
        
        final Parameters[] flags = getParameters();
        final int sleepIntervalInMilliSeconds = defaultLimit;
        
        monitoring:
        while (transfer != null) {
            boolean alive = transfer.isAlive();
            while (alive) {
                try {
                    int count = 0;
                    checkInterrupted();
                    while (count < retryCount) {
                        sleep(sleepIntervalInMilliSeconds);
                        checkInterrupted();
                        count++;
                        if (flags != null) {
                            break;
                        }
                    }
                    // a completed wait starts the reconnect attempts at one
                    if (count >= retryCount) {
                        count = 1;
                    }
                    
                    boolean connected = false;
                    checking:
                    {
                        while (!connected) {
                            try {
                                connected = transfer.connection.isConnected();
                                alive = connected;
                                if (flags != null) {
                                    break checking;
                                }
                                if (!connected) {
                                    transfer.connection.connect();
                                }
                            } catch (Exception exc) {
                                if (count >= transfer.retryLimit) {
                                    getThreadGroup().
                                            uncaughtException(
                                                    this,
                                                    new TransferException(strings[1] + count));
                                    if (flags == null) {
                                        continue;
                                    }
                                }
                                count++;
                                if (flags != null) {
                                    break;
                                }
                            }
                        }
                        transfer.events.dispatch(new ConnectionEvent(transfer.id));
                        continue monitoring;
                    }
                } catch (Throwable exc) {
                    if (flags != null) {
                        break;
                    }
                    continue monitoring;
                }
            }
            return;
        }
    }
    
    @Override
    public void interrupt() {
        super.interrupt();
    }
    
    static {
        String[] decoded = new String[2];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        char chunkLength = '\f';
        int index = -1;
        while (true) {
            index++;
            char[] chars = packed.substring(index, index + chunkLength).toCharArray();
            int j = 0;
            do {
                int mask;
                switch (j % 7) {
                    case 0:
                        mask = 103;
                        break;
                    case 1:
                        mask = 76;
                        break;
                    case 2:
                        mask = 101;
                        break;
                    case 3:
                        mask = 45;
                        break;
                    case 4:
                        mask = 126;
                        break;
                    case 5:
                        mask = 78;
                        break;
                    default:
                        mask = 125;
                        break;
                }
                chars[j] = (char) (chars[j] ^ (47 ^ mask));
                j++;
            } while (j < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((index += chunkLength) >= packedLength) {
                break;
            }
            chunkLength = packed.charAt(index);
        }
        strings = decoded;
    }
    
}
