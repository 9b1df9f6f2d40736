package com.elrorio.ftpsync;

import com.elrorio.ftpsync.event.FtpSyncBeginEvent;
import com.elrorio.ftpsync.event.FtpSyncDeleteEvent;
import com.elrorio.ftpsync.event.FtpSyncEndEvent;
import com.elrorio.ftpsync.event.FtpSyncListener;
import com.elrorio.ftpsync.event.FtpSyncNoopEvent;
import com.elrorio.ftpsync.event.FtpSyncProgressEvent;
import com.elrorio.ftpsync.event.FtpSyncTransferEvent;
import com.elrorio.ftpsync.process.FtpProcessThread;
import com.elrorio.ftpsync.process.FtpProcessThreadGroup;

import java.io.File;
import java.io.PrintStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.EventListener;

import javax.swing.event.EventListenerList;

/**
 *
 * <p> Synchronize or transfer whole content through a FTP, FTPS or SFTP connection.
 * Before synchronization started all connection settings (hostname, username,
 * password, current dir) must be set. After all settings set sync
 * method needs to be invoked to start synchronization. FtpSync sends events to
 * all corresponding listeners when something important occures during
 * synchronization</p>
 *
 *
 */
public class FtpSync {

    /**
     * AUTO chooses per file, using the ASCII extension masks to pick ASCII mode.
     */
    public static final int BINARY = 2;
    public static final int ASCII = 1;
    public static final int AUTO = 0;
    public static final int SYNC_TIMESTAMP = 0;
    public static final int SYNC_FILESIZE = 1;
    public static final int SYNC_CHECKSUM = 2;

    private String include = null;
    private String exclude = null;

    // ascii extensions for auto mode
    private String ascii = null;

    boolean debug = false;
    PrintStream debugStream = System.out;

    private boolean recurse = true;
    private boolean deleteOrphans = false;
    private int retryLimit = 3;
    private int transferMode = BINARY;
    private int threads = 1;
    private int syncMode = SYNC_TIMESTAMP;

    private EventListenerList listenerList = new EventListenerList();

    private boolean passive = true;

    /**
     * Both are replaced on every sync call, so stop() only reaches the most recently started run.
     */
    private FtpProcessThread process = null;
    private FtpProcessThreadGroup th = null;

    /**
     * Main function to creats FtpProcessThread and FtpProcessThreadGroup calls passed FtpInfo
     * and processMode parameters, join for thread group
     *
     * @param f FtpInfo
     * @param local File
     * @param processMode int representatin of sync mode
     * @exception FtpSyncException
     */

    private void execProcess(FtpInfo f, File local, int processMode) throws FtpSyncException {
        // joins thread to wait to end
        th = new FtpProcessThreadGroup();
        // The group must hold the process before it starts. join then blocks the caller until the
        // run ends, so sync is synchronous and stop() has to come from another thread.
        process = new FtpProcessThread(th, this, f, local, processMode);
        th.setProcess(process);
        process.start();
        th.join();
    }


    /**
     *
     * <p>Synchronizes contents of a FtpInfo server with a <tt>File</tt>.</p>
     *
     * @param local <tt>File</tt>
     * @param f FtpInfo
     * @exception FtpSyncException
     */

    public void sync(File local, FtpInfo f) throws FtpSyncException {
        // The argument order alone selects the process mode: local first passes 0, server first
        // passes 1.
        execProcess (f, local, 0);
    }

    /**
     * <p>Synchronizes contents of a server with a <tt>File</tt>.</p>
     * @param f FtpInfo
     * @param local <tt>File</tt>
     * @exception FtpSyncException
     */
    public void sync(FtpInfo f, File local) throws FtpSyncException {
        execProcess (f, local, 1);
    }


    /**
     * Firing is synchronized so that messages and callbacks from concurrent transfer threads do
     * not interleave. Listeners run on the firing thread while holding this lock, so a slow
     * listener stalls every other event. getListeners returns a fresh array, so listeners added
     * during dispatch wait for the next event.
     */
    public synchronized void fireBeginEvent(FtpSyncBeginEvent e) {
        sendDebugMessage("Synchronization started");
        EventListener[] listeners = listenerList.getListeners(FtpSyncListener.class);
        for (int i = 0; i < listeners.length; i++)
            ((FtpSyncListener)listeners[i]).begin(e);
    }

