package com.elrorio;

import com.elrorio.inet.sftp.protocol.messages.Message;

import java.io.File;
import java.io.PrintStream;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.event.EventListenerList;

public class ActivityLogger {
    public static final int LEVEL_HIGH = 2;
    public static final int LEVEL_MEDIUM = 1;
    public static final int LEVEL_NONE = 0;
    public static final int MODE_DEFAULT = 0;
    public static final int MODE_ALT = 1;
    public static final int MODE_FULL = 2;
    private String logName;
    private String logPrefix;
    private String logPath;
    boolean logEnabled;
    volatile PrintStream logStream;
    private boolean consoleOutput;
    private boolean quiet;
    private int retryCount;
    private int logLevel;
    private int priority;
    private int outputMode;
    private EventListenerList listeners;
    private boolean active;
    private TransferThread task;
    private TransferMonitor runner;
    public static int eventCount;
    private static final String[] strings;

    public ActivityLogger() {
        this.logName = null;
        this.logPrefix = null;
        this.logPath = null;
        this.logEnabled = false;
        this.logStream = System.out;
        this.consoleOutput = true;
        this.quiet = false;
        this.retryCount = 3;
        this.logLevel = 2;
        this.priority = 1;
        this.outputMode = 0;
        this.listeners = new EventListenerList();
        this.active = true;
        this.task = null;
        this.runner = null;
    }

    private void runTask(final TransferHandler listener, final File source, final int mode) throws TransferException {
        this.runner = new TransferMonitor();
        try {
            this.task = new TransferThread(this.runner, this, listener, source, mode);
            this.runner.watch(this.task);
            this.task.start();
            this.runner.waitFor();
        }
        finally {
            try {
                this.runner.destroy();
            }
            catch (Exception ex) {}
        }
    }

    public void runFileTask(final File source, final TransferHandler listener) throws TransferException {
        this.runTask(listener, source, 0);
    }

    public void runTaskOnFile(final TransferHandler listener, final File source) throws TransferException {
        this.runTask(listener, source, 1);
    }

    public synchronized void fireMessageEvent(final KeyValuePair e) {
        final boolean stopAfterFirst = ActivityLogger.eventCount != 0;
        this.log(ActivityLogger.strings[3]);
        final Object[] listeners = this.listeners.getListeners(TransferListener2.class);
        for (int i = 0; i < listeners.length; ++i) {
            ((TransferListener2)listeners[i]).onMessage(e);
            if (stopAfterFirst) {
                break;
            }
        }
    }

    public synchronized void fireFileEvent(final FooterEvent e) {
        final boolean stopAfterFirst = ActivityLogger.eventCount != 0;
        logged: {
            if (e.getType() == 1) {
                this.log(ActivityLogger.strings[4] + e.getSubject() + ActivityLogger.strings[6] + e.getDetail());
                if (!stopAfterFirst) {
                    break logged;
                }
            }
            this.log(ActivityLogger.strings[5] + e.getSubject() + ActivityLogger.strings[6] + e.getDetail());
        }
        final Object[] listeners = this.listeners.getListeners(TransferListener2.class);
        for (int i = 0; i < listeners.length; ++i) {
            ((TransferListener2)listeners[i]).onFile(e);
            if (stopAfterFirst) {
                break;
            }
        }
    }

    public synchronized void fireFileTransferEvent(final HeaderEvent e) {
        final boolean stopAfterFirst = ActivityLogger.eventCount != 0;
        logged: {
            if (e.getDirection() == 0) {
                this.log(ActivityLogger.strings[16] + e.getName() + ActivityLogger.strings[11] + e.getSize() + ActivityLogger.strings[13] + e.getRemotePath() + ActivityLogger.strings[12] + e.getLocalPath());
                if (!stopAfterFirst) {
                    break logged;
                }
            }
            this.log(ActivityLogger.strings[15] + e.getName() + ActivityLogger.strings[11] + e.getSize() + ActivityLogger.strings[13] + e.getLocalPath() + ActivityLogger.strings[14] + e.getRemotePath());
        }
        final Object[] listeners = this.listeners.getListeners(TransferListener2.class);
        for (int i = 0; i < listeners.length; ++i) {
            ((TransferListener2)listeners[i]).onFileTransfer(e);
            if (stopAfterFirst) {
                break;
            }
        }
    }

    public synchronized void fireStatusEvent(final Tag e) {
        final boolean stopAfterFirst = ActivityLogger.eventCount != 0;
        this.log(ActivityLogger.strings[17] + e.getText());
        final Object[] listeners = this.listeners.getListeners(TransferListener2.class);
        for (int i = 0; i < listeners.length; ++i) {
            ((TransferListener2)listeners[i]).onStatus(e);
            if (stopAfterFirst) {
                break;
            }
        }
    }

