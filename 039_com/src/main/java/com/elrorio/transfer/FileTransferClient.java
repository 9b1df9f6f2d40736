package com.elrorio.transfer;

import com.elrorio.TransferMonitor;
import com.elrorio.TransferWorker;
import com.elrorio.event.ConnectionEvent;
import com.elrorio.event.ErrorEvent;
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

public class FileTransferClient {
    public static final int LEVEL_HIGH = 2;
    public static final int LEVEL_MEDIUM = 1;
    public static final int LEVEL_LOW = 0;
    public static final int MODE_ASCII = 0;
    public static final int MODE_BINARY = 1;
    public static final int MODE_AUTO = 2;
    private String host = null;
    private String user = null;
    private String password = null;
    boolean logging = false;
    volatile PrintStream output = System.out;
    private boolean autoResume = true;
    private boolean verbose = false;
    private int retries = 3;
    private int logLevel = LEVEL_HIGH;
    private int threadCount = 1;
    private int mode = MODE_ASCII;
    private EventListenerList listenerList = new EventListenerList();
    private boolean active = true;
    private TransferWorker worker = null;
    private TransferMonitor monitor = null;
    private static int state;
    private static final String[] messages;

    // decodes the message table
    static {
        String[] decoded = new String[23];
        int count = 0;
        String data = "";
        int dataLength = ""
                .length();
        setState(0);
        char chunkLength = '\u000b';
        int position = -1;
        outer: while (true) {
            int key = 31;
            position++;
            String chunk = data.substring(position, position + chunkLength);
            int pass = -1;
            while (true) {
                int currentPass = pass;
                int previousPass = pass;
                char[] chars = chunk.toCharArray();
                int charCount = chars.length;
                int index = 0;
                int limit = charCount;
                char[] buffer = chars;
                int mask = key;
                int decoding;
                if (charCount <= 1) {
                    decoding = 0;
                } else {
                    decoding = 1;
                }
                while (true) {
                    if (decoding != 0) {
                        int savedLimit = limit;
                        char[] savedBuffer = buffer;
                        int savedMask = mask;
                        limit = savedLimit;
                        if (savedLimit <= index) {
                            String value = new String(buffer).intern();
                            int finalLimit = limit;
                            switch (currentPass) {
                                case 0:
                                    decoded[count++] = value;
                                    if ((position += chunkLength) < dataLength) {
                                        chunkLength = data.charAt(position);
                                        break;
                                    }
                                    messages = decoded;
                                    break outer;
                                default:
                                    decoded[count++] = value;
                                    if ((position += chunkLength) < dataLength) {
                                        chunkLength = data.charAt(position);
                                        continue outer;
                                    }
                                    data = "";
                                    dataLength = ""
                                            .length();
                                    chunkLength = '\u0012';
                                    position = -1;
                                    break;
                            }
                            key = 51;
                            position++;
                            chunk = data.substring(position, position + chunkLength);
                            pass = 0;
                            break;
                        }
                        decoding = 0;
                        continue;
                    }
                    int currentMask = mask;
                    char[] target = buffer;
                    int targetIndex = index;
                    while (true) {
                        char[] output = target;
                        int outputIndex = targetIndex;
                        int xorKey = currentMask;
                        char original = target[targetIndex];
                        int salt;
                        switch (index % 7) {
                            case 0:
                                salt = 39;
                                break;
                            case 1:
                                salt = 74;
                                break;
                            case 2:
                                salt = 91;
                                break;
                            case 3:
                                salt = 33;
                                break;
                            case 4:
                                salt = 110;
                                break;
                            case 5:
                                salt = 56;
                                break;
                            default:
                                salt = 121;
                                break;
                        }
                        output[outputIndex] = (char) (original ^ (xorKey ^ salt));
                        index++;
                        if (mask != 0) {
                            decoding = 1;
                            break;
                        }
                        currentMask = mask;
                        target = buffer;
                        targetIndex = mask;
                    }
                }
            }
        }
    }

    private void runTransfer(Site site,
            File file, int direction)
            throws TransferException {
        this.monitor = new TransferMonitor();
        try {
            this.worker = new TransferWorker(this.monitor, this,
                    site, file, direction);
            this.monitor.setWorker(this.worker);
            this.worker.start();
            this.monitor.waitForCompletion();
        } finally {
            try {
                this.monitor.destroy();
            } catch (Exception ex) {
            }
        }
    }

    /**
     * @exclude
     */
    public void download(File file, Site site)
            throws TransferException {
        runTransfer(site, file, 0);
    }

    /**
     * @exclude
     */
    public void upload(Site site, File file)
            throws TransferException {
        runTransfer(site, file, 1);
    }

