package com.elrorio.logging;

import com.elrorio.TransferSession;
import com.elrorio.TransferThread;
import com.elrorio.event.CompleteEvent;
import com.elrorio.event.ConnectEvent;
import com.elrorio.event.ElapsedEvent;
import com.elrorio.event.ProgressEvent;
import com.elrorio.event.StartEvent;
import com.elrorio.event.TransferEvent;
import com.elrorio.event.TransferListener;
import com.elrorio.util.Parameters;

import java.io.File;
import java.io.PrintStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.EventListener;

import javax.swing.event.EventListenerList;

public class TransferLog {

    public static final int LOW = 0;

    public static final int MEDIUM = 1;

    public static final int HIGH = 2;

    public static final int MODE_NONE = 0;

    public static final int MODE_ONE = 1;

    public static final int MODE_TWO = 2;


    private String prefix = null;
    private String suffix = null;
    private String logFile = null;

    /**
     * if logging is enabled
     */
    boolean enabled = false;

    /**
     * Destination for messages, System.out by default
     */
    volatile PrintStream output = System.out;

    private boolean timestamps = true;

    private boolean debug = false;

    private int retryCount = 3;

    /**
     * the logging mode
     */
    private int mode = MODE_TWO;

    /**
     * the priority level, from 1 to 10
     */
    private int priority = 1;

    /**
     * the logging depth, one of: LOW, MEDIUM, or HIGH
     */
    private int depth = LOW;

    /**
     * the registered listeners
     */
    private EventListenerList listeners = new EventListenerList();

    private boolean active = true;

    private TransferThread transferThread = null;
    private TransferSession transferSession = null;

    //runs a transfer and waits for it to finish
    private void runTransfer(TransferSource ts, File destDir, int type) throws TransferException
    {
        transferSession = new TransferSession();
        try
        {
            transferThread = new TransferThread(transferSession, this, ts, destDir, type);
            transferSession.setThread(transferThread);
            transferThread.start();
            transferSession.waitForCompletion();
        }
        finally
        {
            try
            {
                transferSession.destroy();
            }
            catch(Exception e) {/*ignore*/};
        };

    }

    /**
     * Transfers the source into the specified directory using transfer type 0
     * and waits for completion.
     */
    public void transferFile(File destDir, TransferSource ts) throws TransferException
    {
        runTransfer(ts, destDir, 0);
    }

    /**
     * Transfers the source into the specified directory using transfer type 1
     * and waits for completion.
     */
    public void transferSource(TransferSource ts, File destDir) throws TransferException
    {
        runTransfer(ts, destDir, 1);
    }

    /**
     * Notifies registered listeners of a start event.
     */
    public synchronized void fireStart(StartEvent se)
    {
        log(messages[10]);
        boolean isTrue = (getSharedState() != 0);
        EventListener[] x = listeners.getListeners(TransferListener.class);
        for (int i = 0; i < x.length; i++)
        {
            ((TransferListener)x[i]).start(se);
            if (isTrue)
                break;
        }
    }

    /**
     * Logs the transfer event and notifies registered listeners.
     */
    public synchronized void fireTransfer(TransferEvent te)
    {
        boolean isTrue = (computeCode() != 0);
        try
        {
            if (te.getStatus() == 1)
            {
                log(messages[12] + te.getSource() + messages[17] + te.getDestination());
                if (!isTrue)
                {
                    log(messages[20] + te.getSource() + messages[6] + te.getDestination());
                }
            }
            else
            {
                log(messages[20] + te.getSource() + messages[6] + te.getDestination());
            }
        }
        catch(ConfigException ce)
        {
            throw toConfigException(ce);
        }

        EventListener[] x = listeners.getListeners(TransferListener.class);
        for (int i = 0; i < x.length; i++)
        {
            ((TransferListener)x[i]).transfer(te);
            if (!isTrue)
                break;
        }
    }


    /**
     * Logs the progress event and notifies registered listeners.
     */
    public synchronized void fireProgress(ProgressEvent pe)
    {
        boolean isTrue = (getSharedState() == 0);
        if (pe.getDirection() == 0) {
            log(messages[5] + pe.getFileName() + messages[19] + pe.getBytes() + messages[13] + pe.getRemoteName() + messages[7] + pe.getLocalName());
            if (!isTrue)
            {
                log(messages[21] + pe.getFileName() + messages[9] + pe.getBytes() + messages[3] + pe.getLocalName() + messages[2] + pe.getRemoteName());
            }
        }
        else
        {
            log(messages[21] + pe.getFileName() + messages[9] + pe.getBytes() + messages[3] + pe.getLocalName() + messages[2] + pe.getRemoteName());
        }

        EventListener[] x = listeners.getListeners(TransferListener.class);
        for (int i = 0; i < x.length; i++)
        {
            ((TransferListener)x[i]).progress(pe);
            if (!isTrue)
                break;
        }
    }

