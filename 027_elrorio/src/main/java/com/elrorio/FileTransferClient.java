package com.elrorio;

import com.elrorio.util.event.AbstractEvent;

import java.io.File;
import java.io.PrintStream;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.event.EventListenerList;

public class FileTransferClient {

    public static final int MODE_APPEND = 2;

    public static final int MODE_ASCII = 1;

    public static final int MODE_NORMAL = 0;

    public static final int RESUME_NONE = 0;

    public static final int RESUME_PARTIAL = 1;

    public static final int RESUME_FULL = 2;

    private String sessionId = null;

    private String localDirectory = null;

    private String label = null;

    boolean debugEnabled = false;

    PrintStream logStream = System.out;

    private boolean timestampsEnabled = true;

    private boolean verboseEnabled = false;

    private int retryCount = 3;

    private int transferMode = MODE_APPEND;

    private int maxThreads = 1;

    private int resumeMode = RESUME_NONE;

    private EventListenerList listeners = new EventListenerList();

    private boolean eventsEnabled = true;

    private FileSyncThread transferThread = null;

    private ErrorThreadGroup transferMonitor = null;

    public static boolean branchFlag;
    private static final String[] strings = { decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")),
            decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")),
            decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")),
            decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")),
            decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")) };

    private void startTransfer(ConnectionParameters2 params, File root, int mode) throws TransferException {
        transferMonitor = new ErrorThreadGroup();
        transferThread = new FileSyncThread(transferMonitor, this, params, root, mode);
        transferMonitor.setWorker(transferThread);
        transferThread.start();
        transferMonitor.waitForWorker();
    }

    public void download(File localDir, ConnectionParameters2 params) throws TransferException {

        startTransfer(params, localDir, 0);
    }

    public void upload(ConnectionParameters2 params, File localDir) throws TransferException {

        startTransfer(params, localDir, 1);
    }

    public synchronized void fireNotice(PathPair notice) {

        boolean flag = branchFlag;
        log(strings[7]);
        TransferListener[] listeners = (TransferListener[]) this.listeners.getListeners(TransferListener.class);
        int i = 0;
        while (i < listeners.length) {
            listeners[i].onNotice(notice);
            i++;
            if(flag)
                break;
        }
    }

    public synchronized void fireTransferEvent(TransferEvent event) {

        boolean flag = branchFlag;
        logEvent: {
            if (event.getType() == TransferEvent.MODE_UPLOAD) {
                log(strings[6] + event.getLocalPath() + strings[5] + event.getRemotePath());
                if (!flag)
                    break logEvent;
            }
            log(strings[4] + event.getLocalPath() + strings[5] + event.getRemotePath());
        }

        TransferListener[] listeners = (TransferListener[]) this.listeners.getListeners(TransferListener.class);
        int i = 0;
        while (i < listeners.length) {
            listeners[i].transfer(event);
            i++;
            if(flag)
                break;
        }
    }

    public synchronized void fireFileInfo(FileInfo2 info) {

        if (info.getStatus() == 0) {
            log(strings[16] + info.getSize() + strings[14] + info.getModifiedTime() + strings[13] +
                    info.getRemotePath() + strings[15] + info.getLocalPath());
            if (!branchFlag)
                return;
        }
        log(strings[12] + info.getSize() + strings[14] + info.getModifiedTime() + strings[13] +
                info.getLocalPath() + strings[17] + info.getRemotePath());
    }

    public synchronized void fireStatus(TextValue status) {

        boolean flag = branchFlag;
        log(strings[8] + status.getText());

        TransferListener[] listeners = (TransferListener[]) this.listeners.getListeners(TransferListener.class);
        int i = 0;
        while (i < listeners.length) {
            listeners[i].onStatus(status);
            i++;
            if(flag)
                break;
        }
    }

    public synchronized void fireTimeEvent(RemoteFileInfo info) {
        boolean flag = branchFlag;
        long hours = info.getSize() / (60 * 60 * 1000);
        long minutes = info.getSize() / (60 * 1000) - (hours * 60);
        long seconds = info.getSize() / 1000 - (minutes * 60) - (hours * 60 * 60);

        log(strings[1] + hours + strings[3] + minutes + strings[2] + seconds + strings[0]);

        TransferListener[] listeners = (TransferListener[]) this.listeners.getListeners(TransferListener.class);
        int i = 0;
        while (i < listeners.length) {
            listeners[i].onTimeEvent(info);
            i++;
            if(flag) {
                AbstractEvent.toggleFlag = !AbstractEvent.toggleFlag;
                break;
            }
        }
    }

    public void fireStatusCode(StatusCode status) {
        boolean flag = branchFlag;

        TransferListener[] listeners = (TransferListener[]) this.listeners.getListeners(TransferListener.class);
        int i = 0;
        while (i < listeners.length) {
            listeners[i].onStatusCode(status);
            i++;
            if(flag)
                break;
        }
    }

    public synchronized void log(String s) {
        if (isDebugEnabled() && logStream != null) {
            logStream.print(SimpleDateFormat.getDateTimeInstance().format(new Date(System.currentTimeMillis())));
            logStream.print(" ");
            logStream.println(s);
        }
    }

    public void setEventsEnabled(boolean b) {
        eventsEnabled = b;
    }

    public boolean isEventsEnabled() {
        return eventsEnabled;
    }

    public void setSessionId(String s) {
        sessionId = s;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setLocalDirectory(String s) {
        localDirectory = s;
    }

    public String getLocalDirectory() {
        return localDirectory;
    }

    public void setDebugEnabled(boolean debug) {
        debugEnabled = debug;
    }

    public boolean isDebugEnabled() {
        return debugEnabled;
    }

    public void setLogStream(PrintStream ps) {
        logStream = ps;
    }

    public PrintStream getLogStream() {
        return logStream;
    }

    public void setTimestampsEnabled(boolean enabled) {
        timestampsEnabled = enabled;
    }

    public boolean isTimestampsEnabled() {
        return timestampsEnabled;
    }

    public void setVerboseEnabled(boolean verbose) {
        verboseEnabled = verbose;
    }

    public boolean isVerboseEnabled() {
        return verboseEnabled;
    }

    public void setRetryCount(int times) {
        retryCount = times;
    }

    public int getRetryCount() {
        return retryCount;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getLabel() {
        return label;
    }

    public void setTransferMode(int mode) {
        if (mode != MODE_APPEND && mode != MODE_ASCII && mode != MODE_NORMAL) {
            throw new IllegalSettingException(this, strings[18] + mode + strings[10]);
        }

        transferMode = mode;
    }

    public int getTransferMode() {
        return transferMode;
    }

    public void setMaxThreads(int max) {
        if (max > 0 && max < 11) {
            maxThreads = max;
            if (!branchFlag) {
                return;
            }
        }

        throw new IllegalSettingException(this, strings[11] + max + strings[10]);
    }

    public int getMaxThreads() {
        return maxThreads;
    }

    public void setResumeMode(int mode) {
        if (mode != RESUME_PARTIAL && mode != RESUME_NONE && mode != RESUME_FULL) {
            throw new IllegalSettingException(this, strings[9] + mode + strings[10]);
        }

        resumeMode = mode;
    }

    public int getResumeMode() {
        return resumeMode;
    }

    public void cancel() {
        if (transferMonitor != null) {
            transferMonitor.interrupt();
        }
    }

    public void addTransferListener(TransferListener listener) {
        listeners.add(TransferListener.class, listener);
    }

    public void removeTransferListener(TransferListener listener) {
        listeners.remove(TransferListener.class, listener);
    }

    private static char[] decodeChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 45;
        }
        return chars;
    }

    private static String decodeString(char[] chars) {
        int len = chars.length;
        int i = 0;
        char[] buf = chars;
        while (len > i) {
            buf[i] = (char) (buf[i] ^ switch (i % 5) {
                case 0 -> 121;
                case 1 -> 44;
                case 2 -> 117;
                case 3 -> 25;
                default -> 45;
            });
            i++;
        }
        return new String(buf).intern();
    }
}
