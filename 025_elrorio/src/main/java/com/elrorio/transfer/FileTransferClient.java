package com.elrorio.transfer;

import com.elrorio.TransferThread;
import com.elrorio.TransferMonitor;
import com.elrorio.event.ElapsedTimeEvent;
import com.elrorio.event.FailureEvent;
import com.elrorio.event.MessageEvent;
import com.elrorio.event.ProgressEvent;
import com.elrorio.event.StatusEvent;
import com.elrorio.event.TransferEvent;
import com.elrorio.event.TransferListener;
import com.elrorio.util.Parameters;

import java.io.File;
import java.io.PrintStream;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.event.EventListenerList;

/**
 * Client for downloading and uploading files.
 */
public class FileTransferClient
{
    /**
     * Accepted values for the mode property.
     */
    public final static int MODE_HIGH   = 2;

    public final static int MODE_MEDIUM = 1;

    public final static int MODE_LOW    = 0;

    /**
     * Accepted values for the transferType property.
     */
    public final static int TYPE_NONE      = 0;

    public final static int TYPE_ONE       = 1;

    public final static int TYPE_TWO      = 2;

    // once non-null, listener notification stops after the first listener
    private static String sessionName;

    private String remoteHost = null;
    private String remoteDirectory = null;
    private String charset = null;
    boolean debugEnabled = false;
    private boolean verbose = true;
    private boolean trace = false;
    private int retryCount = 3;
    private int mode = MODE_HIGH;
    private int threadCount = 1;
    private int transferType = TYPE_NONE;
    private EventListenerList listeners = new EventListenerList();
    private boolean keepAlive = true;

    /**
     * The thread performing the current transfer.
     */

    private TransferThread transferThread = null;

    /**
     * The monitor of the current transfer.
     */
    private TransferMonitor timeoutMonitor = null;

    volatile PrintStream logStream = System.out;

    public void setKeepAlive(boolean keepAlive)
    {
        this.keepAlive = keepAlive;
    }

    public boolean getKeepAlive()
    {
        return keepAlive;
    }

    public void setRemoteHost(String hostname)
    {
        remoteHost = hostname;
    }

    public String getRemoteHost()
    {
        return remoteHost;
    }

    public void setRemoteDirectory(String dir)
    {
        remoteDirectory = dir;
    }

    public String getRemoteDirectory()
    {
        return remoteDirectory;
    }

    public void setDebugEnabled(boolean flag)
    {
        debugEnabled = flag;
    }

    public boolean getDebugEnabled()
    {
        return debugEnabled;
    }

    public void setLogStream(PrintStream stream)
    {
        logStream = stream;
    }

    /**
     * This is called to retrieve the stream used for the debugging log.
     * @return PrintStream
     */
    public PrintStream getLogStream()
    {
        return logStream;
    }

    public void setVerbose(boolean b)
    {
        verbose = b;
    }

    /**
     * This is called to get the VERBOSE = ON/OFF option.
     * @return boolean
     */
    public boolean getVerbose()
    {
        return verbose;
    }

    public void setTrace(boolean b)
    {
        trace = b;
    }

    /**
     * This is called to get the TRACE = ON/OFF option.
     * @return boolean
     */
    public boolean getTrace()
    {
        return trace;
    }

    /**
     * This method is a setter for the retryCount property.
     * @param retries The number of times to try an operation before giving up.
     */
    public void setRetryCount(int retries)
    {
        retryCount = retries;
    }

    /**
     * This is a getter for the retryCount property.
     * @return The current value of the retryCount property.
     */
    public int getRetryCount()
    {
        return retryCount;
    }

    /**
     * This method allows setting the charset property.
     * @param charset Sets the character encoding.
     */
    public void setCharset(String charset)
    {
        this.charset = charset;
    }

    /**
     * This method returns the current character set.
     * @return The character set that is currently set.
     */
    public String getCharset()
    {
        return charset;
    }

    /**
     * @param value Value for the mode property.
     * @throws ClientException When the specified value is not one of the MODE constants.
     */
    public void setMode(int value)
    {
        if (value != MODE_HIGH && value != MODE_MEDIUM && value != MODE_LOW)
        {
            throw new ClientException(messageTable[9] +
                                      value + messageTable[21], null);
        }

        mode = value;
    }

    /**
     * @return The current value of the <code>mode</code> property.
     */
    public int getMode()
    {
        return mode;
    }

    /**
     * @param value Value for the threadCount property.
     * @throws ClientException When the specified value is not within range.
     */
    public void setThreadCount(int value)
    {
        String sessionName = getSessionName();

        if (value > 0 && value < 11)
        {
            threadCount = value;

            // with a session name set, even a valid value is stored and then rejected
            if (sessionName == null)
            {
                return;
            }
        }

        throw new ClientException(messageTable[16] +
                                  value + messageTable[0], null);
    }

