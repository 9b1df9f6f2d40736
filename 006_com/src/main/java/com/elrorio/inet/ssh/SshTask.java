package com.elrorio.inet.ssh;

import com.elrorio.util.Clock2;
import com.elrorio.util.Parameters;

import java.io.EOFException;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.io.Serializable;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;
import java.util.regex.Pattern;

public class SshTask implements Serializable {
    private static final long serialVersionUID = 1141550602041941125L;

    private static final String defaultTerminator = "\n";
    private static final long defaultTimeoutMillis = 120000L;
    private static final int defaultRegexMatchLength = 20;
    private static final PrintStream defaultDebugStream;

    private static final int timerPeriodMillis = 500;

    public static final int PENDING = 0;
    public static final int ACTIVE = 1;
    public static final int RUNNING = 2;
    public static final int COMPLETE = 3;
    private static final String[] statusNames;

    private String name;
    private String startPrompt;
    private boolean startPromptRegex;
    private String command;
    private String endPrompt;
    private boolean endPromptRegex;
    private int regexMatchLength;
    private String terminator;
    private String characterSet;
    private long startPromptTimeout;
    private long endPromptTimeout;
    private boolean debug;
    private transient PrintStream debugStream;

    private transient Listener listener;
    private transient OutputStream outputStream;
    private StringBuilder startBuffer;
    private StringBuilder responseBuffer;
    private Pattern startPattern;
    private Pattern endPattern;

    private volatile int status;
    private volatile Exception error;
    private volatile boolean timedOut;
    private transient long timeoutDeadline;
    private transient Timer timer;

    public SshTask(String name, String startPrompt, boolean startPromptRegex, String command, String endPrompt, boolean endPromptRegex, int regexMatchLength, String terminator, String characterSet, long startPromptTimeout, long endPromptTimeout) {
        Parameters.assertNotNull(name);
        this.name = name;
        this.startPrompt = startPrompt;                // may be null
        this.startPromptRegex = startPromptRegex;
        this.command = command;                        // need not be present
        Parameters.assertNotNull(endPrompt);
        this.endPrompt = endPrompt;
        this.endPromptRegex = endPromptRegex;
        this.regexMatchLength = regexMatchLength;
        Parameters.assertNotNull(terminator);
        this.terminator = terminator;
        this.characterSet = characterSet;              // may be null
        this.startPromptTimeout = startPromptTimeout;
        this.endPromptTimeout = endPromptTimeout;

        this.debugStream = defaultDebugStream;

        status = PENDING;
        startBuffer = new StringBuilder();
        responseBuffer = new StringBuilder();
    }

    public SshTask(String name, String startPrompt, boolean startPromptRegex, String command, String endPrompt, boolean endPromptRegex) {
        this(name, startPrompt, startPromptRegex, command, endPrompt, endPromptRegex, defaultRegexMatchLength, defaultTerminator, null, defaultTimeoutMillis, defaultTimeoutMillis);
    }

    public SshTask(String name, String startPrompt, String command, String endPrompt) {
        this(name, startPrompt, false, command, endPrompt, false);
    }

    public SshTask(String startPrompt, String command, String endPrompt) {
        this(UUID.randomUUID().toString(), startPrompt, command, endPrompt);
    }

    public String getName() {
        return name;
    }

    public String getStartPrompt() {
        return startPrompt;
    }

    public boolean isStartPromptRegex() {
        return startPromptRegex;
    }

    public void setStartPromptRegex(boolean startPromptRegex) {
        this.startPromptRegex = startPromptRegex;
    }

    public String getCommand() {
        return command;
    }

    public String getEndPrompt() {
        return endPrompt;
    }

    public boolean isEndPromptRegex() {
        return endPromptRegex;
    }

    public void setEndPromptRegex(boolean endPromptRegex) {
        this.endPromptRegex = endPromptRegex;
    }

    public int getRegexMatchLength() {
        return regexMatchLength;
    }

    public void setRegexMatchLength(int regexMatchLength) {
        this.regexMatchLength = regexMatchLength;
    }

    public String getTerminator() {
        return terminator;
    }

    public void setTerminator(String terminator) {
        Parameters.assertNotNull(terminator);
        this.terminator = terminator;
    }

