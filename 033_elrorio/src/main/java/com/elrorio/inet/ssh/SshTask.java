package com.elrorio.inet.ssh;

import com.elrorio.util.Debug;
import com.elrorio.util.PartnerPresenter;
import com.elrorio.util.Time;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.io.Serializable;
import java.util.UUID;

/**
 * 基本的 SSH Task，实现一组挂钩以开始发送命令并收集远程服务器的响应
 * <p/>
 * 每个任务都实现了必须发送到远程 shell 的命令，一个提示，远程 shell 在继续发送命令之前应先显示。
 * 该任务能够识别远程 shell 何时发生变化及其何时应为发送命令的状态，并且它能够传递正在完成的任务以及服务器接收的响应。
 * 使用 {@link SshTask.Listener} 来处理任务完成或任务期间发生错误的状态。
 */
public class SshTask implements Serializable {
    /** 发送的任务等待激活 */
    public static final int PENDING = 0;

    /** 任务激活并等待远程 shell 提示 */
    public static final int ACTIVE = 1;

    /** 在远程 shell 提示符上发送的命令 */
    public static final int RUNNING = 2;

    /** 任务完成 */
    public static final int COMPLETE = 3;

    /** 包含任务状态的字符串表示形式的数组 */
    private static final String[] statusNames;

    /** 版本 Id */
    private static final long serialVersionUID = 1141550602041941125L;

    /** 默认终结符 */
    private static final String DEFAULT_TERMINATOR = "\n";

    /** 默认命令超时值 */
    private static final long DEFAULT_TIMEOUT = 120000;

    /** 默认正则表达式匹配长度 */
    private static final int DEFAULT_REGEX_MATCH_LENGTH = 20;

    /** 默认调试流 */
    private static final PrintStream defaultDebugStream = System.out;

    /** 用于标识任务的名称 */
    private String name;

    /** 激活任务时等待的提示 */
    private String startPrompt;

    /** 指示 startPrompt 是否为正则表达式的布尔值 */
    private boolean startPromptRegex;

    /** 激活任务时要发送的命令 */
    private String command;

    /** 命令发送后的提示语 */
    private String endPrompt;

    /** 指示 {@code endPrompt} 是否作为正则表达式进行评估的布尔值 */
    private boolean endPromptRegex;

    /** 正则表达式匹配中使用的字符数 */
    private int regexMatchLength;

    /** 发送命令时附加到命令上的字符串 */
    private String terminator;

    /** 任务与远程 shell 通信时使用的字符集 */
    private String characterSet;

    /** 发送命令之前启动提示符的超时 */
    private long startPromptTimeout;

    /** 发送命令后结束提示符的超时 */
    private long endPromptTimeout;

    /** 指示任务是否可以在运行时输出调试信息的布尔值 */
    private boolean debug;

    /** 输出调试信息应定向到的流 */
    private transient PrintStream debugStream;

    /** the listener that is to receive task status information */
    private transient Listener listener;

    /** the output stream to write the command */
    private transient OutputStream output;

    /** the input buffer used to detect the shell prompt */
    private StringBuilder inputBuffer;

    /** the response buffer that captures the response */
    private StringBuilder responseBuffer;

    /** the status of the task: {@link #PENDING}, {@link #ACTIVE}, {@link #RUNNING}, or {@link #COMPLETE} */
    private volatile int status;

    /** the exception, if any, which occurred while executing the task */
    private volatile Exception error;

    /** whether the task timeout period lapsed prior to completion */
    private volatile boolean timedOut;

    /** the timer which keeps counting the time until the task times out */
    private transient TimeoutTimer timer;

    private static final String[] messageFormats = new String[]{
        buildString(xorChars("")),
        buildString(xorChars("")),
        buildString(xorChars("")),
        buildString(xorChars("")),
        buildString(xorChars("")),
        buildString(xorChars(""))};
    static {
        statusNames = new String[]{
            buildString(xorChars("")),
            buildString(xorChars("")),
            buildString(xorChars("")),
            buildString(xorChars(""))};
    }