    public synchronized void fireTransferEvent(FtpSyncTransferEvent e) {
        // mode 1 is a download
        if (e.getMode() == 1)
            sendDebugMessage("Downloaded file " + e.getSource() + " to " + e.getDestination());
        else
            sendDebugMessage("Uploaded file " + e.getSource() +  " to " + e.getDestination());
        EventListener[] listeners = listenerList.getListeners(FtpSyncListener.class);
        for (int i = 0; i < listeners.length; i++)
            ((FtpSyncListener)listeners[i]).transfer(e);
    }

    /**
     * Progress is only written to the debug stream; FtpSyncListener gets no callback for it.
     */
    public synchronized void fireProgressEvent(FtpSyncProgressEvent e) {
        // mode 0 is an upload
        if (e.getMode() == 0)
            sendDebugMessage("Uploaded " + e.getBytes() + " bytes of " + e.getTotalBytes() + " bytes for remote file " + e.getDestination() + " from local file " + e.getSource());
        else
            sendDebugMessage("Downloaded " + e.getBytes() + " bytes of " + e.getTotalBytes() + " bytes for remote file " + e.getSource() + " to local file " + e.getDestination());

    }

    public synchronized void fireDeleteEvent(FtpSyncDeleteEvent e) {
        sendDebugMessage("Delete file " + e.getSource());
        EventListener[] listeners = listenerList.getListeners(FtpSyncListener.class);
        for (int i = 0; i < listeners.length; i++)
            ((FtpSyncListener)listeners[i]).delete(e);
    }

    public synchronized void fireEndEvent(FtpSyncEndEvent e) {

        // getTime is taken as milliseconds. Example: 3,725,000 ms gives hours 1, minutes 62 - 60 =
        // 2, seconds 3725 - 120 - 3600 = 5.
        long ms_per_sec = 1000;
        long ms_per_min = ms_per_sec*60;
        long ms_per_hou = ms_per_min*60;

        long hours = e.getTime() / (ms_per_hou);
        long minutes = e.getTime() / (ms_per_min) - (hours * 60);
        long seconds = e.getTime() / (ms_per_sec) - (minutes * 60) - (hours * 60 * 60);
        sendDebugMessage("Synchronization completed in " + hours + " hours "+ minutes +" minutes "+ seconds +" seconds");

        EventListener[] listeners = listenerList.getListeners(FtpSyncListener.class);
        for (int i = 0; i < listeners.length; i++)
            ((FtpSyncListener)listeners[i]).end(e);
    }

    /**
     * Unlike the other fire methods, this one is neither synchronized nor logged. Noop callbacks
     * can therefore overlap other events.
     */
    public void fireNoopEvent(FtpSyncNoopEvent e) {
        EventListener[] listeners = listenerList.getListeners(FtpSyncListener.class);
        for (int i = 0; i < listeners.length; i++)
            ((FtpSyncListener)listeners[i]).noop(e);
    }

    /**
     * <p>Sends a "debug" string to the debug stream.</p>
     * @param message <tt>String</tt>
     */

    public synchronized void sendDebugMessage(String message) {
        // Output needs both the flag and a non-null stream. setDebugStream(null) silences logging
        // while isDebug stays true.
        if (isDebug()) {
            if (debugStream != null) {
                // Timestamp, space and message are three separate writes. They stay on one line
                // only against other writers that go through this object's lock.
                debugStream.print(SimpleDateFormat.getDateTimeInstance().format(new Date(System.currentTimeMillis())));
                debugStream.print(" ");
                debugStream.println(message);
            }
        }
    }

    /**
    * <p>FtpSync has passive mode turned on by default.</p>
    * @param b boolean
    */
    public void setPassive(boolean b) {
        // Only stored here. The default is passive mode.
        this.passive = b;
    }