    public void setCharacterSet(String characterSet) {
        this.characterSet = characterSet;
    }

    public String getCharacterSet() {
        return characterSet;
    }

    public long getStartPromptTimeout() {
        return startPromptTimeout;
    }

    public void setStartPromptTimeout(long startPromptTimeout) {
        this.startPromptTimeout = startPromptTimeout;
    }

    public long getEndPromptTimeout() {
        return endPromptTimeout;
    }

    public void setEndPromptTimeout(long endPromptTimeout) {
        this.endPromptTimeout = endPromptTimeout;
    }

    public boolean getDebug() {
        return debug;
    }

    public void setDebug(boolean debug) {
        this.debug = debug;
    }

    public void setDebugStream(PrintStream debugStream) {
        Parameters.assertNotNull(debugStream);
        this.debugStream = debugStream;
    }

    public PrintStream getDebugStream() {
        return debugStream;
    }

    public int getStatus() {
        return status;
    }

    public String getStatusString(int status) {
        return (0 <= status && status < statusNames.length) ? statusNames[status] : strings[8];
    }

    public boolean isPending() {
        return status == PENDING;
    }

    public boolean isActive() {
        return status == ACTIVE;
    }

    public boolean isRunning() {
        return status == RUNNING;
    }

    public boolean isComplete() {
        return status == COMPLETE;
    }

    public String getResponse() {
        return responseBuffer.toString();
    }

    public boolean isTimedOut() {
        return timedOut;
    }

    public Exception getError() {
        return error;
    }

    public synchronized void activate(Listener listener, OutputStream outputStream, String initialText, String terminator) {
        Parameters.assertNotNull(listener);
        final int[] flags = SshScriptEvent.getFlags();
        this.listener = listener;
        Parameters.assertNotNull(outputStream);
        this.outputStream = outputStream;
        if (terminator != null) {
            this.terminator = terminator;
        }
        startBuffer = new StringBuilder(initialText);
        responseBuffer = new StringBuilder();
        startPattern = startPromptRegex && (startPrompt != null) ? Pattern.compile(startPrompt) : null;
        endPattern = endPromptRegex && (endPrompt != null) ? Pattern.compile(endPrompt) : null;
        timedOut = false;
        error = null;

        setStatus(ACTIVE);
        timeoutDeadline = Clock2.addToNow(startPromptTimeout);
        startTimer();
        if (startPromptMatched()) {
            debugLog((startPrompt != null) ? String.format(strings[12], startPrompt, startBuffer) : "");
            sendCommand();
        }
        if (flags == null) {
            Parameters.setFlags(new int[4]);
        }

    }

    public synchronized void onData(char c) {
        final int[] flags = SshScriptEvent.getFlags();
        if (isActive()) {
            processStartChar(c);
            if (flags != null) {
                return;
            }
        }
        if (isRunning()) {
            processEndChar(c);
        }
    }

    public synchronized void onEof() {
        error = new EOFException();
        setStatus(COMPLETE);
        stopTimer();
        listener.onTaskError(this, new Exception(strings[5]));
    }

    public void cancel() {
        synchronized (this) {
            if (isComplete()) {
                return;
            }
            debugLog(String.format(strings[2], (command != null) ? command : strings[9]));
            setStatus(COMPLETE);
            stopTimer();
        }
        if (listener != null) {
            listener.onTaskCancelled(this);
        }
    }

    private void checkTimeout() {
        final int[] flags = SshScriptEvent.getFlags();
        if (isComplete()) {  // may be complete as result of cancel
            synchronized (this) {
                stopTimer();
            }
            if (flags != null) {
                return;
            }
        }
        if (Clock2.isAtOrAfter(timeoutDeadline)) {
            synchronized (this) {
                timedOut = true;
                setStatus(COMPLETE);
                stopTimer();
            }
            listener.onTaskTimeout(this);
        }
    }

    private void sendCommand() {
        if (command == null) {
            completeTask();
            return;
        }
        debugLog(String.format(strings[3], command));
        setStatus(RUNNING);
        String commandString = command + terminator;
        try {
            if (characterSet != null) {
                outputStream.write(commandString.getBytes(Charset.forName(characterSet)));
            } else {
                outputStream.write(commandString.getBytes(StandardCharsets.UTF_8));
            }
            outputStream.flush();
            timeoutDeadline = Clock2.addToNow(endPromptTimeout);
        } catch (Exception e) {
            setStatus(COMPLETE);
            stopTimer();
            listener.onTaskError(this, e);
        }
    }