    /**
     * @return The current value of the <code>threadCount</code> property.
     */
    public int getThreadCount()
    {
        return threadCount;
    }

    /**
     * @param value Value for the transferType property.
     * @throws ClientException When the specified value is not one of the TYPE constants.
     */
    public void setTransferType(int value)
    {
        if (value != TYPE_ONE && value != TYPE_NONE && value != TYPE_TWO)
        {
            throw new ClientException(messageTable[2] +
                                      value + messageTable[21], null);
        }

        transferType = value;
    }

    /**
     * @return The current value of the <code>transferType</code> property.
     */
    public int getTransferType()
    {
        return transferType;
    }

    /**
     * Starts a download operation using the specified TransferSettings.
     * @throws TransferException if an error occurs during the transfer.
     */
    public void startDownload(File localFile, TransferSettings settings) throws TransferException
    {
        int direction = 0;
        startTransfer(settings, localFile, direction);
    }

    /**
     * Starts an upload operation using the specified TransferSettings.
     * @throws TransferException if an error occurs during the transfer.
     */
    public void startUpload(TransferSettings settings, File localFile) throws TransferException
    {
        int direction = 1;
        startTransfer(settings, localFile, direction);
    }

    /**
     * Runs a transfer in the given direction and waits on its monitor.
     * @throws TransferException if an error occurs during the transfer.
     */
    private void startTransfer(TransferSettings settings, File localFile, int direction) throws TransferException
    {
        timeoutMonitor = new TransferMonitor();

        try
        {
            transferThread = new TransferThread(timeoutMonitor, this, settings, localFile, direction);
            timeoutMonitor.setTransferThread(transferThread);
            transferThread.start();
            timeoutMonitor.waitForCompletion();
        }
        finally
        {
            try
            {
                timeoutMonitor.destroy();
            }
            catch (Exception e)
            {
                //ignore
            }
        }
    }

    /**
     * @param event StatusEvent
     */
    public synchronized void notifyStatus(StatusEvent event)
    {
        log(messageTable[22]);

        String sessionName = getSessionName();

        Object[] list = listeners.getListeners(TransferListener.class);

        for (int i = 0; i < list.length; i++)
        {
            TransferListener l = (TransferListener) list[i];
            l.status(event);

            if (sessionName != null)
            {
                break;
            }
        }
    }

    /**
     * @param event TransferEvent
     */
    public synchronized void notifyTransferEvent(TransferEvent event)
    {
        String sessionName = getSessionName();

        try
        {
            // with a session name set, both messages are logged
            logging:
            {
                if (event.getDirection() == 1)
                {
                    log(messageTable[7] + event.getFile() + messageTable[3] +
                        event.getLocation());

                    if (sessionName == null)
                    {
                        break logging;
                    }
                }

                log(messageTable[5] + event.getFile() + messageTable[6] +
                    event.getLocation());
            }
        }
        catch (ClientException e)
        {
            throw toClientException(e);
        }

        Object[] list = listeners.getListeners(TransferListener.class);

        for (int i = 0; i < list.length; i++)
        {
            TransferListener l = (TransferListener) list[i];
            l.transfer(event);

            if (sessionName != null)
            {
                break;
            }
        }
    }

    /**
     * @param event FailureEvent
     */
    public synchronized void notifyFailure(FailureEvent event)
    {
        String sessionName = getSessionName();

        try
        {
            // with a session name set, both messages are logged
            logging:
            {
                if (event.getDirection() == 0)
                {
                    log(messageTable[1] + event.getFile() + messageTable[13] +
                        event.getLocation() + messageTable[4] + event.getCode() + messageTable[17] +
                        event.getMessage());

                    if (sessionName == null)
                    {
                        break logging;
                    }
                }

                log(messageTable[14] + event.getFile() + messageTable[10] +
                    event.getLocation() + messageTable[12] + event.getMessage() +
                    messageTable[20] + event.getCode());
            }
        }
        catch (ClientException e)
        {
            throw toClientException(e);
        }

        Object[] list = listeners.getListeners(TransferListener.class);

        for (int i = 0; i < list.length; i++)
        {
            TransferListener l = (TransferListener) list[i];
            l.failure(event);

            if (sessionName != null)
            {
                break;
            }
        }
    }

