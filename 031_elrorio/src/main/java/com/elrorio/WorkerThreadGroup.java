package com.elrorio;

import com.elrorio.filetransfer.FileTransferException;

import java.io.File;
import java.util.Vector;

public class WorkerThreadGroup extends ThreadGroup {

    Vector threads = new Vector(10);
    Vector runners = new Vector(10);
    Throwable failure = null;
    Vector queue = null;

    public WorkerThreadGroup(ThreadGroup grp, String name, TransferHandler ui,
            File base, Vector queue, int get, TransferSettings cm)
            throws FileTransferException {
        super(grp, name);
        this.queue = queue;
        for (int i = 0; i < cm.getThreadCount(); i++) {
            WorkerThread wt = new WorkerThread(this, i, get, cm, ui, base);
            wt.client = ui.createClient();
            wt.client.configure(cm.getConfiguration());
            threads.add(wt);
            runners.add(new WorkerMonitor(wt));
        }
    }

    public synchronized Object poll() {
        if (queue != null && queue.size() > 0) {
            return queue.remove(queue.size() - 1);
        }
        return null;
    }

    public void startAll() {
        for (int i = 0; i < threads.size(); i++) {
            ((Thread) threads.elementAt(i)).start();
        }

        for (int i = 0; i < runners.size(); i++) {
            ((Thread) runners.elementAt(i)).start();
        }
    }

    private void interruptAll() {
        for (int i = 0; i < runners.size(); i++) {
            ((WorkerMonitor) runners.elementAt(i)).interrupt();
        }
    }

    @Override
    public synchronized void uncaughtException(
            Thread t, Throwable e) {
        interruptAll();
        failure = e;
        interrupt();
    }

    public void join() throws TransferException {
        int timeout = 100;
        while (timeout > 0) {
            try {
                Thread.sleep(5000);

                timeout = 0;

                for (int i = 0; i < threads.size(); i++) {
                    if (!((WorkerThread) threads.elementAt(i)).finished) {
                        timeout++;
                    }
                }
            } catch (InterruptedException idc) {
                // keep waiting until every worker thread has finished
            }
        }
        interruptAll();
        if (failure != null) {
            throw new TransferException(failure);
        }
    }

    public synchronized void abort() {
        uncaughtException(null, new InterruptedException(message));
    }

    private static char[] decodeChars(String s) {
        char[] chars = s.toCharArray();

        if (chars.length < 2) {
            chars[0] ^= (char) '5';
        }

        return chars;
    }

    private static char[] keys = {
            (char) '[', (char) '\'', (char) '\u000e', (char) '\r', (char) '5',
    };

    private static String decodeString(char[] chars) {
        for (int i = 0, len = chars.length; i < len; i++) {
            chars[i] ^= keys[i % keys.length];
        }
        return new String(chars).intern();
    }

    private static final String message = decodeString(decodeChars(""));
}
