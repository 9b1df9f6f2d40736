package com.elrorio.inet.connection;

import com.elrorio.inet.ssh.SshDataReceivedEvent;

import java.io.OutputStream;
import java.io.PrintStream;
import java.io.Serializable;

import org.apache.oro.text.regex.Pattern;
import org.apache.oro.text.regex.Perl5Compiler;
import org.apache.oro.text.regex.Perl5Matcher;

public class Step extends ListenerAdapter implements Serializable
{
    // instance members
    private Sequence2 sequence = null;        // parent sequence
    Step next, previous;                        // related steps.  
    private String expectText;                // incoming text pattern
    private String sendText;                // output text
    private String terminator;                // response terminator
    private StringBuffer expectBuffer = new StringBuffer(),    // accumulation
            inputBuffer = new StringBuffer();

    private String response = null,            // response
            label;                    // attached descriptor
    private int state;                        // current state
    private String lineSeparator = "\n";    // line separator for send
    private long timeout = 2 * 60 * 1000,    // timeout
            idleTimeout = 2 * 60 * 1000;

    private boolean useExpectRegex = false,    // use regex flag
            useTerminatorRegex = false;        // use terminator regex


    private Pattern expectPattern = null,        // regex patterns
            terminatorPattern = null;
    private Perl5Compiler compiler = null;        // regex compiler
    private Perl5Matcher matcher = null;        // pattern matcher

    private StepThread timer;
    private boolean flushed = false;
    private boolean logging = false;
    private PrintStream logStream = System.out;
    public static final int IDLE = 0,        // step not active
            EXPECTING = 1,    // step waiting for output
            SENDING = 2,    // step sending output
            DONE = 3;        // step done

    private int matchWindow = 20;    // default window size to attempt to match patterns in
    private String encoding = null;


    public Step(String label, String expect, String send, String terminator)
    {
        this(expect, send, terminator);
        this.label = label;
    }


    public Step(String expect, String send, String terminator)
    {
        super();
        if (terminator == null)
        {
            throw new IllegalArgumentException(messageTable[6]);
        }
        expectText = expect;
        sendText = send;
        this.terminator = terminator;
    }


    /**
     * Retrieves the next <code>Step</code> in the parent sequence or null 
     * if no such exists.
     * 
     * @return The next <code>Step</code> in the parent sequence.
     */
    public Step getNext()
    {
        return next;
    }


    /**
     * Retrieves the previous <code>Step</code> in the parent sequence 
     * or null if no such exists.
     * 
     * @return The previous <code>Step</code> in the parent sequence.
     */
    public Step getPrevious()
    {
        return previous;
    }


    protected void setSequence(Sequence2 s)
    {
        sequence = s;
    }


    /**
     * Retrieves the parent sequence of this step or null if it has not been
     * set.
     * 
     * @return The parent sequence of this step.
     */
    public Sequence2 getSequence()
    {
        return sequence;
    }


    private void log(String msg)
    {
        if (logging)
        {
            logStream.println(msg);
        }
    }


    /**
     * Sets the logging status.
     * 
     * @param loggingOn The new logging status.
     */
    public void setLogging(boolean loggingOn)
    {
        logging = loggingOn;
    }


    /**
     * Sets the output stream for logging.
     * 
     * @param p The new PrintStream to use for logging.
     */
    public void setLogStream(PrintStream p)
    {
        logStream = p;
    }


    /**
     * Returns the current logging PrintStream.
     * 
     * @return The current logging PrintStream.
     */
    public PrintStream getLogStream()
    {
        return logStream;
    }


    /**
     * Determines whether logging is enabled.
     * 
     * @return The current logging status.
     */
    public boolean isLogging()
    {
        return logging;
    }


