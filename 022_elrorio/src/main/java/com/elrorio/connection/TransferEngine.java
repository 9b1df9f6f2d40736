package com.elrorio.connection;

import com.elrorio.TransferMonitor;
import com.elrorio.TransferWorker;
import com.elrorio.event.DataEvent;
import com.elrorio.event.ElapsedEvent;
import com.elrorio.event.ResultEvent;
import com.elrorio.event.StateEvent;
import com.elrorio.event.StatusEvent;
import com.elrorio.event.TransferEvent;
import com.elrorio.event.TransferListener;
import com.elrorio.util.Parameters;

import java.io.File;
import java.io.PrintStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.EventListener;

import javax.swing.event.EventListenerList;
import com.elrorio.filetransfer.FileTransferException;

public class TransferEngine {

    public final static int LEVEL_LOW = 0;
    public final static int LEVEL_MEDIUM = 1;
    public final static int LEVEL_HIGH = 2;

    public final static int MODE_NONE = 0;
    public final static int MODE_SINGLE = 1;
    public final static int MODE_MULTIPLE = 2;

    private boolean trace;
    private boolean debug;
    private int maxRetries;
    private int mode;
    private int level;
    volatile PrintStream logStream;
    private TransferMonitor monitor;
    private TransferWorker worker;
    private String name;
    private String label;
    private String prefix;
    boolean enabled;
    private EventListenerList listeners;
    private int threadCount;
    private boolean verbose;

    public TransferEngine() {
        name = null;
        label = null;
        prefix = null;
        enabled = false;
        logStream = System.out;
        debug = true;
        trace = false;
        maxRetries = 3;
        mode = MODE_MULTIPLE;
        threadCount = 1;
        level = LEVEL_LOW;
        listeners = new EventListenerList();
        verbose = true;
        worker = null;
        monitor = null;
    }

    private void runTransfer(ConnectionSettings connectionSettings, File file, int action) throws TransferException {
        monitor = new TransferMonitor();
        try {
            worker = new TransferWorker(monitor, this, connectionSettings, file, action);
            monitor.setWorker(worker);
            worker.start();
            monitor.waitForWorker();
            return;
        } finally {
            try {
                monitor.destroy();
            } catch (Exception ignore) {
            }
        }
    }

    public void download(File file, ConnectionSettings connectionSettings) throws TransferException {
        runTransfer(connectionSettings, file, 0);
    }

    public void upload(ConnectionSettings connectionSettings, File file) throws TransferException {
        runTransfer(connectionSettings, file, 1);
    }

    public synchronized void fireStatusEvent(StatusEvent e) {
        log(strings[20]);
        EventListener listenerList[] = listeners.getListeners(TransferListener.class);
        Parameters parameters[] = getParameters();
        for (int i = 0; i < listenerList.length; i++) {
            ((TransferListener) listenerList[i]).status(e);
            if (parameters == null) {
                break;
            }
        }

    }

    public synchronized void fireTransferEvent(TransferEvent e) {
        Parameters parameters[] = getParameters();
        if (e.getType() == 1) {
            log(strings[5] + e.getSource() + strings[14] + e.getDestination());
            if (parameters == null) {
                log(strings[17] + e.getSource() + strings[13] + e.getDestination());
            }
        } else {
            log(strings[17] + e.getSource() + strings[13] + e.getDestination());
        }
        EventListener listenerList[] = listeners.getListeners(TransferListener.class);
        for (int i = 0; i < listenerList.length; i++) {
            ((TransferListener) listenerList[i]).transfer(e);
            if (parameters == null) {
                break;
            }
        }
    }

    public synchronized void fireDataEvent(DataEvent e) {
        Parameters parameters[] = getParameters();
        if (e.getType() == 0) {
            log(strings[3] + e.getName() + strings[0] + e.getPath() + strings[7] + e.getTime() + strings[9] + e.getSize());
            if (parameters == null) {
                log(strings[6] + e.getName() + strings[16] + e.getPath() + strings[11] + e.getSize() + strings[19] + e.getTime());
            }
        } else {
            log(strings[6] + e.getName() + strings[16] + e.getPath() + strings[11] + e.getSize() + strings[19] + e.getTime());
        }
        EventListener listenerList[] = listeners.getListeners(TransferListener.class);
        for (int i = 0; i < listenerList.length; i++) {
            ((TransferListener) listenerList[i]).data(e);
            if (parameters == null) {
                break;
            }
        }
    }

    public synchronized void fireResultEvent(ResultEvent e) {
        log(strings[4] + e.getMessage());
        Parameters parameters[] = getParameters();
        EventListener listenerList[] = listeners.getListeners(TransferListener.class);
        for (int i = 0; i < listenerList.length; i++) {
            ((TransferListener) listenerList[i]).result(e);
            if (parameters == null) {
                break;
            }
        }
    }

