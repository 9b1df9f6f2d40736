package com.elrorio;

import com.elrorio.util.event.AbstractEvent;

import java.io.File;
import java.io.PrintStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.EventListener;

import javax.swing.event.EventListenerList;

public class TransferManager {

    public static final int MODE_BINARY = 2;
    public static final int MODE_ASCII = 1;
    public static final int MODE_AUTO = 0;
    public static final int SECURITY_NONE = 0;
    public static final int SECURITY_TLS = 1;
    public static final int SECURITY_SSL = 2;

    private String logPrefix = null;
    private String logSuffix = null;
    private String logFormat = null;

    boolean      debug  = false;
    PrintStream  output = System.out;

    private boolean    verbose = true;
    private boolean    silent = false;
    private int        retries = 3;
    private int        transferMode = MODE_BINARY;
    private int        threadCount = 1;
    private int        securityMode = SECURITY_NONE;

    private EventListenerList listenerList = new EventListenerList();
    private boolean active = true;

    private DirectorySyncThread transferTask = null;
    private TransferController  controller   = null;

    public static boolean toggle;

    private void startTransfer(TransferSettings settings, File localRoot, int direction) throws TransferException {
        controller = new TransferController();
        transferTask = new DirectorySyncThread(controller, this, settings, localRoot, direction);
        controller.attach(transferTask);
        transferTask.start();
        controller.begin();
    }

    public void upload(TransferSettings server, File localDir) throws TransferException {
        startTransfer(server, localDir, 1);
    }

    public void download(File localDir, TransferSettings server) throws TransferException {
        startTransfer(server, localDir, 0);
    }

    /**
     * Logs the completion and fires a completion event to all listeners.
     */
    public synchronized void fireCompletion(TransferPair transferStatus) {
        boolean toggle = TransferManager.toggle;
        log(messages[2]);
        EventListener[] listeners = listenerList.getListeners(TransferListener.class);
        for (int i=0; i<listeners.length; i++) {
            ((TransferListener)listeners[i]).completed(transferStatus);
            if (toggle) break;
        }
    }

    public synchronized void fireTransfer(TransferEvent eventObj) {
        boolean toggle = TransferManager.toggle;
        if (eventObj.getType() == TransferEvent.TYPE_DIRECTORY)
            log(messages[5]+eventObj.getSource()+messages[3]+eventObj.getTarget());
        if (eventObj.getType() != TransferEvent.TYPE_DIRECTORY || toggle)
            log(messages[4]+eventObj.getSource()+messages[3]+eventObj.getTarget());
        EventListener[] listeners = listenerList.getListeners(TransferListener.class);
        for (int i=0; i<listeners.length; i++) {
            ((TransferListener)listeners[i]).transfer(eventObj);
            if (toggle) break;
        }
    }

    public synchronized void fireFileOperation(FileOperationEvent fileOperationEvent) {
        if (fileOperationEvent.getKind() == 0) {
            log(messages[16]+fileOperationEvent.getDirectory()+
                messages[13]+
                fileOperationEvent.getName()+
                messages[15]+
                fileOperationEvent.getSecond()+
                messages[14]+
                fileOperationEvent.getFirst());
            if (!toggle) return;
        }
        log(messages[11]+fileOperationEvent.getDirectory()+messages[13]+fileOperationEvent.getName()+messages[15]+
            fileOperationEvent.getFirst()+messages[12]+fileOperationEvent.getSecond());

    }

    public synchronized void fireReply(DeletedFileEvent listing) {
        boolean toggle = TransferManager.toggle;
        log(messages[18]+listing.getPath());
        EventListener[] listeners = listenerList.getListeners(TransferListener.class);
        for (int i=0; i<listeners.length; i++) {
            ((TransferListener)listeners[i]).reply(listing);
            if (toggle) break;
        }
    }

    public synchronized void fireElapsedTime(ElapsedTimeEvent e) {
        boolean toggle = TransferManager.toggle;
        long hours = e.getMillis() / (1000*60*60);
        long minutes = ((e.getMillis() / (1000*60)) - (hours*60));
        long seconds = ((e.getMillis()/1000) - (minutes*60) - (hours*60*60));
        log(messages[7]+hours+messages[8]+minutes+messages[10]+seconds+messages[9]);
        EventListener[] listeners = listenerList.getListeners(TransferListener.class);
        for (int i=0; i<listeners.length; i++) {
            ((TransferListener)listeners[i]).elapsedTime(e);
            if (toggle) {
                AbstractEvent.flag = !AbstractEvent.flag;
                break;
            }
        }
    }