    public boolean isPassive() {
        return passive;
    }

    /**
     *
     * <p>The includes are comma-separated string of filename masks. A filename
     * mask is a filename without a directory path and it can use an asterisk
     * for a wildcard. That is, <i>*.txt</i> means all files with a <i>.txt</i>
     * extension.</p>
     *
     * @param includes <tt>String</tt>
     */

    public void setIncludes(String includes) {
        include = includes;
    }

    /**
     *
     * <p>Please look the setIncludes method.</p>
     *
     * @see FtpSync#setIncludes
     */

    public String getIncludes() {
        return include;
    }

    /**
     *
     * <p>The excludes are comma-separated string of filename masks. A filename
     * mask is a filename without a directory path and it can use an asterisk
     * for a wildcard.</p>
     *
     * @param excludes <tt>String</tt>
     */

    public void setExcludes(String excludes) {
        exclude = excludes;
    }

    /**
     *
     * <p>Please look the setExcludes method.</p>
     *
     * @see FtpSync#setExcludes
     */

    public String getExcludes() {
        return exclude;
    }

    /**
     *
     * <p>If this value is <tt>true</tt> then a debug logging will be enabled.
     * Otherwise the debug logging is disabled.</p>
     *
     * @param b <tt>boolean</tt>
     */

    public void setDebug(boolean b) {
        debug = b;
    }

    /**
     *
     * <p>Please look the setDebug method.</p>.
     *
     * @see FtpSync#setDebug
     */

    public boolean isDebug() {
        return debug;
    }

    /**
     *
     * <p>The debug stream is a <tt>java.io.PrintStream</tt> which is used
     * for debug logging.</p>
     *
     * @param stream <tt>PrintStream</tt>
     */

    public void setDebugStream(PrintStream stream) {
        debugStream = stream;
    }

    /**
     *
     * <p>Please look the setDebugStream method.</p>.
     *
     * @see FtpSync#setDebugStream
     */

    public PrintStream getDebugStream() {
        return debugStream;
    }

    /**
     *
     * <p>Accepts a boolean value indicating whether the filesystem tree should
     * be traversed recursively or not. If the boolean value is set to
     * <tt>true</tt>, the filesystem tree will be traversed recursively for
     * synchronization. When set to <tt>false</tt>, only the root directory will
     * be synchronized. The default option is <tt>true</tt>.</p>
     *
     * @param b <tt>boolean</tt>
     */

    public void setRecursive(boolean b) {
        recurse = b;
    }

    /**
     *
     * <p>Please look the setRecursive method.</p>
     *
     * @see FtpSync#setRecursive
     */

    public boolean isRecursive() {
        return recurse;
    }

    /**
     *
     * <p>Whether orphaned files, having no match on the other side, get
     * deleted. The default value is <tt>false</tt>.</p>
     *
     * @param value <tt>boolean</tt>
     */

    public void setDeleteOrphans(boolean value) {
        deleteOrphans = value;
    }

    /**
     *
     * <p>Please look the setDeleteOrphans method.</p>
     *
     * @see FtpSync#setDeleteOrphans
     */

    public boolean isDeleteOrphans() {
        return deleteOrphans;
    }

    /**
     * A property that indicates how many times should FtpSync retry transfer on failure.
     * By default it's set to 3
     *
     * @param value <tt>int</tt>
     */

    public void setRetryLimit(int value) {
        // Not validated; whatever value is given is stored as is.
        retryLimit = value;
    }

    /**
     *
     * <p>Please look the setRetryLimit method.</p>
     *
     * @see FtpSync#setRetryLimit
     */

    public int getRetryLimit() {
        return retryLimit;
    }

    /**
     *
     * <p>This property is similar to Includes, Excludes and it can also contain
     * comma-separated list of filename masks. It names the files transferred
     * in ASCII mode when the transfer mode is <tt>FtpSync.AUTO</tt>.</p>
     *
     * @param value <tt>String</tt>
     */

    public void setAsciiExtensions(String value) {
        ascii = value;
    }