    public synchronized void fireElapsedEvent(ElapsedEvent e) {
        long hours = e.getElapsedTime() / 0x36ee80L;
        long mins = e.getElapsedTime() / 60000L - (60L * hours);
        long secs = e.getElapsedTime() / 1000L - (60L * mins + 3600L * hours);
        log(strings[22] + hours + strings[18] + mins + strings[21] + secs + strings[10]);
        EventListener listenerList[] = listeners.getListeners(TransferListener.class);
        Parameters parameters[] = getParameters();
        for (int i = 0; i < listenerList.length; i++) {
            ((TransferListener) listenerList[i]).elapsed(e);
            if (parameters == null) {
                break;
            }
        }

        if (Parameters.current() != null) {
            setParameters(new Parameters[1]);
        }
    }

    public void fireStateEvent(StateEvent e) {
        EventListener listenerList[] = listeners.getListeners(TransferListener.class);
        Parameters parameters[] = getParameters();
        for (int i = 0; i < listenerList.length; i++) {
            ((TransferListener) listenerList[i]).state(e);
            if (parameters == null) {
                break;
            }
        }

    }

    public synchronized void log(String message) {
        if (!isEnabled() || logStream == null) {
            return;
        }
        logStream.print(SimpleDateFormat.getDateTimeInstance().format(new Date(System.currentTimeMillis())));
        logStream.print(" ");
        logStream.println(message);
    }

    public void setVerbose(boolean verbose) {
        this.verbose = verbose;
    }

    public boolean isVerbose() {
        return verbose;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getLabel() {
        return label;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setLogStream(PrintStream logStream) {
        this.logStream = logStream;
    }

    public PrintStream getLogStream() {
        return logStream;
    }

    public void setDebug(boolean debug) {
        this.debug = debug;
    }

    public boolean isDebug() {
        return debug;
    }

    public void setTrace(boolean trace) {
        this.trace = trace;
    }

    public boolean isTrace() {
        return trace;
    }

    public void setMaxRetries(int maxRetries) {
        this.maxRetries = maxRetries;
    }

    public int getMaxRetries() {
        return maxRetries;
    }

    public void setPrefix(String prefix) {
        this.prefix = prefix;
    }

    public String getPrefix() {
        return prefix;
    }

    public void setMode(int mode) {
        if (mode != 2 && mode != 1 && mode != 0) {
            throw new FileTransferException(strings[8] + mode + strings[2], null);
        } else {
            this.mode = mode;
            return;
        }
    }

    public int getMode() {
        return mode;
    }

    public void setThreadCount(int threadCount) {
        Parameters parameters[] = getParameters();
        if (threadCount <= 0 || threadCount >= 11) {
            throw new FileTransferException(strings[15] + threadCount + strings[12], null);
        }
        this.threadCount = threadCount;
        if (parameters == null) {
            throw new FileTransferException(strings[15] + threadCount + strings[12], null);
        }
    }

    public int getThreadCount() {
        return threadCount;
    }

    public void setLevel(int level) {
        if (level == 1 || level == 0 || level == 2) {
            this.level = level;
            return;
        } else {
            throw new FileTransferException(strings[1] + level + strings[12], null);
        }
    }

    public int getLevel() {
        return level;
    }

    public void stop() {
        if (monitor != null) {
            monitor.interrupt();
        }
    }

    public void addTransferListener(TransferListener listener) {
        listeners.add(TransferListener.class, listener);
    }

    public void removeTransferListener(TransferListener listener) {
        listeners.remove(TransferListener.class, listener);
    }

    public static void setParameters(Parameters parameters[]) {
        TransferEngine.parameters = parameters;
    }

    public static Parameters[] getParameters() {
        return parameters;
    }

    private static Parameters parameters[];
    private static final String strings[];

    private static FileTransferException unwrap(FileTransferException fileTransferException) {
        return fileTransferException;
    }

    // Decodes the string table: two packed strings, each split into length-prefixed chunks
    static {
        String[] decoded = new String[23];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        int chunkLength = '\n';
        int position = -1;
        setParameters(new Parameters[4]);
        int key = 75;
        boolean secondPass = false;
        while (true) {
            position++;
            char[] chars = packed.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 15;
                        break;
                    case 1:
                        mask = 6;
                        break;
                    case 2:
                        mask = 1;
                        break;
                    case 3:
                        mask = 61;
                        break;
                    case 4:
                        mask = 111;
                        break;
                    case 5:
                        mask = 1;
                        break;
                    default:
                        mask = 117;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((position += chunkLength) < packedLength) {
                chunkLength = packed.charAt(position);
                continue;
            }
            if (secondPass) {
                break;
            }
            packed = "";
            packedLength = packed.length();
            chunkLength = '\t';
            position = -1;
            key = 74;
            secondPass = true;
        }
        strings = decoded;
    }
}