    public synchronized void fireTimerEvent(final LinkEvent e) {
        final boolean stopAfterFirst = ActivityLogger.eventCount != 0;
        final int msPerSecond = 1000;
        final int msPerMinute = msPerSecond * 60;
        final int msPerHour = msPerMinute * 60;
        final long hours = e.getElapsedTime() / msPerHour;
        final long minutes = e.getElapsedTime() / msPerMinute - hours * 60L;
        final long seconds = e.getElapsedTime() / msPerSecond - minutes * 60L - hours * 60L * 60L;
        this.log(ActivityLogger.strings[9] + hours + ActivityLogger.strings[10] + minutes + ActivityLogger.strings[7] + seconds + ActivityLogger.strings[8]);
        final Object[] listeners = this.listeners.getListeners(TransferListener2.class);
        for (int i = 0; i < listeners.length; ++i) {
            ((TransferListener2)listeners[i]).onElapsedTime(e);
            if (stopAfterFirst) {
                break;
            }
        }
        if (Message.flag) {
            ++ActivityLogger.eventCount;
        }
    }

    public void fireProgressEvent(final TableEvent e) {
        final boolean stopAfterFirst = ActivityLogger.eventCount != 0;
        final Object[] listeners = this.listeners.getListeners(TransferListener2.class);
        for (int i = 0; i < listeners.length; ++i) {
            ((TransferListener2)listeners[i]).onProgress(e);
            if (stopAfterFirst) {
                break;
            }
        }
    }

    public synchronized void log(final String message) {
        if (this.isLogEnabled() && this.logStream != null) {
            this.logStream.print(SimpleDateFormat.getDateTimeInstance().format(new Date(System.currentTimeMillis())));
            this.logStream.print(" ");
            this.logStream.println(message);
        }
    }

    public void setActive(final boolean active) {
        this.active = active;
    }

    public boolean isActive() {
        return this.active;
    }

    public void setLogName(final String name) {
        this.logName = name;
    }

    public String getLogName() {
        return this.logName;
    }

    public void setLogPrefix(final String logPrefix) {
        this.logPrefix = logPrefix;
    }

    public String getLogPrefix() {
        return this.logPrefix;
    }

    public void setLogEnabled(final boolean enabled) {
        this.logEnabled = enabled;
    }

    public boolean isLogEnabled() {
        return this.logEnabled;
    }

    public void setLogStream(final PrintStream stream) {
        this.logStream = stream;
    }

    public PrintStream getLogStream() {
        return this.logStream;
    }

    public void setConsoleOutput(final boolean console) {
        this.consoleOutput = console;
    }

    public boolean isConsoleOutput() {
        return this.consoleOutput;
    }

    public void setQuiet(final boolean quiet) {
        this.quiet = quiet;
    }

    public boolean isQuiet() {
        return this.quiet;
    }

    public void setRetryCount(final int retryCount) {
        this.retryCount = retryCount;
    }

    public int getRetryCount() {
        return this.retryCount;
    }

    public void setLogPath(final String logPath) {
        this.logPath = logPath;
    }

    public String getLogPath() {
        return this.logPath;
    }

    public void setLogLevel(final int logLevel) {
        if (logLevel != 2 && logLevel != 1 && logLevel != 0) {
            throw new ConfigurationException(ActivityLogger.strings[1] + logLevel + ActivityLogger.strings[0], null);
        }
        this.logLevel = logLevel;
    }

    public int getLogLevel() {
        return this.logLevel;
    }

    public void setPriority(final int priority) {
        if (priority > 0 && priority < 11) {
            this.priority = priority;
            if (ActivityLogger.eventCount == 0) {
                return;
            }
        }
        throw new ConfigurationException(ActivityLogger.strings[18] + priority + ActivityLogger.strings[0], null);
    }

    public int getPriority() {
        return this.priority;
    }

    public void setOutputMode(final int mode) {
        if (mode != 1 && mode != 0 && mode != 2) {
            throw new ConfigurationException(ActivityLogger.strings[2] + mode + ActivityLogger.strings[0], null);
        }
        this.outputMode = mode;
    }

    public int getOutputMode() {
        return this.outputMode;
    }

    public void cancel() {
        if (this.runner != null) {
            this.runner.interrupt();
        }
    }

    public void addListener(final TransferListener2 lis) {
        this.listeners.add(TransferListener2.class, lis);
    }

    public void removeListener(final TransferListener2 lis) {
        this.listeners.remove(TransferListener2.class, lis);
    }

    static {
        ActivityLogger.eventCount = 0;
        strings = new String[] { xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")) };
    }

    // Undoes a repeating five-key XOR mask.
    private static String xorDecode(char[] ca) {
        for(int j=ca.length, i=0;j>i;++i) {
            char x=110;
            switch(i%5) {
                case 0:
                    x=106;
                    break;
                case 1:
                    x=52;
                    break;
                case 2:
                    x=124;
                    break;
                case 3:
                    x=84;
                    break;
            }
            ca[i]^=x;
        }

        return new String(ca).intern();
    }

    private static char[] toXorChars(String input) {
        char[] ca = input.toCharArray();
        if(ca.length<2) ca[0]^=0x6e;
        return ca;
    }
}
