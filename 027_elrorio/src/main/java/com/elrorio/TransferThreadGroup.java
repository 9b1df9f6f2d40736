package com.elrorio;

import com.elrorio.filetransfer.FileTransferException;

import java.io.File;
import java.util.Vector;

public class TransferThreadGroup extends ThreadGroup {

    Vector workers = new Vector(10);

    Vector monitors = new Vector(10);

    Throwable error = null;

    Vector jobs = null;

    private static final String ABORT_MESSAGE = decode(prepare(""));

    public TransferThreadGroup(ThreadGroup group, String prefix, ConnectionParameters2 session,
                               File localDir, Vector jobs, int direction, FileTransferClient config)
            throws FileTransferException {
        super(group, prefix);
        this.jobs = jobs;
        for (int z = 0; z < config.getMaxThreads(); z++) {
            TransferWorker worker = new TransferWorker(this, z, direction, config, session, localDir);
            worker.transfer = session.createTransfer();
            worker.transfer.setPassive(config.isEventsEnabled());
            worker.transfer.addFileTransferListener(worker);
            workers.add(worker);
            ConnectionMonitor monitor = new ConnectionMonitor(worker);
            monitors.add(monitor);
        }
    }

    public synchronized Object nextJob() {
        if (jobs != null && jobs.size() > 0) {
            return jobs.remove(jobs.size() - 1);
        } else {
            return null;
        }
    }

    public void startAll() {
        for (int i = 0; i < workers.size(); i++) {
            ((Thread) workers.elementAt(i)).start();
        }
        for (int j = 0; j < monitors.size(); j++) {
            ((Thread) monitors.elementAt(j)).start();
        }
    }

    private void interruptMonitors() {
        for (int i = 0; i < monitors.size(); i++) {
            ((ConnectionMonitor) monitors.elementAt(i)).interrupt();
        }
    }

    @Override
    public synchronized void uncaughtException(Thread t, Throwable thrown) {
        interruptMonitors();
        error = thrown;
        interrupt();
    }

    public void waitForCompletion() throws JobException {
    	 int z = 100;
        while (z > 0) {
            try {
                Thread.sleep(100);
                z = 0;
                for (int i = 0; i < workers.size(); i++) {
                    if (!((TransferWorker) workers.elementAt(i)).stopRequested) {
                        z++;
                    }
                }
            } catch (InterruptedException ignore) {
            }
        }
        interruptMonitors();
        if (error != null) {
            throw new JobException(error);
        }
    }

    public synchronized void abort() {
        uncaughtException(null, new InterruptedException(ABORT_MESSAGE));
    }

    // Strings are kept masked and unmasked when the class loads.
    private static char[] prepare(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x69;
        }
        return chars;
    }

    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 45;
                    break;
                case 1:
                    key = 86;
                    break;
                case 2:
                    key = 59;
                    break;
                case 3:
                    key = 62;
                    break;
                default:
                    key = 105;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
