package com.elrorio.inet.ssh;

import com.elrorio.util.Parameters;
import com.elrorio.util.SystemClock;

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

/**
 * SSH inline script task.
 */
public class SshTask implements Serializable {
    /**
     * Indicates that the task has not been started yet.
     */
    public static final int PENDING = 0;

    /**
     * Indicates that the task is waiting for the start prompt.
     */
    public static final int ACTIVE = 1;

    /**
     * Indicates that the task is waiting for the end prompt.
     */
    public static final int RUNNING = 2;

    /**
     * Indicates that the task has finished execution.
     */
    public static final int COMPLETE = 3;

    /**
     * Array of status strings.
     */
    private static final String[] statusNames;

    private static final long serialVersionUID = 1141550602041941125L;

    /**
     * Newline delimiter.
     */
    private static final String newline = "\n";

    /**
     * Default timeout.
     */
    private static final long defaultTimeout = 120000;

    /**
     * Default length of substring to use for regular expression matching.
     */
    private static final int defaultRegexMatchLength = 20;

    /**
     * Default debug print stream.
     */
    private static final PrintStream defaultDebugStream;

    /**
     * Timer period.
     */
    private static final int timerPeriod = 500;

    /**
     * Name.
     */
    private String name;

    /**
     * Start prompt to wait for before sending command.
     */
    private String startPrompt;

    /**
     * Indicates if the start prompt is a regular expression.
     */
    private boolean startPromptRegex;

    /**
     * Command to send when the start prompt is received.
     */
    private String command;

    /**
     * End prompt to wait for.
     */
    private String endPrompt;

    /**
     * Indicates if the end prompt is a regular expression.
     */
    private boolean endPromptRegex;

    /**
     * Length of substring to use for regular expression matching.
     */
    private int regexMatchLength;

    /**
     * Terminator to append.
     */
    private String terminator;

    /**
     * Character set to use for encoding the command before sending to the remote server.  Leave <code>null</code> to use
     * UTF-8.
     */
    private String characterSet;

    /**
     * Timeout for waiting for the start prompt.
     */
    private long startPromptTimeout;

    /**
     * Timeout for waiting for the end prompt.
     */
    private long endPromptTimeout;

    /**
     * Debug mode.
     */
    private boolean debug;

    /**
     * Debug print stream.
     */
    private transient PrintStream debugStream;

    /**
     * Listener for task notifications.
     */
    private transient Listener listener;

    /**
     * Output stream for submitting commands.
     */
    private transient OutputStream outputStream;

    /**
     * Data buffer to match against the start prompt.
     */
    private StringBuilder startBuffer;

    /**
     * Data response buffer returned by the command.
     */
    private StringBuilder responseBuffer;

    /**
     * Compiled pattern for matching the start prompt.
     */
    private Pattern startPromptPattern;

    /**
     * Compiled pattern for matching the end prompt.
     */
    private Pattern endPromptPattern;

    /**
     * Current processing status.
     */
    private volatile int status;

    /**
     * Error, if any.
     */
    private volatile Exception error;

    /**
     * Timed out flag.
     */
    private volatile boolean timedOut;

    /**
     * Deadline for the pending operation.
     */
    private transient long deadline;

    /**
     * Timer used for deadline checks.
     */
    private transient Timer timer;

    /**
     * Decoded message table.
     */
    private static final String[] messages;

    /**
     * Listener for task notifications.
     */
    public interface Listener {
        /**
         * Called when the task completes successfully.
         *
         * @param task SshTask
         */
        void onTaskCompleted(SshTask task);

        /**
         * Called when the task is cancelled.
         *
         * @param task SshTask
         */
        void onTaskCancelled(SshTask task);

        /**
         * Called when an error occurs or EOF is reached on the input stream.
         *
         * @param task SshTask
         * @param e    Exception
         */
        void onTaskError(SshTask task, Exception e);

        /**
         * Called when a timeout occurs.
         *
         * @param task SshTask
         */
        void onTaskTimeout(SshTask task);
    }

    static {
        String[] table = new String[16];
        int count = decodeStrings(table, 0, "", '\u0013', 119);
        decodeStrings(table, count, "", '\u0006', 21);
        messages = table;
        statusNames = new String[]{messages[11], messages[6], messages[10], messages[12]};
        defaultDebugStream = System.out;
    }

