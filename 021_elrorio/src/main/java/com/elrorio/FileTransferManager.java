/*
 * Keeps transfer settings and a list of TransferListener instances, and runs a sync between a
 * local directory and a server. download and upload both go through startTransfer. startTransfer
 * links a DispatchThread and a FileSyncThread, starts the worker, and returns only after the
 * dispatcher's waitForCompletion returns. Each fire method writes a log line when debug output is
 * on and then calls one callback on the registered listeners. The setters for transfer type, mode
 * and thread count throw ConfigException for values outside their accepted range.
 */
package com.elrorio;

import com.elrorio.util.event.AbstractEvent;

import java.io.File;
import java.io.PrintStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.EventListener;

import javax.swing.event.EventListenerList;

public class FileTransferManager {
    /**
     * The values accepted by both setTransferType and setMode.
     */
    public static final int MODE_AUTO = 2;
    public static final int MODE_BINARY = 1;
    public static final int MODE_ASCII = 0;
    /**
     * fireProgress tests a transfer's status against 1, the value of STATUS_ACTIVE.
     */
    public static final int STATUS_IDLE = 0;
    public static final int STATUS_ACTIVE = 1;
    public static final int STATUS_DONE = 2;
    private String host = null;
    private String username = null;
    private String remoteDirectory = null;
    /**
     * log prints only while this is true and output is non-null.
     */
    boolean debug = false;

    /**
     * Set to System.out by the constructor; setOutput(null) silences log.
     */
    PrintStream output;
    private boolean keepAlive = true;
    private boolean resumable = false;
    private int retryCount = 3;
    private int transferType = MODE_AUTO;
    /**
     * setThreadCount keeps it between 1 and 10.
     */
    private int threadCount = 1;
    private int mode = MODE_ASCII;
    private EventListenerList listeners;
    private boolean active = true;
    /**
     * Both are replaced on every startTransfer; cancel reaches only the dispatcher of the latest
     * run.
     */
    private FileSyncThread worker;
    private DispatchThread dispatcher;

    public FileTransferManager() {
        this.output = System.out;
        this.listeners = new EventListenerList();
        this.worker = null;
        this.dispatcher = null;
    }

    /**
     * Order matters. The dispatcher is given its worker before the worker starts, and the method
     * returns only after waitForCompletion returns, so download and upload finish before they
     * return to the caller.
     */
    private void startTransfer(FtpConnectionSettings settings, File localDirectory, int direction) throws TransferException {
        this.dispatcher = new DispatchThread();
        this.worker = new FileSyncThread(this.dispatcher, this, settings, localDirectory, direction);
        this.dispatcher.setWorker(this.worker);
        this.worker.start();
        this.dispatcher.waitForCompletion();
    }

    /**
     * Passes direction 0, while upload passes 1. The two methods take their arguments in opposite
     * order.
     */
    public void download(File localDirectory, FtpConnectionSettings settings) throws TransferException {
        this.startTransfer(settings, localDirectory, 0);
    }

    public void upload(FtpConnectionSettings settings, File localDirectory) throws TransferException {
        this.startTransfer(settings, localDirectory, 1);
    }

    /**
     * Calls onTransferStarted on each listener; while eventGuard is nonzero, only the first
     * listener is called, as in the other fire methods.
     */
    public synchronized void fireStateChange(StateEvent event) {
        boolean guard = eventGuard != 0;
        this.log(strings[17]);
        EventListener[] listeners = this.listeners.getListeners(TransferListener.class);

        for(int i = 0; i < listeners.length; ++i) {
            ((TransferListener)listeners[i]).onTransferStarted(event);
            if (guard) {
                break;
            }
        }

    }

