package com.elrorio.inet.mftserver.port;

class PollingThread extends Thread {

    private final ManagementLogService portManager;

    private volatile boolean stopRequested;

    PollingThread(ManagementLogService portManager) {
        super(threadName);
        this.portManager = portManager;
        setDaemon(true);
    }

    public void shutdown() {
        stopRequested = true;
        interrupt();
    }

    @Override
    public void run() {
        while (!stopRequested) {
            portManager.processTask();
        }
    }

    static {
        char[] chars = "".toCharArray();
        int index = 0;
        do {
            chars[index] ^= 30 ^ ((index % 7 == 0) ? 122 : ((index % 7 == 1) ? 86 :
                    ((index % 7 == 2) ? 114 : ((index % 7 == 3) ? 15 : ((index % 7 == 4) ? 126 :
                            ((index % 7 == 5) ? 65 : 8))))));
            index++;
        } while (index < chars.length);

        threadName = new String(chars).intern();
    }

    private final static String threadName;
}
