package com.elrorio.inet.ssh;

import com.elrorio.util.Clock;
import com.elrorio.util.Parameters;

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

    public static final int PENDING = 0;
    public static final int ACTIVE = 1;
    public static final int RUNNING = 2;
    public static final int COMPLETE = 3;

    private static final String[] statusNames;

    private static final long serialVersionUID = 1141550602041941125L;

    private static final String defaultTerminator = "\n";
    private static final long defaultTimeoutMillis = 120000L;
    private static final int defaultRegexMatchLength = 20;

    private static final PrintStream defaultDebugStream = System.out;

    private static final int pollIntervalMillis = 500;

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
    private transient OutputStream output;
    private StringBuilder startBuffer;
    private StringBuilder responseBuffer;
    private Pattern startPromptPattern;
    private Pattern endPromptPattern;
    private volatile int status;
    private volatile Exception error;
    private volatile boolean timedOut;

    private transient long deadline;
    private transient Timer timer;

    private static final String[] messages;

    public SshTask(String name, String startPrompt, boolean startPromptRegex, String command, String endPrompt, boolean endPromptRegex, int regexMatchLength, String terminator, String characterSet, long startPromptTimeout, long endPromptTimeout) {
        Parameters.assertNotNull(name);
        this.name = name;
        this.startPrompt = startPrompt;
        this.startPromptRegex = startPromptRegex;
        this.command = command;
        Parameters.assertNotNull(endPrompt);
        this.endPrompt = endPrompt;
        this.endPromptRegex = endPromptRegex;
        this.regexMatchLength = regexMatchLength;
        Parameters.assertNotNull(terminator);
        this.terminator = terminator;
        this.characterSet = characterSet;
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
        return 0 <= status && status < statusNames.length ? statusNames[status] : messages[13];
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

    public synchronized void activate(Listener listener, OutputStream os, String promptCache, String terminator) {
        Parameters.assertNotNull(listener);
        Parameters[] cache = SshScriptEvent.getParameterCache();
        this.listener = listener;
        Parameters.assertNotNull(os);
        output = os;

        if (terminator != null) {
            this.terminator = terminator;
        }

        startBuffer = new StringBuilder(promptCache);
        responseBuffer = new StringBuilder();

        startPromptPattern = startPromptRegex && startPrompt != null ? Pattern.compile(startPrompt) : null;
        endPromptPattern = endPromptRegex && endPrompt != null ? Pattern.compile(endPrompt) : null;

        timedOut = false;
        error = null;
        setStatus(ACTIVE);
        deadline = Clock.fromNow(startPromptTimeout);
        startTimer();

        if (startPromptMatched()) {
            log(startPrompt != null ? String.format(messages[0], startPrompt, name, startBuffer) : "");
            sendCommand();
        }

        if (cache != null) {
            Parameters.setFlags(new int[5]);
        }
    }

    public synchronized void onData(char c) {
        Parameters[] cache = SshScriptEvent.getParameterCache();

        if (isActive()) {
            receiveStartChar(c);

            if (cache == null) {
                return;
            }
        }

        if (isRunning()) {
            receiveResponseChar(c);
        }
    }

    public void cancel() {
        synchronized (this) {
            if (isComplete()) {
                return;
            }

            log(String.format(messages[3], name, command != null ? command : messages[2]));

            setStatus(COMPLETE);
            cancelTimer();
        }

        if (listener != null) {
            listener.onTaskCancelled(this);
        }
    }

    private void checkTimeout() {
        Parameters[] cache = SshScriptEvent.getParameterCache();

        if (isComplete()) {
            synchronized (this) {
                cancelTimer();
            }

            if (cache == null) {
                return;
            }
        }

        if (Clock.hasPassed(deadline)) {
            synchronized (this) {
                timedOut = true;
                setStatus(COMPLETE);
                cancelTimer();
            }

            listener.onTaskTimeout(this);
        }
    }

    private void sendCommand() {
        if (command == null) {
            complete();
            return;
        }

        log(String.format(messages[8], command, name));

        setStatus(RUNNING);

        String c = command + terminator;

        try {
            output.write(characterSet != null ? c.getBytes(Charset.forName(characterSet)) : c.getBytes(StandardCharsets.UTF_8));
            output.flush();

            deadline = Clock.fromNow(endPromptTimeout);
        } catch (Exception e) {
            setStatus(COMPLETE);
            cancelTimer();
            listener.onTaskError(this, e);
        }
    }

    private void receiveStartChar(char c) {
        startBuffer.append(c);

        if (startPromptMatched()) {
            log(String.format(messages[1], startPrompt, name, startBuffer));
            sendCommand();
        }
    }

    private void receiveResponseChar(char c) {
        responseBuffer.append(c);

        if (endPromptMatched()) {
            log(String.format(messages[4], endPrompt, name, responseBuffer));
            complete();
        }
    }

    private boolean startPromptMatched() {
        if (startPrompt == null) {
            return true;
        }

        if (startPromptPattern != null) {
            String substring = startBuffer.substring(startBuffer.length() > regexMatchLength ? startBuffer.length() - regexMatchLength : 0);

            return substring.length() > 0 && startPromptPattern.matcher(substring).find();
        }

        String substring = startBuffer.substring(startBuffer.length() > startPrompt.length() ? startBuffer.length() - startPrompt.length() : 0);

        return substring.length() > 0 && substring.equals(startPrompt);
    }

    private boolean endPromptMatched() {
        if (endPromptPattern != null) {
            String substring = responseBuffer.substring(responseBuffer.length() > regexMatchLength ? responseBuffer.length() - regexMatchLength : 0);

            return substring.length() > 0 && endPromptPattern.matcher(substring).find();
        }

        String substring = responseBuffer.substring(responseBuffer.length() > endPrompt.length() ? responseBuffer.length() - endPrompt.length() : 0);

        return substring.length() > 0 && substring.equals(endPrompt);
    }

    private void complete() {
        setStatus(COMPLETE);
        cancelTimer();
        listener.onTaskCompleted(this);
    }

    private void setStatus(int status) {
        this.status = status;
        log(String.format(messages[9], name, command != null ? command : messages[5], statusNames[this.status]));
    }

    private void startTimer() {
        cancelTimer();
        timer = new Timer(String.format(messages[11], name), true);
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                checkTimeout();
            }
        }, pollIntervalMillis, pollIntervalMillis);
    }

    private void cancelTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    private void log(String s) {
        if (debug && !s.isEmpty()) {
            debugStream.println(s);
        }
    }

    private void readObject(ObjectInputStream is) throws IOException, ClassNotFoundException {
        is.defaultReadObject();
        debugStream = defaultDebugStream;
    }

    // Decodes the message table in two parts, each with its own seed.
    static {
        String[] decoded = new String[14];
        int count = 0;
        String data = "";
        int dataLength = data.length();
        char chunkLength = '@';
        int offset = -1;
        int seed = 120;
        boolean lastPart = false;
        while (true) {
            char[] chars = data.substring(++offset, offset + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 51;
                        break;
                    case 1:
                        mask = 75;
                        break;
                    case 2:
                        mask = 72;
                        break;
                    case 3:
                        mask = 75;
                        break;
                    case 4:
                        mask = 19;
                        break;
                    case 5:
                        mask = 106;
                        break;
                    default:
                        mask = 99;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (seed ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((offset += chunkLength) < dataLength) {
                chunkLength = data.charAt(offset);
                continue;
            }
            if (lastPart) {
                break;
            }
            lastPart = true;
            data = "";
            dataLength = data.length();
            chunkLength = '\b';
            offset = -1;
            seed = 68;
        }
        messages = decoded;

        statusNames = new String[] {messages[7], messages[6], messages[10], messages[12]};
    }

    public static interface Listener {

        void onTaskCompleted(SshTask task);

        void onTaskCancelled(SshTask task);

        void onTaskError(SshTask task, Exception e);

        void onTaskTimeout(SshTask task);

    }

}
