package com.elrorio.worker;

import com.elrorio.filetransfer.FileTransferException;
import com.elrorio.transfer.TransferException;
import com.elrorio.transfer.TransferManager;
import com.elrorio.transfer.TransferSession;
import com.elrorio.util.Parameters;

import java.io.File;
import java.util.Vector;

public class TransferThreadGroup extends ThreadGroup {
    
    Vector workers = new Vector(10);
    Vector monitors = new Vector(10);
    Throwable failure = null;
    Vector queue = null;
    
    private static final String message;
    
    public TransferThreadGroup(
            ThreadGroup    parent,
            String         name,
            TransferSession   connect,
            File           parentDir,
            Vector         filesToTransfer,
            int            direction,
            TransferManager      controller)
            throws FileTransferException {
        
        super(parent, name);
        Parameters[] flags = ParametersThread.getParameters();
        queue = filesToTransfer;
        for (int i = 0; (i < controller.getPriority()); i++) {
            TransferThread worker =
                    new TransferThread(this,
                            i,
                            direction,
                            controller,
                            connect,
                            parentDir);
            worker.connection = connect.createConnection();
            worker.connection.setPassive(controller.getActive());
            workers.add(worker);
            if (flags != null) {
                break;
            }
        }
        if (Parameters.getFlag() != null) {
            ParametersThread.setParameters(new Parameters[2]);
        }
    }
    
    public synchronized Object takeTask() {
        return ((queue != null)
                && (queue.size() > 0)
                ? queue.remove(queue.size() - 1)
                : null);
    }
    
    public void startAll() {
        Parameters[] flags = ParametersThread.getParameters();
        int i = 0;
        while (true) {
            if (i >= workers.size()) {
                i = 0;
                break;
            }
            Thread worker = (Thread)workers.elementAt(i);
            worker.start();
            i++;
            if (flags != null) {
                break;
            }
        }
        while (i < monitors.size()) {
            Thread monitor = (Thread)monitors.elementAt(i);
            monitor.start();
            i++;
            if (flags != null) {
                break;
            }
        }
    }
    
    private void interruptMonitors() {
        Parameters[] flags = ParametersThread.getParameters();
        for (int i = 0; i < monitors.size(); i++) {
            ConnectionMonitor monitor =
                    (ConnectionMonitor)monitors.elementAt(i);
            monitor.interrupt();
            if (flags != null) {
                break;
            }
        }
    }
    
    @Override
    public synchronized void uncaughtException(Thread t, Throwable e) {
        interruptMonitors();
        failure = e;
        interrupt();
    }
    
    public void awaitCompletion()
            throws TransferException {
        
        Parameters[] flags = ParametersThread.getParameters();
        int running = 100;
        
        waiting:
        {
            while (running > 0) {
                try {
                    Thread.sleep(5000L);
                    running = 0;
                    if (flags != null) {
                        break waiting;
                    }
                    
                    // Count the worker threads that have not finished yet;
                    // keep waiting while any of them is still running
                    for (int i = 0; i < workers.size(); i++) {
                        if (!((TransferThread)workers.elementAt(i)).finished) {
                            running++;
                        }
                    }
                } catch (InterruptedException exc) {
                    // an interrupted wait is simply retried
                    if (flags != null) {
                        break;
                    }
                }
            }
            interruptMonitors();
        }
        
        // If a thread died with an uncaught exception,
        // raise it again on the calling thread
        if (failure != null) {
            
            throw new TransferException(failure);
        }
    }
    
    public synchronized void abort() {
        
        uncaughtException(null, new InterruptedException(message));
    }
    
    static {
        char[] chars = "".toCharArray();
        int j = 0;
        do {
            int mask;
            switch (j % 7) {
                case 0:
                    mask = 82;
                    break;
                case 1:
                    mask = 96;
                    break;
                case 2:
                    mask = 23;
                    break;
                case 3:
                    mask = 118;
                    break;
                case 4:
                    mask = 104;
                    break;
                case 5:
                    mask = 54;
                    break;
                default:
                    mask = 55;
                    break;
            }
            chars[j] = (char) (chars[j] ^ (54 ^ mask));
            j++;
        } while (j < chars.length);
        message = new String(chars).intern();
    }
    
}
