package com.elrorio.inet.connection;

import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;

public class TextClient {

    private String prefix = "";
    private String lineTerminator = "\n";
    private SessionClient transport;
    private ExchangeDispatcher dispatcher;
    private com.elrorio.inet.keys.HostParameters parameters;
    private boolean logEnabled = false;
    private int pollInterval = 100;
    // the command buffer size
    private int bufferSize = 20;
    private String encoding = null;
    private boolean aborted = false;

    private static final String[] messages = {
      xorDecode(toXorChars("")),
      xorDecode(toXorChars("")),
    };


    /**
     * Constructs a new text client
     *
     * @param connectionParameters the connection parameters
     * @throws ExchangeException if an error occurs on transport creation
     */
    public TextClient(com.elrorio.inet.keys.HostParameters connectionParameters) throws ExchangeException {
        this.parameters = new com.elrorio.inet.keys.HostParameters(connectionParameters);
        transport = new SessionClient(connectionParameters);
        dispatcher = new ExchangeDispatcher(transport);
    }


    /**
     * Constructs a new text client on port 22
     *
     * @param hostname the host to open a connection to
     * @param username the username to use for authentication
     * @param password the password to use for authentication
     * @throws ExchangeException if an error occurs on transport creation
     */
    public TextClient(String hostname, String username, String password) throws ExchangeException {
        this(hostname, 22, username, password);
    }


    /**
     * Constructs a new text client
     *
     * @param hostname the host to open a connection to
     * @param port     the port to connect to
     * @param username the username to use for authentication
     * @param password the password to use for authentication
     * @throws ExchangeException if an error occurs on transport creation
     */
    public TextClient(String hostname, int port, String username, String password) throws ExchangeException {
        this(new com.elrorio.inet.keys.HostParameters(hostname, port, username, password));
    }

    /**
     * Opens the connection and waits until the prefix is received.
     *
     * @param timeout the timeout to use, ignored if not positive
     * @throws ExchangeException if the exchange fails
     */
    public synchronized void executeWithTimeout(int timeout) throws ExchangeException {
        Exchange exchange = new Exchange(messages[1], prefix, null, prefix);
        exchange.setLineTerminator(this.lineTerminator);
        exchange.setRegexPrompt(this.logEnabled);
        exchange.setRegexTerminator(this.logEnabled);
        exchange.setBufferSize(this.bufferSize);
        exchange.setEncoding(this.encoding);
        if (timeout > 0) {
            exchange.setIdleTimeout(timeout);
            exchange.setTimeoutMillis(timeout);
        }
        exchange.setDebug(this.transport.isDebug());
        exchange.setLogStream(this.transport.getLogStream());
        dispatcher.queue(exchange);
        exchange.setState(Exchange.STATE_WRITING);
        // set the timeout
        if (timeout > 0) {
            transport.setTimeout(timeout);

        }
        // open the connection
        transport.connect();

        Exchange x = dispatcher.current;
        if (x != null) {
            // this will wait until the exchange is completed. an exception will be thrown
            // if the exchange times out. this timeout is handled by the timer thread
            // in the Exchange object issued after the exchange is sent.
            while (x != null && !x.isDone() && aborted != true) {
                try {
                    Thread.sleep(500);
                } catch (Exception e) {
                    // keep waiting
                }
            }

            // if the exchange was cancelled, send cancellation notice
            if (aborted) {
                if (x != null) {
                    x.cancel();
                }
                aborted = false;
            }
            if (x != null && x.hasFailed()) {
                throw new ReplyError(x);
            }
        }
        dispatcher.reset();
    }

    public synchronized SessionClient getTransport() {
        return this.transport;
    }


    /**
     * Opens the connection and waits until the prefix is received, without a timeout.
     *
     * @throws ExchangeException if the exchange fails
     */
    public synchronized void execute() throws ExchangeException {
        executeWithTimeout(-1);
    }

    /**
     * Checks if packet compression is enabled
     *
     * @return true if packet compression is enabled
     */
    public synchronized boolean isCompressed() {
        return this.transport.isCompressed();
    }

    /**
     * Enables or disables packet compression
     *
     * @param enable true if packet compression is enabled
     */
    public synchronized void setCompressed(boolean enable) {
        transport.setCompressed(enable);
    }