    /** the name given to the timeout timer threads */
    private static final String timerThreadName = buildTimerThreadName("".toCharArray());

    /**
     * @param name the name to assign the task
     * @param startPrompt the prompt to occur prior sending the command
     * @param startPromptRegex whether startPrompt is a regular expression
     * @param command the command to send to the remote shell
     * @param endPrompt the prompt to occur after the command has been sent
     * @param endPromptRegex whether endPrompt is a regular expression
     * @param regexMatchLength the number of characters to use when matching
     * regular expressions
     * @param terminator the terminator that is appended to the command
     * @param characterSet the character set to use when sending to the remote terminal
     * @param startPromptTimeout the maximum time to wait for startPrompt before timeout occurs
     * @param endPromptTimeout the maximum time to wait for endPrompt before timeout occurs
     */
    public SshTask(String name,
                   String startPrompt,
                   boolean startPromptRegex,
                   String command,
                   String endPrompt,
                   boolean endPromptRegex,
                   int regexMatchLength,
                   String terminator,
                   String characterSet,
                   long startPromptTimeout,
                   long endPromptTimeout)
    {
        boolean snapshot = SshScriptEvent.enabled;
        Debug.checkNotNull(name);
        this.name = name;
        this.startPrompt = startPrompt;
        this.startPromptRegex = startPromptRegex;
        this.command = command;
        Debug.checkNotNull(endPrompt);
        this.endPrompt = endPrompt;
        this.endPromptRegex = endPromptRegex;
        this.regexMatchLength = regexMatchLength;
        Debug.checkNotNull(terminator);
        this.terminator = terminator;
        this.characterSet = characterSet;
        this.startPromptTimeout = startPromptTimeout;
        this.endPromptTimeout = endPromptTimeout;
        debugStream = defaultDebugStream;
        status = PENDING;
        inputBuffer = new StringBuilder();
        responseBuffer = new StringBuilder();
        if (Debug.enabled) {
            SshScriptEvent.enabled = !snapshot;
        }
    }

    /**
     * @param name the name to assign the task
     * @param startPrompt the prompt to occur prior sending the command
     * @param startPromptRegex whether startPrompt is a regular expression
     * @param command the command to send to the remote shell
     * @param endPrompt the prompt to occur after the command has been sent
     * @param endPromptRegex whether endPrompt is a regular expression
     */
    public SshTask(String name,
                   String startPrompt,
                   boolean startPromptRegex,
                   String command,
                   String endPrompt,
                   boolean endPromptRegex)
    {
        this(
            name,
            startPrompt,
            startPromptRegex,
            command,
            endPrompt,
            endPromptRegex,
            DEFAULT_REGEX_MATCH_LENGTH,
            DEFAULT_TERMINATOR,
            null,
            DEFAULT_TIMEOUT,
            DEFAULT_TIMEOUT
        );
    }

    /**
     * @param name the name to assign the task
     * @param startPrompt the prompt to occur prior sending the command
     * @param command the command to send to the remote shell
     * @param endPrompt the prompt to occur after the command has been sent
     */
    public SshTask(String name,
                   String startPrompt,
                   String command,
                   String endPrompt)
    {
        this(name, startPrompt, false, command, endPrompt, false);
    }

    /**
     * @param startPrompt the prompt to occur prior sending the command
     * @param command the command to send to the remote shell
     * @param endPrompt the prompt to occur after the command has been sent
     */
    public SshTask(String startPrompt,
                   String command,
                   String endPrompt)
    {
        this(UUID.randomUUID().toString(), startPrompt, command, endPrompt);
    }

    /**
     * @return a string identifying this task
     */
    public String getName() {
        return name;
    }

    /**
     * @return the startPrompt
     */
    public String getStartPrompt() {
        return startPrompt;
    }

    /**
     * @return whether startPrompt is a regular expression
     */
    public boolean isStartPromptRegex() {
        return startPromptRegex;
    }

    /**
     * @param startPromptRegex -
     *            determines whether the startPrompt is a regular expression.
     */
    public void setStartPromptRegex(boolean startPromptRegex) {
        this.startPromptRegex = startPromptRegex;
    }

