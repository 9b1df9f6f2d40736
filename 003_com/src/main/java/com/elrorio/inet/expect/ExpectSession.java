package com.elrorio.inet.expect;

import com.elrorio.util.event.AbstractEvent;

import java.io.OutputStream;
import java.io.PrintStream;
import java.io.Serializable;
import java.util.regex.Pattern;

/**
 * <p/>
 * A single prompt/command/expected-response exchange that is queued with a
 * <B>SessionDispatcher</B>. Once the command has been sent, a worker thread
 * is started and the session waits for the expected response. When the
 * response has been matched, the session moves to the done state and
 * notifies its owner.
 * <p/>
 * When an ExpectSession receives data that matches its prompt, it sends its
 * command and moves to the next state.
 * <p/>
 * Each ExpectSession instance can have an associated log prefix which is
 * used for verbose logging output.
 */
public class ExpectSession extends ExpectSessionBase implements Serializable {

    public static final int STATE_NEW = 0;
    public static final int STATE_SENDING = 1;
    public static final int STATE_RECEIVING = 2;
    public static final int STATE_DONE = 3;
    /// Owner to this objec
    private SessionDispatcher owner = null;
    /// Pointer to previous session
    ExpectSession previous = null;
    /// Pointer to next session
    ExpectSession next = null;
    private String prompt;         // Data to wait for before sending session
    private String command;            // Command to send
    private String expected;         // Data to wait for after sending session
    /// Used for storing prompt response
    private StringBuffer promptBuffer = new StringBuffer();
    /// Used for storing expected response
    private StringBuffer responseBuffer = new StringBuffer();
    /// Used for storing matched response
    private String matchedResponse = null;
    private int state = STATE_NEW;  // State of this object
    private String logPrefix;       // Log prefix string
    private String lineSeparator = "\n"; // Line separator

    // NOTE
    // There are two transaction timers used with ExpectSession.
    // These are timeout and responseTimeout

    /// Transaction timeout
    private long timeout = 120000;        // Transaction timeout
    /// Transaction response timeout
    private long responseTimeout = 120000;
    /// Is prompt a regular expression
    private boolean promptIsRegex = false;
    /// Is expectd a regular expression
    private boolean expectIsRegex = false;
    /// regex pattern for prompt
    private Pattern promptPattern = null;
    /// regex pattern for expect
    private Pattern expectPattern = null;
    /// Did this session fail?
    private boolean failed = false;
    /// Is session logging enabled?
    private boolean logEnabled = false;
    /// Where logging info should be sent to
    private PrintStream log = System.out;

    /// Number of characters near the end of the buffer to examine for matches
    private int matchWindow = 20;
    /// Character encoding for class
    private String encoding = null; // Must be valid for getBytes(encode)

    // Worker thread
    private SessionWorker worker;

    private static final String[] messages = {
            decrypt(decryptChars("")), decrypt(decryptChars("")),
            decrypt(decryptChars("")), decrypt(decryptChars("")),
            decrypt(decryptChars("")), decrypt(decryptChars("")),
            decrypt(decryptChars("")), decrypt(decryptChars("")),
            decrypt(decryptChars("")), decrypt(decryptChars("")),
            decrypt(decryptChars("")), decrypt(decryptChars("")),
            decrypt(decryptChars("")), decrypt(decryptChars("")),
            decrypt(decryptChars("")), decrypt(decryptChars("")),
            decrypt(decryptChars("")), decrypt(decryptChars("")),
            decrypt(decryptChars("")), decrypt(decryptChars("")),
            decrypt(decryptChars("")) };

    /**
     * Constructor for ExpectSession. Used to create instances of
     * ExpectSession with an associated <I>log prefix</I> string that
     * is used to provide verbose logging output.
     *
     * @param logPrefix Log message text for this ExpectSession
     * @param prompt    Text to wait for to send command
     * @param command   Command to send
     * @param expected  String to expect from the host as the result of
     *                  having sent the command
     */
    public ExpectSession(String logPrefix, String prompt, String command,
                         String expected) {
        this(prompt, command, expected);
        this.logPrefix = logPrefix;
    }

