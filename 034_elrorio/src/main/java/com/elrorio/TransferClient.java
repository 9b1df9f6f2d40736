package com.elrorio;

import com.elrorio.util.event.AbstractEvent;

import java.io.File;
import java.io.PrintStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.EventListener;

import javax.swing.event.EventListenerList;

/**
 * TransferClient holds the common file transfer parameters and dispatches transfer events to registered listeners.
 */
public class TransferClient {


    public static final int MODE_SECURE = 2;
    public static final int MODE_BINARY = 1;
    public static final int MODE_ASCII = 0;

    public static final int TYPE_FILE = 0;
    public static final int TYPE_DIR = 1;
    public static final int TYPE_LINK = 2;

    private String localPath = null;
    private String remotePath = null;
    private String fileMask = null;

    boolean debugEnabled = false;
    PrintStream logStream = System.out;

    private boolean passiveMode = true;
    private boolean binaryMode = false;
    private int retryCount = 3;
    private int transferMode = MODE_SECURE;
    private int threadCount = 1;

    private int connectionMode = 0;
    private EventListenerList listeners = new EventListenerList();

    private boolean keepAlive = true;

    /**
     * The current worker thread.
     */
    private SyncTask worker = null;

    /**
     * The current monitor.
     */
    private TransferMonitor monitor = null;


    private void startTransfer(FtpLocation location, File file, int direction) throws TransferException {
        monitor = new TransferMonitor();
        worker = new SyncTask(monitor, this, location, file, direction);
        monitor.setWorker(worker);
        worker.start();
        monitor.waitForWorker();
    }

    /**
     * Execute a download task.
     *
     * @param file     the local <code>File</code> (destination).
     * @param location the <code>FtpLocation</code> that describes the remote file (source).
     * @throws TransferException if any error occurs during the transfer process.
     */
    public void download(File file, FtpLocation location) throws TransferException {
        startTransfer(location, file, 0);
    }

    /**
     * Execute an upload task.
     *
     * @param location the <code>FtpLocation</code> representing the remote location to upload to.
     * @param file     the local file.
     * @throws TransferException if any error occurs during the transfer process.
     */

    public void upload(FtpLocation location, File file) throws TransferException {
        startTransfer(location, file, 1);
    }

///////////////////////////////////////////EVENT REPORTING

    /**
     * Notify listeners that an error has occurred.
     *
     * @param event the <code>KeyValuePair</code> that describes the error.
     */
    public synchronized void fireErrorEvent(KeyValuePair event) {
        int b = debugMode;
        log(strings[11]);

        EventListener[] eventline = listeners.getListeners(TransferListener.class);

        for (int i = 0; i < eventline.length; i++) {
            ((TransferListener) eventline[i]).errorOccurred(event);
            if (b != 0) break;
        }
    }

    /**
     * Notify listeners that a transfer event has occurred.
     *
     * @param event the <code>FieldDescriptor</code> describing the transfer event.
     */
    public synchronized void fireTransferEvent(FieldDescriptor event) {
        int b = debugMode;
        if (event.getKind() == 1)
            log(strings[2] + event.getName() + strings[0] + event.getTitle());
        if (event.getKind() != 1 || b != 0)
            log(strings[1] + event.getName() + strings[0] + event.getTitle());

        EventListener[] eventline = listeners.getListeners(TransferListener.class);

        for (int i = 0; i < eventline.length; i++) {
            ((TransferListener) eventline[i]).transfer(event);
            if (b != 0) break;
        }

    }

    /**
     * Log a progress event.
     * @param event the <code>ArchiveEntry</code> describing the progress.
     */
    public synchronized void fireProgressEvent(ArchiveEntry event) {
        if (event.getFlags() == 0) {
            log(strings[8] + event.getSize() + strings[4] + event.getModifiedTime() + strings[3] + event.getPath() +
                    strings[7] + event.getName());
            if (debugMode == 0) return;
        }
        log(strings[6] + event.getSize() + strings[4] + event.getModifiedTime() + strings[3] + event.getName() +
                strings[5] + event.getPath());
    }


    /**
     * Notify listeners that an incoming message event has arrived.
     *
     * @param event the message.
     */
    public synchronized void fireMessageEvent(TaggedString event) {
        int b = debugMode;
        log(strings[13] + event.getText());

        EventListener[] eventline = listeners.getListeners(TransferListener.class);

        for (int i = 0; i < eventline.length; i++) {
            ((TransferListener) eventline[i]).messageReceived(event);
            if (b != 0) break;
        }

    }