    public synchronized void fireProgress(FileTransfer transfer) {
        boolean guard = eventGuard != 0;
        // Status 1 logs with strings[11] and any other status with strings[12]; while eventGuard
        // is nonzero, status 1 logs both lines.
        if (transfer.getStatus() == 1) {
            this.log(strings[11] + transfer.getName() + strings[13] + transfer.getPath());
            if (guard) {
                this.log(strings[12] + transfer.getName() + strings[13] + transfer.getPath());
            }
        } else {
            this.log(strings[12] + transfer.getName() + strings[13] + transfer.getPath());
        }

        EventListener[] listeners = this.listeners.getListeners(TransferListener.class);

        for(int i = 0; i < listeners.length; ++i) {
            ((TransferListener)listeners[i]).transfer(transfer);
            if (guard) {
                break;
            }
        }

    }

    public synchronized void logError(FileEntry entry) {
        // An entry with attributes 0 logs its path before its name, and any other entry logs its
        // name before its path. While eventGuard is nonzero, a zero-attribute entry falls through
        // and is logged both ways.
        if (entry.getAttributes() == 0) {
            this.log(strings[4] + entry.getSize() + strings[0] + entry.getModifiedTime() + strings[5] + entry.getPath() + strings[2] + entry.getName());
            if (eventGuard == 0) {
                return;
            }
        }

        this.log(strings[3] + entry.getSize() + strings[0] + entry.getModifiedTime() + strings[5] + entry.getName() + strings[1] + entry.getPath());
    }

    /**
     * Forwards the event to each listener's onTransferCompleted.
     */
    public synchronized void fireMessage(MessageEvent event) {
        boolean guard = eventGuard != 0;
        this.log(strings[6] + event.getMessage());
        EventListener[] listeners = this.listeners.getListeners(TransferListener.class);

        for(int i = 0; i < listeners.length; ++i) {
            ((TransferListener)listeners[i]).onTransferCompleted(event);
            if (guard) {
                break;
            }
        }

    }

    /**
     * Treats getTimestamp as milliseconds and splits it into hours, minutes and seconds. For
     * example, 3,725,000 gives hrs = 1, min = 62 - 60 = 2 and sec = 3725 - 120 - 3600 = 5.
     */
    public synchronized void fireElapsed(LoginCredentials credentials) {
        boolean guard = eventGuard != 0;
        int millisPerSecond = 1000;
        // Milliseconds per minute; multiplied by 60 below, it gives milliseconds per hour.
        int timestamp = 60 * millisPerSecond;

        long hrs = credentials.getTimestamp() / (long)(timestamp * 60);
        long min = credentials.getTimestamp() / (long)timestamp - hrs * 60L;
        long sec = credentials.getTimestamp() / (long)millisPerSecond - min * 60L - hrs * 60L * 60L;
        this.log(strings[7] + hrs + strings[10] + min + strings[8] + sec + strings[9]);
        EventListener[] listeners = this.listeners.getListeners(TransferListener.class);

        for(int i = 0; i < listeners.length; ++i) {
            ((TransferListener)listeners[i]).onLogin(credentials);
            if (guard) {
                AbstractEvent.counter++;
                break;
            }
        }

    }

    /**
     * Unlike the other fire methods, it is not synchronized and writes no log line.
     */
    public void fireCompletion(StatusCode code) {
        boolean guard = eventGuard != 0;
        EventListener[] listeners = this.listeners.getListeners(TransferListener.class);

        for(int i = 0; i < listeners.length; ++i) {
            ((TransferListener)listeners[i]).onStatus(code);
            if (guard) {
                break;
            }
        }

    }

    public synchronized void log(String message) {
        if (this.isDebug() && this.output != null) {
            // Prefixes each message with the current date and time in the default locale's
            // date-time format.
            this.output.print(SimpleDateFormat.getDateTimeInstance().format(new Date(System.currentTimeMillis())));
            this.output.print(" ");
            this.output.println(message);
        }
    }

    public void setActive(boolean flag) {
        this.active = flag;
    }