    /**
     * Constructor for ExpectSession. Used to associate a text string
     * with the send of a command and an expected response.
     *
     * @param prompt   Text to wait for to send command
     * @param command  Command to send
     * @param expected String to expect from the host as the result
     *                 of having sent the command
     */
    public ExpectSession(String prompt, String command, String expected) {

        super();
        boolean debugFlag = DataWriter2.debugFlag;

        if (expected == null) {
            throw new IllegalArgumentException(messages[17]);
        }
        this.prompt = prompt;
        this.command = command;
        this.expected = expected;

        if (!AbstractEvent.debugFlag) return;
        DataWriter2.debugFlag = !debugFlag;
    }

    /**
     * Get the previous ExpectSession instance.
     *
     * @return The previous session packet, if present.
     */
    public ExpectSession getPrevious() {
        return previous;
    }

    /**
     * Get the next ExpectSession instance.
     *
     * @return The next session packet, if present.
     */
    public ExpectSession getNext() {
        return next;
    }

    /**
     * Set the owning dispatcher for this ExpectSession instance.
     *
     * @param o Owner to this object
     */
    protected void setOwner(SessionDispatcher o) {
        owner = o;
    }

    /**
     * Get the owning dispatcher for this ExpectSession
     *
     * @return Owner to this object
     */
    public SessionDispatcher getOwner() {
        return owner;
    }

    /**
     * Send a message to the log stream, if logging is enabled
     *
     * @param message Message to log
     */
    private void log(String message) {
        if (logEnabled) {
            log.println(message);
        }
    }

    /**
     * Sets whether the log stream is enabled.
     *
     * @param logEnabled Flag to enable logging
     */
    public void setLogEnabled(boolean logEnabled) {
        this.logEnabled = logEnabled;
    }

    /**
     * Set the log stream for this session.
     *
     * @param log log stream to use
     */
    public void setLog(PrintStream log) {
        this.log = log;
    }


    /**
     * Returns the log PrintStream associated with this session. The default
     * value is System.out.
     *
     * @return The current log stream
     */
    public PrintStream getLog() {
        return log;
    }


    /**
     * Return the logging status of this session.
     *
     * @return true if logging is enabled
     */
    public boolean isLogEnabled() {
        return logEnabled;
    }

