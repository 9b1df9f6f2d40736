package com.elrorio.transfer.worker;

import com.elrorio.event.CompleteEvent;
import com.elrorio.transfer.TransferException;
import com.elrorio.util.Parameters;

public class ConnectionMonitor extends WorkerThread
{
    TransferWorker worker      = null;
    public static int waitMillis = 60000;
    // Number of sleep intervals between two connection checks
    private int pollCount = waitMillis / limit;

    public ConnectionMonitor(TransferWorker worker)
    {
        super(worker.getThreadGroup(), messages[0] + worker.id);
        this.worker = worker;
    }

    @Override
    public void run()
    {
        Parameters[] pp = getParameters();
        for (;;)
        {
            boolean isAlive = false;
            if (worker == null)
            {
                return;
            }
            isAlive = worker.isAlive();
            if (!isAlive)
                return;

            try
            {
                checkInterrupted();

                for (int i = 0; i < pollCount; i++)
                {
                    sleep(limit);
                    checkInterrupted();
                    if (pp == null) break;
                }

                boolean connected = false;
                int retry = 1;
                while (!connected)
                {
                    try
                    {
                        connected = worker.connection.isConnected();
                        if (pp == null) break;
                        if (!connected)
                        {
                            worker.connection.connect();
                        }
                    }
                    catch (Exception e)
                    {
                        if (retry >= worker.retryLimit)
                        {
                            TransferException ex = new TransferException(messages[1] + retry);
                            getThreadGroup().uncaughtException(this, ex);
                            if (pp != null) continue;
                        }
                        retry++;
                        if (pp == null) break;
                    }
                }
                worker.listener.dispatch(new CompleteEvent(worker.id));
            }
            catch (Throwable e)
            {
                // Any failure or interruption starts the next cycle
                if (pp == null)
                {
                    return;
                }
            }
        }
    }

    @Override
    public void interrupt()
    {
        super.interrupt();
    }

    private static final String[] messages;

    // Decodes the length-prefixed, XOR-masked message table
    static
    {
        String[] ss = new String[2];
        int i = 0;
        String s = "";
        int length = s.length();
        int partLength = 12;
        int pos = -1;
        while (true)
        {
            pos++;
            char[] chars = s.substring(pos, pos + partLength).toCharArray();
            int n = 0;
            do
            {
                int key;
                switch (n % 7)
                {
                case 0:
                    key = 31;
                    break;
                case 1:
                    key = 85;
                    break;
                case 2:
                    key = 75;
                    break;
                case 3:
                    key = 57;
                    break;
                case 4:
                    key = 3;
                    break;
                case 5:
                    key = 115;
                    break;
                default:
                    key = 70;
                    break;
                }
                chars[n] = (char) (chars[n] ^ (123 ^ key));
                n++;
            }
            while (n < chars.length);
            ss[i++] = new String(chars).intern();
            if ((pos += partLength) < length)
            {
                partLength = s.charAt(pos);
            }
            else
            {
                break;
            }
        }
        messages = ss;
    }
}