    public void fireNotification(NotificationEvent e) {
        boolean toggle = TransferManager.toggle;
        EventListener[] listeners = listenerList.getListeners(TransferListener.class);
        for (int i=0; i<listeners.length; i++) {
            ((TransferListener)listeners[i]).notification(e);
            if (toggle) break;
        }
    }

    public synchronized void log(String msg) {
        if (getDebug()) {
            if (output != null) {
                output.print(SimpleDateFormat.getDateTimeInstance().format(new Date(System.currentTimeMillis())));
                output.print(" ");
                output.println(msg);
            }
        }
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public boolean getActive() {
        return this.active;
    }

    public void setLogPrefix(String prefix) {
        this.logPrefix = prefix;
    }

    public String getLogPrefix() {
        return this.logPrefix;
    }

    public void setLogSuffix(String suffix) {
        this.logSuffix = suffix;
    }

    public String getLogSuffix() {
        return this.logSuffix;
    }

    public void setDebug(boolean debug) {
        this.debug = debug;
    }

    public boolean getDebug() {
        return this.debug;
    }


    public void setOutput(PrintStream output) {
        this.output = output;
    }

    public PrintStream getOutput() {
        return this.output;
    }


    public void setVerbose(boolean verbose) {
        this.verbose = verbose;
    }

    public boolean getVerbose() {
        return this.verbose;
    }

    public void setSilent(boolean silent) {
        this.silent = silent;
    }

    public boolean getSilent() {
        return this.silent;
    }

    public void setRetries(int retries) {
        this.retries = retries;
    }

    public int getRetries() {
        return this.retries;
    }

    public void setLogFormat(String format) {
        this.logFormat = format;
    }

    public String getLogFormat() {
        return this.logFormat;
    }

    public void setTransferMode(int transferMode) {
        if (transferMode == MODE_BINARY ||
            transferMode == MODE_ASCII  ||
            transferMode == MODE_AUTO) {
            this.transferMode = transferMode;
        } else {
            throw new ConfigException(this, messages[17]+transferMode+messages[0]);
        }
    }

    public int getTransferMode() {
        return this.transferMode;
    }

    public void setThreadCount(int threadCount) {
        if (threadCount > 0 && threadCount < 11) {
            this.threadCount = threadCount;
            if (!toggle) return;
        }
        throw new ConfigException(this, messages[6]+threadCount+messages[0]);
    }

    public int getThreadCount() {
        return threadCount;
    }

    public void setSecurityMode(int securityMode) {
        if (securityMode == SECURITY_TLS ||
            securityMode == SECURITY_NONE  ||
            securityMode == SECURITY_SSL) {
            this.securityMode = securityMode;
        } else {
            throw new ConfigException(this, messages[1]+securityMode+messages[0]);
        }
    }

    public int getSecurityMode() {
        return securityMode;
    }

    public void cancel() {
        if (controller != null) {
            controller.interrupt();
        }
    }

    public void addTransferListener(TransferListener listener) {
        listenerList.add(TransferListener.class, listener);
    }

    public void removeTransferListener(TransferListener listener) {
        listenerList.remove(TransferListener.class, listener);
    }

    private static char[] toXorChars(String string) {
        char[] cs = string.toCharArray();
        if (cs.length < 2) cs[0] ^= (char)0x15;
        return cs;
    }

    private static String decodeChars(final char[] c) {
        char[] cs = c;
        for (int i = 0, length = cs.length; length > i; i++) {
            int n = 0;
            switch(i % 0x5) {
                case 0: n = 0x3E; break;
                case 1: n = 0x48; break;
                case 2: n = 0x72; break;
                case 3: n = 0x50; break;
                default: n = 0x15; break;
            }
            char __c = c[i];
            cs[i] = (char)(n ^ __c);
        }
        return new String(cs).intern();
    }

    static {
        messages = new String[] {
                decodeChars(toXorChars("")),
                decodeChars(toXorChars("")),
                decodeChars(toXorChars("")),
                decodeChars(toXorChars("")),
                decodeChars(toXorChars("")),
                decodeChars(toXorChars("")),
                decodeChars(toXorChars("")),
                decodeChars(toXorChars("")),
                decodeChars(toXorChars("")),
                decodeChars(toXorChars("")),
                decodeChars(toXorChars("")),
                decodeChars(toXorChars("")),
                decodeChars(toXorChars("")),
                decodeChars(toXorChars("")),
                decodeChars(toXorChars("")),
                decodeChars(toXorChars("")),
                decodeChars(toXorChars("")),
                decodeChars(toXorChars("")),
                decodeChars(toXorChars(""))
        };
    }

    private static final String messages[];

}
