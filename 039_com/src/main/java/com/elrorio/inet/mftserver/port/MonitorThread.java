package com.elrorio.inet.mftserver.port;

class MonitorThread extends Thread {

    final ManagementPort managementPort;

    private volatile boolean stopRequested;

    private static final String threadName;

    private MonitorThread(ManagementPort managementPort) {
        super(threadName);
        this.managementPort = managementPort;
        setDaemon(true);
    }

    public void requestStop() {
        stopRequested = true;
        interrupt();
    }

    @Override
    public void run() {
        while (!stopRequested) {
            managementPort.runNextTask();
        }
    }

    // decodes the obfuscated thread name
    static {
        char[] chars = "".toCharArray();
        int index = 0;
        do {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 58;
                    break;
                case 1:
                    mask = 44;
                    break;
                case 2:
                    mask = 114;
                    break;
                case 3:
                    mask = 65;
                    break;
                case 4:
                    mask = 102;
                    break;
                case 5:
                    mask = 23;
                    break;
                default:
                    mask = 54;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (7 ^ mask));
            index++;
        } while (index < chars.length);
        threadName = new String(chars).intern();
    }

}