    /**
     * Creates a new SshTask with the specified start prompt, end prompt, timeouts, and optional regular expression and
     * match length.
     *
     * @param name                task name
     * @param startPrompt         start prompt, or <code>null</code> if N/A
     * @param startPromptRegex    <code>true</code> if startPrompt is a regular expression
     * @param command             command to send when the start prompt is received, or <code>null</code> if none
     * @param endPrompt           end prompt
     * @param endPromptRegex      <code>true</code> if endPrompt is a regular expression
     * @param regexMatchLength    length of substring to use for prompt regular expression matching
     * @param terminator          command terminator
     * @param characterSet        character set for encoding the command request
     * @param startPromptTimeout  start prompt timeout, in milliseconds
     * @param endPromptTimeout    end prompt timeout, in milliseconds
     */
    public SshTask(
            String name,
            String startPrompt,
            boolean startPromptRegex,
            String command,
            String endPrompt,
            boolean endPromptRegex,
            int regexMatchLength,
            String terminator,
            String characterSet,
            long startPromptTimeout,
            long endPromptTimeout) {
        Parameters.assertNotNull(name);
        this.name = name;
        SshScriptEvent.getMarker();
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
        status = 0;
        startBuffer = new StringBuilder();
        responseBuffer = new StringBuilder();
        if (Parameters.getMarkers() != null) {
            SshScriptEvent.setMarker("");
        }
    }

    /**
     * Creates a new SshTask with the specified start prompt, end prompt and optional regular expressions, using the
     * default match length, terminator and timeouts.
     *
     * @param name              task name
     * @param startPrompt       start prompt, or <code>null</code> if N/A
     * @param startPromptRegex  <code>true</code> if startPrompt is a regular expression
     * @param command           command to send when the start prompt is received, or <code>null</code> if none
     * @param endPrompt         end prompt
     * @param endPromptRegex    <code>true</code> if endPrompt is a regular expression
     */
    public SshTask(
            String name,
            String startPrompt,
            boolean startPromptRegex,
            String command,
            String endPrompt,
            boolean endPromptRegex) {
        this(name, startPrompt, startPromptRegex, command, endPrompt, endPromptRegex, defaultRegexMatchLength,
                newline, null, defaultTimeout, defaultTimeout);
    }

    /**
     * Creates a new SshTask with the specified start prompt and end prompt.
     *
     * @param name          task name
     * @param startPrompt   start prompt, or <code>null</code> if N/A
     * @param command       command to send when the start prompt is received, or <code>null</code> if none
     * @param endPrompt     end prompt
     */
    public SshTask(String name, String startPrompt, String command, String endPrompt) {
        this(name, startPrompt, false, command, endPrompt, false);
    }

    /**
     * Creates a new SshTask with a random name and the specified start prompt and end prompt.
     *
     * @param startPrompt   start prompt, or <code>null</code> if N/A
     * @param command       command to send when the start prompt is received, or <code>null</code> if none
     * @param endPrompt     end prompt
     */
    public SshTask(String startPrompt, String command, String endPrompt) {
        this(UUID.randomUUID().toString(), startPrompt, command, endPrompt);
    }

    /**
     * Returns the task name.
     *
     * @return task name
     */
    public String getName() {
        return name;
    }

    /**
     * Returns the start prompt.
     *
     * @return start prompt, or <code>null</code> if N/A
     */
    public String getStartPrompt() {
        return startPrompt;
    }

    /**
     * Returns <code>true</code> if the start prompt is a regular expression.
     *
     * @return <code>true</code> if startPrompt is a regular expression
     */
    public boolean isStartPromptRegex() {
        return startPromptRegex;
    }

    /**
     * Sets regex mode for the start prompt.
     *
     * @param flag flag
     */
    public void setStartPromptRegex(boolean flag) {
        this.startPromptRegex = flag;
    }

    /**
     * Returns the command.
     *
     * @return command, or <code>null</code> if none
     */
    public String getCommand() {
        return command;
    }

    /**
     * Returns the end prompt to wait for.
     *
     * @return end prompt
     */
    public String getEndPrompt() {
        return endPrompt;
    }

    /**
     * Returns <code>true</code> if the end prompt is a regular expression.
     *
     * @return <code>true</code> if endPrompt is a regular expression
     */
    public boolean isEndPromptRegex() {
        return endPromptRegex;
    }

    /**
     * Sets regex mode for the end prompt.
     *
     * @param flag flag
     */
    public void setEndPromptRegex(boolean flag) {
        this.endPromptRegex = flag;
    }

    /**
     * Returns the length of substring to use for regular expression matching.
     *
     * @return match length
     */
    public int getRegexMatchLength() {
        return regexMatchLength;
    }