    /**
     * @return the command
     */
    public String getCommand() {
        return command;
    }

    /**
     * @return the endPrompt
     */
    public String getEndPrompt() {
        return endPrompt;
    }

    /**
     * @return whether endPrompt is a regular expression
     */
    public boolean isEndPromptRegex() {
        return endPromptRegex;
    }

    /**
     * @param endPromptRegex - determines whether the endPrompt is a regular
     * expression
     */
    public void setEndPromptRegex(boolean endPromptRegex) {
        this.endPromptRegex = endPromptRegex;
    }

    /**
     * @return the number of characters used when matching regular expressions
     */
    public int getRegexMatchLength() {
        return regexMatchLength;
    }

    /**
     * @param regexMatchLength -
     *            the number of characters used when matching regular
     *            expressions
     */
    public void setRegexMatchLength(int regexMatchLength) {
        this.regexMatchLength = regexMatchLength;
    }

    /**
     * @return the terminator
     */
    public String getTerminator() {
        return terminator;
    }

    /**
     * @param terminator the terminator to set
     */
    public void setTerminator(String terminator) {
        Debug.checkNotNull(terminator);
        this.terminator = terminator;
    }

    /**
     * @param characterSet the character set to use when sending commands
     */
    public void setCharacterSet(String characterSet) {
        this.characterSet = characterSet;
    }

    /**
     * @return the character set to use when sending commands
     */
    public String getCharacterSet() {
        return characterSet;
    }

    /**
     * @return the startPromptTimeout
     */
    public long getStartPromptTimeout() {
        return startPromptTimeout;
    }

    /**
     * @param startPromptTimeout the startPromptTimeout to set
     */
    public void setStartPromptTimeout(long startPromptTimeout) {
        this.startPromptTimeout = startPromptTimeout;
    }

    /**
     * @return the endPromptTimeout
     */
    public long getEndPromptTimeout() {
        return endPromptTimeout;
    }

    /**
     * @param endPromptTimeout the endPromptTimeout to set
     */
    public void setEndPromptTimeout(long endPromptTimeout) {
        this.endPromptTimeout = endPromptTimeout;
    }

    /**
     * @return whether debugging is enabled
     */
    public boolean getDebug() {
        return debug;
    }

    /**
     * @param debug -
     *            determines whether debugging is enabled
     */
    public void setDebug(boolean debug) {
        this.debug = debug;
    }

    /**
     * @param debugStream the PrintStream to send debug messages
     */
    public void setDebugStream(PrintStream debugStream) {
        Debug.checkNotNull(debugStream);
        this.debugStream = debugStream;
    }

    /**
     * @return debugStream
     */
    public PrintStream getDebugStream() {
        return debugStream;
    }

    /**
     * @return the SshTask status
     */
    public int getStatus() {
        return status;
    }

    /**
     * @param status
     * @return the status message for the specified status
     */
    public String getStatusString(int status) {
        String statusString = messageFormats[4];
        if (0 <= status && status < statusNames.length) {
            statusString = statusNames[status];
        }
        return statusString;
    }

    /**
     * SSH task is considered pending if not
     * yet started. That is once listener passes
     * reference to output stream, task becomes
     * active.
     *
     * @return true if the task is pending
     */
    public boolean isPending() {
        return status == PENDING;
    }

    /**
     * SSH task is treated to be active while
     * prompt token (i.e. startPrompt) has
     * not yet received.
     *
     * @return true if the task is active
     */
    public boolean isActive() {
        return status == ACTIVE;
    }

    /**
     * SSH task is treated to be running from
     * the moment startPrompt is received
     * to the moment endPrompt received.
     *
     * @return true if the task is running
     */
    public boolean isRunning() {
        return status == RUNNING;
    }

    /**
     * SSH task is considered complete if endPrompt
     * received, cancelled, exception occurred or
     * timeout expired.
     *
     * @return true if the task is complete
     */
    public boolean isComplete() {
        return status == COMPLETE;
    }

    /**
     * @return the response as a String
     */
    public String getResponse() {
        return responseBuffer.toString();
    }

