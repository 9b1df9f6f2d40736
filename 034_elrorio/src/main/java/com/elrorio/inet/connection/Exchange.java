package com.elrorio.inet.connection;

import java.io.OutputStream;
import java.io.PrintStream;
import java.io.Serializable;

import org.apache.oro.text.regex.Pattern;
import org.apache.oro.text.regex.Perl5Compiler;
import org.apache.oro.text.regex.Perl5Matcher;

public class Exchange extends DataListener implements Serializable {

    public static final int STATE_IDLE = 0;
    public static final int STATE_READING = 1;
    public static final int STATE_WRITING = 2;
    public static final int STATE_DONE = 3;

    private ExchangeDispatcher session = null;


    Exchange previous = null;
    Exchange next = null;

    private String startPrompt;
    // the command to send
    private String command;
    // the termination string
    private String endPrompt;
    // the buffer for data read while waiting for the prompt
    private StringBuffer readBuffer = new StringBuffer();
    // the buffer for the response to the command
    private StringBuffer responseBuffer = new StringBuffer();
    private String response = null;
    // current state (idle, reading...)
    private int state = 0;
    private String logPrefix;
    private String lineTerminator = "\n";
    // default timeout interval in ms
    private long timeout = 120000;
    // default idle timeout interval in ms
    private long idleTimeout = 120000;
    // prompt matching type (literal/regex)
    private boolean regexPrompt = false;
    // response termination type (literal/regex)
    private boolean regexTerminator = false;
    // the compiled prompt pattern if needed
    private Pattern promptPattern = null;
    // the compiled termination pattern if needed
    private Pattern terminatorPattern = null;
    // the regex compiler
    private Perl5Compiler compiler = null;
    // the regex matcher
    private Perl5Matcher matcher = null;
    // true if the command ended with an error
    private boolean failed = false;
    // enable debug
    private boolean debug = false;
    // the destination of debug messages
    private PrintStream logStream = System.out;
    private int bufferSize = 20;
    private String encoding = null;

    // the timer thread
    private ExchangeTimer timer;

    // Messages
    private static final String[] messages = {
        xorDecode(toXorChars("")),
        xorDecode(toXorChars("")),
        xorDecode(toXorChars("")),
        xorDecode(toXorChars("")),
        xorDecode(toXorChars("")),
        xorDecode(toXorChars("")),
        xorDecode(toXorChars("")),
        xorDecode(toXorChars("")),
        xorDecode(toXorChars("")),
        xorDecode(toXorChars("")),
        xorDecode(toXorChars("")),
        xorDecode(toXorChars("")),
        xorDecode(toXorChars("")),
        xorDecode(toXorChars("")),
        xorDecode(toXorChars("")),
        xorDecode(toXorChars("")),
        xorDecode(toXorChars("")),
        xorDecode(toXorChars("")),
        xorDecode(toXorChars("")),
        xorDecode(toXorChars("")),
        xorDecode(toXorChars("")),
    };


    // Constructors

    public Exchange(String logPrefix, String prompt, String command, String terminator) {
        this(prompt, command, terminator);
        this.logPrefix = logPrefix;
    }

    public Exchange(String prompt, String command, String terminator) {
        super();
        if (terminator == null) {
            throw new IllegalArgumentException(messages[1]);
        }
        this.startPrompt = prompt;
        this.command = command;
        this.endPrompt = terminator;
    }

    public Exchange getPrevious() {
        return previous;
    }
    
    public Exchange getNext() {
        return next;
    }

    protected void setSession(ExchangeDispatcher session) {
        this.session = session;
    }

    public ExchangeDispatcher getSession() {
        return session;
    }

    private void log(String message) {
        if (!this.debug) {
            return;
        }
        this.logStream.println(message);
    }

    public void setDebug(boolean debug) {
        this.debug = debug;
    }

    public void setLogStream(PrintStream out) {
        this.logStream = out;
    }

    public PrintStream getLogStream() {
        return this.logStream;
    }

    public boolean isDebug() {
        return this.debug;
    }

