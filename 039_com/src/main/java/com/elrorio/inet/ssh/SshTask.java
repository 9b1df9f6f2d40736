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

/**
 * Represents an SSH task in a script with a single command to send and its
 * start and end prompts. The task monitors received data for the start
 * prompt; when the start prompt is received, the task sends its command to
 * the {@link OutputStream}, and any additional data it receives is added to
 * the task response buffer until it receives the end prompt. When the prompts
 * are Perl-style regular expressions, only the most recently received
 * characters (the regex match length, 20 by default) are searched. Further,
 * the task provides its own timing mechanism which sets a timeout when it is
 * activated, to prevent scripts from locking up indefinitely if
 * {@link #cancel()} is not called.
 */
public class SshTask implements Serializable {

    public static final int PENDING = 0;
    public static final int ACTIVE = 1;
    public static final int RUNNING = 2;
    public static final int COMPLETE = 3;

    /**
     * Task listener interface.
     */
    public interface Listener {

        /**
         * Called when the task completes successfully.
         *
         * @param task
         *            the task
         */
        void onTaskCompleted(SshTask task);

        /**
         * Called when the task is cancelled.
         *
         * @param task
         *            the task
         */
        void onTaskCancelled(SshTask task);

        /**
         * Called when an error occurs.
         *
         * @param task
         *            the task
         * @param throwable
         *            the exception
         */
        void onTaskError(SshTask task, Exception throwable);

        /**
         * Called when the task times out.
         *
         * @param task
         *            the task
         */
        void onTaskTimeout(SshTask task);

    }

    private static final String[] texts;

    private static final String[] statusNames;

    private static final long serialVersionUID = 1141550602041941125L;
    private static final String DEFAULT_TERMINATOR = "\n";
    private static final long DEFAULT_TIMEOUT = 120000;
    private static final int DEFAULT_REGEX_MATCH_LENGTH = 20;
    private static final PrintStream DEFAULT_DEBUG_STREAM = System.out;
    private static final int POLL_INTERVAL = 500;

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
    private transient long deadline;
    private transient Timer timer;

    // Decodes the texts used for debug output and status names.
    static {
        String[] decoded = new String[14];
        int count = 0;
        String data = "";
        int dataLength = "".length();
        char partLength = '\u0007';
        int position = -1;
        int key = 5;
        boolean lastData = false;
        while (true) {
            position++;
            char[] chars = data.substring(position, position + partLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 41;
                        break;
                    case 1:
                        mask = 74;
                        break;
                    case 2:
                        mask = 90;
                        break;
                    case 3:
                        mask = 88;
                        break;
                    case 4:
                        mask = 45;
                        break;
                    case 5:
                        mask = 81;
                        break;
                    default:
                        mask = 111;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            position += partLength;
            if (position < dataLength) {
                partLength = data.charAt(position);
                continue;
            }
            if (lastData) {
                break;
            }
            data = "";
            dataLength = "".length();
            partLength = '\u0006';
            position = -1;
            key = 37;
            lastData = true;
        }
        texts = decoded;
        statusNames = new String[] { texts[0], texts[4], texts[7], texts[13] };
    }

    /**
     * Creates a task with the specified parameters. Names this task
     * automatically using a UUID.
     *
     * @param startPrompt
     *            the start prompt
     * @param command
     *            the command
     * @param endPrompt
     *            the end prompt
     */
    public SshTask(String startPrompt, String command, String endPrompt) {
        this(UUID.randomUUID().toString(), startPrompt, command, endPrompt);
    }

    /**
     * Creates a task with the specified parameters and default values for the
     * remaining parameters.
     *
     * @param name
     *            the task name
     * @param startPrompt
     *            the start prompt
     * @param command
     *            the command
     * @param endPrompt
     *            the end prompt
     */
    public SshTask(String name, String startPrompt, String command, String endPrompt) {
        this(name, startPrompt, false, command, endPrompt, false);
    }

    /**
     * Creates a task with the specified parameters and default values for the
     * remaining parameters.
     *
     * @param name
     *            the task name
     * @param startPrompt
     *            the start prompt
     * @param startPromptRegex
     *            if <code>true</code>, the start prompt is a regex
     * @param command
     *            the command
     * @param endPrompt
     *            the end prompt
     * @param endPromptRegex
     *            if <code>true</code>, the end prompt is a regex
     */
    public SshTask(String name, String startPrompt, boolean startPromptRegex, String command, String endPrompt, boolean endPromptRegex) {
        this(name, startPrompt, startPromptRegex, command, endPrompt, endPromptRegex, DEFAULT_REGEX_MATCH_LENGTH, DEFAULT_TERMINATOR, null, DEFAULT_TIMEOUT, DEFAULT_TIMEOUT);
    }

    /**
     * Creates a task with the specified parameters.
     *
     * @param name
     *            the task name
     * @param startPrompt
     *            the start prompt
     * @param startPromptRegex
     *            if <code>true</code>, the start prompt is a regex
     * @param command
     *            the command
     * @param endPrompt
     *            the end prompt
     * @param endPromptRegex
     *            if <code>true</code>, the end prompt is a regex
     * @param regexMatchLength
     *            the regex match length
     * @param terminator
     *            the command terminator
     * @param characterSet
     *            the character set
     * @param startPromptTimeout
     *            the start prompt timeout
     * @param endPromptTimeout
     *            the end prompt timeout
     */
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
        this.debugStream = DEFAULT_DEBUG_STREAM;
        this.status = PENDING;
        this.startBuffer = new StringBuilder();
        this.responseBuffer = new StringBuilder();
    }