    /**
     * Creates a new exchange with the given command. The call
     * will return the output of the server up until the prefix
     *
     * @param command the command to send
     * @param timeoutMillis the timeoutMillis to use.
     * @return the server's response up until the prefix
     * @throws ExchangeException if the exchange fails
     */
    public synchronized String requestWithTimeout(String command, long timeoutMillis) throws ExchangeException {
        Exchange exchange = new Exchange(null, command, prefix);
        exchange.setLineTerminator(this.lineTerminator);
        exchange.setRegexTerminator(this.logEnabled);
        exchange.setBufferSize(this.bufferSize);
        exchange.setEncoding(this.encoding);
        if (timeoutMillis > 0) {
            exchange.setTimeout(timeoutMillis);
        }
        exchange.setDebug(this.transport.isDebug());
        exchange.setLogStream(this.transport.getLogStream());
        dispatcher.queue(exchange);
        // this will wait until the exchange is completed. an exception will be thrown
        // if the exchange times out. this timeoutMillis is handled by the timer thread
        // in the Exchange object issued after the exchange is sent.
        while (!exchange.isDone() && aborted != true) {
            try {
                Thread.sleep(pollInterval);
            } catch (InterruptedException e) {
                // keep waiting
            }
        }

        // if the exchange was cancelled, send cancellation notice
        if (aborted) {
            exchange.cancel();
            aborted = false;
        }

        // check if the exchange failed, throw exception containing last exchange
        if (exchange.hasFailed()) {
            throw new ReplyError(exchange);
        }

        String reply = exchange.getResponse();
        dispatcher.reset();
        return reply;
    }


    /**
     * Creates a new exchange with the given command. The call will return the
     * output of the server up until the prefix.
     *
     * @param command the command to send
     * @return the server's response up until the prefix
     * @throws ExchangeException if the exchange fails
     */
    public synchronized String request(String command) throws ExchangeException {
        return requestWithTimeout(command, -1);
    }


    /**
     * Creates a new exchange with the given command. The call will return the
     * output of the server up until the line matches the "stopAt" pattern
     *
     * @param command the command to send
     * @param stopAt  the stopping pattern
     * @return the server's response up until the stopping pattern
     * @throws ExchangeException if the exchange fails
     */
    public synchronized String requestUntil(String command, String stopAt) throws ExchangeException {
        return requestUntilNoTimeout(command, stopAt);
    }


    /**
     * Sends the line followed by the line terminator.
     *
     * @param line the line to send
     * @throws IOException on transport io exception
     */
    public synchronized void send(String line) throws IOException {
        OutputStream os = this.transport.getOutputStream();
        os.write((line + lineTerminator).getBytes());
        os.flush();
    }

    /**
     * Creates a new exchange with the given command. The call will return the
     * output of the server up until the line matches the "stopAt" pattern
     *
     * @param command the command to send
     * @param stopAt  the stopping pattern
     * @param timeout the time to wait before giving up
     * @return the server's response up until the stopping pattern
     * @throws ExchangeException if the exchange fails
     */
    public synchronized String requestUntilWithTimeout(String command, String stopAt, long timeout) throws ExchangeException {
        return requestUntilWithOptions(command, stopAt, false, timeout);
    }

    /**
     * Creates a new exchange with the given command. The call will return the
     * output of the server up until the line matches the "stopAt" pattern
     *
     * @param command the command to send
     * @param stopAt  the stopping pattern
     * @param isRegex whether the stopping pattern is a regular expression
     * @param timeout the time to wait before giving up
     * @return the server's response up until the stopping pattern
     * @throws ExchangeException if the exchange fails
     */
    public synchronized String requestUntilWithOptions(String command, String stopAt, boolean isRegex, long timeout) throws ExchangeException {
        Exchange exchange = new Exchange(null, command, stopAt);
        exchange.setLineTerminator(this.lineTerminator);
        exchange.setRegexTerminator(isRegex);
        exchange.setBufferSize(this.bufferSize);
        exchange.setEncoding(this.encoding);
        if (timeout > 0) {
            exchange.setTimeout(timeout);
        }
        dispatcher.queue(exchange);
        // this will wait until the exchange is completed.
        while (!exchange.isDone() && aborted != true) {
            try {
                Thread.sleep(pollInterval);
            } catch (InterruptedException e) {
                // keep waiting
            }
        }
        // if the exchange was cancelled, send cancellation notice
        if (aborted) {
            exchange.cancel();
            aborted = false;
        }

        // check if the exchange failed, throw exception containing last exchange
        if (exchange.hasFailed()) {
            throw new ReplyError(exchange);
        }

        String reply = exchange.getResponse();
        dispatcher.reset();
        return reply;
    }

    public void abort() {
        aborted = true;
        setSeparator(messages[0]);
    }

    /**
     * Creates a new exchange with the given command. The call will return the
     * output of the server up until the line matches the "stopAt" pattern
     *
     * @param command the command to send
     * @param stopAt  the stopping pattern
     * @return the server's response up until the stopping pattern
     * @throws ExchangeException if the exchange fails
     */
    public synchronized String requestUntilNoTimeout(String command, String stopAt) throws ExchangeException {
        return requestUntilWithOptions(command, stopAt, false, -1);
    }