    private void processStartChar(char c) {
        startBuffer.append(c);
        if (startPromptMatched()) {
            debugLog(String.format(strings[14], startPrompt, startBuffer));
            sendCommand();
        }
    }

    private void processEndChar(char c) {
        responseBuffer.append(c);
        if (endPromptMatched()) {
            debugLog(String.format(strings[11], endPrompt, responseBuffer));
            completeTask();
        }
    }

    private boolean startPromptMatched() {
        if (startPrompt == null) {
            return true;
        }
        if (startPattern != null) {
            int len = startBuffer.length();
            String s = startBuffer.substring((len > regexMatchLength) ? (len - regexMatchLength) : 0);
            return (s.length() > 0) && startPattern.matcher(s).find();
        } else {
            int len = startBuffer.length();
            String s = startBuffer.substring((len > startPrompt.length()) ? (len - startPrompt.length()) : 0);
            return (s.length() > 0) && s.equals(startPrompt);
        }
    }

    private boolean endPromptMatched() {
        if (endPattern != null) {
            int len = responseBuffer.length();
            String s = responseBuffer.substring((len > regexMatchLength) ? (len - regexMatchLength) : 0);
            return (s.length() > 0) && endPattern.matcher(s).find();
        } else {
            int len = responseBuffer.length();
            String s = responseBuffer.substring((len > endPrompt.length()) ? (len - endPrompt.length()) : 0);
            return (s.length() > 0) && s.equals(endPrompt);
        }
    }

    private void completeTask() {
        setStatus(COMPLETE);
        stopTimer();
        listener.onTaskCompleted(this);
    }

    private void setStatus(int status) {
        this.status = status;
        debugLog(String.format(strings[13], (command != null) ? command : strings[15], statusNames[this.status]));
    }

    private void startTimer() {
        stopTimer();
        timer = new Timer(String.format(strings[1], name), true);
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                checkTimeout();
            }
        }, timerPeriodMillis, timerPeriodMillis);
    }

    private void stopTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    private void debugLog(String message) {
        if (debug && !message.isEmpty()) {
            debugStream.println(String.format(strings[4], name, message));
        }
    }

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        in.defaultReadObject();
        this.debugStream = defaultDebugStream;
    }

    public interface Listener {
        void onTaskCompleted(SshTask task);

        void onTaskCancelled(SshTask task);

        void onTaskError(SshTask task, Exception e);

        void onTaskTimeout(SshTask task);
    }

    private static final String[] strings;

    // decodes the string table
    static {
        String[] decoded = new String[16];
        int decodedIndex = 0;
        String src = "";
        int srcLength = src.length();
        int chunkLength = 8;
        int next = -1;
        int key = 115;
        boolean secondSource = false;
        while (true) {
            next++;
            char[] data = src.substring(next, next + chunkLength).toCharArray();
            int i = 0;
            // each character is XORed with the key and a position-dependent mask
            do {
                int mask;
                switch (i % 7) {
                    case 0:
                        mask = 108;
                        break;
                    case 1:
                        mask = 23;
                        break;
                    case 2:
                        mask = 2;
                        break;
                    case 3:
                        mask = 107;
                        break;
                    case 4:
                        mask = 65;
                        break;
                    case 5:
                        mask = 105;
                        break;
                    default:
                        mask = 113;
                }
                data[i] = (char) (data[i] ^ (key ^ mask));
                i++;
            } while (i < data.length);
            decoded[decodedIndex++] = new String(data).intern();
            next += chunkLength;
            if (next < srcLength) {
                chunkLength = src.charAt(next);
                continue;
            }
            if (secondSource) {
                break;
            }
            src = "";
            srcLength = src.length();
            chunkLength = 50;
            next = -1;
            key = 33;
            secondSource = true;
        }

        strings = decoded;
        statusNames = new String[]{strings[10], strings[7], strings[6], strings[0]};
        defaultDebugStream = System.out;
    }
}
