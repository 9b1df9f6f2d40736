package com.elrorio;

/**
 * TransferMonitor is a thread used to watch over a FileTranferWorker who is
 * responsible for autmatically attempting to fix or reconnect the FileTransfer
 * object as necessary.
 */
public class TransferMonitor extends AbortableThread {

    /////////////////////////////////////////////////////
    // Fields
    /////////////////////////////////////////////////////
    // Fields
    FileTransferWorker worker = null;
    /**
     * The number of milliseconds to wait between connection checks, defaults to 60 seconds.
     */
    public static int totalWaitMs = 60000;
    private int sleepSteps = totalWaitMs / sleepInterval;
    private static final String[] strings;

    static {
        String[] encoded = {"", ""};
        int[] key = {16, 29, 32, 46, 40};
        String[] decoded = new String[encoded.length];
        for (int n = 0; n < encoded.length; n++) {
            char[] chars = encoded[n].toCharArray();
            int i = 0;
            do {
                chars[i] = (char) (chars[i] ^ key[i % 5]);
                i++;
            } while (i < chars.length);
            decoded[n] = new String(chars).intern();
        }
        strings = decoded;
    }

    /////////////////////////////////////////////////////
    // Constructor
    /////////////////////////////////////////////////////
    // Constructor

    /**
     * Creates a new instance of a TransferMonitor object.
     * @param worker the worker to watch over.
     */
    public TransferMonitor(FileTransferWorker worker) {
        super(worker.getThreadGroup(), strings[0] + worker.index);

        this.worker = worker;
    }

    /////////////////////////////////////////////////////
    // Public Methods
    /////////////////////////////////////////////////////
    // Public Methods
    /**
     * The body of the thread.  The thread object begins execution here.
     */
    public void run() {
        while (worker != null && worker.isAlive()) try {
            checkAbort();
            /* the entire time spent waiting should equal ~totalWaitMs*/
            for (int sleeps = 0; sleeps < sleepSteps; sleeps++) {
                sleep(sleepInterval);
                checkAbort();
            }

            int failures = 1;
            boolean alive = false;
            while (!alive) {
                try {
                    alive = worker.transfer.isConnected();
                    if (!alive)
                        worker.transfer.connect();
                } catch (Exception e) {
                    if (failures >= worker.retries) {
                        SyncException fx =
                                new SyncException(strings[1] + failures);
                        getThreadGroup().uncaughtException(this, fx);
                    } else failures++;
                }
            }
            /* log the protocol code stored in the worker...*/
            worker.options.reportProtocolCode(new ProtocolCode(worker.index));
        } catch (Throwable t) {

        }
    }

    /**
     * Interrupts this monitor.  This will interrupt the waiting thread.
     */
    public void interrupt() {
        super.interrupt();
    }

}
