package com.elrorio.transfer;

import com.elrorio.TransferMonitor;
import com.elrorio.TransferWorker;
import com.elrorio.event.FinishedEvent;
import com.elrorio.event.MessageEvent;
import com.elrorio.event.ProgressEvent;
import com.elrorio.event.StateEvent;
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

public class TransferSession {
    public static final int LEVEL_HIGH = 2;
    public static final int LEVEL_MEDIUM = 1;
    public static final int LEVEL_LOW = 0;
    public static final int STATE_IDLE = 0;
    public static final int STATE_ACTIVE = 1;
    public static final int STATE_DONE = 2;
    private String host = null;
    private String path = null;
    private String label = null;
    boolean enabled = false;
    volatile PrintStream output = System.out;
    private boolean verbose = true;
    private boolean binary = false;
    private int retryCount = 3;
    private int transferMode =  STATE_DONE;
    private int threadCount = 1;
    private int logLevel = TransferSession.LEVEL_LOW;
    private EventListenerList listeners = new EventListenerList();
    private boolean eventsEnabled = true;
    private TransferWorker transferThread = null;
    private TransferMonitor connection = null;
    // once set, each fired event reaches only the first registered listener
    private static int[] stateFlags;
    private static final String[] messageParts;
    
    private void runTransfer(TransferConfig transferConfig, File destination, int direction)
    throws TransferException {
        connection = new TransferMonitor();
        try {
            transferThread = new TransferWorker(connection, this, transferConfig, destination, direction);
            connection.setWorker(transferThread);
            transferThread.start();
            connection.waitFor();
        }
        finally {
            try {
                connection.destroy();
            }
            catch(Exception e) {
            }
        }
    }
    
    public void download(File f, TransferConfig c) throws TransferException {
        runTransfer(c, f, 0);
    }
    
    public void upload(TransferConfig c, File f) throws TransferException {
        runTransfer(c, f, 1);
    }
    
    public synchronized void fireStateEvent(StateEvent event) {
        log(TransferSession.messageParts[10]);
        int[] iArr = getStateFlags();
        EventListener listeners[] = this.listeners.getListeners(TransferListener.class);
        for(int i = 0; i < listeners.length; ) {
            ((TransferListener)listeners[i]).stateChanged(event);
            i++;
            if(iArr != null)
                break;
        }
    }
    
    public synchronized void fireTransferEvent(TransferEvent event) {
        int[] iArr = getStateFlags();
        logging: {
            if(event.getType() == STATE_ACTIVE) {
                log((new StringBuilder()).append(TransferSession.messageParts[13]).append(event.getFileName()).append(TransferSession.messageParts[22]).append(event.getPath()).toString());
                if(iArr == null)
                    break logging;
            }
            log((new StringBuilder()).append(TransferSession.messageParts[4]).append(event.getFileName()).append(TransferSession.messageParts[5]).append(event.getPath()).toString());
        }
        EventListener listeners[] = this.listeners.getListeners(TransferListener.class);
        for(int i = 0; i < listeners.length; ) {
            ((TransferListener)listeners[i]).transfer(event);
            i++;
            if(iArr != null)
                break;
        }
    }
    
    public synchronized void fireProgressEvent(ProgressEvent event) {
        int[] iArr = getStateFlags();
        logging: {
            if(event.getType() == 0) {
                log((new StringBuilder()).append(TransferSession.messageParts[14]).append(event.getFileName()).append(TransferSession.messageParts[2]).append(event.getPath()).append(TransferSession.messageParts[3]).append(event.getTotal()).append(TransferSession.messageParts[17]).append(event.getTransferred()).toString());
                if(iArr == null)
                    break logging;
            }
            log((new StringBuilder()).append(TransferSession.messageParts[1]).append(event.getFileName()).append(TransferSession.messageParts[7]).append(event.getPath()).append(TransferSession.messageParts[15]).append(event.getTransferred()).append(TransferSession.messageParts[20]).append(event.getTotal()).toString());
        }
        EventListener listeners[] = this.listeners.getListeners(TransferListener.class);
        for(int i = 0; i < listeners.length; ) {
            ((TransferListener)listeners[i]).progress(event);
            i++;
            if(iArr != null)
                break;
        }
    }
    
    public synchronized void fireMessageEvent(MessageEvent event) {
        log((new StringBuilder()).append(TransferSession.messageParts[12]).append(event.getMessage()).toString());
        int[] iArr = getStateFlags();
        EventListener listeners[] = this.listeners.getListeners(TransferListener.class);
        for(int i = 0; i < listeners.length; ) {
            ((TransferListener)listeners[i]).message(event);
            i++;
            if(iArr != null)
                break;
        }
    }
    
    public synchronized void fireTimeEvent(TimeEvent event) {
        int[] iArr = getStateFlags();
        long hours = event.getTime() / 60000L / 60L;
        long mins = event.getTime() / 60000L - hours * 60L;
        long secs = event.getTime() / 1000L - mins * 60L - hours * 60L * 60L;
        log((new StringBuilder()).append(TransferSession.messageParts[9]).append(hours).append(TransferSession.messageParts[11]).append(mins).append(TransferSession.messageParts[18]).append(secs).append(TransferSession.messageParts[6]).toString());
        EventListener listeners[] = this.listeners.getListeners(TransferListener.class);
        for(int i = 0; i < listeners.length; ) {
            ((TransferListener)listeners[i]).elapsed(event);
            i++;
            if(iArr != null)
                break;
        }
        if(Parameters.getState() == 0)
            setStateFlags(new int[2]);
    }
    