    /**
     * Notify listeners that the time elapsed has changed.
     *
     * @param event the event holding the elapsed time in milliseconds.
     */
    public synchronized void fireElapsedEvent(TimedEntry event) {
        int b = debugMode;
        long def = 1000;
        long millis = def * 60 * 60;
        long hours;
        long minutes;
        long seconds;

        hours = event.getTimestamp() / millis;
        minutes = event.getTimestamp() / (def * 60L) - (60L * hours);
        seconds = (event.getTimestamp() / 1000L) - (60L * minutes) - (60L * hours * 60L);

        log(strings[16] + hours + strings[14] + minutes + strings[17] + seconds + strings[15]);

        EventListener[] eventline = listeners.getListeners(TransferListener.class);

        for (int i = 0; i < eventline.length; i++) {
            ((TransferListener) eventline[i]).timeElapsed(event);
            if (b != 0) {
                AbstractEvent.swapPending = !AbstractEvent.swapPending;
                break;
            }
        }

    }

    /**
     * Notify the listeners that the transfer state has changed.
     *
     * @param event the <code>IntHolder</code> describing the new state.
     */
    public void fireStateEvent(IntHolder event) {
        int b = debugMode;

        EventListener[] eventline = listeners.getListeners(TransferListener.class);

        for (int i = 0; i < eventline.length; i++) {
            ((TransferListener) eventline[i]).stateChanged(event);
            if (b != 0) break;
        }

    }


///////////////////////////////////////////////////////////
    //logging
///////////////////////////////////////////////////////////

    /**
     * Write the current date and time, a space and the message to the log <code>PrintStream</code> when debugging is
     * enabled. This method is thread safe.
     *
     * @param msg the message that will be written to the <code>PrintStream</code>.
     */
    public synchronized void log(String msg) {
        if (getDebugEnabled()) {
            if (logStream != null) {
                logStream.print(SimpleDateFormat.getDateTimeInstance().format(new Date(System.currentTimeMillis())));
                logStream.print(" ");
                logStream.println(msg);
            }
        }
    }


///////////////////////////////////////////////////////////
    //getters-setters (public)
///////////////////////////////////////////////////////////


    /**
     * Enable or disable keep alive.
     *
     * @param enable <code>true</code> to enable keep alive, <code>false</code> otherwise.
     */
    public void setKeepAlive(boolean enable) {
        keepAlive = enable;
    }

    /**
     * Determine if keep alive is enabled.
     *
     * @return <code>true</code> if keep alive is enabled, <code>false</code> otherwise.
     */
    public boolean getKeepAlive() {
        return keepAlive;
    }

    /**
     * Set the local path.
     *
     * @param p the local path.
     */
    public void setLocalPath(String p) {
        this.localPath = p;
    }

    /**
     * Get the local path.
     *
     * @return the local path as a <code>String</code>.
     */
    public String getLocalPath() {
        return localPath;
    }

    /**
     * Set the remote path.
     *
     * @param p the remote path as a <code>String</code>.
     */
    public void setRemotePath(String p) {
        this.remotePath = p;
    }

    /**
     * Get the remote path.
     *
     * @return remotePath.
     */
    public String getRemotePath() {
        return remotePath;
    }

    /**
     * Enable or disable debug logging.
     *
     * @param enable <code>true</code> to enable debugging, <code>false</code> otherwise.
     */
    public void setDebugEnabled(boolean enable) {
        this.debugEnabled = enable;
    }

    /**
     * Get the debugging state.
     *
     * @return <code>true</code> if debugging is enabled, <code>false</code> otherwise.
     */
    public boolean getDebugEnabled() {
        return this.debugEnabled;
    }

    /**
     * Set the <code>PrintStream</code> where logging messages are written to.
     *
     * @param stream the <code>PrintStream</code> that logging messages will be written to.
     */
    public void setLogStream(PrintStream stream) {
        this.logStream = stream;
    }

    /**
     * Get the <code>PrintStream</code> that is used for logging.
     *
     * @return the <code>PrintStream</code> where logging messages are written to.
     */
    public PrintStream getLogStream() {
        return this.logStream;
    }

    /**
     * Enable or disable passive mode. The default is <code>true</code>.
     *
     * @param passive <code>true</code> for passive mode, <code>false</code> otherwise.
     */
    public void setPassiveMode(boolean passive) {
        this.passiveMode = passive;
    }

    /**
     * Is passive mode enabled?
     *
     * @return <code>true</code> if passive mode is enabled, <code>false</code> otherwise.
     */
    public boolean getPassiveMode() {
        return passiveMode;
    }

    /**
     * Enable or disable binary mode. The default is <code>false</code>.
     *
     * @param binary <code>true</code> for binary mode, <code>false</code> otherwise.
     */
    public void setBinaryMode(boolean binary) {
        this.binaryMode = binary;
    }