    /**
     * @return true if this Task has timed out
     */
    public boolean isTimedOut() {
        return timedOut;
    }

    /**
     * @return an exception that may have occurred during the execution of this task
     */
    public Exception getError() {
        return error;
    }

    /**
     * Sets the output stream and status flag and runs a timer for the giving
     * task.
     *
     * @param listener the listener that is to receive task status events
     * @param output the output stream connected to the remote shell
     * @param terminator the terminator override
     */
    public synchronized void activate(Listener listener,
                                      OutputStream output,
                                      String initialInput,
                                      String terminator)
    {
        Debug.checkNotNull(listener);
        this.listener = listener;

        Debug.checkNotNull(output);
        this.output = output;

        if (terminator != null) {
            this.terminator = terminator;
        }

        // pre-populates the inputBuffer in case the response has already
        // been passed
        inputBuffer = new StringBuilder(initialInput);
        responseBuffer = new StringBuilder();
        timedOut = false;
        error = null;
        setStatus(ACTIVE);
        if (matchesStartPrompt()) {
            String message = (startPrompt != null ?
                String.format(messageFormats[0], startPrompt, name, inputBuffer) : "");
            logDebug(message);
            sendCommand();
            if (!SshScriptEvent.enabled) {
                return;
            }
        }
        startTimer(startPromptTimeout);
    }

    /**
     * @param c the character received
     */
    public synchronized void onData(char c) {
        if (isActive()) {
            appendInput(c);
            if (!SshScriptEvent.enabled) {
                return;
            }
        }
        if (isRunning()) {
            appendResponse(c);
        }
    }

    /**
     * Cancels the task unless it is already complete and notifies the listener
     */
    public synchronized void cancel() {
        if (isComplete()) {
            return;
        }
        logDebug(String.format(messageFormats[5], name, command));
        setStatus(COMPLETE);
        stopTimer();
        if (listener != null) {
            listener.onTaskCancelled(this);
        }
    }

    /**
     * Marks the task as timed out unless it is already complete and notifies the listener
     */
    synchronized private void handleTimeout() {
        if (isComplete()) {
            return;
        }
        timedOut = true;
        setStatus(COMPLETE);
        listener.onTaskTimeout(this);
    }

    /**
     * @param c the input character to append to the input buffer
     */
    private void appendInput(char c) {
        inputBuffer.append(c);
        if (matchesStartPrompt()) {
            logDebug(String.format(messageFormats[0], startPrompt, name, inputBuffer));
            sendCommand();
        }
    }

    /**
     * @param c the response character to append to the response buffer
     */
    private void appendResponse(char c) {
        responseBuffer.append(c);
        if (matchesEndPrompt()) {
            logDebug(String.format(messageFormats[3], endPrompt, name, responseBuffer));
            completeTask();
        }
    }

    /**
     * @return true if the start prompt is detected in the input buffer
     */
    private boolean matchesStartPrompt() {
        // without a start prompt the command is sent as soon as the task
        // is activated
        if (startPrompt == null) {
            return true;
        }
        if (startPromptRegex) {
            return inputBuffer.substring(inputBuffer.length() > regexMatchLength ? inputBuffer.length() -
                regexMatchLength : 0).matches(startPrompt);
        }
        else {
            return startPrompt.equals(inputBuffer.substring(inputBuffer
                .length() > startPrompt
                .length() ? inputBuffer.length() - startPrompt.length() : 0));
        }
    }

    /**
     * @return true if the end prompt is detected in the response buffer
     */
    private boolean matchesEndPrompt() {
        if (endPromptRegex) {
            return responseBuffer.substring(responseBuffer.length() > regexMatchLength ? responseBuffer.length() -
                regexMatchLength : 0).matches(endPrompt);
        }
        else {
            return endPrompt.equals(responseBuffer.substring(responseBuffer
                .length() > endPrompt
                .length() ? responseBuffer.length() - endPrompt.length() : 0));
        }
    }