    /**
     * Called when data arrives from the host. Matches the data received
     * against any explicit prompt and compares the incoming data with the
     * <b>expected</b> string once the command has been sent.
     *
     * @param dataEvent data event from the connection
     */
    @Override
    public void onData(DataEvent dataEvent) {

        boolean debugFlag = DataWriter2.debugFlag;
        boolean flowRuleFlag = true;

        synchronized (this) {
            // if prompt needed and not already present
            if (isSending() && prompt != null) {

                promptBuffer.append(dataEvent.getData());

                // if is regular expression
                if (promptIsRegex) {
                    // Call matches
                    flowRuleFlag = promptPattern.matcher(
                            tail(promptBuffer, matchWindow)).find();
                    if (!flowRuleFlag) {
                        return;
                    }
                    log(messages[9] + prompt + messages[14] + this
                            .getLogPrefix() + "" + messages[13]
                            + promptBuffer.toString() + "");
                    if (next != null) {
                        // Wait until next is done if not the last
                        if (!next.isDone()) {
                            return;
                        }
                        sendCommand();
                        clearBuffer(promptBuffer);
                        if (!debugFlag) {
                            return;
                        }
                    }
                    sendCommand();
                    clearBuffer(promptBuffer);
                    if (!debugFlag) {
                        return;
                    }
                }

                if (!tail(promptBuffer, prompt.length()).
                        endsWith(prompt)) {
                    return;
                }

                log(messages[12] + prompt + messages[14] + this
                        .getLogPrefix() + "" + messages[13]
                        + promptBuffer.toString() + "");

                if (next != null) {
                    // Wait until next is done if not the last
                    if (!next.isDone()) {
                        return;
                    }
                    sendCommand();
                    clearBuffer(promptBuffer);
                    if (!debugFlag) {
                        return;
                    }
                }
                sendCommand();
                clearBuffer(promptBuffer);
                if (!debugFlag) {
                    return;
                }
            }

            // if expect needed and not already present
            if (isReceiving()) {

                responseBuffer.append(dataEvent.getData());

                if (expectIsRegex) {

                    // Call matches
                    flowRuleFlag = expectPattern.
                            matcher(tail(responseBuffer, matchWindow)).find();

                    if (!flowRuleFlag) {
                        return;
                    }

                    log(messages[11] + expected + messages[14] + this
                            .getLogPrefix() + "" + messages[13]
                            + responseBuffer.toString() + "");

                    setState(STATE_DONE);
                    owner.connection.removeListener(this);
                    matchedResponse = responseBuffer.toString();
                    clearBuffer(responseBuffer);

                    if (!debugFlag) {
                        return;
                    }
                }

                // Test for string expected
                if (tail(responseBuffer, expected.length())
                        .endsWith(expected)) {

                    log(messages[10] + expected + messages[14] + this
                            .getLogPrefix() + "" + messages[13]
                            + responseBuffer.toString() + "");

                    setState(STATE_DONE);
                    owner.connection.removeListener(this);
                    matchedResponse = responseBuffer.toString();
                    clearBuffer(responseBuffer);
                }
            }
        }
    }

    /**
     * Return the trailing <B>n</B> characters in the BUFFER
     *
     * @param buffer Buffer to read from
     * @param n      Number of trailing characters
     * @return The trailing characters, or the whole buffer if it is shorter
     */
    private String tail(StringBuffer buffer, int n) {
        String tail = null;
        int length = buffer.length();

        if (n > length) {
            tail = buffer.toString();
        } else {
            tail = buffer.substring(length - n);
        }
        return tail;
    }

    /**
     * Empty the BUFFER
     *
     * @param buffer Buffer to clear
     */
    private void clearBuffer(StringBuffer buffer) {
        buffer.setLength(0);
    }

    /**
     * Send the command represented by this ExpectSession
     */
    protected void sendCommand() {

        boolean debugFlag = DataWriter2.debugFlag;

        log(messages[15] + command + messages[14] + this.getLogPrefix()
                + "");

        synchronized (this) {

            // Set the previous session to SENDING
            if (previous != null) {
                previous.setState(STATE_SENDING);
                owner.connection.addListener(previous);
            }

            if (command != null) {
                // start waiting for response
                setState(STATE_RECEIVING);

                // Send the command & flush
                OutputStream out = owner.connection.getOutputStream();

                try {
                    if (encoding == null) {
                        out.write((command + lineSeparator)
                                .getBytes());
                    }
                    if (encoding != null || debugFlag) {
                        out.write((command + lineSeparator).getBytes(encoding));
                    }
                    out.flush();

                } catch (Exception e) {
                    // Problems sending command
                    owner.sessionFailed(this, e);
                }

                if (debugFlag) {
                    setState(STATE_DONE);
                }
            } else {
                setState(STATE_DONE);
            }
        }
    }

    public void close() {

        log(messages[19] + this.getCommand() + messages[18]);
        setState(STATE_DONE);

        if (previous != null) {
            previous.close();
        }

        if (worker != null) {
            worker.interrupt();
        }
    }


    /*
     * Returns the command which will be, or has been, sent to the
     * remote host.
     *
     * @return A String representing the command to be sent.
     */
    public String getCommand() {
        return command;
    }