    /**
     * Sets the length of substring to use for regular expression matching.
     *
     * @param regexMatchLength length
     */
    public void setRegexMatchLength(int regexMatchLength) {
        this.regexMatchLength = regexMatchLength;
    }

    /**
     * Returns the command terminator.
     *
     * @return terminator
     */
    public String getTerminator() {
        return terminator;
    }

    /**
     * Sets the command terminator.
     *
     * @param terminator terminator
     */
    public void setTerminator(String terminator) {
        Parameters.assertNotNull(terminator);
        this.terminator = terminator;
    }

    /**
     * Sets the character set for encoding the command request.
     *
     * @param characterSet character set
     */
    public void setCharacterSet(String characterSet) {
        this.characterSet = characterSet;
    }

    /**
     * Returns the character set for encoding the command request.
     *
     * @return character set, or <code>null</code> to use UTF-8
     */
    public String getCharacterSet() {
        return characterSet;
    }

    /**
     * Returns the start prompt timeout interval.
     *
     * @return start prompt timeout, in milliseconds
     */
    public long getStartPromptTimeout() {
        return startPromptTimeout;
    }

    /**
     * Sets the start prompt timeout interval.
     *
     * @param startPromptTimeout  start prompt timeout, in milliseconds
     */
    public void setStartPromptTimeout(long startPromptTimeout) {
        this.startPromptTimeout = startPromptTimeout;
    }

    /**
     * Returns the end prompt timeout interval.
     *
     * @return end prompt timeout, in milliseconds
     */
    public long getEndPromptTimeout() {
        return endPromptTimeout;
    }

    /**
     * Sets the end prompt timeout interval.
     *
     * @param endPromptTimeout  end prompt timeout, in milliseconds
     */
    public void setEndPromptTimeout(long endPromptTimeout) {
        this.endPromptTimeout = endPromptTimeout;
    }

    /**
     * Returns the debug flag.
     *
     * @return <code>true</code> if debug is enabled
     */
    public boolean getDebug() {
        return debug;
    }

    /**
     * Sets the debug flag to enable or disable debug mode.
     *
     * @param flag debug flag
     */
    public void setDebug(boolean flag) {
        debug = flag;
    }

    /**
     * Sets the debug print stream.
     *
     * @param debugStream debug print stream
     */
    public void setDebugStream(PrintStream debugStream) {
        Parameters.assertNotNull(debugStream);
        this.debugStream = debugStream;
    }

    /**
     * Returns the debug print stream.
     *
     * @return debug print stream
     */
    public PrintStream getDebugStream() {
        return debugStream;
    }

    /**
     * Returns the current processing status.
     *
     * @return processing status
     */
    public int getStatus() {
        return status;
    }

    /**
     * Returns the string name for the specified processing status.
     *
     * @param status status
     * @return string name
     */
    public String getStatusString(int status) {
        return (0 <= status && status < statusNames.length) ? statusNames[status] : messages[7];
    }

    /**
     * Returns <code>true</code> if the task has not yet been started.
     *
     * @return <code>true</code> if not started
     */
    public boolean isPending() {
        return (status == SshTask.PENDING);
    }

    /**
     * Returns <code>true</code> if the task is waiting for the start prompt.
     *
     * @return <code>true</code> if waiting
     */
    public boolean isActive() {
        return (status == SshTask.ACTIVE);
    }

    /**
     * Returns <code>true</code> if the task is waiting for the end prompt.
     *
     * @return <code>true</code> if running
     */
    public boolean isRunning() {
        return (status == SshTask.RUNNING);
    }

    /**
     * Returns <code>true</code> if the task has finished execution.
     *
     * @return <code>true</code> if complete
     */
    public boolean isComplete() {
        return (status == SshTask.COMPLETE);
    }

    /**
     * Returns the data buffer returned by the command.
     *
     * @return response buffer
     */
    public String getResponse() {
        return responseBuffer.toString();
    }

    /**
     * Returns the timeout flag.
     *
     * @return <code>true</code> if the operation timed out
     */
    public boolean isTimedOut() {
        return timedOut;
    }

    /**
     * Returns any error.
     *
     * @return error, or <code>null</code> if none
     */
    public Exception getError() {
        return error;
    }