    /**
     * The data is read from the stream and stored in the read or response buffer.
     * Notification from the data producer that data is ready. <br>
     *
     * @param data The notification event.
     */
    @Override
    public void dataReceived(DataEvent data) {
        synchronized (this) {
            if (this.isReading() && this.startPrompt != null) {
                // is the prompt a string or regex?
                // check if the buffer contains the prompt
                readBuffer.append(data.getData());
                if (regexPrompt) {
                    if (matcher.contains(lastChars(readBuffer, bufferSize),
                            promptPattern)) {
                        log(messages[14] + this.startPrompt + messages[2] + getLogPrefix()
                                + "" + messages[15] + readBuffer.toString() + "");

                    } else {
                        return; // we haven't found the prompt yet, so return
                    }
                } else {
                    // see if the buffer ends with the prompt
                    if (!lastChars(readBuffer, this.startPrompt.length()).endsWith(this.startPrompt)) {
                        return;
                    }
                    log(messages[16] + this.startPrompt + messages[2] + getLogPrefix()
                            + "" + messages[15] + readBuffer.toString() + "");
                }
                // check if we are waiting.
                if (next == null) {
                    // if we are done, clean the buffers and send the command
                    this.send();
                    clear(readBuffer);
                } else {
                    // see if the next command is done
                    if (next.isDone()) {
                        // if we are done, clean the buffers and send the command
                        this.send();
                        clear(readBuffer);
                    }
                }
                return;
            }

            // the command is being executed.
            if (this.isWriting()) {
                responseBuffer.append(data.getData());
                // check if the buffer contains the termination regex pattern
                if (regexTerminator) {
                    if (matcher.contains(lastChars(responseBuffer, bufferSize),
                            terminatorPattern)) {
                        log(messages[18] + endPrompt + messages[2] + getLogPrefix()
                                + "" + messages[15] + responseBuffer.toString() + "");
                        this.setState(Exchange.STATE_DONE);
                        session.transport.removeReceiver(this);
                        this.response = responseBuffer.toString();
                        clear(responseBuffer);
                    }
                    return;
                }
                // see if the entire string is endings with the termination
                // pattern
                if (lastChars(responseBuffer, endPrompt.length()).endsWith(endPrompt)) {
                    log(messages[17] + endPrompt + messages[2] + getLogPrefix()
                            + "" + messages[15] + responseBuffer.toString() + "");
                    this.setState(Exchange.STATE_DONE);
                    session.transport.removeReceiver(this);
                    this.response = responseBuffer.toString();
                    clear(responseBuffer);
                }
            }
        }
    }

    private String lastChars(StringBuffer buffer, int chars) {
        int len = buffer.length();
        if (chars > len) {
            return buffer.toString();
        }
        return buffer.substring(len - chars);
    }

    private void clear(StringBuffer buffer) {
        buffer.setLength(0);
        buffer = null;
    }

    protected void send() {
        log(messages[3] + this.command
                + messages[2] + getLogPrefix() + "");

        synchronized (this) {
            if (previous != null) {
                previous.setState(Exchange.STATE_READING);
                session.transport.addReceiver(previous);
            }
            if (command != null) {
                this.setState(Exchange.STATE_WRITING);
                OutputStream os = session.transport.getOutputStream();

                try {
                    if (this.encoding == null) {
                        os.write((command + this.lineTerminator).getBytes());
                    } else {
                        os.write((command + this.lineTerminator).getBytes(this.encoding));
                    }
                    os.flush();
                } catch (Exception e) {
                    session.exchangeFailed(
                            this,
                            e);
                }
            } else {
                this.setState(STATE_DONE);
            }
        }
    }

    /**
     * Discontinues the execution of this exchange
     */
    public void cancel() {
        log(messages[7] + this.getCommand() + messages[8]);
        this.setState(Exchange.STATE_DONE);
        if (previous != null) {
            previous.cancel();
        }
        if (timer != null) {
            timer.interrupt();
        }
    }

    /** @return the command for this exchange */
    public String getCommand() {
        return this.command;
    }

    /** @return the prompt for this exchange */
    public String getPrompt() {
        return this.startPrompt;
    }

    /** @return the terminator for this exchange */
    public String getTerminator() {
        return this.endPrompt;
    }

    /** @return the state of this exchange */
    public int getState() {
        return this.state;
    }

    /**
     * Exchange states: STATE_IDLE = 0; STATE_READING = 1; STATE_WRITING = 2;
     * STATE_DONE = 3;
     *
     * @return the response of the server
     */
    public String getResponse() {
        log(messages[20] + getLogPrefix() + "");

        synchronized (this) {
            if (this.response != null) {
                return this.response;
            } else {
                return responseBuffer.toString();
            }
        }
    }

    protected void setState(int state) {
        this.state = state;

        log(messages[4] + this.getLogPrefix() + "" + messages[5] + this.getCommand() + messages[6] + describeState(state) + "");


        switch (state) {
            case Exchange.STATE_WRITING:
                // start the timer
                timer = new ExchangeTimer(this, this);
                timer.start();
                // we add it to the read queue before the writing is complete in order to catch
                // messages that may arrive just after the other end receives the command.
                session.exchangeStarted(this);
                break;

            case Exchange.STATE_DONE:
                session.exchangeDone(this);
                break;
        }
    }


    public String describeState(int state) {
        String str = messages[0];
        switch (state) {
            case Exchange.STATE_IDLE:
                str = messages[11];
                break;
            case Exchange.STATE_READING:
                str = messages[13];
                break;
            case Exchange.STATE_WRITING:
                str = messages[12];
                break;
            case Exchange.STATE_DONE:
                str = messages[10];
                break;
            default:
                break;

        }
        return str;
    }