    @Override
    public void onStreamData(SshDataReceivedEvent err)
    {
        synchronized (this)
        {
            if (isExpecting() && (expectText != null))
            {
                expectBuffer.append(err.getData());

                if (useExpectRegex)
                {
                    if (matcher.contains(tail(expectBuffer, matchWindow), expectPattern))
                    {
                        log(messageTable[11] + expectText
                                + messageTable[1] + getLabel()
                                + messageTable[14] + expectBuffer.toString());
                        if (previous != null)
                        {
                            if (previous.isDone()) // wait for previous
                            {
                                send();
                                clearBuffer(expectBuffer);    // ready for next pass
                            }
                        }
                        else // no previous step
                        {
                            send();
                            clearBuffer(expectBuffer);    // ready for next pass
                        }
                    }
                }
                else if (tail(expectBuffer, expectText.length()).endsWith(expectText))
                {
                    log(messageTable[13] + expectText
                            + messageTable[1] + getLabel()
                            + messageTable[14] + expectBuffer.toString());

                    if (previous != null)
                    {
                        if (previous.isDone()) // wait for previous
                        {
                            send();
                            clearBuffer(expectBuffer);    // ready for next pass
                        }
                    }
                    else // no previous step
                    {
                        send();
                        clearBuffer(expectBuffer);    // ready for next pass
                    }
                }
            }

            else if (isSending())
            {
                inputBuffer.append(err.getData());
                if (useTerminatorRegex)
                {
                    if (matcher.contains(tail(inputBuffer, matchWindow), terminatorPattern))
                    {
                        log(messageTable[12] + terminator
                                + messageTable[1] + getLabel()
                                + messageTable[14] + inputBuffer.toString());
                        setState(DONE);
                        sequence.channel.removeListener(this);
                        response = inputBuffer.toString(); // set response
                        clearBuffer(inputBuffer);
                    }
                }
                else if (tail(inputBuffer, terminator.length()).endsWith(terminator))
                {
                    log(messageTable[10] + terminator
                            + messageTable[1] + getLabel()
                            + messageTable[14] + inputBuffer.toString());

                    setState(DONE);
                    sequence.channel.removeListener(this);
                    response = inputBuffer.toString(); // set response
                    clearBuffer(inputBuffer);
                }
            }
        }
    }


    private String tail(StringBuffer buf, int size)
    {
        int len = buf.length();
        String ret = null;
        if (size > len)
        {
            ret = buf.toString();
        }
        else
        {
            ret = buf.substring(len - size);
        }
        return ret;
    }


    private void clearBuffer(StringBuffer buf)
    {
        buf.setLength(0);
        buf = null;
    }


    protected void send()
    {
        log(messageTable[0] + sendText
                + messageTable[1] + getLabel());
        synchronized (this)
        {
            if (next != null)
            {
                next.setState(EXPECTING);
                sequence.channel.addListener(next);
            }

            if (sendText != null)
            {
                // the step stays in the sending state until its terminator arrives
                setState(SENDING);
                OutputStream out = sequence.channel.getOutputStream();
                try
                {
                    if (encoding == null)
                    {
                        out.write((sendText + lineSeparator).getBytes());
                    }
                    else
                    {
                        out.write((sendText + lineSeparator).getBytes(encoding));
                    }


                    out.flush();
                }
                catch (Exception ex)
                {
                    sequence.fireStepError(this, ex);
                }
            }
            else
            {
                setState(DONE);
            }
        }
    }


    /**
     * Cancels the current <code>Step</code>.  No further action will be 
     * taken on this <code>Step</code>.
     * The current <code>Step</code> is set to done, any subsequent 
     * <code>Step</code> in the parent sequence is sent a 
     * <code>cancel()</code> and the step thread, if any, is interrupted. 
     */
    public void cancel()
    {
        log(messageTable[8] + getSendText() + messageTable[9]);

        setState(DONE);

        if (next != null)
        {
            next.cancel();
        }
        if (timer != null)
        {
            timer.interrupt();
        }
    }


    /**
     * Retrieves the text sent by this step.
     * 
     * @return The text sent by this step.
     */
    public String getSendText()
    {
        return sendText;
    }


    /**
     * Retrieves the text this step expects to receive.
     * 
     * @return The text this step expects to receive.
     */
    public String getExpectText()
    {
        return expectText;
    }


    /**
     * Retrieves the response stream terminator string.
     * 
     * @return The response stream terminator string.
     */
    public String getTerminator()
    {
        return terminator;
    }


    /**
     * Retrieve the current <code>Step</code> state.
     * 
     * @return The current <code>Step</code> state.
     */
    public int getState()
    {
        return state;
    }