    /**
     * Returns the task name.
     *
     * @return the task name
     */
    public String getName() {
        return name;
    }

    /**
     * Returns the start prompt.
     *
     * @return the start prompt
     */
    public String getStartPrompt() {
        return startPrompt;
    }

    /**
     * If <code>true</code>, the start prompt is a Perl-style regular
     * expression.
     *
     * @return <code>true</code> if the start prompt is a Perl-style regular
     *         expression
     */
    public boolean isStartPromptRegex() {
        return this.startPromptRegex;
    }

    /**
     * Sets the start prompt as a Perl-style regular expression.
     *
     * @param flag
     * <code>true</code> if start prompt is a Perl-style regular expression
     */
    public void setStartPromptRegex(boolean flag) {
        this.startPromptRegex = flag;
    }

    /**
     * Returns the command.
     *
     * @return the command
     */
    public String getCommand() {
        return command;
    }

    /**
     * Returns the end prompt.
     *
     * @return the end prompt
     */
    public String getEndPrompt() {
        return endPrompt;
    }

    /**
     * If <code>true</code>, the end prompt is a Perl-style regular expression.
     *
     * @return <code>true</code> if the end prompt is a Perl-style regular
     *         expression
     */
    public boolean isEndPromptRegex() {
        return endPromptRegex;
    }

    /**
     * Sets the end prompt as a Perl-style regular expression.
     *
     * @param flag
     *            <code>true</code> if end prompt is a Perl-style regular
     *            expression
     */
    public void setEndPromptRegex(boolean flag) {
        this.endPromptRegex = flag;
    }

    /**
     * Returns the regex match length. The regex match length denotes the number
     * of most-recently-received characters to be checked when looking for a
     * start or end prompt when the prompts are regular expressions.
     *
     * @return the length of the most recently received data to search for regex
     *         prompts
     */
    public int getRegexMatchLength() {
        return regexMatchLength;
    }

    /**
     * Sets the regex match length.
     *
     * @param regexMatchLength
     *            the length of the most recently received data to search for
     *            regex prompts
     */
    public void setRegexMatchLength(int regexMatchLength) {
        this.regexMatchLength = regexMatchLength;
    }

    /**
     * Returns the command terminator.
     *
     * @return the command terminator
     */
    public String getTerminator() {
        return terminator;
    }

    /**
     * Sets the command terminator. Cannot be <code>null</code>.
     *
     * @param terminator
     *            the command terminator
     */
    public void setTerminator(String terminator) {
        Parameters.assertNotNull(terminator);
        this.terminator = terminator;
    }

    /**
     * Sets the character set.
     *
     * @param characterSet
     *            the character set
     */
    public void setCharacterSet(String characterSet) {
        this.characterSet = characterSet;
    }

    /**
     * Returns the character set.
     *
     * @return the character set
     */
    public String getCharacterSet() {
        return characterSet;
    }

    /**
     * Returns the interval to wait for a response to activation before the task
     * times out.
     *
     * @return the interval for starting the task before a timeout
     */
    public long getStartPromptTimeout() {
        return startPromptTimeout;
    }