    /**
     * Broadcasts the event to the registered transfer listeners
     */
    public synchronized void fireConnectionEvent(ConnectionEvent e) {
        log(messages[7]);
        EventListener[] listeners = this.listenerList.getListeners(
                TransferListener.class);
        int state = getState();
        for (int i = 0; i < listeners.length; i++) {
            ((TransferListener) listeners[i]).connection(e);
            if (state != 0) {
                break;
            }
        }
    }

    /**
     * Broadcasts the event to the registered transfer listeners
     */
    public synchronized void fireTransferEvent(TransferEvent e) {
        try {
            int state = getState();
            logging: {
                if (e.getDirection() == 1) {
                    log(messages[15] + e.getFileName()
                            + messages[11] + e.getOffset());
                    if (state == 0) {
                        break logging;
                    }
                }
                log(messages[20] + e.getFileName()
                        + messages[12] + e.getOffset());
            }

            EventListener[] listeners;
            listeners = this.listenerList.getListeners(TransferListener.class);
            for (int i = 0; i < listeners.length; i++) {
                ((TransferListener) listeners[i]).transfer(e);
                if (state != 0) {
                    break;
                }
            }
        } catch (ConfigException e0) {
            throw e0;
        }
    }

    /**
     * Broadcasts the event to the registered transfer listeners
     */
    public synchronized void fireProgressEvent(ProgressEvent e) {
        try {
            int idle = isIdle();
            logging: {
                if (e.getDirection() == 0) {
                    log(messages[19]
                            + e.getFileName() + messages[10] + e.getBytes()
                            + messages[1] + e.getRate() + messages[14]
                            + e.getTotalBytes());
                    if (idle != 0) {
                        break logging;
                    }
                }

                log(messages[0]
                        + e.getFileName() + messages[13] + e.getBytes()
                        + messages[8] + e.getTotalBytes() + messages[6]
                        + e.getRate());
            }

            EventListener[] listeners = this.listenerList.getListeners(
                    TransferListener.class);
            for (int i = 0; i < listeners.length; i++) {
                ((TransferListener) listeners[i]).progress(e);
                if (idle == 0) {
                    break;
                }
            }
        } catch (ConfigException e0) {
            throw e0;
        }
    }

    /**
     * Broadcasts the event to the registered transfer listeners
     */
    public synchronized void fireStatusEvent(StatusEvent e) {
        log(messages[2] + e.getMessage());
        int idle = isIdle();
        EventListener[] listeners = this.listenerList.getListeners(
                TransferListener.class);
        for (int i = 0; i < listeners.length; i++) {
            ((TransferListener) listeners[i]).status(e);
            if (idle == 0) {
                break;
            }
        }
    }

    /**
     * Broadcasts the event to the registered transfer listeners
     */
    public synchronized void fireTimeEvent(TimeEvent e) {
        try {
            long hours = e.getElapsedTime()
                    / (1000 * 60 * 60);
            long minutes =
                    e.getElapsedTime() / (1000 * 60) - hours * 60L;
            int idle = isIdle();
            long seconds =
                    e.getElapsedTime() / 1000 - minutes * 60L
                    - hours * 60L * 60L;
            log(messages[22] + hours
                            + messages[5] + minutes
                            + messages[16] + seconds
                            + messages[3]);

            EventListener[] listeners;
            listeners = this.listenerList.getListeners(TransferListener.class);
            for (int i = 0; i < listeners.length; i++) {
                ((TransferListener) listeners[i]).time(e);
                if (idle == 0) {
                    break;
                }
            }

            if (Parameters.isEnabled()) {
                idle++;
                setState(idle);
            }
        } catch (ConfigException e0) {
            throw e0;
        }
    }

    /**
     * Broadcasts the event to the registered transfer listeners
     */
    public void fireErrorEvent(ErrorEvent e) {
        EventListener[] listeners = this.listenerList.getListeners(
                TransferListener.class);
        int state = getState();
        for (int i = 0; i < listeners.length; i++) {
            ((TransferListener) listeners[i]).error(e);
            if (state != 0) {
                break;
            }
        }
    }

    /**
     * Prints message to the log stream if logging is enabled and stream
     * is not null
     */
    public synchronized void log(String message) {
        try {
            if (!isLogging()) {
                return;
            }

            if (this.output == null) {
                return;
            }

            this.output.print(SimpleDateFormat.getDateTimeInstance().format(
                    new Date(System.currentTimeMillis())));
            this.output.print(" ");
            this.output.println(message);
        } catch (ConfigException e0) {
            throw e0;
        }
    }

    public void setActive(boolean b) {
        this.active = b;
    }

    public boolean isActive() {
        return this.active;
    }

    /**
     * Sets the host name
     */
    public void setHost(String host) {
        this.host = host;
    }