    /**
     * Retrieves the step response string.
     * 
     * @return The step response string.
     */
    public String getResponse()
    {
        log(messageTable[2] + getLabel());

        synchronized (this)
        {
            if (response != null)
            {
                return response;
            }
            else
            {
                return inputBuffer.toString();
            }
        }
    }


    protected void setState(int state)
    {
        this.state = state;
        log(messageTable[3] + getLabel()
                + messageTable[5] + getSendText()
                + messageTable[4] + describeState(state));

        if (state == SENDING)
        {
            timer = new StepThread(this, this);
            timer.start();
            sequence.fireStepStarted(this);
        }
        else if (state == DONE)
        {
            sequence.fireStepWaiting(this);
        }
    }


    public String describeState(int state)
    {
        String stateStr = messageTable[17];
        switch (state)
        {
            case IDLE:
                stateStr = messageTable[19];
                break;
            case EXPECTING:
                stateStr = messageTable[18];
                break;
            case SENDING:
                stateStr = messageTable[16];
                break;
            case DONE:
                stateStr = messageTable[20];
                break;
        }
        return stateStr;
    }


    /**
     * Tests if the <code>Step</code> is idle.
     * 
     * @return A boolean value determining step state.
     */
    public boolean isIdle()
    {
        return state == IDLE;
    }


    /**
     * Tests if the <code>Step</code> is expecting a response.
     * 
     * @return A boolean value determining step state.
     */
    public boolean isExpecting()
    {
        return state == EXPECTING;
    }


    /**
     * Tests if the <code>Step</code> is currently sending data.
     * 
     * @return A boolean value determining step state.
     */
    public boolean isSending()
    {
        return state == SENDING;
    }


    /**
     * Tests if the <code>Step</code> is done.
     * 
     * @return A boolean value determining step state.
     */
    public boolean isDone()
    {
        return state == DONE;
    }


    /**
     * Retrieves an informative label for the intent of the current
     * <code>Step</code>.
     * 
     * @return An informational label for the current <code>Step</code>.
     */
    public String getLabel()
    {
        if (label == null)
        {
            return messageTable[17];
        }
        return label;
    }


    public String getLineSeparator()
    {
        return lineSeparator;
    }


    public void setLineSeparator(String lineSep)
    {
        lineSeparator = lineSep;
    }


    /**
     * Retrieves the timeout.
     * 
     * @return The timeout, in milliseconds.
     */
    public long getTimeoutMillis()
    {
        return getTimeout();
    }


    /**
     * Retrieves the default timeout.
     * 
     * @return The default timeout, in milliseconds.
     */
    public long getTimeout()
    {
        return timeout;
    }


    /**
     * Retrieves the default idle-timeout.
     * 
     * @return The default idle-timeout, in milliseconds.
     */
    public long getIdleTimeout()
    {
        return idleTimeout;
    }


    /**
     * Sets the timeout value.
     * 
     * @param timeout The timeout value in milliseconds.
     */
    public void setTimeout(long timeout)
    {
        setTimeoutValue(timeout);
    }


    /**
     * Sets the timeout value.
     * 
     * @param timeout The timeout value in milliseconds.
     */
    public void setTimeoutValue(long timeout)
    {
        this.timeout = timeout;
    }


    /**
     * Sets the idle-timeout value.
     * 
     * @param timeout The idle-timeout value in milliseconds.
     */
    public void setIdleTimeout(long timeout)
    {
        idleTimeout = timeout;
    }


    public boolean isFlushed()
    {
        return flushed;
    }


    static boolean markFlushed(Step step, boolean isFlushed)
    {
        return step.flushed = isFlushed;
    }


    static Sequence2 sequenceOf(Step step)
    {
        return step.sequence;
    }


    /**
     * Checks if the step terminator regex parsing option is set.
     * 
     * @return True if regular expressions support is 
     * set, false otherwise.
     */
    public boolean isTerminatorRegex()
    {
        return useTerminatorRegex;
    }