    /**
     * @param event MessageEvent
     */
    public synchronized void notifyMessage(MessageEvent event)
    {
        log(messageTable[15] + event.getMessage());

        String sessionName = getSessionName();

        Object[] list = listeners.getListeners(TransferListener.class);

        for (int i = 0; i < list.length; i++)
        {
            TransferListener l = (TransferListener) list[i];
            l.message(event);

            if (sessionName != null)
            {
                break;
            }
        }
    }

    /**
     * @param event ElapsedTimeEvent
     */
    public synchronized void notifyElapsedTime(ElapsedTimeEvent event)
    {
        String sessionName = getSessionName();

        // Hours
        long hours = 0;
        long minutes = 0;
        long seconds = 0;

        hours = event.getElapsedTime() / 3600000L;
        minutes = (event.getElapsedTime() / 60000L) - (hours * 60L);
        seconds = (event.getElapsedTime() / 1000L) - (minutes * 60L) -
            (hours * 60L * 60L);

        log(messageTable[19] + hours + messageTable[8] +
            minutes + messageTable[18] + seconds + messageTable[11]);

        Object[] list = listeners.getListeners(TransferListener.class);

        for (int i = 0; i < list.length; i++)
        {
            TransferListener l = (TransferListener) list[i];
            l.elapsedTime(event);

            if (sessionName != null)
            {
                break;
            }
        }

        try
        {
            if (Parameters.getValue() != null)
            {
                setSessionName("");
            }
        }
        catch (ClientException e)
        {
            throw toClientException(e);
        }
    }

    public void notifyEvent(ProgressEvent event)
    {
        Object[] list = listeners.getListeners(TransferListener.class);

        String sessionName = getSessionName();

        for (int i = 0; i < list.length; i++)
        {
            TransferListener l = (TransferListener) list[i];
            l.progress(event);

            if (sessionName != null)
            {
                break;
            }
        }
    }

    /**
     * This is called to log strings if logging has been enabled.
     * @param str String to log
     */
    public synchronized void log(String str)
    {
        //if logging has not been enabled, then this returns right away
        try
        {
            if (!getDebugEnabled() || logStream == null)
            {
                return;
            }

            logStream.print(SimpleDateFormat.
                            getDateTimeInstance().
                            format(new Date(System.currentTimeMillis())));
            logStream.print(" ");
            logStream.println(str);
        }
        catch (ClientException e)
        {
            throw toClientException(e);
        }
    }

    /**
     * Interrupts the monitor of the current transfer, if there is one.
     */
    public void cancel()
    {
        if (timeoutMonitor != null)
        {
            timeoutMonitor.interrupt();
        }
    }

    public void addTransferListener(TransferListener l)
    {
        listeners.add(TransferListener.class, l);
    }

    public void removeTransferListener(TransferListener l)
    {
        listeners.remove(TransferListener.class, l);
    }

    public static void setSessionName(String name)
    {
        sessionName = name;
    }

    public static String getSessionName()
    {
        return sessionName;
    }

    private static ClientException toClientException(
        ClientException underlyingException)
    {
        return underlyingException;
    }

    private static final String[] messageTable;

    static
    {
        String[] t = new String[23];
        int i = 0;
        String s = "";
        int s_length = "".length();

        // the first chunk is 18 chars long; the char after each chunk gives the next length
        int interval = 18;

        int stringStart = -1;

        // the first data string is decoded with 40, the second with 25
        int keylen = 40;
        boolean secondPart = false;

        setSessionName(null);

        while (true)
        {
            stringStart++;

            String substr = s.substring(stringStart,
                                        stringStart + interval);

            char[] subchars = substr.toCharArray();

            int ii = 0;

            do
            {
                int offset;

                switch (ii % 7)
                {
                    case 0:
                    {
                        offset = 44;

                        break;
                    }
                    case 1:
                    {
                        offset = 8;

                        break;
                    }
                    case 2:
                    {
                        offset = 37;

                        break;
                    }
                    case 3:
                    {
                        offset = 59;

                        break;
                    }
                    case 4:
                    {
                        offset = 26;

                        break;
                    }
                    case 5:
                    {
                        offset = 8;

                        break;
                    }
                    default:
                    {
                        offset = 30;

                        break;
                    }
                }

                subchars[ii] = (char) (subchars[ii] ^ (keylen ^ offset));
                ii++;
            }
            while (ii < subchars.length);

            t[i] = new String(subchars).intern();
            i++;
            stringStart += interval;

            if (stringStart < s_length)
            {
                interval = s.charAt(stringStart);

                continue;
            }

            if (secondPart)
            {
                break;
            }

            s = "";
            s_length = "".length();
            interval = 18;
            stringStart = -1;
            keylen = 25;
            secondPart = true;
        }

        messageTable = t;
    }
}