    /**
     * Sets the interval to wait in milliseconds for a response to activation
     * before the task times out.
     *
     * @param millis
     *            the number of milliseconds to wait before timing out
     */
    public void setStartPromptTimeout(long millis) {
        this.startPromptTimeout = millis;
    }

    /**
     * Returns the interval to wait for a response to the command before the
     * task times out.
     *
     * @return the interval to wait for a response to the command before the
     *         task times out
     */
    public long getEndPromptTimeout() {
        return endPromptTimeout;
    }

    /**
     * Sets the interval to wait in milliseconds for a response to the command
     * before the task times out.
     *
     * @param millis
     *            the number of milliseconds to wait before timing out
     */
    public void setEndPromptTimeout(long millis) {
        this.endPromptTimeout = millis;
    }

    /**
     * Returns <code>true</code> if debug logging is enabled.
     *
     * @return <code>true</code> if debug logging is enabled
     */
    public boolean getDebug() {
        return debug;
    }

    /**
     * Enables debug logging.
     *
     * @param flag
     *            whether to enable debug logging
     */
    public void setDebug(boolean flag) {
        this.debug = flag;
    }

    /**
     * Sets the debug stream. Cannot be <code>null</code>. Default is
     * {@link System#out}.
     *
     * @param stream
     *            the debug stream
     */
    public void setDebugStream(PrintStream stream) {
        Parameters.assertNotNull(stream);
        this.debugStream = stream;
    }

    /**
     * Returns the debugging stream.
     *
     * @return the debugging stream
     */
    public PrintStream getDebugStream() {
        return debugStream;
    }

    /**
     * Returns the task status.
     *
     * @return the task status
     */
    public int getStatus() {
        return status;
    }

    /**
     * Returns a <code>String</code> describing the task status.
     *
     * @param status
     *            the status
     * @return a <code>String</code> describing the task status
     */
    public String getStatusString(int status) {
        return (status >= 0 && status < statusNames.length ? statusNames[status] : texts[9]);
    }

    /**
     * Returns <code>true</code> if this task is pending.
     *
     * @return <code>true</code> if this task is pending
     */
    public boolean isPending() {
        return status == PENDING;
    }

    /**
     * Returns <code>true</code> if this task is active.
     *
     * @return <code>true</code> if this task is active
     */
    public boolean isActive() {
        return status == ACTIVE;
    }

    /**
     * Returns <code>true</code> if this task is running.
     *
     * @return <code>true</code> if this task is running
     */
    public boolean isRunning() {
        return status == RUNNING;
    }

    /**
     * Returns <code>true</code> if this task is complete.
     *
     * @return <code>true</code> if this task is complete
     */
    public boolean isComplete() {
        return status == COMPLETE;
    }

    /**
     * Returns the task response.
     *
     * @return the task response
     */
    public String getResponse() {
        return responseBuffer.toString();
    }

    /**
     * Returns <code>true</code> if this task timed out.
     *
     * @return <code>true</code> if this task timed out
     */
    public boolean isTimedOut() {
        return timedOut;
    }

    /**
     * Returns the {@link Exception} thrown upon task error, if applicable.
     *
     * @return the {@link Exception} thrown upon task error, if applicable
     */
    public Exception getError() {
        return error;
    }

    /**
     * Activates the task. Upon activation, sets the status to {@link #ACTIVE}
     * and sets the internal data buffer to the specified string.
     *
     * @param listener
     *            the listener
     * @param outputStream
     *            the output stream
     * @param startBuffer
     *            the start buffer
     * @param terminator
     *            the command terminator
     */
    public synchronized void activate(Listener listener, OutputStream outputStream, String startBuffer, String terminator) {
        Parameters.assertNotNull(listener);
        this.listener = listener;
        Parameters.assertNotNull(outputStream);
        this.outputStream = outputStream;
        if (terminator != null) {
            this.terminator = terminator;
        }
        this.startBuffer = new StringBuilder(startBuffer);
        this.responseBuffer = new StringBuilder();
        this.startPattern = (startPromptRegex && startPrompt != null ? Pattern.compile(startPrompt) : null);
        this.endPattern = (endPromptRegex && endPrompt != null ? Pattern.compile(endPrompt) : null);
        this.timedOut = false;
        this.error = null;
        setStatus(ACTIVE);
        deadline = Clock.fromNow(startPromptTimeout);
        startTimer();
        if (matchesStartPrompt()) {
            debugLog(startPrompt != null ? String.format(texts[3], startPrompt, name, this.startBuffer) : "");
            sendCommand();
        }
    }