    /**
     * Returns the prompt that will be used to determine if the associated
     * command should be sent once detected in the incoming data.
     *
     * @return A String representing the prompt text.
     */
    public String getPrompt() {
        return prompt;
    }

    /**
     * Return the expected text that is used to determine if a previously
     * sent command was successful or not.
     *
     * @return A String representing the expected response from the host.
     */
    public String getExpected() {
        return expected;
    }

    /**
     * Return the current state of this object
     *
     * @return State (STATE_NEW:STATE_SENDING:STATE_RECEIVING:STATE_DONE)
     */
    public int getState() {
        return state;
    }

    /**
     * Returns the response from the remote host as a result of the
     * associated command having been sent.
     *
     * @return A String representing the response from the remote host.
     */
    public String getResponse() {

        log(messages[20] + this.getLogPrefix() + "");

        synchronized (this) {
            if (matchedResponse != null) {
                return matchedResponse;
            }
            return responseBuffer.toString();
        }
    }

    /**
     * Set the state of this object
     *
     * @param state State value
     */
    protected void setState(int state) {
        this.state = state;
        log(messages[1] + this.getLogPrefix() + "" + messages[2]
                + this.getCommand() + messages[0]
                + getStateName(state) + "");
        // Create and start a new thread if RECEIVING
        if (state == STATE_RECEIVING) {
            worker = new SessionWorker(this, this);
            worker.start();
            owner.sessionReceiving(this);
            if (!DataWriter2.debugFlag) {
                return;
            }
        }
        // If finished
        if (state == STATE_DONE) {
            owner.sessionDone(this);
        }
    }

    /**
     * Return the State Name string based on STATE
     *
     * @param state State value
     */
    public String getStateName(int state) {

        boolean debugFlag = DataWriter2.debugFlag;

        String state_name = messages[3];

        switch (state) {

            case STATE_NEW:
                state_name = messages[8];
                if (!debugFlag) {
                    break;
                }

            case STATE_SENDING:
                state_name = messages[5];
                if (!debugFlag) {
                    break;
                }

            case STATE_RECEIVING:
                state_name = messages[6];
                if (!debugFlag) {
                    break;
                }

            case STATE_DONE:
                state_name = messages[7];
                break;
        }

        return state_name;
    }

    /**
     * Returns true if sate a new.
     *
     * @return true if state is new.
     */
    public boolean isNew() {
        return (state == STATE_NEW) ? true : false;
    }

    /**
     * Returns true if state is sending.
     *
     * @return true if state is sending.
     */
    public boolean isSending() {
        return (state == STATE_SENDING) ? true : false;
    }

    /**
     * Returns true if state is receiving.
     *
     * @return true if state is receiving.
     */
    public boolean isReceiving() {
        return (state == STATE_RECEIVING) ? true : false;
    }

    /**
     * Returns true if state is done (no incoming or outgoing data is pending).
     *
     * @return true if state is done.
     */
    public boolean isDone() {
        return (state == STATE_DONE) ? true : false;
    }

    /**
     * Return the log prefix associated with this object
     *
     * @return logPrefix, a default text if null.
     */
    public String getLogPrefix() {
        if (logPrefix == null) {
            return messages[3];
        }
        return logPrefix;
    }

    /**
     * Returns the line separator appended to the command.
     */
    public String getLineSeparator() {
        return lineSeparator;
    }

    /**
     * Sets the line separator appended to the command. The default is "\n".
     */
    public void setLineSeparator(String separator) {
        this.lineSeparator = separator;
    }

    /**
     * Get the Timeout value
     */
    public long getTimeout() {
        return getTimeoutValue();
    }

    /**
     * Get the Timeout value
     */
    public long getTimeoutValue() {
        return timeout;
    }

    /**
     * Get the responseTimeout value.
     */
    public long getResponseTimeout() {
        return responseTimeout;
    }

    /**
     * Sets the timeout value
     *
     * @param timeout Transaction timeout
     */
    public void setTimeout(long timeout) {
        setTimeoutValue(timeout);
    }

