package com.elrorio.transfer;

import com.elrorio.TransferSession;
import com.elrorio.TransferThread;
import com.elrorio.event.ElapsedTimeEvent;
import com.elrorio.event.ErrorEvent;
import com.elrorio.event.FtpClient;
import com.elrorio.event.ProgressEvent;
import com.elrorio.event.StatusEvent;
import com.elrorio.event.TransferEvent;
import com.elrorio.event.TransferListener;
import com.elrorio.util.Parameters;

import java.io.File;
import java.io.PrintStream;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.event.EventListenerList;

public class FileTransferClient {
    public static final int MODE_BINARY = 2;
    public static final int MODE_ASCII = 1;
    public static final int MODE_AUTO = 0;
    public static final int TYPE_AUTO = 0;
    public static final int TYPE_ASCII = 1;
    public static final int TYPE_BINARY = 2;
    private String           host            = null;
    private String           user            = null;
    private String           password        = null;
    boolean         debugEnabled    = false;
    volatile PrintStream     logStream       = System.out;
    private boolean                verbose         = true;
    private boolean                passiveMode     = false;
    private int                    retryCount      = 3;
    private int                    logLevel        = 2;
    private int                    threadPriority  = Thread.MIN_PRIORITY;
    private int                    transferType    = TYPE_AUTO;
    private EventListenerList      listenerList    = new EventListenerList();
    private boolean                enabled         = true;
    private TransferThread         transferThread  = null;
    private TransferSession         session         = null;
    private static int[] sessionState = new int[3];

    private void transfer(TransferRequest request, File file, int direction) throws RetriesExceededException {
        session = new TransferSession();
        try {
            transferThread = new TransferThread(session, this, request, file, direction);
            session.setTransferThread(transferThread);
            transferThread.start();

            session.waitForTransfer();
        } finally {
            try {
                session.destroy();
            } catch(Exception e) {}
        }
    }

    public void download(File file, TransferRequest request) throws RetriesExceededException {
        transfer(request, file, 0);
    }

    public void upload(TransferRequest request, File file) throws RetriesExceededException {
        transfer(request, file, 1);
    }

    public synchronized void fireStatus(StatusEvent event) {
        log(messages[0]);

        Object []listeners = listenerList.getListeners(TransferListener.class);

        int[] state = getSessionState();
        for(int i = 0; i < listeners.length; ++i){
            ((TransferListener)listeners[i]).status(event);
            if(state == null)break;
        }
    }

    public synchronized void fireTransfer(TransferEvent event) {
        int[] state = getSessionState();
        if(event.getStatus() == 1) {
            log(messages[11] + event.getLocalPath() + messages[17] + event.getRemotePath());
            if(state == null) {
                log(messages[7] + event.getLocalPath() + messages[14] + event.getRemotePath());
            }
        } else {
            log(messages[7] + event.getLocalPath() + messages[14] + event.getRemotePath());
        }

        Object []listeners = listenerList.getListeners(TransferListener.class);

        for(int i = 0; i < listeners.length; ++i){
            ((TransferListener)listeners[i]).transfer(event);
            if(state == null)break;
        }
    }

    public synchronized void fireProgress(ProgressEvent event) {
        int[] state = getSessionState();
        if(event.getDirection() == 0) {
            log(messages[13] + event.getFileName() + messages[8] + event.getBytes() + messages[9] + event.getRemotePath() + messages[1] + event.getLocalPath());
            if(state == null) {
                log(messages[16] + event.getFileName() + messages[10] + event.getBytes() + messages[15] + event.getLocalPath() + messages[21] + event.getRemotePath());
            }
        } else {
            log(messages[16] + event.getFileName() + messages[10] + event.getBytes() + messages[15] + event.getLocalPath() + messages[21] + event.getRemotePath());
        }

        Object []listeners = listenerList.getListeners(TransferListener.class);

        for(int i = 0; i < listeners.length; ++i){
            ((TransferListener)listeners[i]).progress(event);
            if(state == null)break;
        }
    }

    public synchronized void fireError(ErrorEvent event) {
        log(messages[6] + event.getMessage());

        Object []listeners = listenerList.getListeners(TransferListener.class);

        int[] state = getSessionState();
        for(int i = 0; i < listeners.length; ++i){
            ((TransferListener)listeners[i]).error(event);
            if(state == null)break;
        }
    }

