package com.elrorio.inet.ssh;

import com.elrorio.util.Parameters;
import com.elrorio.util.Timeouts;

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

    public static final int PENDING = 0;
    public static final int ACTIVE = 1;
    public static final int RUNNING = 2;
    public static final int COMPLETE = 3;
    private static final String[] statusNames;

    private static final long serialVersionUID = 1141550602041941125L;

    private static final String NEWLINE = "\n";
    private static final long DEFAULT_TIMEOUT = 120000;
    private static final int DEFAULT_MATCH_LENGTH = 20;
    private static final PrintStream DEFAULT_DEBUG_STREAM = System.out;
    private static final int TIMER_PERIOD = 500;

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
    private StringBuilder response;
    private Pattern startPromptPattern;
    private Pattern endPromptPattern;
    private volatile int status;
    private volatile Exception error;
    private volatile boolean timedOut;
    private transient long timeoutDeadline;
    private transient Timer timer;
    private static final String[] messages;

    // Decodes the message table, which is stored in two parts.
    static {
        String[] decoded = new String[16];
        int count = 0;
        String data = "";
        int dataLength = data.length();
        char chunkLength = '\u0006';
        int offset = -1;
        int xorBase = 16;
        boolean secondPart = false;
        while (true) {
            offset++;
            char[] chars = data.substring(offset, offset + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 109;
                        break;
                    case 1:
                        mask = 30;
                        break;
                    case 2:
                        mask = 39;
                        break;
                    case 3:
                        mask = 13;
                        break;
                    case 4:
                        mask = 93;
                        break;
                    case 5:
                        mask = 81;
                        break;
                    default:
                        mask = 25;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (xorBase ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((offset += chunkLength) < dataLength) {
                chunkLength = data.charAt(offset);
                continue;
            }
            if (secondPart) {
                break;
            }
            data = "";
            dataLength = data.length();
            chunkLength = '\u0017';
            offset = -1;
            xorBase = 13;
            secondPart = true;
        }
        messages = decoded;
        statusNames = new String[] {messages[3], messages[0], messages[8], messages[10]};
    }

    public SshTask(String name, String startPrompt, boolean startPromptRegex, String command, String endPrompt,
                   boolean endPromptRegex, int regexMatchLength, String terminator, String characterSet,
                   long startPromptTimeout, long endPromptTimeout) {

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
        debugStream = DEFAULT_DEBUG_STREAM;
        status = PENDING;
        startBuffer = new StringBuilder();
        response = new StringBuilder();
        if (Parameters.getCount() == 0) {
            SshScriptEvent.setCurrentValue("");
        }
    }

    public SshTask(String name, String startPrompt, boolean startPromptRegex, String command, String endPrompt,
            boolean endPromptRegex) {
        this(name, startPrompt, startPromptRegex, command, endPrompt, endPromptRegex, DEFAULT_MATCH_LENGTH,
                NEWLINE, null, DEFAULT_TIMEOUT, DEFAULT_TIMEOUT);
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
        return 0 <= status &&
                status < statusNames.length ? statusNames[status] : messages[1];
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
        return response.toString();
    }

    public boolean isTimedOut() {
    	return timedOut;
    }

    public Exception getError() {
        return error;
    }

    public synchronized void activate(Listener listener, OutputStream outputStream, String initialBuffer,
            String terminator) {
        Parameters.assertNotNull(listener);
        String currentValue = SshScriptEvent.getCurrentValue();
        this.listener = listener;
        Parameters.assertNotNull(outputStream);
        this.outputStream = outputStream;
        if (terminator != null) {
            this.terminator = terminator;
        }
        startBuffer = new StringBuilder(initialBuffer);
        response = new StringBuilder();
        if (startPromptRegex && startPrompt != null) {
            startPromptPattern = Pattern.compile(startPrompt);
        }
        else {
            startPromptPattern = null;
        }
        if (endPromptRegex && endPrompt != null) {
            endPromptPattern = Pattern.compile(endPrompt);
        }
        else {
            endPromptPattern = null;
        }
        timedOut = false;
        error = null;
        setStatus(ACTIVE);
        timeoutDeadline = Timeouts.deadline(startPromptTimeout);
        startTimer();
        if (isStartPromptMatched()) {
            log(startPrompt != null ? String.format(messages[12], startPrompt, startBuffer) : "");
            sendCommand();
        }
        if (currentValue != null) {
            int count = Parameters.getCount();
            count++;
            Parameters.setCount(count);
        }
    }

    public synchronized void onData(char c) {
        String currentValue = SshScriptEvent.getCurrentValue();
        if (isActive()) {
            handleStartChar(c);
            if (currentValue == null) {
                return;
            }
        }
        if (isRunning()) {
            handleEndChar(c);
        }
    }

    public synchronized void onEof() {
        error = new EOFException();
        setStatus(COMPLETE);
        stopTimer();
        listener.onTaskError(this, new Exception(messages[14]));
    }

    public void cancel() {
        synchronized (this) {
            if (isComplete()) {
                return;
            }
            log(String.format(messages[6], command != null ? command : messages[2]));
            setStatus(COMPLETE);
            stopTimer();
        }
        if (listener != null) {
            listener.onTaskCancelled(this);
        }
    }

    private void checkTimeout() {
        String currentValue = SshScriptEvent.getCurrentValue();
        if (isComplete()) {
            synchronized (this) {
                stopTimer();
            }
            if (currentValue == null) {
                return;
            }
        }
        if (Timeouts.isExpired(timeoutDeadline)) {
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
            complete();
            return;
        }
        log(String.format(messages[7], command));
        setStatus(RUNNING);
        String commandString = command + terminator;
        try {
            byte[] bytes = characterSet != null ? commandString.getBytes(Charset.forName(characterSet))
                    : commandString.getBytes(StandardCharsets.UTF_8);
            outputStream.write(bytes);
            outputStream.flush();
            timeoutDeadline = Timeouts.deadline(endPromptTimeout);
        }
        catch (Exception e) {
            setStatus(COMPLETE);
            stopTimer();
            listener.onTaskError(this, e);
        }
    }

    private void handleStartChar(char c) {
        startBuffer.append(c);
        if (isStartPromptMatched()) {
            log(String.format(messages[4], startPrompt, startBuffer));
            sendCommand();
        }
    }

    private void handleEndChar(char c) {
        response.append(c);
        if (isEndPromptMatched()) {
            log(String.format(messages[9], endPrompt, response));
            complete();
        }
    }

    private boolean isStartPromptMatched() {
        if (startPrompt == null) {
            return true;
        }
        else if (startPromptPattern != null) {
            String s = startBuffer.substring(
                    startBuffer.length() > regexMatchLength ? startBuffer.length() - regexMatchLength : 0);
            return s.length() > 0 && startPromptPattern.matcher(s).find();
        }
        else {
            String s = startBuffer.substring(
                    startBuffer.length() > startPrompt.length() ? startBuffer.length() - startPrompt.length() : 0);
            return s.length() > 0 && s.equals(startPrompt);
        }
    }

    private boolean isEndPromptMatched() {
        if (endPromptPattern != null) {
            String s = response.substring(
                    response.length() > regexMatchLength ? response.length() - regexMatchLength : 0);
            return s.length() > 0 && endPromptPattern.matcher(s).find();
        }
        else {
            String s = response.substring(
                    response.length() > endPrompt.length() ? response.length() - endPrompt.length() : 0);
            return s.length() > 0 && s.equals(endPrompt);
        }
    }

    private void complete() {
        setStatus(COMPLETE);
        stopTimer();
        listener.onTaskCompleted(this);
    }

    private void setStatus(int status) {
        this.status = status;
        log(String.format(messages[11], command != null ? command : messages[5], statusNames[this.status]));
    }

    private void startTimer() {
        stopTimer();
        timer = new Timer(String.format(messages[13], name), true);
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                checkTimeout();
            }
        }, TIMER_PERIOD, TIMER_PERIOD);
    }

    private void stopTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    private void log(String msg) {
        if (debug && !msg.isEmpty()) {
            debugStream.println(String.format(messages[15], name, msg));
        }
    }

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        in.defaultReadObject();
        debugStream = DEFAULT_DEBUG_STREAM;
    }

    public interface Listener {

        void onTaskCompleted(SshTask task);

        void onTaskCancelled(SshTask task);

        void onTaskError(SshTask task, Exception error);

        void onTaskTimeout(SshTask task);
    }
}