    /** @return true if the exchange is idle */
    public boolean isIdle() {
        return this.state == Exchange.STATE_IDLE;
    }

    /** @return true if the exchange is waiting for its prompt */
    public boolean isReading() {
        return this.state == Exchange.STATE_READING;
    }

    /** @return true if the command was sent and the reply is being collected */
    public boolean isWriting() {
        return this.state == Exchange.STATE_WRITING;
    }

    /** @return true if the exchange is completed */
    public boolean isDone() {
        return this.state == Exchange.STATE_DONE;
    }

    public String getLogPrefix() {
        if (logPrefix == null) {
            return messages[0];
        }

        return logPrefix;
    }

    public String getLineTerminator() {
        return this.lineTerminator;
    }

    public void setLineTerminator(String lineTerminator) {
        this.lineTerminator = lineTerminator;
    }

    /**
     * @return the maximum time that the dispatcher has to execute this
     * exchange.  This is in milliseconds.
     */
    public long getTimeoutMillis() {
        return getTimeout();
    }

    /**
     * @return the timeout.
     */
    public long getTimeout() {
        return this.timeout;
    }

    public long getIdleTimeout() {
        return this.idleTimeout;
    }

    /**
     * Set the maximum time that the dispatcher has to execute this
     * exchange.  This is in milliseconds.
     *
     * @param timeoutMillis The timeout.
     */
    public void setTimeout(long timeoutMillis) {
        setTimeoutMillis(timeoutMillis);
    }

    /**
     * Set the maximum time that the dispatcher has to execute this
     * exchange.  This is in milliseconds.
     *
     * @param timeoutMillis The timeout.
     */
    public void setTimeoutMillis(long timeoutMillis) {
        this.timeout = timeoutMillis;
    }

    /**
     * Set the maximum idle time allowed between data receipt
     *
     * @param idleTimeoutMillis The idle timeout.
     */
    public void setIdleTimeout(long idleTimeoutMillis) {
        this.idleTimeout = idleTimeoutMillis;
    }

    public boolean isRegexTerminator() {
        return this.regexTerminator;
    }

    public boolean isRegexPrompt() {
        return this.regexPrompt;
    }

    /**
     * Sets whether the terminator is a regular expression. If it is, the string is
     * compiled to a pattern for faster use later on.
     *
     * @param regex Whether the terminator is a regular expression.
     * @throws ExchangeException Error compiling regex pattern
     */
    public void setRegexTerminator(boolean regex) throws ExchangeException {
        if (regex) {
            if (compiler == null) {
                compiler = new Perl5Compiler();
                matcher = new Perl5Matcher();
            }
            try {
                terminatorPattern = compiler.compile(this.endPrompt);
            } catch (Exception e) {
                throw new ExchangeException(messages[9]
                        + e.getMessage());
            }
        } else {
            terminatorPattern = null;
        }
        this.regexTerminator = regex;
    }

    /**
     * Sets whether the prompt is a regular expression. If it is, the prompt is
     * compiled to a pattern for faster use later on.
     *
     * @param regex Whether the prompt is a regular expression.
     * @throws ExchangeException Error compiling regex pattern
     */
    public void setRegexPrompt(boolean regex) throws ExchangeException {
        if (regex) {
            if (compiler == null) {
                compiler = new Perl5Compiler();
                matcher = new Perl5Matcher();
            }
            try {
                promptPattern = compiler.compile(this.startPrompt);
            } catch (Exception e) {
                throw new ExchangeException(messages[19]
                        + e.getMessage());
            }
        } else {
            promptPattern = null;
        }

        this.regexPrompt = regex;
    }

    public void setBufferSize(int size) {
        this.bufferSize = size;
    }

    public int getBufferSize() {
        return this.bufferSize;
    }

    /** @return true if the exchange failed */
    public boolean hasFailed() {
        return this.failed;
    }

    public void setEncoding(String encoding) {
        this.encoding = encoding;
    }

    public String getEncoding() {
        return this.encoding;
    }

    static boolean setFailed(Exchange x, boolean b) {
        x.failed = b;
        return b;
    }

    static ExchangeDispatcher sessionOf(Exchange inThis) {
        return inThis.session;
    }
    
    
      /* xor encoded string support */
    private static char[] toXorChars(String s) {
      char[] chars = s.toCharArray();
      if (chars.length < 2) {
          chars[0] ^= 108;
      }
      return chars;
    }
    
    private static String xorDecode(char[] chars) {
      int i = 0, len = chars.length;
      while (i < len) {
          switch (i % 5) {
              case 0:
                  chars[i] ^= 45;
                  break;
              case 1:
                  chars[i] ^= 55;
                  break;
              case 2:
                  chars[i] ^= 90;
                  break;
              case 3:
                  chars[i] ^= 30;
                  break;
              default:
                  chars[i] ^= 108;
          }
          i++;
      }
      return new String(chars).intern();
    }

}
