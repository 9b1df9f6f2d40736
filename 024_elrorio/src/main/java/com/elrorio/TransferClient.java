package com.elrorio;

import com.elrorio.util.event.AbstractEvent;

import java.io.File;
import java.io.PrintStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.EventListener;

import javax.swing.event.EventListenerList;

/**
 * Multithreaded FTP client
 */
public class TransferClient {

    /**
     * Transfer priority: high
     */
    public static final int PRIORITY_HIGH = 2;

    /**
     * Transfer priority: normal
     */
    public static final int PRIORITY_NORMAL = 1;

    /**
     * Transfer priority: low
     */
    public static final int PRIORITY_LOW = 0;

    /**
     * Transfer state: idle
     */
    public static final int STATE_IDLE = 0;
    /**
     * Transfer state: running
     */
    public static final int STATE_RUNNING = 1;
    /**
     * Transfer state: done
     */
    public static final int STATE_DONE = 2;


    private String hostName = null;
    private String remoteDir = null;
    private String localDir = null;

    boolean debugEnabled = false;
    PrintStream logStream = System.out;

    private boolean logEnabled = true;
    private boolean verbose = false;

    private int maxRetries = 3;
    private int protocolVersion = 2;
    private int maxThreads = 1;

    private int retryMode = 0;
    private EventListenerList listeners = new EventListenerList();

    private boolean ready = true;

    private TransferThread worker = null;
    private TransferMonitor monitor = null;

    public static boolean trace;
    private static final String[] encodedStrings = {
        decode(decodeChars("")),
        decode(decodeChars("")),
        decode(decodeChars("")),
        decode(decodeChars("")),
        decode(decodeChars("")),
        decode(decodeChars("")),
        decode(decodeChars("")),
        decode(decodeChars("")),
        decode(decodeChars("")),
        decode(decodeChars("")),
        decode(decodeChars("")),
        decode(decodeChars("")),
        decode(decodeChars("")),
        decode(decodeChars("")),
        decode(decodeChars("")),
        decode(decodeChars("")),
        decode(decodeChars("")),
        decode(decodeChars("")),
        decode(decodeChars("")),
    };

    /**
     * Starts file transfer
     * @param config current FTP configuration
     * @param local local file to be transfered
     * @param mode transfer mode
     * @throws TransferException worker thread failure
     */
    private void startTransfer(FileTransferConfig config, File local, int mode) throws TransferException {
        monitor = new TransferMonitor();
        worker = new TransferThread(monitor, this, config, local, mode);
        monitor.setTransferThread(worker);
        worker.start();
        monitor.waitForCompletion();
    }

    /**
     * Downloads file from remote host
     *
     * @param local local file
     * @param config current FTP configuration
     * @throws TransferException worker thread failure
     */
    public void download(File local, FileTransferConfig config) throws TransferException {
        startTransfer(config, local, 0);
    }

    /**
     * Uploads file to remote host
     *
     * @param local local file
     * @param config current FTP configuration
     * @throws TransferException worker thread failure
     */
    public void upload(FileTransferConfig config, File local) throws TransferException {
        startTransfer(config, local, 1);
    }

    public synchronized void fireErrorEvent(ErrorEvent e) {
        boolean log_09182004 = TransferClient.trace;
        log(encodedStrings[4]);
        EventListener[] ls = listeners.getListeners(TransferListener.class);
        for(int i = 0; i < ls.length; i++) {
            ((TransferListener)ls[i]).error(e);
            if(log_09182004){
                break;
            }
        }
    }

    public synchronized void fireTransferEvent(TransferEvent e) {
        boolean log_09182004 = TransferClient.trace;
        if (e.getMode() == TransferEvent.MODE_ACTIVE) {
            log(encodedStrings[16]  + e.getHost() + encodedStrings[17] + e.getPath());
            if(log_09182004){
                log(encodedStrings[18]  + e.getHost() + encodedStrings[17] + e.getPath());
            }
        } else {
            log(encodedStrings[18]  + e.getHost() + encodedStrings[17] + e.getPath());
        }
        EventListener[] ls = listeners.getListeners(TransferListener.class);
        for(int i = 0; i < ls.length; i++) {
            ((TransferListener)ls[i]).transfer(e);
            if(log_09182004){
                break;
            }
        }
    }

