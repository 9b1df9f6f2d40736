package com.elrorio.transfer;

import com.elrorio.TransferMonitor;
import com.elrorio.TransferWorker;
import com.elrorio.event.ErrorEvent;
import com.elrorio.event.NotificationEvent;
import com.elrorio.event.ProgressEvent;
import com.elrorio.event.StatusEvent;
import com.elrorio.event.TimeEvent;
import com.elrorio.event.TransferEvent;
import com.elrorio.event.TransferListener;
import com.elrorio.util.Parameters;

import java.io.File;
import java.io.PrintStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.EventListener;

import javax.swing.event.EventListenerList;

/**
 * Client that runs uploads and downloads on a worker thread
 * and notifies the registered transfer listeners.
 */

public class TransferClient
{
    public static final int MODE_BINARY = 2;
    public static final int MODE_ASCII = 1;
    public static final int MODE_AUTO = 0;
    public static final int LEVEL_NONE = 0;
    public static final int LEVEL_LOW = 1;
    public static final int LEVEL_HIGH = 2;
    private String host = null;
    private String username = null;
    private String remoteDirectory = null;
    boolean debug = false;
    volatile PrintStream logStream = System.out;
    private boolean logEnabled = true;
    private boolean verbose = false;
    private int retryCount = 3;
    private int mode = MODE_BINARY;
    private int threadCount = 1;
    private int connectionMode = 0;
    private EventListenerList listeners;
    private boolean loggingEnabled;
    private TransferWorker worker;
    private TransferMonitor connection;
    private static int[] sharedBuffer;

    public TransferClient()
    {
        listeners = new EventListenerList();
        loggingEnabled = true;
        worker = null;
        connection = null;
    }

    private void startTransfer(TransferRequest request, File localFile, int direction)
        throws TransferException
    {
        connection = new TransferMonitor();
        try
        {
            worker = new TransferWorker(connection, this, request, localFile, direction);
            connection.setWorker(worker);
            worker.start();
            connection.waitForCompletion();
        }
        finally
        {
            try
            {
                connection.destroy();
            }
            catch(Exception recoverable) { }
        }
    }

    public void uploadFile(File localFile, TransferRequest request)
        throws TransferException
    {
        startTransfer(request, localFile, 0);
    }

    public void downloadFile(TransferRequest request, File localFile)
        throws TransferException
    {
        startTransfer(request, localFile, 1);
    }

    public synchronized void fireStatusEvent(StatusEvent statusEvent)
    {
        log(messages[20]);
        int buffer[] = TransferClient.getSharedBuffer();
        EventListener listenerList[] = listeners.getListeners(TransferListener.class);
        for(int i = 0; i < listenerList.length; i++)
        {
            TransferListener tl = (TransferListener)listenerList[i];
            tl.statusChanged(statusEvent);
            if(buffer == null)
                break;
        }

    }

    public synchronized void fireTransferEvent(TransferEvent e)
    {
        int buffer[] = TransferClient.getSharedBuffer();
        if(e.getType() == 1)
        {
            log(messages[3] + e.getSource() + messages[18] + e.getDestination());
            if(buffer == null)
                log(messages[19] + e.getSource() + messages[13] + e.getDestination());
        } else
        {
            log(messages[19] + e.getSource() + messages[13] + e.getDestination());
        }
        EventListener listenerList[] = listeners.getListeners(TransferListener.class);
        for(int i = 0; i < listenerList.length; i++)
        {
            TransferListener tl = (TransferListener)listenerList[i];
            tl.transfer(e);
            if(buffer == null)
                break;
        }

    }

    public synchronized void fireProgressEvent(ProgressEvent e)
    {
        int buffer[] = TransferClient.getSharedBuffer();
        if(e.getType() == 0)
        {
            log(messages[2] + e.getSource() + messages[9] + e.getDestination() + messages[0] + e.getBytesTransferred() + messages[17] + e.getTotalBytes());
            if(buffer == null)
                log(messages[15] + e.getSource() + messages[16] + e.getDestination() + messages[1] + e.getTotalBytes() + messages[12] + e.getBytesTransferred());
        } else
        {
            log(messages[15] + e.getSource() + messages[16] + e.getDestination() + messages[1] + e.getTotalBytes() + messages[12] + e.getBytesTransferred());
        }
        EventListener listenerList[] = listeners.getListeners(TransferListener.class);
        for(int i = 0; i < listenerList.length; i++)
        {
            TransferListener tl = (TransferListener)listenerList[i];
            tl.progress(e);
            if(buffer == null)
                break;
        }

    }

    public synchronized void fireErrorEvent(ErrorEvent e)
    {
        log(messages[10] + e.getMessage());
        EventListener listenerList[] = listeners.getListeners(TransferListener.class);
        int buffer[] = TransferClient.getSharedBuffer();
        for(int i = 0; i < listenerList.length; i++)
        {
            TransferListener tl = (TransferListener)listenerList[i];
            tl.error(e);
            if(buffer == null)
                break;
        }

    }

    public synchronized void fireTimeEvent(TimeEvent e)
    {
        long hours = e.getElapsedTime() / 3600000L;
        int buffer[] = TransferClient.getSharedBuffer();
        long minutes = e.getElapsedTime() / 60000L - hours * 60L;
        long seconds = e.getElapsedTime() / 1000L - minutes * 60L - hours * 60L * 60L;
        log(new StringBuilder().append(messages[5]).append(hours).append(messages[11]).append(minutes).append(messages[4]).append(seconds).append(messages[21]).toString());
        EventListener listenerList[] = listeners.getListeners(TransferListener.class);
        for(int i = 0; i < listenerList.length; i++)
        {
            TransferListener tl = (TransferListener)listenerList[i];
            tl.timeElapsed(e);
            if(buffer == null)
                break;
        }

        if(Parameters.getDefault() == null)
            TransferClient.setSharedBuffer(new int[2]);
    }