    /**
     * Activates the task.
     *
     * @param listener     listener for notifications
     * @param outputStream output stream for submitting the command
     * @param data         existing data in the buffer, if any
     * @param terminator   terminator to use, or <code>null</code> to keep the current one
     */
    public synchronized void activate(Listener listener, OutputStream outputStream, String data,
                                      String terminator) {
        Parameters.assertNotNull(listener);
        String marker = SshScriptEvent.getMarker();
        this.listener = listener;
        Parameters.assertNotNull(outputStream);
        this.outputStream = outputStream;
        if (terminator != null) {
            this.terminator = terminator;
        }
        this.startBuffer = new StringBuilder(data);
        responseBuffer = new StringBuilder();
        startPromptPattern = ((startPromptRegex && startPrompt != null) ? Pattern.compile(startPrompt) : null);
        endPromptPattern = ((endPromptRegex && endPrompt != null) ? Pattern.compile(endPrompt) : null);
        timedOut = false;
        error = null;
        setStatus(ACTIVE);
        deadline = SystemClock.deadlineAfter(startPromptTimeout);
        startTimer();
        if (matchesStartPrompt()) {
            logDebug((startPrompt != null) ? String.format(messages[9],
                    startPrompt, startBuffer) : "");
            sendCommand();
        }
        if (marker == null) Parameters.setMarkers(new String[1]);
    }

    /**
     * Processes input data from the remote server.
     *
     * @param c character to process
     */
    public synchronized void onData(char c) {
        String marker = SshScriptEvent.getMarker();
        if (isActive()) {
            feedStartPrompt(c);
            if (marker != null) return;
        }
        if (isRunning()) {
            feedEndPrompt(c);
        }
    }

    /**
     * Processes EOF reached on the input stream.
     */
    public synchronized void onEof() {
        error = new EOFException();
        setStatus(COMPLETE);
        stopTimer();
        String str = messages[8];
        Exception eofError = new Exception(str);
        listener.onTaskError(this, eofError);
    }

    /**
     * Cancels the task.
     */
    public void cancel() {
        synchronized (this) {
            if (isComplete()) {
                return;
            }
            Object[] formatArgs = new Object[1];
            String commandText = null;
            if (command != null) {
                commandText = command;
            } else {
                commandText = messages[4];
            }
            String label = commandText;
            formatArgs[0] = label;
            String fmt = messages[2];
            String text = String.format(fmt, formatArgs);
            logDebug(text);
            setStatus(COMPLETE);
            stopTimer();
        }
        if (listener != null)
            listener.onTaskCancelled(this);
    }

    /**
     * Checks for a timeout condition.
     */
    private void checkTimeout() {
        String marker = SshScriptEvent.getMarker();
        if (isComplete()) {
            synchronized (this) {
                stopTimer();
            }
            if (marker != null) return;
        }
        if (SystemClock.isExpired(deadline)) {
            synchronized (this) {
                timedOut = true;
                setStatus(COMPLETE);
                stopTimer();
            }
            listener.onTaskTimeout(this);
        }
    }

    /**
     * Sends the command to the remote server.
     */
    private void sendCommand() {
        if (command == null) {
            complete();
        } else {
            Object[] formatArgs = new Object[1];
            formatArgs[0] = command;
            String fmt = messages[5];
            String text = String.format(fmt, formatArgs);
            logDebug(text);
            setStatus(RUNNING);
            String request = command + terminator;
            try {
                OutputStream stream = outputStream;
                byte[] data;
                if (characterSet != null) {
                    Charset charset = Charset.forName(characterSet);
                    Charset cs = charset;
                    data = request.getBytes(cs);
                } else {
                    Charset charset = StandardCharsets.UTF_8;
                    Charset cs = charset;
                    data = request.getBytes(cs);
                }
                stream.write(data);
                outputStream.flush();
                deadline = SystemClock.deadlineAfter(endPromptTimeout);
            } catch (Exception e) {
                setStatus(COMPLETE);
                stopTimer();
                listener.onTaskError(this, e);
            }
        }
    }

    /**
     * Feeds data while waiting for the start prompt.
     *
     * @param c character to process
     */
    private void feedStartPrompt(char c) {
        startBuffer.append(c);
        if (matchesStartPrompt()) {
            String format = messages[13];
            String text = String.format(format, startPrompt, startBuffer);
            logDebug(text);
            sendCommand();
        }
    }

    /**
     * Feeds data while waiting for the end prompt.
     *
     * @param c character to process
     */
    private void feedEndPrompt(char c) {
        responseBuffer.append(c);
        if (matchesEndPrompt()) {
            String format = messages[15];
            String text = String.format(format, endPrompt, responseBuffer);
            logDebug(text);
            complete();
        }
    }