    public synchronized void fireSegmentEvent(TransferSegment s) {
        if (s.getMode() == 0) {
            log(encodedStrings[13]  + s.getOffset() + encodedStrings[12]  + s.getLength()
                + encodedStrings[11]  + s.getPath() + encodedStrings[14]  + s.getHost());
            if(!trace){
                return;
            }
        }
        log(encodedStrings[10]  + s.getOffset() + encodedStrings[12]  + s.getLength()
            + encodedStrings[11]  + s.getHost() + encodedStrings[15]  + s.getPath());
    }

    public synchronized void fireFileEvent(FileEvent e) {
        boolean log_09182004 = TransferClient.trace;
        log(encodedStrings[0]  + e.getFileName());
        EventListener[] ls = listeners.getListeners(TransferListener.class);
        for(int i = 0; i < ls.length; i++) {
            ((TransferListener)ls[i]).file(e);
            if(log_09182004){
                break;
            }
        }
    }

    public synchronized void fireTimeEvent(NameRequestHandler e) {
        boolean log_09182004 = TransferClient.trace;

        long sec = e.getElapsedTime() / 1000;
        long min = sec / 60;
        long hr = min / 60;

        min -= hr * 60;
        sec -= (min * 60) + (hr * 60 * 60);

        log(encodedStrings[7]  + hr + encodedStrings[8]  + min
            + encodedStrings[6]  + sec + encodedStrings[9] );

        EventListener[] ls = listeners.getListeners(TransferListener.class);
        for(int i = 0; i < ls.length; i++) {
            ((TransferListener)ls[i]).time(e);
            if(log_09182004){
                AbstractEvent.flag = !AbstractEvent.flag;
                break;
            }
        }
    }

    public void fireEvent(StatusEvent e) {
        boolean log_09182004 = TransferClient.trace;
        EventListener[] ls = listeners.getListeners(TransferListener.class);
        for(int i = 0; i < ls.length; i++) {
            ((TransferListener)ls[i]).status(e);
            if(log_09182004){
                break;
            }
        }
    }

    /**
     * Used for logging
     *
     * @param s string to be logged
     */
    public synchronized void log(String s) {
        if (isDebugEnabled() && logStream != null) {
            logStream.print(SimpleDateFormat.getDateTimeInstance().format(
                                new Date(System.currentTimeMillis())));
            logStream.print(" ");
            logStream.println(s);
        }
    }

    /**
     * Defines FTP transfer in Passive or Active Mode
     *
     * If mode is true, then file transfers in PASSIVE MODE
     * The IP address and port of a data connection are chosen by FTP server and sent to FTP client.
     *
     * If mode is false, then file transfers in ACTIVE MODE
     * The IP address and port of a data connection are chosen by FTP client and sent to an FTP server.
     *
     * @param mode pasive/active mode
     */
    public void setReady(boolean mode) {
        ready = mode;
    }

    /**
     * Checks the transfer mode.
     *
     * @return the method returns true if the PASSIVE MODE is set and returns false if the ACTIVE MODE is set.
     */
    public boolean isReady() {
        return ready;
    }

    /**
     * Sets the host name of download/upload transaction
     * @param n host name of download/upload transaction
     */
    public void setHostName(String n) {
        hostName = n;
    }

    /**
     * Returns host name of download/upload transaction
     *
     * @return host name
     */
    public String getHostName() {
        return hostName;
    }

    /**
     * Sets the remote directory
     * @param d pathname of remote directory
     */
    public void setRemoteDir(String d) {
        remoteDir = d;
    }

    /**
     * Retrieves remote directory
     * @return pathname of remote directory
     */
    public String getRemoteDir() {
        return remoteDir;
    }

    /**
     * Enables FTP transaction logging
     * @param b log option
     */
    public void setDebugEnabled(boolean b) {
        debugEnabled = b;
    }