    /**
     * Logs the connect event and notifies registered listeners.
     */
    public synchronized void fireConnect(ConnectEvent ce)
    {
        log(messages[1] + ce.getHost());
        boolean isTrue = (getSharedState() != 0);
        EventListener[] x = listeners.getListeners(TransferListener.class);
        for (int i = 0; i < x.length; i++)
        {
            ((TransferListener)x[i]).connect(ce);
            if (isTrue)
                break;
        }

    }

    /**
     * Logs the elapsed time as hours, minutes and seconds and notifies registered listeners.
     */
    public synchronized void fireElapsed(ElapsedEvent ee)
    {
        long msPerSecond = 1000;
        long msPerMinute = msPerSecond*60;
        int code = computeCode();
        long hours = ee.getElapsedTime()/(msPerMinute*60);
        long minutes = ((ee.getElapsedTime()/(msPerMinute)) - hours*60);
        long seconds = ((ee.getElapsedTime()/msPerSecond) - minutes*60 - hours*60*60);
        StringBuilder builder = new StringBuilder();
        builder.append(messages[18]);
        builder.append(hours);
        builder.append(messages[11]);
        builder.append(minutes);
        builder.append(messages[4]);
        builder.append(seconds);
        builder.append(messages[22]);
        log(builder.toString());
        int i = 0;

        EventListener[] x = listeners.getListeners(TransferListener.class);
        while (i < x.length)
        {
            ((TransferListener)x[i]).elapsed(ee);
            i++;
            if (code == 0)
                break;
        }

        if (Parameters.getInstance() == null)
        {
            setSharedState(code + 1);
        }
    }

    /**
     * Notifies all registered listeners after completion
     */
    public void fireComplete(CompleteEvent ce)
    {
        int i = 0;
        EventListener[] x = listeners.getListeners(TransferListener.class);
        boolean isTrue = (getSharedState() != 0);
        while (i < x.length)
        {
            ((TransferListener)x[i]).complete(ce);
            if (isTrue)
                break;
            else
                i++;
        }
    }

    /**
     * Writes a timestamped message to the output if logging is enabled
     */
    public synchronized void log(String msg)
    {
        if (!isEnabled() || (output == null)) return;

        output.print (SimpleDateFormat.getDateTimeInstance().format(new Date(System.currentTimeMillis())));
        output.print (" ");
        output.println (msg);
    }

    /**
     * Sets whether or not this logger is active.
     */
    public void setActive(boolean active)
    {
        this.active = active;
    }

    /**
     * Retrieves whether or not this logger is active.
     */
    public boolean isActive()
    {
        return active;
    }

    /**
     * Sets the prefix
     */
    public void setPrefix(String prefix)
    {
        this.prefix = prefix;
    }

    /**
     * Retrieves the prefix
     */
    public String getPrefix()
    {
        return this.prefix;
    }

    /**
     * Sets the suffix
     */
    public void setSuffix(String suffix)
    {
        this.suffix = suffix;
    }

    /**
     * Retrieves the suffix
     */
    public String getSuffix()
    {
        return this.suffix;
    }

    /**
     * Sets whether messages are written to the output
     */
    public void setEnabled(boolean enable)
    {
        this.enabled = enable;
    }

    public boolean isEnabled()
    {
        return enabled;
    }

    /**
     * Set the PrintStream used to output messages
     */
    public void setOutput(PrintStream out)
    {
        this.output = out;
    }

    public PrintStream getOutput()
    {
        return output;
    }

    /**
     * Sets the timestamps flag
     */
    public void setTimestamps(boolean timestamps)
    {
        this.timestamps = timestamps;
    }

    public boolean isTimestamps()
    {
        return timestamps;
    }

    /**
     * Sets the debug flag
     */
    public void setDebug(boolean debug)
    {
        this.debug = debug;
    }

    public boolean isDebug()
    {
        return debug;
    }