    /**
     * Returns <code>true</code> if the buffered data matches the start prompt.
     *
     * @return <code>true</code> if the data matches
     */
    private boolean matchesStartPrompt() {
        if (startPrompt == null) {
            return true;
        }
        if (startPromptPattern != null) {
            int index = (startBuffer.length() > regexMatchLength) ? startBuffer.length()
                    - regexMatchLength : 0;
            String str = startBuffer.substring(index);
            return (str.length() > 0) && startPromptPattern.matcher(str).find();
        }
        int index = (startBuffer.length() > startPrompt.length()) ? startBuffer.length()
                - startPrompt.length() : 0;
        String str = startBuffer.substring(index);
        return (str.length() > 0) && str.equals(startPrompt);
    }

    /**
     * Returns <code>true</code> if the response buffer matches the end prompt.
     *
     * @return <code>true</code> if the buffer matches
     */
    private boolean matchesEndPrompt() {
        if (endPromptPattern != null) {
            int index = (responseBuffer.length() > regexMatchLength) ? responseBuffer.length()
                    - regexMatchLength : 0;
            String str = responseBuffer.substring(index);
            return (str.length() > 0) && endPromptPattern.matcher(str).find();
        }
        int index = (responseBuffer.length() > endPrompt.length()) ? responseBuffer.length()
                - endPrompt.length() : 0;
        String str = responseBuffer.substring(index);
        return (str.length() > 0) && str.equals(endPrompt);
    }

    /**
     * Completes the task successfully.
     */
    private void complete() {
        setStatus(COMPLETE);
        stopTimer();
        listener.onTaskCompleted(this);
    }

    /**
     * Sets the current processing status.
     *
     * @param status status
     */
    private void setStatus(int status) {
        this.status = status;
        String format = messages[1];
        Object[] formatArgs = new Object[2];
        String commandText = null;
        if (command != null) {
            commandText = command;
        } else {
            commandText = messages[14];
        }
        String label = commandText;
        formatArgs[0] = label;
        formatArgs[1] = statusNames[status];
        String text = String.format(format, formatArgs);
        logDebug(text);
    }

    /**
     * Starts the Timer.
     */
    private void startTimer() {
        stopTimer();
        String format = messages[0];
        Object[] formatArgs = new Object[1];
        formatArgs[0] = name;
        String timerName = String.format(format, formatArgs);
        boolean daemon = true;
        timer = new Timer(timerName, daemon);
        long delay = 500L;
        long period = 500L;
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                checkTimeout();
            }
        }, delay, period);
    }

    /**
     * Stops the Timer.
     */
    private void stopTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    /**
     * Prints the specified message to the debug stream.
     *
     * @param message message
     */
    private void logDebug(String message) {
        if (debug && !message.isEmpty()) {
            Object[] formatArgs = new Object[2];
            formatArgs[0] = name;
            formatArgs[1] = message;
            String fmt = messages[3];
            String text = String.format(fmt, formatArgs);
            debugStream.println(text);
        }
    }

    /**
     * Restores the default debug stream.
     *
     * @param in object input stream
     * @throws IOException            if an I/O error occurred
     * @throws ClassNotFoundException if a class not found exception occurred
     */
    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        in.defaultReadObject();
        debugStream = defaultDebugStream;
    }

    /**
     * Decodes the length-prefixed entries packed in the given data into the table.
     *
     * @param table  target table
     * @param count  index of the first entry to fill
     * @param data   packed data
     * @param length length of the first entry
     * @param key    decoding key
     * @return index after the last filled entry
     */
    private static int decodeStrings(String[] table, int count, String data, int length, int key) {
        int offset = 0;
        while (true) {
            char[] chars = data.substring(offset, offset + length).toCharArray();
            int index = 0;
            do {
                chars[index] = (char) (chars[index] ^ (key ^ maskAt(index)));
                index++;
            } while (index < chars.length);
            table[count++] = new String(chars).intern();
            offset += length;
            if (offset >= data.length()) {
                return count;
            }
            length = data.charAt(offset);
            offset++;
        }
    }

    /**
     * Returns the decoding mask for the given character position.
     *
     * @param index character position
     * @return mask
     */
    private static int maskAt(int index) {
        switch (index % 7) {
            case 0:
                return 62;
            case 1:
                return 8;
            case 2:
                return 53;
            case 3:
                return 105;
            case 4:
                return 104;
            case 5:
                return 118;
            default:
                return 65;
        }
    }
}