    /**
     * Checks if FTP transacton logging is enabled
     * @return true if logging is enabled; otherwise false
     */
    public boolean isDebugEnabled() {
        return debugEnabled;
    }

    /**
     * Sets FTP transaction log stream
     * @param out PrintStream for output logging
     */
    public void setLogStream(PrintStream out) {
        logStream = out;
    }

    /**
     * Retrieves current log stream
     * @return current log stream
     */
    public PrintStream getLogStream() {
        return logStream;
    }

    /**
     * Enables or disables FTP transaction log
     * @param b true - enable, false - disable
     */
    public void setLogEnabled(boolean b) {
        logEnabled = b;
    }

    /**
     * Checks if FTP transaction log is enabled
     * @return true if the log is enabled; otherwise false
     */
    public boolean isLogEnabled() {
        return logEnabled;
    }

    /**
     * Enables or disables verbose transaction logging
     * @param b boolean
     */
    public void setVerbose(boolean b) {
        verbose = b;
    }

    /**
     * Checks if verbose transaction logging is enabled
     * @return boolean
     */
    public boolean isVerbose() {
        return verbose;
    }

    /**
     * Sets the maximum number of retry attempts
     * @param r number of retry attempts
     */
    public void setMaxRetries(int r) {
        maxRetries = r;
    }

    /**
     * Retrieves numbers of max retries
     * @return number of max retries
     */
    public int getMaxRetries() {
        return maxRetries;
    }

    /**
     * Sets local directory for transaction
     * @param l local file directory
     */
    public void setLocalDir(String l) {
        localDir = l;
    }

    /**
     * Retrieves local directory name
     * @return local directory name
     */
    public String getLocalDir() {
        return localDir;
    }

    /**
     * Sets the version of this transfer protocol
     * @param v protocol version
     */
    public void setProtocolVersion(int v) {
        if (v != 2 && v != 1 && v != 0) {
            throw new InvalidSettingException(this, encodedStrings[1]
                             + v + encodedStrings[2]);
        } else {
            protocolVersion = v;
        }
    }

    /**
     * Retrives the version of this transfer protocol
     * @return protocol version
     */
    public int getProtocolVersion() {
        return protocolVersion;
    }

    /**
     * Sets the maximum number of spawned threads for concurrent download/upload
     * @param m max spawned threads
     */
    public void setMaxThreads(int m) {
        if (m <= 0 || m >= 11) {
            throw new InvalidSettingException(this, encodedStrings[5]
                             + m + encodedStrings[2]);
        }
        maxThreads = m;
    }

    /**
     * Retrieves the maximum number of threads
     * @return max number of threads
     */
    public int getMaxThreads() {
        return maxThreads;
    }

    /**
     * Sets retry mode
     * @param m the retry mode
     */
    public void setRetryMode(int m) {
        if (m == 1 || m == 0 || m == 2) {
            retryMode = m;
        } else {
            throw new InvalidSettingException(this, encodedStrings[3]
                             + m + encodedStrings[2]);
        }
    }

    public int getRetryMode() {
        return retryMode;
    }

    /**
     * Stops the transfer operation and destroys the spawned threads
     */
    public void interruptTransfer() {
        if (monitor != null) {
            monitor.interrupt();
        }
    }

    /**
     * Registers request/response ftp event listener with this observer
     * @param l TransferListener object
     */
    public void addListener(TransferListener l) {
        listeners.add(TransferListener.class, l);
    }

    /**
     * Removes request/response ftp event listener
     * @param l TransferListener object
     */
    public void removeListener(TransferListener l) {
        listeners.remove(TransferListener.class, l);
    }

    private static char[] decodeChars(String s){
        char[] c = s.toCharArray();
        if(c.length < 2){
            c[0] ^= 58;
        }
        return c;
    }

    private static String decode(char[] c){
        for(int o = 0, l = c.length; o < l; o++){
            c[o] ^= o % 5 == 0? 23 : o % 5 == 1? 78 : o % 5 == 2? 16 : o % 5 == 3? 56 : 58;
        }
        return new String(c).intern();
    }

}