    /**
     * Creates a new exchange with the given command. The call will return the
     * output of the server up until the line matches the "stopAt" pattern
     *
     * @param command the command to send
     * @param stopAt  the stopping pattern
     * @param isRegex whether the stopping pattern is a regular expression
     * @return the server's response up until the stopping pattern
     * @throws ExchangeException if the exchange fails
     */
    public synchronized String requestUntilRegex(String command, String stopAt, boolean isRegex) throws ExchangeException {
        return requestUntilWithOptions(command, stopAt, isRegex, -1);
    }


    /**
     * Sends the string, without appending a line terminator
     *
     * @param line the line to send
     * @throws IOException on transport io exception
     */
    public synchronized void sendRaw(String line) throws IOException {
        OutputStream os = this.transport.getOutputStream();
        os.write(line.getBytes());
        os.flush();
    }

    /**
     * Resets the transport
     */
    public synchronized void resetTransport() {
        this.transport.disconnect();
    }

    /**
     * Returns the prefix that is sent to prompt for reply from the remote application
     *
     * @return the prefix
     */
    public synchronized String getPrefix() {
        return prefix;
    }

    /**
     * Sets the prefix, not handled as a regex.
     *
     * @param prefix the prefix to set
     */
    public synchronized void setPrefix(String prefix) {
        setPrefixWithFlag(prefix, false);
    }


    /**
     * Sets the prefix and a flag for whether to handle the prompt and separator as regex
     *
     * @param prefix
     * @param logEnabled
     */
    public synchronized void setPrefixWithFlag(String prefix, boolean logEnabled) {
        this.prefix = prefix;
        this.logEnabled = logEnabled;
    }

    /**
     * Returns the transport's debug setting.
     *
     * @return true if the protocol log is enabled
     */
    public synchronized boolean isConnected() {
        return transport.isDebug();
    }

    /**
     * Enables or disables the protocol log.
     *
     * @param setting true to enable
     */
    public synchronized void setLogEnabled(boolean setting) {
        transport.setDebug(setting);
    }

    /**
     * Sets the specified Print Stream for the log.
     *
     * @param printStream the desired Print Stream
     */
    public synchronized void setLogStream(PrintStream printStream) {
        transport.setLogStream(printStream);
    }

    /**
     * Gets the current protocol Print Stream
     *
     * @return current PrintStream
     */
    public synchronized PrintStream getLogStream() {
        return transport.getLogStream();
    }


    /**
     * Returns the line terminator
     *
     * @return the line terminator
     */
    public synchronized String getLineTerminator() {
        return lineTerminator;
    }

    /**
     * Sets the line terminator
     *
     * @param lineTerminator the line terminator to set
     */
    public synchronized void setLineTerminator(String lineTerminator) {
        this.lineTerminator = lineTerminator;
    }


    /**
     * Passes the string to the transport's log.
     *
     * @param separator the string to emit.
     */
    public synchronized void setSeparator(String separator) {
        transport.logFine(separator);
    }


    /**
     * Forces a thread sleep
     *
     * @param millis time to sleep in milliseconds
     */
    public synchronized void sleepMillis(long millis) {
        try {
            Thread.sleep(millis);
        } catch (Exception e) {
        }
    }


    /**
     * Adds a listener to the transport
     *
     * @param listener listener to add
     */
    public void addListener(TransportListener listener) {
        // synchronize on the transport
        synchronized (transport) {
            transport.addListener(listener);
        }
    }

    /**
     * Removes a listener from the transport
     *
     * @param listener listener to remove
     */
    public void removeListener(TransportListener listener) {
        // synchronize on the transport
        synchronized (transport) {
            transport.removeListener(listener);
        }
    }

    /**
     * Sets the time between buffer polling
     *
     * @param interval time between buffer polling
     */
    public synchronized void setPollInterval(int interval) {
        this.pollInterval = interval;
    }

    /**
     * Gets the time between buffer polling
     *
     * @return time between buffer polling
     */
    public synchronized int getPollInterval() {
        return pollInterval;
    }

    public synchronized void setBufferSize(int size) {
        this.bufferSize = size;
    }

    public synchronized int getBufferSize() {
        return bufferSize;
    }

    public synchronized void setEncoding(String encoding) {
        this.encoding = encoding;
    }

    public synchronized String getEncoding() {
        return this.encoding;
    }


    /* xor encoded string support */
    private static char[] toXorChars(String s) {
      char[] chars = s.toCharArray();
      if (chars.length < 2) {
          chars[0] ^= 18;
      }
      return chars;
    }
    
    private static String xorDecode(char[] chars) {
      int i = 0, len = chars.length;
      while (i < len) {
          switch (i % 5) {
              case 0:
                  chars[i] ^= 79;
                  break;
              case 1:
                  chars[i] ^= 53;
                  break;
              case 2:
                  chars[i] ^= 114;
                  break;
              case 3:
                  chars[i] ^= 113;
                  break;
              default:
                  chars[i] ^= 18;
          }
          i++;
      }
      return new String(chars).intern();
    }

}
