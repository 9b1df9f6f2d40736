package com.elrorio.transfer.threads;

import com.elrorio.ftp.FtpClient;
import com.elrorio.transfer.TransferException;
import com.elrorio.util.Parameters;

/**
 * Runs as a separate thread beside a <code>TransferWorker</code> and checks
 * its connection at a polling interval, reconnecting when needed.  If the
 * retries are exceeded, the ConnectionMonitor passes the resulting exception
 * to its ThreadGroup, which in turn interrupts its threads, such that the
 * client receives notification of the error in <code>awaitCompletion()
 * </code>.
 */
public class ConnectionMonitor extends WorkerThread {
    /**
     * The <code>TransferWorker</code> that this <code>ConnectionMonitor</code>
     * is responsible for.
     */
    TransferWorker worker = null;

    /**
     * The time that this thread should sleep before performing automatic
     * re-connects.
     */
    public static int reconnectInterval;

    /**
     * The number of sleep periods between automatic re-connects.  The
     * interval is split up so that an interrupt is noticed between the
     * periods.
     */
    private int checksPerInterval = reconnectInterval / WorkerThread.retryLimit;

    private static final String[] messages;

    // decode the message table
    static {
        String[] decoded = new String[2];
        int decodedIndex = 0;
        String value = "";
        int length = "".length();
        char chunk = 12;
        int index = -1;
        while (true) {
            index++;
            char[] data = value.substring(index, index + chunk).toCharArray();
            int i = 0;
            do {
                int key;
                switch (i % 7) {
                    case 0:
                        key = 15;
                        break;
                    case 1:
                        key = 122;
                        break;
                    case 2:
                        key = 107;
                        break;
                    case 3:
                        key = 71;
                        break;
                    case 4:
                        key = 12;
                        break;
                    case 5:
                        key = 42;
                        break;
                    default:
                        key = 89;
                        break;
                }
                data[i] = (char) (data[i] ^ (86 ^ key));
                i++;
            } while (i < data.length);
            decoded[decodedIndex++] = new String(data).intern();
            if ((index += chunk) < length) {
                chunk = value.charAt(index);
            } else {
                break;
            }
        }
        messages = decoded;
        reconnectInterval = 60000;
    }

    /**
     * Constructor.
     *
     * @param worker The <code>TransferWorker</code> that this
     *               <code>ConnectionMonitor</code> is responsible for.
     */
    public ConnectionMonitor(TransferWorker worker) {
        super(worker.getThreadGroup(), messages[0] + worker.id);
        this.worker = worker;
    }

    /**
     * The main monitoring method.  While the 'parent' TransferWorker thread
     * is running, it waits for the polling interval, checks the connection
     * to the FTP server and re-connects if needed.
     */
    @Override
    public void run() {
        Parameters[] parameters = getParameters();
        while (worker != null && worker.isAlive()) {
            try {
                checkInterrupted();

                // sleep between connection attempts
                for (int i = 0; i < checksPerInterval; i++) {
                    sleep(WorkerThread.retryLimit);
                    checkInterrupted();
                    if (parameters == null) {
                        break;
                    }
                }

                // first check the state of the FTP session...
                int attempts = 1;
                boolean connected = false;
                while (!connected) {
                    try {
                        connected = worker.client.isConnected();
                        if (parameters == null) {
                            break;
                        }
                        if (!connected) {
                            worker.client.connect();
                        }
                    } catch (Exception e) {
                        if (attempts >= worker.maxRetries) {
                            getThreadGroup().uncaughtException(this,
                                    new TransferException(messages[1] + attempts));
                        } else {
                            attempts++;
                        }
                        if (parameters == null) {
                            break;
                        }
                    }
                }
                // this is the key logic: we're restarting the ftp client with
                // the same settings we had used earlier...
                worker.session.restart(new FtpClient(worker.id));
            } catch (Throwable e) {
                if (parameters == null) {
                    return;
                }
            }
        }
    }

    @Override
    public void interrupt() {
        super.interrupt();
    }
}