    /**
     * Sets the retry count.  Defaults to 3
     */
    public void setRetryCount(int count)
    {
        this.retryCount = count;
    }

    public int getRetryCount()
    {
        return retryCount;
    }

    /**
     * Sets the log file name
     */
    public void setLogFile(String file)
    {
        this.logFile = file;
    }

    public String getLogFile()
    {
        return logFile;
    }

    /**
     * Set the mode for this logger
     */
    public void setMode(int mode)
    {
        if ((mode != MODE_ONE)
            && (mode != MODE_TWO)
            && (mode != MODE_NONE))
        {
            throw new ConfigException(messages[15] + mode + messages[8], null);
        }
        this.mode = mode;
    }

    public int getMode()
    {
        return mode;
    }

    /**
     * Sets the priority, which must be between 1 and 10
     */
    public void setPriority(int priority)
    {
        boolean isTrue = (computeCode() != 0);
        if ((priority > 0) && (priority < 11))
        {
            this.priority = priority;
            if (isTrue)
            {
                return;
            }
        }
        throw new ConfigException(messages[16] + priority + messages[0], null);
    }

    public int getPriority()
    {
        return priority;
    }

    /**
     * Set the depth logging level
     */
    public void setDepth(int depth)
    {
        if ((depth != LOW)
            && (depth != MEDIUM)
            && (depth != HIGH))
        {
            throw new ConfigException(messages[14] + depth + messages[8], null);
        }
        this.depth = depth;
    }

    public int getDepth()
    {
        return depth;
    }

    //interrupts the running transfer session, if any
    public void cancel()
    {
        if (transferSession != null)
        {
            transferSession.interrupt();
        }
    }

    /**
    * Registers the supplied listener for notification.
    * @param tl the listener to register
    * @see com.elrorio.event.TransferEvent
    * @see com.elrorio.event.ProgressEvent
    * @see com.elrorio.event.ConnectEvent
    * @see com.elrorio.event.StartEvent
    * @see com.elrorio.event.CompleteEvent
    * @see com.elrorio.event.ElapsedEvent
    * @see com.elrorio.event.TransferListener
    */
    public void addListener(TransferListener tl)
    {
        listeners.add(TransferListener.class, tl);
    }

    /**
    * Removes the supplied listener from event notifications.  The listener must be
    * a previously registered listener.
    * @param tl the listener to remove
    * @see #addListener(TransferListener)
    * @see com.elrorio.event.TransferListener
    */
    public void removeListener(TransferListener tl)
    {
        listeners.remove(TransferListener.class, tl);
    }

    public static void setSharedState(int i)
    {
        TransferLog.msgs = i;
    }

    public static int getSharedState()
    {
        return msgs;
    }

    private static ConfigException toConfigException(ConfigException x0)
    {
        return x0;
    }


    // returns 122 while the shared state is zero, 0 otherwise
    public static int computeCode() {
        if (getSharedState() == 0)
        {
            return 122;
        }
        else
        {
            return 0;
        }
    }

    private static int msgs = 0;
    private static final String[] messages;

    static
    {
        String[] decoded = new String[23];
        int count = 0;
        String data = "";
        int dataLength = "".length();
        setSharedState(0);
        char chunkLength = '\u0012';
        int pos = -1;
        int key = 53;
        boolean secondPart = false;
        while (true)
        {
            pos++;
            char[] chars = data.substring(pos, pos + chunkLength).toCharArray();
            int j = 0;
            do
            {
                int mask;
                switch (j % 7)
                {
                case 0:
                    mask = 95;
                    break;

                case 1:
                    mask = 91;
                    break;

                case 2:
                    mask = 59;
                    break;

                case 3:
                    mask = 6;
                    break;

                case 4:
                    mask = 127;
                    break;

                case 5:
                    mask = 94;
                    break;

                default:
                    mask = 126;
                    break;
                }
                chars[j] = (char)(chars[j] ^ (key ^ mask));
                j++;
            } while (j < chars.length);
            decoded[count++] = new String(chars).intern();
            pos += chunkLength;
            if (pos < dataLength)
            {
                chunkLength = data.charAt(pos);
                continue;
            }
            if (secondPart)
            {
                break;
            }
            // continue with the second encoded block
            data = "";
            dataLength = "".length();
            chunkLength = '\u000b';
            pos = -1;
            key = 54;
            secondPart = true;
        }
        messages = decoded;
    }
}