    public void fireFinishedEvent(FinishedEvent event) {
        EventListener listeners[] = this.listeners.getListeners(TransferListener.class);
        int[] iArr = getStateFlags();
        for(int i = 0; i < listeners.length; ) {
            ((TransferListener)listeners[i]).finished(event);
            i++;
            if(iArr != null)
                break;
        }
    }
    
    public synchronized void log(String msg) {
        if(!isEnabled())
            return;
        if(output == null)
            return;
        PrintStream out = output;
        out.print(SimpleDateFormat.getDateTimeInstance().format(new Date(System.currentTimeMillis())));
        out.print(" ");
        out.println(msg);
    }
    
    public void setEventsEnabled(boolean enableEvents) {
        eventsEnabled = enableEvents;
    }
    
    public boolean isEventsEnabled() {
        return eventsEnabled;
    }
    
    public void setHost(String value) {
        host = value;
    }
    
    public String getHost() {
        return host;
    }
    
    public void setPath(String value) {
        path = value;
    }
    
    public String getPath() {
        return path;
    }
    
    public void setEnabled(boolean value) {
        enabled = value;
    }
    
    public boolean isEnabled() {
        return enabled;
    }
    
    public void setOutput(PrintStream value) {
        output = value;
    }
    
    public PrintStream getOutput() {
        return output;
    }
    
    public void setVerbose(boolean value) {
        verbose = value;
    }
    
    public boolean isVerbose() {
        return verbose;
    }
    
    public void setBinary(boolean value) {
        binary = value;
    }
    
    public boolean isBinary() {
        return binary;
    }
    
    public void setRetryCount(int value) {
        retryCount = value;
    }
    
    public int getRetryCount() {
        return retryCount;
    }
    
    public void setLabel(String value) {
        label = value;
    }
    
    public String getLabel() {
        return label;
    }
    
    public void setTransferMode(int value) {
        if(value != STATE_DONE && value != STATE_ACTIVE && value != STATE_IDLE)
            throw new SettingException((new StringBuilder()).append(TransferSession.messageParts[16]).append(value).append(TransferSession.messageParts[8]).toString(), null);
        transferMode = value;
    }
    
    public int getTransferMode() {
        return transferMode;
    }
    
    public void setThreadCount(int value) {
        int[] iArr = getStateFlags();
        if(value > 0 && value < 11) {
            threadCount = value;
            if(iArr == null)
                return;
        }
        // also reached after a valid value once state flags are set
        throw new SettingException((new StringBuilder()).append(TransferSession.messageParts[0]).append(value).append(TransferSession.messageParts[8]).toString(), null);
    }
    
    public int getThreadCount() {
        return threadCount;
    }
    
    public void setLogLevel(int value) {
        if(value != STATE_ACTIVE && value != LEVEL_LOW && value != LEVEL_HIGH)
            throw new SettingException((new StringBuilder()).append(TransferSession.messageParts[19]).append(value).append(TransferSession.messageParts[21]).toString(), null);
        
        logLevel = value;
    }
    
    public int getLogLevel() {
        return logLevel;
    }
    
    public void cancel() {
        if(connection != null)
            connection.interrupt();
    }

	public void addListener(TransferListener listener){
		listeners.add(TransferListener.class, listener);
	}

	public void removeListener(TransferListener listener){
		listeners.remove(TransferListener.class, listener);
	}
    
    public TransferSession() {
    }
    
    public static void setStateFlags(int flags[]) {
        stateFlags = flags;
    }
    
    public static int[] getStateFlags() {
    	return stateFlags;
    }
    
    // Decodes the message table from two length-prefixed encoded blocks.
    static {
        String[] parts = new String[23];
        int count = 0;
        String s = "";
        int length = "".length();
        char chunkLength = '(';
        setStateFlags(null);
        int key = 11;
        boolean secondBlock = false;
        int index = -1;

        while(true) {
            index++;
            char c[] = s.substring(index, index + chunkLength).toCharArray();
            int i = c.length;
            int word0 = 0;

            do {
                char char1 = c[word0];
                char char2;
                switch(word0 % 7) {
                    default:
                        char2 = '=';
                        break;
                    case 0:
                        char2 = '>';
                        break;
                    case 1:
                        char2 = '1';
                        break;
                    case 2:
                        char2 = '\002';
                        break;
                    case 3:
                        char2 = '2';
                        break;
                    case 4:
                        char2 = 'J';
                        break;
                    case 5:
                        char2 = '\022';
                        break;
                }

                c[word0] = (char)(char1 ^ (key ^ char2));
                word0++;
            } while(word0 < i);

            parts[count++] = new String(c).intern();
            if((index += chunkLength) < length) {
                chunkLength = s.charAt(index);
                continue;
            }
            if(secondBlock)
                break;
            secondBlock = true;
            s = "";
            length = "".length();
            chunkLength = '\u0012';
            index = -1;
            key = 121;
        }
        messageParts = parts;
    }
}