    public void fireNotification(NotificationEvent notification)
    {
        EventListener listenerList[] = listeners.getListeners(TransferListener.class);
        int buffer[] = TransferClient.getSharedBuffer();
        for(int i = 0; i < listenerList.length; i++)
        {
            TransferListener tl = (TransferListener)listenerList[i];
            tl.notification(notification);
            if(buffer == null)
                break;
        }

    }

    public synchronized void log(String message)
    {
        if(!isDebug())
            return;
        if(logStream == null)
            return;
        logStream.print(SimpleDateFormat.getDateTimeInstance().format(new Date(System.currentTimeMillis())));
        logStream.print(" ");
        logStream.println(message);
    }

    public void setLoggingEnabled(boolean enabled)
    {
        loggingEnabled = enabled;
    }

    public boolean isLoggingEnabled()
    {
        return loggingEnabled;
    }

    public void setHost(String newHost)
    {
        host = newHost;
    }

    public String getHost()
    {
        return host;
    }

    public void setUsername(String newUsername)
    {
        username = newUsername;
    }

    public String getUsername()
    {
        return username;
    }

    public void setDebug(boolean newDebug)
    {
        debug = newDebug;
    }

    public boolean isDebug()
    {
        return debug;
    }

    public void setLogStream(PrintStream newLogStream)
    {
        logStream = newLogStream;
    }

    public PrintStream getLogStream()
    {
        return logStream;
    }

    public void setLogEnabled(boolean newLogEnabled)
    {
        logEnabled = newLogEnabled;
    }

    public boolean isLogEnabled()
    {
        return logEnabled;
    }

    public void setVerbose(boolean newVerbose)
    {
        verbose = newVerbose;
    }

    public boolean isVerbose()
    {
        return verbose;
    }

    public void setRetryCount(int newRetryCount)
    {
        retryCount = newRetryCount;
    }

    public int getRetryCount()
    {
        return retryCount;
    }

    public void setRemoteDirectory(String newRemoteDirectory)
    {
        remoteDirectory = newRemoteDirectory;
    }

    public String getRemoteDirectory()
    {
        return remoteDirectory;
    }

    public void setMode(int newMode)
    {
        if(newMode != 2 && newMode != 1 && newMode != 0)
            throw new ConfigException(messages[14] + newMode + messages[6], null);
        else
            mode = newMode;
    }

    public int getMode()
    {
        return mode;
    }

    public void setThreadCount(int newThreadCount)
    {
        int buffer[] = TransferClient.getSharedBuffer();
        if(newThreadCount > 0 && newThreadCount < 11)
        {
            threadCount = newThreadCount;
            if(buffer != null)
                return;
        }
        throw new ConfigException(messages[22] + newThreadCount + messages[6], null);
    }

    public int getThreadCount()
    {
        return threadCount;
    }

    public void setConnectionMode(int connectionMode)
    {
        if(connectionMode != 1 && connectionMode != 0 && connectionMode != 2)
            throw new ConfigException(messages[7] + connectionMode + messages[8], null);
        else
            this.connectionMode = connectionMode;
    }

    public int getConnectionMode()
    {
        return connectionMode;
    }

    public void cancelTransfer()
    {
        if(connection != null)
            connection.interrupt();
    }

    public void addTransferListener(TransferListener listener)
    {
        listeners.add(TransferListener.class, listener);
    }

    public void removeTransferListener(TransferListener listener)
    {
        listeners.remove(TransferListener.class, listener);
    }

    public static void setSharedBuffer(int[] aiSharedBuffer)
    {
        sharedBuffer = aiSharedBuffer;
    }

    public static int[] getSharedBuffer()
    {
        return sharedBuffer;
    }

    private static final String messages[];

    // Decodes the message table: length-prefixed segments, each XOR-masked with a per-part key.
    static
    {
        String decoded[] = new String[23];
        int count = 0;
        int buffer[] = new int[2];
        String data = "";
        int dataLength = "".length();
        setSharedBuffer(buffer);
        char segmentLength = '\u0017';
        int pos = -1;
        int key = 124;
        boolean secondPart = false;
        while(true)
        {
            pos++;
            char chars[] = data.substring(pos, pos + segmentLength).toCharArray();
            int j = 0;
            do
            {
                int mask;
                switch(j % 7)
                {
                case 0:
                    mask = 56;
                    break;
                case 1:
                    mask = 76;
                    break;
                case 2:
                    mask = 58;
                    break;
                case 3:
                    mask = 3;
                    break;
                case 4:
                    mask = 53;
                    break;
                case 5:
                    mask = 70;
                    break;
                default:
                    mask = 90;
                    break;
                }
                chars[j] = (char)(chars[j] ^ (key ^ mask));
                j++;
            } while(j < chars.length);
            decoded[count++] = new String(chars).intern();
            if((pos += segmentLength) < dataLength)
            {
                segmentLength = data.charAt(pos);
                continue;
            }
            if(secondPart)
                break;
            data = "";
            dataLength = "".length();
            segmentLength = '\b';
            pos = -1;
            key = 126;
            secondPart = true;
        }
        messages = decoded;
    }
}
