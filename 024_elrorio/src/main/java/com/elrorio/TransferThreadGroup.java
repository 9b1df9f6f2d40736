package com.elrorio;

import com.elrorio.filetransfer.FileTransferException;
import com.elrorio.util.event.AbstractEvent;

import java.io.File;
import java.util.Vector;

/**
 * ThreadGroup to manage worker transfer threads
 */
public class TransferThreadGroup extends ThreadGroup {
    Vector threads = new Vector(10);
    Vector workers = new Vector(10);
    Throwable failure = null;
    Vector results = null;
    private static final String interruptMessage = decode(decodeChars(""));

    /**
     * Constructor
     * @param pgroup parent thread group
     * @param name thread group name
     * @param config FTP configuration
     * @param list FTP listing
     * @param results vector used to store results
     * @param mode transfer mode (upload or download)
     * @param tc transfer client
     * @throws FileTransferException file transfer exception
     */
    public TransferThreadGroup(ThreadGroup pgroup, String name, FileTransferConfig config, File list,
                               Vector results, int mode, TransferClient tc) throws FileTransferException {
        super(pgroup, name);
        boolean log_09182004 = WorkerFlags.flag;
        this.results = results;
        for(int i = 0; i < tc.getMaxThreads(); i++) {
           TransferWorker wt = new TransferWorker(this, i,  mode, tc, config, list);
           wt.transfer = config.createTransfer();
           wt.transfer.setPassive(tc.isReady());
           wt.transfer.addFileTransferListener(wt);
           threads.add(wt);
           workers.add(new WorkerMonitor(wt));
           if(log_09182004){
               break;
           }
        }
        if(AbstractEvent.flag){
            WorkerFlags.flag = !log_09182004;
        }
    }

    /**
     * Retrieves results object
     * @return Transfer transaction results
     */
    public synchronized Object takeResult() {
        if (results != null && results.size() > 0) {
            return results.remove(results.size() - 1);
        } else {
            return null;
        }
    }

    /**
     * Starts worker threads
     */
    public void startThreads() {
        boolean log_09182004 = WorkerFlags.flag;
        // start threads
        for(int i = 0; i < threads.size(); i++) {
           TransferWorker wt = (TransferWorker)threads.elementAt(i);
           wt.start();
           if(log_09182004){
               break;
           }
        }
        // start workers
        for(int i = 0; i < workers.size(); i++) {
           WorkerMonitor worker = (WorkerMonitor)workers.elementAt(i);
           worker.start();
           if(log_09182004){
               break;
           }
        }
    }

    private void interruptWorkers() {
        boolean log_09182004 = WorkerFlags.flag;
        for(int i = 0; i < workers.size(); i++) {
           ((WorkerMonitor)workers.elementAt(i)).interrupt();
           if(log_09182004){
               break;
           }
        }
    }

    /**
     * This method is called immediately before a thread dies as a result of an unhandled exception.
     * @param t thread causing this exception
     * @param e thrown exception
     */
    @Override
    public synchronized void uncaughtException(Thread t, Throwable e) {
        interruptWorkers();
        failure = e;
        interrupt();
    }

    /**
     * Method causes the current thread to wait for non-interrupted threads to die.
     * @throws TransferException worker thread failure
     */
    public void awaitCompletion() throws TransferException {
        int working = 100;
        boolean log_09182004 = WorkerFlags.flag;
        while(working > 0) {
            try {
               Thread.sleep(100);
               working = 0;
               for(int i = 0; i < threads.size(); i++) {
                   if (!((TransferWorker)threads.elementAt(i)).done) {
                       working++;
                   }
                   if(log_09182004){
                       break;
                   }
               }
            } catch(InterruptedException e) {
                if (log_09182004) {
                    break;
                }
            }
        }
        interruptWorkers();
        if (failure != null) {
            throw new TransferException(failure);
        }
    }

    /**
     * Interrupts current transfer transactions
     */
    public synchronized void abort() {
        uncaughtException(null, new InterruptedException(interruptMessage));
    }

    private static char[] decodeChars(String s){
        char[] c = s.toCharArray();
        if(c.length < 2){
            c[0] ^= 30;
        }
        return c;
    }

    private static String decode(char[] c){
        for(int o = 0, l = c.length; o < l; o++){
            c[o] ^= o % 5 == 0? 55 : o % 5 == 1? 61 : o % 5 == 2? 103 : o % 5 == 3? 89 : 30;
        }
        return new String(c).intern();
    }

}
