package com.elrorio.transfer.worker;

import com.elrorio.filetransfer.FileTransferException;
import com.elrorio.logging.TransferLog;
import com.elrorio.logging.TransferSource;
import com.elrorio.transfer.TransferException;
import com.elrorio.util.Parameters;

import java.io.File;
import java.util.Vector;

public class TransferThreadGroup extends ThreadGroup
{
    Vector      workers      = new Vector(10);

    Vector      monitors = new Vector(10);
    Throwable   failure      = null;
    Vector      pending      = null;

    public TransferThreadGroup(ThreadGroup parent, String name, TransferSource src,
                               File file, Vector pending, int mode, TransferLog log) throws FileTransferException
    {
        super(parent, name);
        Parameters[] pp = WorkerThread.getParameters();
        this.pending = pending;
        int i = 0;
        do
        {
            if (i >= log.getPriority())
                break;
            TransferWorker w = new TransferWorker(this, i, mode, log, src, file);
            w.connection = src.openConnection();
            w.connection.setPassive(log.isActive()); // Sets passive mode
            workers.add(w);
            i++;
            if (pp == null)
                break;
        }
        while (true);
        if (Parameters.getFlags() == null)
        {
            WorkerThread.setParameters(new Parameters[3]);
        }
    }

    public synchronized Object takePending()
    {
        Object obj = null;
        if (pending != null)
        {
            if (pending.size() > 0)
            {
                obj = pending.remove(pending.size() - 1);
            }
        }
        return obj;
    }

    public void startAll()
    {
        Parameters[] pp = WorkerThread.getParameters();
        int i = 0;
        while (i < workers.size())
        {
            ((Thread) workers.elementAt(i)).start();
            i++;
            if (pp == null) break;
        }
        if (pp != null)
        {
            i = 0;
        }
        while (i < monitors.size())
        {
            ((Thread) monitors.elementAt(i)).start();
            i++;
            if (pp == null) break;
        }
    }

    private void interruptMonitors()
    {
        Parameters[] pp = WorkerThread.getParameters();
        for (int i = 0; i < monitors.size(); i++)
        {
            ((ConnectionMonitor) monitors.elementAt(i)).interrupt();
            if (pp == null) break;
        }
    }

    @Override
    public synchronized void uncaughtException(Thread thread, Throwable e)
    {
        interruptMonitors();
        failure = e;
        interrupt();
    }

    public void awaitCompletion() throws TransferException
    {
        Parameters[] pp = WorkerThread.getParameters();
        // Polls every 5 seconds until no worker is left without interruptRequested
        int remaining = 100;
        while (remaining > 0)
        {
            try
            {
                Thread.sleep(5000);
                remaining = 0;
                if (pp == null)
                {
                    if (failure != null)
                    {
                        throw new TransferException(failure);
                    }
                    return;
                }
                for (int i = 0; i < workers.size(); i++)
                {
                    if (!((TransferWorker) workers.elementAt(i)).interruptRequested)
                    {
                        remaining++;
                    }
                }
            }
            catch (InterruptedException e)
            {
                if (pp == null) break;
            }
        }
        interruptMonitors();
        if (failure != null)
        {
            throw new TransferException(failure);
        }
    }

    public synchronized void abort()
    {
        uncaughtException(null, new InterruptedException(abortMessage));
    }

    private static final String abortMessage;

    // Decodes the XOR-masked abort message
    static
    {
        char[] chars = "".toCharArray();
        int n = 0;
        do
        {
            int key;
            switch (n % 7)
            {
            case 0:
                key = 82;
                break;
            case 1:
                key = 45;
                break;
            case 2:
                key = 1;
                break;
            case 3:
                key = 77;
                break;
            case 4:
                key = 110;
                break;
            case 5:
                key = 52;
                break;
            default:
                key = 101;
                break;
            }
            chars[n] = (char) (chars[n] ^ (84 ^ key));
            n++;
        }
        while (n < chars.length);
        abortMessage = new String(chars).intern();
    }
}