    public synchronized void fireElapsedTime(ElapsedTimeEvent event) {
        long hours = event.getElapsedTime() / 1000 / 60 / 60;
        long minutes = event.getElapsedTime() / 1000 / 60 - (hours * 60);
        long seconds = event.getElapsedTime() / 1000 - (minutes * 60) - (hours * 60 * 60);

        log(messages[18] + hours + messages[19] + minutes + messages[20] + seconds + messages[12]);

        Object []listeners = listenerList.getListeners(TransferListener.class);

        int[] state = getSessionState();
        for(int i = 0; i < listeners.length; ++i){
            ((TransferListener)listeners[i]).elapsed(event);
            if(state == null)break;
        }

        if(Parameters.getInstance() != null){
            setSessionState(new int[1]);
        }
    }

    public void fireEvent(FtpClient e){

        Object []listeners = listenerList.getListeners(TransferListener.class);

        int[] state = getSessionState();
        for(int i = 0; i < listeners.length; ++i){
            ((TransferListener)listeners[i]).clientEvent(e);
            if(state == null)break;
        }
    }

    public synchronized void log(String message) {
        if(!isDebugEnabled()) return;
        if(logStream == null) return;
        logStream.print(SimpleDateFormat.getDateTimeInstance().format(new Date(System.currentTimeMillis())));
        logStream.print(" ");
        logStream.println(message);
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public String getHost() {
        return host;
    }

    public void setUser(String user) {
        this.user = user;
    }

    public String getUser() {
        return user;
    }

    public void setDebugEnabled(boolean debugEnabled) {
        this.debugEnabled = debugEnabled;
    }

    public boolean isDebugEnabled() {
        return debugEnabled;
    }

    public void setLogStream(PrintStream logStream) {
        this.logStream = logStream;
    }

    public PrintStream getLogStream() {
        return logStream;
    }

    public void setVerbose(boolean verbose) {
        this.verbose = verbose;
    }

    public boolean isVerbose() {
        return verbose;
    }

    public void setPassiveMode(boolean passiveMode) {
        this.passiveMode = passiveMode;
    }

    public boolean isPassiveMode()
    {
        return passiveMode;
    }

    public void setRetryCount(int retryCount) {
        this.retryCount = retryCount;
    }

    public int getRetryCount() {
        return retryCount;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getPassword() {
        return password;
    }

    public void setLogLevel(int logLevel) {
        if(logLevel != 2
                && logLevel != 1
                && logLevel != 0)
            throw new ProtocolException(messages[2] + logLevel + messages[4], null);
        this.logLevel = logLevel;
    }

    public int getLogLevel() {
        return logLevel;
    }

    public void setThreadPriority(int threadPriority) {
        int[] state = getSessionState();
        if(threadPriority > 0 && threadPriority < 11){
            this.threadPriority = threadPriority;
            if(state != null){
                return;
            }
        }
        throw new ProtocolException(messages[5] + threadPriority + messages[4], null);
    }

    public int getThreadPriority() {
        return threadPriority;
    }

    public void setTransferType(int transferType) {
        if(transferType != TYPE_ASCII
                && transferType != TYPE_AUTO
                && transferType != TYPE_BINARY)
            throw new ProtocolException(messages[3] + transferType	+ messages[22], null);
        this.transferType = transferType;
    }

    public int getTransferType() {
        return transferType;
    }

    public void cancel() {
        if(session != null){
            session.interrupt();
        }
    }

    public void addTransferListener(TransferListener listener) {
        listenerList.add(TransferListener.class, listener);
    }

    public void removeTransferListener(TransferListener listener) {
        listenerList.remove(TransferListener.class, listener);
    }

    public static void setSessionState(int[] sessionState) {
        FileTransferClient.sessionState = sessionState;
    }

    public static int[] getSessionState() {
        return sessionState;
    }

    private static final String[] messages;

    static {
        String[] rez  = new String[23];
        int count = unpack("", 23, 56, rez, 0);
        unpack("", 15, 10, rez, count);
        messages = rez;
    }

    // Splits a packed string into length-prefixed segments and decodes each one into target
    private static int unpack(String packed, int firstLength, int key, String[] target, int count) {
        int length = packed.length();
        int segmentLength = firstLength;
        int index = -1;
        while (true) {
            index++;
            target[count++] = decode(packed.substring(index, index + segmentLength), key);
            index += segmentLength;
            if (index >= length) {
                return count;
            }
            segmentLength = packed.charAt(index);
        }
    }

    private static String decode(String part, int key) {
        char[] chars = part.toCharArray();
        int index = 0;
        do {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 88;
                    break;
                case 1:
                    mask = 111;
                    break;
                case 2:
                    mask = 83;
                    break;
                case 3:
                    mask = 121;
                    break;
                case 4:
                    mask = 23;
                    break;
                case 5:
                    mask = 73;
                    break;
                default:
                    mask = 126;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (key ^ mask));
            index++;
        } while (index < chars.length);
        return new String(chars).intern();
    }
}