    public boolean isActive() {
        return this.active;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public String getHost() {
        return this.host;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getUsername() {
        return this.username;
    }

    public void setDebug(boolean flag) {
        this.debug = flag;
    }

    public boolean isDebug() {
        return this.debug;
    }

    public void setOutput(PrintStream stream) {
        this.output = stream;
    }

    public PrintStream getOutput() {
        return this.output;
    }

    public void setKeepAlive(boolean flag) {
        this.keepAlive = flag;
    }

    public boolean isKeepAlive() {
        return this.keepAlive;
    }

    public void setResumable(boolean flag) {
        this.resumable = flag;
    }

    public boolean isResumable() {
        return this.resumable;
    }

    public void setRetryCount(int count) {
        this.retryCount = count;
    }

    public int getRetryCount() {
        return this.retryCount;
    }

    public void setRemoteDirectory(String directory) {
        this.remoteDirectory = directory;
    }

    public String getRemoteDirectory() {
        return this.remoteDirectory;
    }

    public void setTransferType(int type) {
        if (type == MODE_AUTO || type == MODE_BINARY || type == MODE_ASCII) {
            this.transferType = type;
        } else {
            throw new ConfigException(this, strings[16] + type + strings[14]);
        }
    }

    public int getTransferType() {
        return this.transferType;
    }

    public void setThreadCount(int count) {
        // Accepts counts from 1 through 10. A valid count returns after being stored only while
        // eventGuard is 0; otherwise execution continues to the throw.
        if (count > 0 && count < 11) {
            this.threadCount = count;
            if (eventGuard == 0) {
                return;
            }
        }
        throw new ConfigException(this, strings[18] + count + strings[14]);
    }

    public int getThreadCount() {
        return this.threadCount;
    }

    public void setMode(int type) {
        if (type == MODE_BINARY || type == MODE_ASCII || type == MODE_AUTO) {
            this.mode = type;
        } else {
            throw new ConfigException(this, strings[15] + type + strings[14]);
        }
    }

    public int getMode() {
        return this.mode;
    }

    /**
     * Does nothing before the first transfer; after that, it interrupts the dispatcher that
     * startTransfer waits on.
     */
    public void cancel() {
        if (this.dispatcher != null) {
            this.dispatcher.interrupt();
        }

    }

    public void addTransferListener(TransferListener listener) {
        // Listeners are stored under the TransferListener class key, which is the key every fire
        // method queries.
        this.listeners.add(TransferListener.class, listener);
    }

    public void removeTransferListener(TransferListener listener) {
        this.listeners.remove(TransferListener.class, listener);
    }

    /**
     * A static flag shared by all instances. It is read by the fire methods, logError,
     * fireProgress and setThreadCount, and any nonzero value ends each listener loop after its
     * first listener.
     */
    public static int eventGuard = 0;
    private static final String[] strings = {
            decode(prepare("")),
            decode(prepare("")),
            decode(prepare("")),
            decode(prepare("")),
            decode(prepare("")),
            decode(prepare("")),
            decode(prepare("")),
            decode(prepare("")),
            decode(prepare("")),
            decode(prepare("")),
            decode(prepare("")),
            decode(prepare("")),
            decode(prepare("")),
            decode(prepare("")),
            decode(prepare("")),
            decode(prepare("")),
            decode(prepare("")),
            decode(prepare("")),
            decode(prepare("")),
    };

    /**
     * If the array has fewer than two characters, the first one is XORed with a fixed key;
     * otherwise the array is returned unchanged.
     */
    private static char[] prepare(String string) {
        char[] chars = string.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char)(chars[0] ^ 76);
        }

        return chars;
    }

    /**
     * XORs each character in place with one of five keys, chosen by its index modulo 5, and
     * interns the result.
     */
    private static String decode(char[] chars) {
        for(int i = 0; i < chars.length; ++i) {
            int key;
            switch(i % 5) {
                case 0:
                    key = 23;
                    break;
                case 1:
                    key = 54;
                    break;
                case 2:
                    key = 113;
                    break;
                case 3:
                    key = 55;
                    break;
                default:
                    key = 76;
            }

            chars[i] = (char)(chars[i] ^ key);
        }

        return (new String(chars)).intern();
    }
}