    /**
     * Handles and analyzes data from the input stream. The task adds the data
     * to the internal data buffer and checks for the appropriate prompt. If the
     * start prompt is found, it sends the command to the output stream. If
     * the end prompt is found, it ends the task.
     *
     * @param chr
     *            the data received
     */
    public synchronized void onData(char chr) {
        if (isActive()) {
            onStartChar(chr);
            return;
        }
        if (isRunning()) {
            onEndChar(chr);
        }
    }

    /**
     * Cancels the task.
     */
    public void cancel() {
        synchronized (this) {
            if (isComplete()) {
                return;
            }
            debugLog(String.format(texts[1],
                    name, command != null ? command : texts[2]));
            setStatus(COMPLETE);
            stopTimer();
        }
        if (listener != null) {
            listener.onTaskCancelled(this);
        }
    }

    private void checkTimeout() {
        if (isComplete()) {
            synchronized (this) {
                stopTimer();
            }
        } else if (Clock.isPast(deadline)) {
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
            finish();
            return;
        }
        debugLog(String.format(texts[10], command, name));
        setStatus(RUNNING);
        String commandString = command + terminator;
        try {
            outputStream.write(characterSet != null
                    ? commandString.getBytes(Charset.forName(characterSet))
                    : commandString.getBytes(StandardCharsets.UTF_8));
            outputStream.flush();
            deadline = Clock.fromNow(endPromptTimeout);
        } catch (Exception ex) {
            setStatus(COMPLETE);
            stopTimer();
            listener.onTaskError(this, ex);
        }
    }

    private void onStartChar(char chr) {
        startBuffer.append(chr);
        if (matchesStartPrompt()) {
            debugLog(String.format(texts[11], startPrompt, name, startBuffer));
            sendCommand();
        }
    }

    private void onEndChar(char chr) {
        responseBuffer.append(chr);
        if (matchesEndPrompt()) {
            debugLog(String.format(texts[5], endPrompt, name, responseBuffer));
            finish();
        }
    }

    private boolean matchesStartPrompt() {
        if (startPrompt == null) {
            return true;
        }
        if (startPattern != null) {
            String searchBuffer = startBuffer.substring(startBuffer.length() > regexMatchLength ? startBuffer.length() - regexMatchLength : 0);
            return searchBuffer.length() > 0 && startPattern.matcher(searchBuffer).find();
        } else {
            String searchBuffer = startBuffer.substring(startBuffer.length() > startPrompt.length() ? startBuffer.length() - startPrompt.length() : 0);
            return searchBuffer.length() > 0 && searchBuffer.equals(startPrompt);
        }
    }

    private boolean matchesEndPrompt() {
        if (endPattern != null) {
            String searchBuffer = responseBuffer.substring(responseBuffer.length() > regexMatchLength ? responseBuffer.length() - regexMatchLength : 0);
            return searchBuffer.length() > 0 && endPattern.matcher(searchBuffer).find();
        } else {
            String searchBuffer = responseBuffer
                    .substring(responseBuffer.length() > endPrompt.length() ? responseBuffer.length() - endPrompt.length() : 0);
            return searchBuffer.length() > 0 && searchBuffer.equals(endPrompt);
        }
    }

    private void finish() {
        setStatus(COMPLETE);
        stopTimer();
        listener.onTaskCompleted(this);
    }

    private void setStatus(int status) {
        this.status = status;
        debugLog(String.format(texts[6], name, command != null ? command : texts[12], statusNames[this.status]));
    }

    private void startTimer() {
        stopTimer();
        timer = new Timer(String.format(texts[8], name), true);
        timer.schedule(new TimerTask() {

            @Override
            public void run() {
                checkTimeout();
            }

        }, POLL_INTERVAL, POLL_INTERVAL);
    }

    private void stopTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    private void debugLog(String message) {
        if (debug && !message.isEmpty()) {
            debugStream.println(message);
        }
    }

    //
    // Serialization methods.
    //

    private void readObject(ObjectInputStream objectInputStream)
            throws IOException, ClassNotFoundException {
        objectInputStream.defaultReadObject();
        this.debugStream = DEFAULT_DEBUG_STREAM;
    }

}
