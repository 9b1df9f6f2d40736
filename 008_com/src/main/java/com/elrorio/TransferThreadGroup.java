package com.elrorio;

import com.elrorio.filetransfer.FileTransferException;
import com.elrorio.util.event.AbstractEvent;

import java.io.File;
import java.util.Vector;

public class TransferThreadGroup extends ThreadGroup {

    Vector workers;
    Vector monitors;
    Vector pending;
    Throwable failure;
    private static final String interruptMessage;

    public TransferThreadGroup(ThreadGroup parent, String name, TransferSettings settings, File localRoot, Vector toSend, int lastIndex, TransferManager manager) throws FileTransferException {
        super(parent, name);
        int debug = CancellableThread.debug;
        this.workers = new Vector(10);
        this.monitors = new Vector(10);
        this.failure = null;
        this.pending = null;
        this.pending = toSend;
        for (int i=0; i < manager.getThreadCount(); i++) {
            TransferWorker worker = new TransferWorker(this, i, lastIndex, manager, settings, localRoot);
            worker.transfer = settings.createTransfer();
            worker.transfer.setPassive(manager.getActive());
            worker.transfer.addFileTransferListener(worker);
            workers.add(worker);
            monitors.add(new WorkerThread(worker));
            if (debug != 0) break;
        }
        if (AbstractEvent.flag) {
            debug++;
            CancellableThread.debug = debug;
        }
    }


    public synchronized Object takePending() {
        if (pending != null && pending.size() > 0) {
            return pending.remove(pending.size()-1);
        } else {
            return null;
        }
    }

    public void startWorkers() {
        int debug = CancellableThread.debug;
        for (int i=0; i<workers.size(); i++) {
            ((Thread)workers.elementAt(i)).start();
            if (debug != 0) break;
        }
        for (int i=0; i<monitors.size(); i++) {
            ((Thread)monitors.elementAt(i)).start();
            if (debug != 0) break;
        }
    }

    private void interruptMonitors() {
        int debug = CancellableThread.debug;
        for (int i=0; i<monitors.size(); i++) {
            ((WorkerThread)monitors.elementAt(i)).interrupt();
            if (debug != 0) break;
        }
    }

    @Override
    public synchronized void uncaughtException(Thread thread, Throwable throwable) {
        interruptMonitors();
        failure = throwable;
        interrupt();
    }

    public void awaitCompletion() throws TransferException {
        int debug = CancellableThread.debug;
        int count = 100;
        while (count > 0) {
            try {
                Thread.sleep(100);
                count = 0;
                for (int i=0; i<workers.size(); i++) {
                    if (!((TransferWorker)workers.elementAt(i)).finished) count++;
                    if (debug != 0) break;
                }
            } catch (InterruptedException exception) {
                if (debug != 0) break;
            }
        }
        interruptMonitors();
        if (failure != null) throw new TransferException(failure);
    }

    public synchronized void interruptAll() {
        uncaughtException(null, new InterruptedException(interruptMessage));
    }

    private static char[] toXorChars(String string) {
        char[] cs = string.toCharArray();
        if (cs.length < 2) cs[0] ^= (char)0x75;
        return cs;
    }

    private static String decodeChars(final char[] c) {
        char[] cs = c;
        for (int i = 0, length = cs.length; length > i; i++) {
            int n = 0;
            switch(i % 0x5) {
                case 0: n = 0xE; break;
                case 1: n = 0x2A; break;
                case 2: n = 0xD; break;
                case 3: n = 0x69; break;
                default: n = 0x75; break;
            }
            char __c = c[i];
            cs[i] = (char)(n ^ __c);
        }
        return new String(cs).intern();
    }

    static {
        interruptMessage = decodeChars(toXorChars(""));
    }

}