    /**
     * Returns host name
     */
    public String getHost() {
        return this.host;
    }

    /**
     * Sets user name
     */
    public void setUser(String user) {
        this.user = user;
    }

    /**
     * Returns user name
     */
    public String getUser() {
        return this.user;
    }

    /**
     * Specifies if logging is to be enabled
     */
    public void setLogging(boolean useLog) {
        this.logging = useLog;
    }

    /**
     * Returns true if logging is enabled
     */
    public boolean isLogging() {
        return this.logging;
    }

    /**
     * Sets print stream where the log messages will be printed. If
     * the value of this property is null then nothing will be printed.
     */
    public void setOutput(PrintStream outputStream) {
        this.output = outputStream;
    }

    /**
     * Returns print stream where the log messages will be printed if
     * logging is enabled
     */
    public PrintStream getOutput() {
        return this.output;
    }

    /**
     * Sets the flag indicating whether to auto resume interrupted
     * transfers
     */
    public void setAutoResume(boolean autoResume) {
        this.autoResume = autoResume;
    }

    /**
     * Returns true if the auto resume feature is used
     */
    public boolean isAutoResume() {
        return this.autoResume;
    }

    /**
     * Sets the verbose flag
     */
    public void setVerbose(boolean verbose) {
        this.verbose = verbose;
    }

    /**
     * Returns the verbose flag
     */
    public boolean isVerbose() {
        return this.verbose;
    }

    /**
     * Sets number of retries to be used
     */
    public void setRetries(int retries) {
        this.retries = retries;
    }

    /**
     * Returns the number of retries to be used
     */
    public int getRetries() {
        return this.retries;
    }

    /**
     * Sets user password
     */
    public void setPassword(String password) {
        this.password = password;
    }

    /**
     * Returns user password
     */
    public String getPassword() {
        return this.password;
    }

    /**
     * Sets log level to be used. High level is default.
     * @throws ConfigException if not one of LEVEL_* constants
     */
    public void setLogLevel(int logLevel) {
        try {
            try {
                if (!(logLevel == LEVEL_HIGH
                        || logLevel == LEVEL_MEDIUM
                        || logLevel == LEVEL_LOW)) {
                    throw new ConfigException(messages[17]
                            + logLevel + messages[18], null);
                }
            } catch (ConfigException e) {
                throw e;
            }

            this.logLevel = logLevel;
        } catch (ConfigException e0) {
            throw e0;
        }
    }

    /**
     * Returns the current log level
     */
    public int getLogLevel() {
        return this.logLevel;
    }

    /**
     * Sets number of threads to be used, between 1 and 10
     */
    public void setThreadCount(int threadCount) {
        int state = getState();
        try {
            try {
                if (threadCount > 0 && threadCount < 11) {
                    this.threadCount = threadCount;
                    if (state == 0) {
                        return;
                    }
                }
            } catch (ConfigException e) {
                throw e;
            }

            throw new ConfigException(messages[4]
                    + threadCount + messages[21], null);
        } catch (ConfigException e) {
            throw e;
        }
    }

    /**
     * Returns number of threads to be used for file transfers
     */
    public int getThreadCount() {
        return this.threadCount;
    }

    /**
     * Sets file transfer mode. Valid values are MODE_ASCII, MODE_BINARY
     * and MODE_AUTO
     */
    public void setMode(int mode) {
        try {
            try {
                if (!(mode == MODE_BINARY
                        || mode == MODE_ASCII
                        || mode == MODE_AUTO)) {
                    throw new ConfigException(messages[9] + mode
                            + messages[21], null);
                }
            } catch (ConfigException e) {
                throw e;
            }

            this.mode = mode;
        } catch (ConfigException e0) {
            throw e0;
        }
    }

    /**
     * Returns the current file transfer mode
     */
    public int getMode() {
        return this.mode;
    }

    /**
     * Cancels the current data transfer
     */
    public void cancel() {
        try {
            if (this.monitor != null) {
                this.monitor.interrupt();
            }
        } catch (ConfigException e0) {
            throw e0;
        }
    }

    /**
     * Adds TransferListener.
     */
    public void addTransferListener(TransferListener listener) {
        this.listenerList.add(TransferListener.class, listener);
    }

    /**
     * Removes TransferListener.
     */
    public void removeTransferListener(TransferListener listener) {
        this.listenerList.remove(TransferListener.class, listener);
    }

    public static void setState(int x) {
        state = x;
    }

    public static int getState() {
        return state;
    }

    public static int isIdle() {
        try {
            int state = getState();
            if (state == 0) {
                return 1;
            }

            return 0;
        } catch (ConfigException e) {
            throw e;
        }
    }
}