    /**
     *
     * <p>Please look the setAsciiExtensions method.</p>
     *
     * @see FtpSync#setAsciiExtensions
     */

    public String getAsciiExtensions() {
        return ascii;
    }

    /**
     *
     * <p>This property of the module can have one of following values:
     * <tt>FtpSync.BINARY</tt>, <tt>FtpSync.ASCII</tt> and <tt>FtpSync.AUTO</tt>.
     * The default value is <tt>FtpSync.BINARY</tt>.</p>
     *
     * @param value <tt>int</tt>
     */

    public void setTransferMode(int value) {
        // The check runs before the assignment, so a rejected value leaves the previous mode in
        // place.
        if (value != BINARY && value != ASCII && value != AUTO)
            throw new FtpParameterException("TransferMode must be BINARY or ASCII or AUTO. " + value + " is invalid value.");
        transferMode = value;
    }

    /**
     *
     * <p>Please look the setTransferMode method.</p>
     *
     * @see FtpSync#setTransferMode
     */

    public int getTransferMode() {
        return transferMode;
    }

    /**
     *
     * <p>The number of simultaneous transfers, between 1 and 10.</p>
     *
     * @param value <tt>int</tt>
     */

    public void setThreads(int value) {
        // Accepts 1 to 10 inclusive; 0 and 11 are both rejected.
        if (value <= 0 || value >= 11)
            throw new FtpParameterException("Threads count must be between 1 and 10. " + value + " is invalid value.");
        threads = value;
    }

    /**
     *
     * <p>The number of simultaneous transfers.</p>.
     *
     * @see FtpSync#setThreads
     */

    public int getThreads() {
        return threads;
    }

    /**
     *
     * <p>Determines criteria to find out whether the content has changed:
     * <tt>FtpSync.SYNC_TIMESTAMP</tt>, <tt>FtpSync.SYNC_FILESIZE</tt> or
     * <tt>FtpSync.SYNC_CHECKSUM</tt>.</p>
     *
     * <p>The default value is <tt>FtpSync.SYNC_TIMESTAMP</tt>.</p>
     *
     * @param value <tt>FtpSync.SYNC_FILESIZE</tt> - <tt>FtpSync.SYNC_TIMESTAMP</tt> - <tt>FtpSync.SYNC_CHECKSUM</tt>
     */

    public void setSyncMode(int value) {
        // Same check-before-assign rule as setTransferMode; the previous mode survives a bad
        // value.
        if (value != SYNC_FILESIZE && value != SYNC_TIMESTAMP && value != SYNC_CHECKSUM)
            throw new FtpParameterException("SyncMode must be SYNC_FILESIZE or SYNC_TIMESTAMP OR SYNC_CHECKSUM. " + value + " is invalid value.");
        syncMode = value;
    }

    /**
     *
     * <p>Please look the setSyncMode method.</p>.
     *
     * @see FtpSync#setSyncMode
     */

    public int getSyncMode() {
        return syncMode;
    }

    /**
     *
     * <p>Stops all threads started by the sync() methods.</p>
     */

    public void stop() {
        // th is null until the first sync, so this does nothing before then. Afterwards it still
        // points to the last group, even if that run has finished.
        if (th != null) {
            th.interrupt();
        }
    }

    /**
    * <p>Adds a FtpSync listener.</p>
    * @param listener <tt>FtpSyncListener</tt>
    */

    public void addFtpSyncListener(FtpSyncListener listener) {
        listenerList.add(FtpSyncListener.class, listener);
    }

    /**
     * <p>Removes a FtpSync listener.</p>
     * @param listener <tt>FtpSyncListener</tt>
     */
    public void removeFtpSyncListener(FtpSyncListener listener) {
        listenerList.remove(FtpSyncListener.class, listener);
    }

    /**
     * Unchecked, so setters need no throws clause. It is also a non-static inner class, so each
     * instance holds a reference to its FtpSync. Callers outside the package can only catch it as
     * RuntimeException.
     */
    class FtpParameterException extends RuntimeException {

        public FtpParameterException() {
            super();
        }

        public FtpParameterException(String s) {
            super(s);
        }

    }
}