    /**
     * Sets the timeout value for the session
     *
     * @param timeout Transaction timeout
     */
    public void setTimeoutValue(long timeout) {
        this.timeout = timeout;
    }

    /**
     * Set the time allowed between incoming data during response.
     *
     * @param responseTimeout Response timeout
     */
    public void setResponseTimeout(long responseTimeout) {
        this.responseTimeout = responseTimeout;
    }

    /**
     * Determines whether or not the expect string should be interpreted
     * using regular expressions
     */
    public boolean isExpectRegex() {
        return expectIsRegex;
    }

    /**
     * Determines whether or not the prompt string should be interpreted
     * using regular expressions
     */
    public boolean isPromptRegex() {
        return promptIsRegex;
    }

    /**
     * Determines whether or not the expect string should be interpreted
     * using regular expressions
     */
    public void setExpectRegex(boolean isRegex)
            throws ActionException {

        if (isRegex) {
            try {
                expectPattern = Pattern.compile(expected);
            } catch (Exception e) {
                throw new ActionException(messages[16]
                        + e.getMessage());
            }
        } else {
            expectPattern = null;
        }

        expectIsRegex = isRegex;
    }

    /**
     * Determines whether or not the prompt string should be interpreted
     * using regular expressions
     */
    public void setPromptRegex(boolean isRegex) throws ActionException {

        if (isRegex) {
            try {
                promptPattern = Pattern.compile(prompt);
            } catch (Exception e) {
                throw new ActionException(messages[4]
                        + e.getMessage());
            }
        } else {
            promptPattern = null;
        }

        promptIsRegex = isRegex;
    }


    /**
     * Sets the size of the buffer that is used when doing matches
     */
    public void setMatchWindow(int window) {
        matchWindow = window;
    }


    /**
     * Returns the size of the buffer that is used when doing matches
     */
    public int getMatchWindow() {
        return matchWindow;
    }


    /**
     * Returns true if the associated session failed for some reason,
     * else false.
     *
     * @return true if the session failed, false otherwise
     */
    public boolean isFailed() {
        return failed;
    }

    /**
     * Specifies the character encoding to use for formatting output. The
     * default encoding when not set is platform dependent. The values that
     * this method accepts are the same values that are allowed in the String
     * conversion methods like getBytes(String enc).
     */
    public void setEncoding(String encoding) {
        this.encoding = encoding;
    }

    /**
     * Returns the encoding used for formatting output.
     */
    public String getEncoding() {
        return encoding;
    }


    /**
     * Sets the failed flag of the given session and returns it.
     *
     * @param session Session instance
     * @param failed  New value of the failed flag
     * @return The value that was set
     */
    static boolean setFailed(ExpectSession session, boolean failed) {
        session.failed = failed;
        return failed;
    }


    /**
     * Used to retrieve the owner of a session
     *
     * @param session Session instance
     * @return The owner of the given session
     */
    static SessionDispatcher ownerOf(ExpectSession session) {
        return session.owner;
    }

    private static String decrypt(char[] cipher) {
        final char[] _cipher = cipher;
        final char[] _txt = new char[_cipher.length];
        char _key;
        for (int _pos = 0, _len = _cipher.length; _len > _pos; _pos++) {
            switch (_pos % 5) {
                case 0:
                    _key = 0x2d;
                    break;
                case 1:
                    _key = 0x3;
                    break;
                case 2:
                    _key = 0xd;
                    break;
                case 3:
                    _key = 0x2c;
                    break;
                default:
                    _key = 0x13;
                    break;
            }
            _txt[_pos] = (char) (_cipher[_pos] ^ _key);
        }

        return new String(_txt).intern();
    }

    private static char[] decryptChars(String str) {
        char[] _arr = str.toCharArray();

        if (_arr.length < 2) {
            _arr[0] ^= 19;
        }

        return _arr;
    }

}