    /**
     * Is binary mode enabled?
     *
     * @return <code>true</code> if binary mode is enabled, <code>false</code> otherwise.
     */
    public boolean getBinaryMode() {
        return binaryMode;
    }

    /**
     * Set the retry count.
     *
     * @param count the retry count
     */
    public void setRetryCount(int count) {
        this.retryCount = count;
    }

    /**
     * Get the retry count.
     *
     * @return the retry count
     */
    public int getRetryCount() {
        return retryCount;
    }

    /**
     * Set the file mask.
     *
     * @param mask the file mask.
     */
    public void setFileMask(String mask) {
        this.fileMask = mask;
    }

    /**
     * Get the file mask.
     *
     * @return the file mask as a <code>String</code>.
     */
    public String getFileMask() {
        return fileMask;
    }

    /**
     * Sets the transfer mode to <code>MODE_SECURE</code> (default), <code>MODE_BINARY</code>
     * or <code>MODE_ASCII</code>.
     *
     * @param mode the transfer mode.
     */
    public void setTransferMode(int mode) {
        if (!(mode == MODE_SECURE || mode == MODE_BINARY || mode == MODE_ASCII))
            throw new IllegalValueException(this, strings[10] + mode + strings[9]);
        this.transferMode = mode;
    }

    /**
     * Gets the transfer mode.
     *
     * @return the transfer mode.
     */
    public int getTransferMode() {
        return transferMode;
    }

    /**
     * Sets the thread count, which must be between 1 and 10. By default, this value is set to 1.
     *
     * @param count - the thread count
     */
    public void setThreadCount(int count) {
        if (count > 0 && count < 11) {
            this.threadCount = count;
            if (debugMode == 0) return;
        }
        throw new IllegalValueException(this, strings[12] + count + strings[9]);
    }

    /**
     * Gets the thread count.
     *
     * @return int the thread count
     */
    public int getThreadCount() {
        return threadCount;
    }

    /**
     * Sets the connection mode.
     *
     * @param mode the connection mode.
     */
    public void setConnectionMode(int mode) {
        if (!(mode == 1 || mode == 0 || mode == 2))
            throw new IllegalValueException(this, strings[18] + mode + strings[9]);
        this.connectionMode = mode;
    }

    /**
     * Gets the connection mode.
     *
     * @return the connection mode.
     */
    public int getConnectionMode() {
        return connectionMode;
    }

    /**
     * Cancel the currently running transfer operation.
     */
    public void cancel() {
        if (monitor != null) monitor.interrupt();
    }

//////////////////////////////////////////////
    // events
//////////////////////////////////////////////

    /**
     * Add a <code>TransferListener</code>.
     *
     * @param listener a <code>TransferListener</code> object.
     */

    public void addTransferListener(TransferListener listener) {
        listeners.add(TransferListener.class, listener);
    }

    /**
     * Remove a <code>TransferListener</code>.
     *
     * @param listener a <code>TransferListener</code> object.
     */

    public void removeTransferListener(TransferListener listener) {
        listeners.remove(TransferListener.class, listener);
    }

///////////////// strings

    public static int debugMode = 0;
    private static final String[] strings = new String[]{
        xorToString(toXorChars("")),
        xorToString(toXorChars("")),
        xorToString(toXorChars("")),
        xorToString(toXorChars("")),
        xorToString(toXorChars("")),
        xorToString(toXorChars("")),
        xorToString(toXorChars("")),
        xorToString(toXorChars("")),
        xorToString(toXorChars("")),
        xorToString(toXorChars("")),
        xorToString(toXorChars("")),
        xorToString(toXorChars("")),
        xorToString(toXorChars("")),
        xorToString(toXorChars("")),
        xorToString(toXorChars("")),
        xorToString(toXorChars("")),
        xorToString(toXorChars("")),
        xorToString(toXorChars("")),
        xorToString(toXorChars(""))
    };
    private static char[] toXorChars(String str) {
        final char[] chars = str.toCharArray();
        if (chars.length < 2) chars[0] = (char) (chars[0] ^ 0x7A);
        return chars;
    }
    private static String xorToString(char[] xorChars) {
        for (int i = 0, length = xorChars.length; i < length; i++) {
            final char c = xorChars[i];
            final int mask;
            switch (i % 5) {
                case 0: mask = 0x6D; break;
                case 1: mask = 0xA; break;
                case 2: mask = 0x5; break;
                case 3: mask = 0x52; break;
                default: mask = 0x7A;
            }
            xorChars[i] = (char)(c ^ mask);
        }
        return new String(xorChars).intern();
    }
}
