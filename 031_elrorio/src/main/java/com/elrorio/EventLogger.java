package com.elrorio;

import com.elrorio.inet.sftp.protocol.messages.Message;

import java.io.File;
import java.io.PrintStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.EventListener;

import javax.swing.event.EventListenerList;

public class EventLogger {
    public static final int LEVEL_FULL = 2;
    public static final int LEVEL_BRIEF = 1;
    public static final int LEVEL_NONE = 0;

    //the associated values for the KIND enumeration
    public static final int KIND_NONE = 0;
    public static final int KIND_FILE = 1;
    public static final int KIND_DIR = 2;
    private String appName = null;
    private String logFile = null;
    private String label = null;
    boolean enabled = false;
    volatile PrintStream stream = System.out;
    private boolean timestamps = true;
    private boolean verbose = false;
    private int threshold = 3;
    private int mode = 2;
    private int depth = 1;
    private int format = 0;
    private EventListenerList listeners = new EventListenerList();
    private boolean active = true;
    private TransferThread worker = null;
    private TaskThread thread = null;
    public static int counter = 0;
    private static final String[] strings = new String[]{decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")), decodeString(decodeChars("")),
            decodeString(decodeChars("")), decodeString(decodeChars("")),
            decodeString(decodeChars("")), decodeString(decodeChars("")),
            decodeString(decodeChars("")), decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")), decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")), decodeString(decodeChars("")),
            decodeString(decodeChars(""))};

    private void start(ConnectionConfig config, File f, int kind) throws TransferException {
        this.thread = new TaskThread();

        try {
            this.worker = new TransferThread(this.thread, this, config, f, kind);
            this.thread.setWorker(this.worker);
            this.worker.start();
            this.thread.awaitCompletion();
        }
        finally {

            try {
                this.thread.destroy();
            }
            catch (Exception ignored) {
            }

        }
    }

    public void executeFile(File f, ConnectionConfig config) throws TransferException {
        this.start(config, f, 0);
    }

    public void executeJob(ConnectionConfig config, File f) throws TransferException {
        this.start(config, f, 1);
    }

    public synchronized void fireStatus(StringPair status) {
        int verbose = counter;
        this.log(strings[18]);
        EventListener[] listeners = this.listeners.getListeners(LogListener.class);

        for(int i = 0; i < listeners.length; ++i) {
            ((LogListener)listeners[i]).onStatus(status);
            if(verbose != 0) {
                break;
            }
        }

    }

    public synchronized void fireProgress(ProgressEvent progress) {
        int verbose = counter;
        logged: {
            if(progress.getDirection() == 1) {
                this.log(strings[10] + progress.getName() + strings[11] + progress.getDetail());
                if(verbose == 0) {
                    break logged;
                }
            }
            this.log(strings[9] + progress.getName() + strings[11] + progress.getDetail());
        }

        EventListener[] listeners = this.listeners.getListeners(LogListener.class);

        for(int i = 0; i < listeners.length; ++i) {
            ((LogListener)listeners[i]).onProgress(progress);
            if(verbose != 0) {
                break;
            }
        }

    }

    public synchronized void fireError(ErrorEvent error) {
        int r = counter;
        logged: {
            if(error.getDirection() == 0) {
                this.log(strings[6] + error.getName() + strings[4] + error.getDetail() + strings[5] + error.getRemotePath() + strings[8] + error.getLocalPath());
                if(r == 0) {
                    break logged;
                }
            }
            this.log(strings[3] + error.getName() + strings[4] + error.getDetail() + strings[5] + error.getLocalPath() + strings[7] + error.getRemotePath());
        }

        EventListener[] listeners = this.listeners.getListeners(LogListener.class);

        for(int i = 0; i < listeners.length; ++i) {
            ((LogListener)listeners[i]).onError(error);
            if(r != 0) {
                break;
            }
        }

    }

    public synchronized void fireWarning(Label warning) {
        int verbose = counter;
        this.log(strings[17] + warning.getText());
        EventListener[] listeners = this.listeners.getListeners(LogListener.class);

        for(int i = 0; i < listeners.length; ++i) {
            ((LogListener)listeners[i]).onWarning(warning);
            if(verbose != 0) {
                break;
            }
        }

    }

    public synchronized void fireElapsed(TaggedValue elapsed) {
        int r = counter;
        long hours = elapsed.getElapsedMillis() / 1000L / 3600L;
        long minutes = elapsed.getElapsedMillis() / 1000L / 60L - hours * 60L;
        long seconds = elapsed.getElapsedMillis() / 1000L - minutes * 60L - hours * 60L * 60L;
        this.log(strings[15] + hours + strings[14] + minutes + strings[13] + seconds + strings[16]);
        EventListener[] listeners = this.listeners.getListeners(LogListener.class);

        for(int i = 0; i < listeners.length; ++i) {
            ((LogListener)listeners[i]).onElapsed(elapsed);
            if(r != 0) {
                break;
            }
        }

        if (Message.flag) {
            ++r;
            counter = r;
        }
    }

    public void fireEvent(final IntValue value) {
        int verbose = counter;
        EventListener[] listeners = this.listeners.getListeners(LogListener.class);

        for(int i = 0; i < listeners.length; ++i) {
            ((LogListener)listeners[i]).onEvent(value);
            if(verbose != 0) {
                break;
            }
        }

    }

    public synchronized void log(String message) {
        if(this.isEnabled() && this.stream != null) {
            this.stream.print(SimpleDateFormat.getDateTimeInstance().format(new Date(System.currentTimeMillis())));
            this.stream.print(" ");
            this.stream.println(message);
        }

    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public boolean isActive() {
        return this.active;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getAppName() {
        return this.appName;
    }

    public void setLogFile(String logFile) {
        this.logFile = logFile;
    }

    public String getLogFile() {
        return this.logFile;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return this.enabled;
    }

    public void setStream(PrintStream stream) {
        this.stream = stream;
    }

    public PrintStream getStream() {
        return this.stream;
    }

    public void setTimestamps(boolean timestamps) {
        this.timestamps = timestamps;
    }

    public boolean isTimestamps() {
        return this.timestamps;
    }

    public void setVerbose(boolean verbose) {
        this.verbose = verbose;
    }

    public boolean isVerbose() {
        return this.verbose;
    }

    public void setThreshold(int threshold) {
        this.threshold = threshold;
    }

    public int getThreshold() {
        return this.threshold;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getLabel() {
        return this.label;
    }

    public void setMode(int mode) {
        if(mode != 2 && mode != 1 && mode != 0) {
            throw new ConfigException(strings[12] + mode + strings[1], null);
        } else {
            this.mode = mode;
        }
    }

    public int getMode() {
        return this.mode;
    }

    public void setDepth(int depth) {
        int r = counter;
        if(depth <= 0 || depth >= 11) {
            throw new ConfigException(strings[0] + depth + strings[1], null);
        }

        this.depth = depth;
        if(r != 0) {
            throw new ConfigException(strings[0] + depth + strings[1], null);
        }
    }

    public int getDepth() {
        return this.depth;
    }

    public void setFormat(int format) {
        if(format != 1 && format != 0 && format != 2) {
            throw new ConfigException(strings[2] + format + strings[1], null);
        } else {
            this.format = format;
        }
    }

    public int getFormat() {
        return this.format;
    }

    public void cancel() {
        if(this.thread != null) {
            this.thread.interrupt();
        }

    }

    public void addListener(LogListener listener) {
        this.listeners.add(LogListener.class, listener);
    }

    public void removeListener(LogListener listener) {
        this.listeners.remove(LogListener.class, listener);
    }

    private static char[] decodeChars(String encoded) {
        char[] chars = encoded.toCharArray();
        if(chars.length < 2) {
            int i = 0;
            chars[i] ^= 15;
        }

        return chars;
    }

    private static String decodeString(char[] chars) {
        int i = 0;

        for(int l = chars.length; i < l; ++i) {
            int position = i % 5;
            char key;
            switch(position) {
                case 0:
                    key = ']';
                    break;
                case 1:
                    key = '*';
                    break;
                case 2:
                    key = 'c';
                    break;
                case 3:
                    key = '|';
                    break;
                default:
                    key = '\u000f';
            }

            char mask = key;
            chars[i] ^= mask;
        }

        return (new String(chars)).intern();
    }
}