    /**
     * Sends the command out to the output stream and starts the timer
     */
    private void sendCommand() {
        if (command == null) {
            completeTask();
            return;
        }
        logDebug(String.format(messageFormats[1], command, name));
        setStatus(RUNNING);
        stopTimer();
        String toSend = command + terminator;
        try {
            output.write(characterSet != null ? toSend.getBytes(characterSet)
                : toSend.getBytes());
            output.flush();
            startTimer(endPromptTimeout);
        }
        catch (Exception exception) {
            setStatus(COMPLETE);
            listener.onTaskError(this, exception);
        }
    }

    /**
     * Marks the task complete, stops the timer and notifies the listener
     */
    private void completeTask() {
        setStatus(COMPLETE);
        stopTimer();
        listener.onTaskCompleted(this);
    }

    /**
     * @param status the SshTask status to set.
     */
    private void setStatus(int status) {
        this.status = status;
        logDebug(String.format(messageFormats[2], name, command, statusNames[this.status]));
    }

    /**
     * Starts the timer with the specified timeout period
     *
     * @param timeoutMillis
     */
    private void startTimer(long timeoutMillis) {
        if (timeoutMillis > 0L) {
            timer = new TimeoutTimer(timeoutMillis, status);
            timer.start();
        }
    }

    /**
     * Stops the timer - nothing will occur after the timer has stopped
     */
    private void stopTimer() {
        if (timer != null) {
            timer.interrupt();
            timer = null;
        }
    }

    private void logDebug(String message) {
        if (debug && !message.isEmpty()) {
            debugStream.println(message);
        }
    }

    private void readObject(ObjectInputStream stream) throws IOException, ClassNotFoundException
    {
        stream.defaultReadObject();
        debugStream = defaultDebugStream;
    }

    private class TimeoutTimer extends Thread {
        /** the timeout in milliseconds from the start of the timer */
        private final long timeoutMillis;

        /** the status indicating the suspended task */
        private final int expectedStatus;

        private TimeoutTimer(long timeoutMillis, int status) {
            super(timerThreadName);
            setDaemon(true);
            this.timeoutMillis = timeoutMillis;
            this.expectedStatus = status;
        }

        /**
         * Checks task status every half of second
         * until timeout expires while task status
         * is expected creating consequent task status event
         */
        @Override
        public void run() {
            boolean snapshot = SshScriptEvent.enabled;
            long timeout = PartnerPresenter.deadlineAfter(timeoutMillis);
            while (status == expectedStatus) {
                Time.millis(500).sleep();
                if (PartnerPresenter.isReached(timeout)) {
                    handleTimeout();
                    if (snapshot) {
                        break;
                    }
                }
            }
        }
    }

    /**
     * A listener that is notified when a Task has completed, is cancelled,
     * times out, or produces an error.
     */
    public interface Listener {
        /**
         * @param task Job which completed
         */
        void onTaskCompleted(SshTask task);

        /**
         * @param task Job which was cancelled
         */
        void onTaskCancelled(SshTask task);

        /**
         * @param task Job which produced an error
         * @param error the error that occurred during the execution of the task
         */
        void onTaskError(SshTask task, Exception error);

        /**
         * @param task Job which timed out
         */
        void onTaskTimeout(SshTask task);
    }

    /** Decodes an obfuscated string constant */
    private static String buildString(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            switch (i % 5) {
                case 0: chars[i] ^= '1'; break;
                case 1: chars[i] ^= 'e'; break;
                case 2: chars[i] ^= ']'; break;
                case 3: chars[i] ^= '}'; break;
                default: chars[i] ^= 0x18; break;
            }
        }
        return new String(chars).intern();
    }

    /** Decodes the obfuscated name of the timeout timer threads */
    private static String buildTimerThreadName(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            switch (i % 5) {
                case 0: chars[i] ^= '\\'; break;
                case 1: chars[i] ^= 'R'; break;
                case 2: chars[i] ^= 'o'; break;
                case 3: chars[i] ^= 'C'; break;
                default: chars[i] ^= 'Q'; break;
            }
        }
        return new String(chars).intern();
    }

    /** First decoding step of the obfuscated string constants */
    private static char[] xorChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 0x18;
        }
        return chars;
    }
}