    /**
     * Requests step terminator regex checks (uses regular expressions).
     * This mechanism can predispose error conditions as regular expressions
     * can cause extraneous data to be consumed (garbage accumulates is the
     * expression totally misses matches).
     * 
     * @param on Use regular-expresions terminator check.
     * @throws ProtocolException If the expression fails to compile.
     */
    public void setTerminatorRegex(boolean on) throws ProtocolException
    {
        if (on)
        {
            if (compiler == null)
            {
                compiler = new Perl5Compiler();
                matcher = new Perl5Matcher();
            }
            try
            {
                terminatorPattern = compiler.compile(terminator);
            }
            catch (Exception ex)
            {
                throw new ProtocolException(messageTable[15]
                        + ex.getMessage());
            }
        }
        else
        {
            terminatorPattern = null;
        }
        useTerminatorRegex = on;
    }


    /**
     * Requests expect text regex handling of incoming data.
     * This mechanism can predispose error conditions as regular expressions
     * can cause extraneous data to be consumed (garbage accumulates is the
     * expression totally misses matches).

     * @param on Use regular-expresions terminator check (for step expect checks).
     * @throws ProtocolException If the expression fails to compile.
     */
    public void setExpectRegex(boolean on) throws ProtocolException
    {
        if (on)
        {
            if (compiler == null)
            {
                compiler = new Perl5Compiler();
                matcher = new Perl5Matcher();
            }
            try
            {
                expectPattern = compiler.compile(expectText);
            }
            catch (Exception ex)
            {
                throw new ProtocolException(messageTable[7]
                        + ex.getMessage());
            }
        }
        else
        {
            expectPattern = null;
        }
        useExpectRegex = on;
    }


    /**
     * Sets the window size used when attempting to match this <code>Step</code>'s
     * regular expressions.
     * 
     * @param windowSize The new window size, in characters.
     */
    public void setMatchWindow(int windowSize)
    {
        matchWindow = windowSize;
    }


    /**
     * Retrieves the window size used when attempting to match this <code>Step</code>'s
     * regular expressions.
     * 
     * @return The window size, in characters.
     */
    public int getMatchWindow()
    {
        return matchWindow;
    }


    /**
     * Checks if this <code>Step</code> allows for regular-expressions
     * parsing of incoming data.
     * 
     * @return True if the expect text has regex functionality, false otherwise.
     */
    public boolean isExpectRegex()
    {
        return useExpectRegex;
    }


    /**
     * Sets the encoding used by this <code>Step</code>' <code>send</code> method.
     * 
     * @param encoding The encoding used when data is sent.
     */
    public void setEncoding(String encoding)
    {
        this.encoding = encoding;
    }


    /**
     * Retrieves the encoding used by this <code>Step</code>' <code>send</code> method.
     * 
     * @return The encoding used when data is sent.
     */
    public String getEncoding()
    {
        return encoding;
    }

    private final static String[] messageTable = {
        xorDecode(prepareChars("")),
        xorDecode(prepareChars("")),
        xorDecode(prepareChars("")),
        xorDecode(prepareChars("")),
        xorDecode(prepareChars("")),
        xorDecode(prepareChars("")),
        xorDecode(prepareChars("")),
        xorDecode(prepareChars("")),
        xorDecode(prepareChars("")),
        xorDecode(prepareChars("")),
        xorDecode(prepareChars("")),
        xorDecode(prepareChars("")),
        xorDecode(prepareChars("")),
        xorDecode(prepareChars("")),
        xorDecode(prepareChars("")),
        xorDecode(prepareChars("")),
        xorDecode(prepareChars("")),
        xorDecode(prepareChars("")),
        xorDecode(prepareChars("")),
        xorDecode(prepareChars("")),
        xorDecode(prepareChars(""))
    };


    private static char[] prepareChars(String s)
    {
        char[] chars = s.toCharArray();
        if (chars.length < 2)
        {
            chars[0] ^= 10;
        }
        return chars;
    }


    private static String xorDecode(char[] chars)
    {
        for (int idx = 0, len = chars.length; idx < len; idx++)
        {
            char c = chars[idx];
            int key = 10;
            switch (idx % 5)
            {
                case 0:
                    key = 73;
                    break;
                case 1:
                    key = 43;
                    break;
                case 2:
                    key = 61;
                    break;
                case 3:
                    key = 18;
                    break;
                default:
                    key = 10;
            }
            chars[idx] = (char) (c ^ key);
        }
        return new String(chars).intern();
    }

}
