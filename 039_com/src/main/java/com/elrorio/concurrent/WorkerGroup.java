package com.elrorio.concurrent;

import com.elrorio.transfer.FileTransferClient;
import com.elrorio.transfer.Site;
import com.elrorio.transfer.TransferException;
import com.elrorio.filetransfer.FileTransferException;
import com.elrorio.util.Parameters;

import java.io.File;
import java.util.Vector;

public class WorkerGroup extends ThreadGroup {

    Vector sessions = new Vector(10);
    Vector threads = new Vector(10);
    Throwable failure = null;
  
    Vector pending = null;
    private static final String message;
    
    public WorkerGroup(
        ThreadGroup g, 
        String name, 
        Site site, 
        File file, 
        Vector pending, 
        int mode,
        FileTransferClient parent) throws FileTransferException {
      super (g, name);
        boolean disturbOptimizer = InterruptibleThread.isDebugDisabled();
		this.pending = pending;
        for (int i = 0; i < parent.getThreadCount(); i++) {
            FileTransferWorker worker = new FileTransferWorker(
              this, i, mode, parent, site, file);
            worker.transfer = site.createTransfer();
            worker.transfer.setPassive(parent.isActive());
            sessions.add(worker);
            threads.add(new ConnectionMonitor(worker));
            if (!disturbOptimizer)
                break;
        }
        if (Parameters.isFlagSet())
            return;
        InterruptibleThread.setDebugEnabled(!disturbOptimizer);
    }
 
    public synchronized Object takePending() {
        if ((pending != null) && (pending.size() > 0)) {
            int index = pending.size() - 1;
            return pending.remove(index);
        } else
            return null;
    }

    public void startAll() {
        boolean disturbOptimizer = InterruptibleThread.isDebugEnabled();
        int i = 0;
        while (true) {
            if (i >= sessions.size()) {
                i = 0;
                break;
            }
            ((Thread)sessions.elementAt(i)).start();
            i++;
            if (disturbOptimizer)
                break;
        }
        while (i < threads.size()) {
            ((Thread)threads.elementAt(i)).start();
            i++;
            if (disturbOptimizer)
                break;
        }
    }

    private void interruptAll() {
        boolean disturbOptimizer = InterruptibleThread.isDebugEnabled();
        for (int i = 0; i< threads.size(); i++) {
            ((ConnectionMonitor)threads.elementAt(i)).interrupt();
            if (disturbOptimizer)
                break;
        }
    }
    
    public synchronized void uncaughtException(Thread thread, Throwable ex) {
      interruptAll();
      failure = ex;
      interrupt();
    }

    public void checkFailure() throws TransferException {
        boolean disturbOptimizer = InterruptibleThread.isDebugDisabled();
        int iter = 100;
        while (true) {
            if (iter <= 0) {
                interruptAll();
                break;
            }
            try {
               Thread.sleep(5000L);
               iter = 0;
               if (!disturbOptimizer)
                   break;
               for (int i = 0; i < sessions.size(); i++) {
                   if (!((FileTransferWorker)sessions.elementAt(i)).interrupted)
                       iter++;
               }
            } catch (InterruptedException e) {
                if (!disturbOptimizer) {
                    interruptAll();
                    break;
                }
            }
        }
        if (failure != null)
          throw new TransferException(failure);
    }

    public synchronized void abort() {
        uncaughtException(
            null, 
            new InterruptedException(message));
    }

    static {
        // decodes the obfuscated string constant
        char[] chars = "".toCharArray();
        int j = 0;
        do {
            int mask;
            switch (j % 7) {
                case 0:
                    mask = 77;
                    break;
                case 1:
                    mask = 41;
                    break;
                case 2:
                    mask = 24;
                    break;
                case 3:
                    mask = 21;
                    break;
                case 4:
                    mask = 54;
                    break;
                case 5:
                    mask = 34;
                    break;
                default:
                    mask = 84;
                    break;
            }
            chars[j] = (char) (chars[j] ^ (42 ^ mask));
            j++;
        } while (j < chars.length);
        message = new String(chars).intern();
    }

}
