package com.elrorio.inet.mftserver.port;

class PollingThread extends Thread {
    private volatile boolean running;
    final FailoverService service;

    PollingThread(FailoverService service) {
        super(threadName);
        this.service = service;
        setDaemon(true);
    }

    public void requestStop() {
        running = true;
        interrupt();
    }

    @Override
    public void run() {
       boolean debugEnabled = FailoverService.isDebugMode();
        while (!running) {
            service.processNext();
            if(debugEnabled){
               break;
         }
        }
    }

    private static final String threadName;
    // decodes the XOR-encoded thread name
    static {
        char[] charsL;
        charsL = "".toCharArray();
        int xorS, xorV, length = charsL.length;
        int i = 0;
        do {
            switch (i % 7) {
                case 0:
                    xorS = 75;
                    break;
                case 1:
                    xorS = 10;
                    break;
                case 2:
                    xorS = 28;
                    break;
                case 3:
                    xorS = 77;
                    break;
                case 4:
                    xorS = 66;
                    break;
                case 5:
                    xorS = 2;
                    break;

                default:
                    xorS = 17;
            }
            xorV = 83;
            charsL[i] ^= xorS ^ xorV;
            i++;
        } while (i < length);
        threadName = new String(charsL).intern();
    }

}
