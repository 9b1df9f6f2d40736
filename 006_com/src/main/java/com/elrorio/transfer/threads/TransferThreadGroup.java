package com.elrorio.transfer.threads;

import com.elrorio.transfer.FileTransferClient;
import com.elrorio.transfer.TransferException;
import com.elrorio.transfer.TransferRequest;
import com.elrorio.filetransfer.FileTransferException;
import com.elrorio.util.Parameters;

import java.io.File;
import java.util.Vector;

/**
 * This class is used to group collections of TransferWorker and
 * ConnectionMonitor threads together.  It also handles the interrupting
 * of all threads under its control in the event of an exception.
 */
public class TransferThreadGroup extends ThreadGroup {
    /**
     * The collection of TransferWorker threads that this TransferThreadGroup
     * is responsible for.
     */
    Vector workers;

    /**
     * The collection of ConnectionMonitor threads that this
     * TransferThreadGroup is responsible for.
     */
    Vector monitors;

    /**
     * A reference to the Throwable object that this TransferThreadGroup has
     * been interrupted with.  If it is non-null, it will be used to construct
     * the TransferException that is thrown from awaitCompletion().
     */
    Throwable error;

    /**
     * The queue of files to be transferred.  The TransferWorker threads
     * contained in this TransferThreadGroup will retrieve filenames from
     * the queue as they become available.
     */
    Vector queue;

    private static final String abortMessage;

    // decode the abort message
    static {
        char[] data = "".toCharArray();
        int i = 0;
        do {
            int key;
            switch (i % 7) {
                case 0:
                    key = 14;
                    break;
                case 1:
                    key = 123;
                    break;
                case 2:
                    key = 17;
                    break;
                case 3:
                    key = 4;
                    break;
                case 4:
                    key = 60;
                    break;
                case 5:
                    key = 120;
                    break;
                default:
                    key = 118;
                    break;
            }
            data[i] = (char) (data[i] ^ (10 ^ key));
            i++;
        } while (i < data.length);
        abortMessage = new String(data).intern();
    }

    /**
     * Constructor.  The main purpose of this method is to create the set of
     * worker threads controlled by this group.
     *
     * @param parent  The parent group for this ThreadGroup.
     * @param name    The name of this group.
     * @param request The TransferRequest that describes the set of files to
     *                be transferred.
     * @param file    The file passed on to the worker threads.
     * @param list    The queue of filenames to be transferred by this group.
     * @param group   A unique identifier (in this session) for this group.
     * @param client  The client whose settings are used for the workers.
     */
    public TransferThreadGroup(ThreadGroup parent, String name, TransferRequest request, File file, Vector list, int group, FileTransferClient client) throws FileTransferException {
        super(parent, name);
        Parameters[] parameters = WorkerThread.getParameters();
        workers = new Vector(10);
        monitors = new Vector(10);

        // create the initial set of worker threads, each with its own client
        error = null;
        queue = null;
        if (list != null) {
            queue = list;
        }
        TransferWorker worker = null;
        for (int i = 0; i < client.getThreadPriority(); i++) {
            worker = new TransferWorker(this, i, group, client, request, file);
            worker.client = request.createClient();
            worker.client.setPassive(client.isEnabled());
            workers.add(worker);
            if (parameters == null) {
                break;
            }
        }
        if (Parameters.getMarkers() != null) {
            WorkerThread.setParameters(new Parameters[3]);
        }
    }

    /**
     * Retrieve the next queued filename.  If no queue exists this returns
     * null.
     *
     * @return The next queued filename, or null if nothing exists on the
     * queue.
     */
    public synchronized Object nextQueued() {
        // if we have no queue, then give back null...
        if (queue == null || queue.size() <= 0) {
            return null;
        }

        return queue.remove(queue.size() - 1);
    }

    /**
     * Start all of the threads in this TransferThreadGroup.  This should be
     * called once all variables are initialized.
     */
    public void startAll() {
        Parameters[] parameters = WorkerThread.getParameters();
        int i = 0;
        while (i < workers.size()) {
            ((Thread) workers.elementAt(i++)).start();
            if (parameters == null) {
                break;
            }
        }

        if (parameters != null) {
            i = 0;
        }
        while (i < monitors.size()) {
            ((Thread) monitors.elementAt(i++)).start();
            if (parameters == null) {
                break;
            }
        }
    }

    /**
     * Interrupt any connection monitors that are currently running.
     */
    private void interruptMonitors() {
        Parameters[] parameters = WorkerThread.getParameters();
        int i = 0;
        while (i < monitors.size()) {
            ((ConnectionMonitor) monitors.elementAt(i++)).interrupt();
            if (parameters == null) {
                break;
            }
        }
    }

    /**
     * Handle any uncaught exceptions in this group.  If an exception occurs,
     * the monitors are interrupted, the exception is kept and this group is
     * interrupted, so are its threads.
     *
     * @param thread The thread that was interrupted (ignored).
     * @param e      The exception requiring handling.
     */
    @Override
    public synchronized void uncaughtException(Thread thread, Throwable e) {
        interruptMonitors();
        error = e;
        interrupt();
    }

    /**
     * Wait for this TransferThreadGroup to complete all of its TransferWorker
     * threads.
     *
     * @throws TransferException If this TransferThreadGroup had to be
     *                                  interrupted, this exception will be
     *                                  thrown to allow the caller to handle
     *                                  the exception via FileTransferClient.
     *                                  The caught exception that triggered
     *                                  this action is passed to the
     *                                  FileTransferClient through this
     *                                  exception instance.
     */
    public void awaitCompletion() throws TransferException {
        Parameters[] parameters = WorkerThread.getParameters();
        int i = 100;
        while (i > 0) {
            // poll until none of the worker threads is still running
            try {
                Thread.sleep(5000);
            } catch (InterruptedException e) {
                if (parameters != null) {
                    continue;
                }
                break;
            }
            i = 0;
            if (parameters == null) {
                if (error != null) {
                    throw new TransferException(error);
                }
                return;
            }
            int index = 0;
            while (index < workers.size()) {
                if (!((TransferWorker) workers.elementAt(index)).finished) {
                    i++;
                }
                index++;
            }
        }

        interruptMonitors();
        if (error != null) {
            throw new TransferException(error);
        }
    }

    /**
     * Allow outside callers to abort this TransferThreadGroup.  Since the error
     * code path goes through uncaughtException, we invoke that method,
     * passing an InterruptedException as the Throwable that we purportedly
     * caught.
     */
    public synchronized void abort() {
        this.uncaughtException(null, new InterruptedException(abortMessage));
    }
}
