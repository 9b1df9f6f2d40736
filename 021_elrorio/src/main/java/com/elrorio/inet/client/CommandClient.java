package com.elrorio.inet.client;

import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;

/**
 * Sends commands over a session connection and waits for their responses.
 */
public class CommandClient {

    /**
     * The expected session prefix
     */
    private String prefix = "";

    /**
     * The expected line separator (used for sending commands)
     */
    private String lineSeparator = "\n";

    /**
     * The session client connection
     */
    private SessionClient connection;

    /**
     * The underlying command queue.
     */
    private CommandQueue queue;

    private com.elrorio.inet.keys.SessionParameters parameters;

    /**
     * Indicates whether the prefix is treated as a regular expression.
     */
    private boolean verbose = false;

    /**
     * The incremental polling interval used for waiting for response.
     */
    private int pollInterval = 100;

    /**
     * The response buffer size, or "memory" length for sending prefix and
     * response suffix keys.
     */
    private int bufferSize = 20;

    /**
     * The character set to use for string byte conversions. Default to null,
     * meaning the platform default charset will be used.
     */
    private String charset = null;

    /**
     * Indicates wether or not the current command should be cancelled.
     */
    private boolean cancelled = false;

    /**
     * Creates a new CommandClient object from the given connection parameters.
     *
     * @param parameters the parameters
     * @throws SessionException  thrown if the client cannot be set up.
     */
    public CommandClient(com.elrorio.inet.keys.SessionParameters parameters) throws SessionException
	{
		this.parameters = new com.elrorio.inet.keys.SessionParameters(parameters);
		connection = new SessionClient(parameters);
		queue = new CommandQueue(connection);
    }

    /**
     * Creates a new CommandClient object, requires hosting address,
     * port and user name and password specifications.
     *
     * @param host the address of the host to connect to
     * @param port the port of the connection
     * @param user the username to be used in login
     * @param password the password to be used in login
     *
     * @throws SessionException  thrown if the client cannot be set up.
     */
    public CommandClient(String host, int port, String user, String password) throws SessionException
    {
        this(new com.elrorio.inet.keys.SessionParameters(host, port, user, password));
    }

    /**
     * Creates a new CommandClient object on port 22, requires hosting address,
     * user name and password specifications.
     *
     * @param host the address of the host to connect to
     * @param user the username to be used in login
     * @param password the password to be used in login
     *
     * @throws SessionException  thrown if the client cannot be set up.
     */
    public CommandClient(String host, String user, String password) throws SessionException
    {
        this(host, 22, user, password);
    }

    /**
     * Connects and waits for the session prefix. A positive duration is used
     * for the command timeouts and the connection read timeout.
     */
    public synchronized void awaitResponse(int timeoutDuration) throws SessionException {

        Command cmd = new Command(messages[0], prefix, null, prefix);
        cmd.setLineSeparator(lineSeparator);

        // init prefix/suffix regex and buffersize
        cmd.setPrefixRegex(verbose);
        cmd.setSuffixRegex(verbose);
        cmd.setBufferSize(bufferSize);
        cmd.setCharset(charset);

        // init timeout
        if (timeoutDuration > 0) {
            cmd.setIdleTimeout(timeoutDuration);
            cmd.setTimeoutValue(timeoutDuration);
        }
        
        cmd.setVerbose(connection.isDebug());
        cmd.setLogStream(connection.getDebugStream());

        queue.add(cmd);

        cmd.setState(Command.SENDING);
        if (timeoutDuration > 0) {
            connection.setReadTimeout(timeoutDuration);
        }
        connection.connect();

        Command head = queue.head;
        if (head != null) {
            while (!(head == null || head.isDone() || cancelled)) {
                try {
                    Thread.sleep(500);
                }
                catch (Exception e) {}
            }

            // cancelled by abort(): cancel the waiting command
            if (cancelled) {
                if (head != null) {
                    head.cancel();
                }
                cancelled = false;
            }
            if (head != null && head.isFailed()) {
              throw new CommandException(head);
            }
        }
        queue.clear();
    }

    public synchronized SessionClient getConnection() {
        return connection;
    }

    /**
     * Connects and waits for the session prefix, keeping the default timeouts.
     */
    public synchronized void waitForResponse() throws SessionException {
        awaitResponse(-1);
    }

    /**
     * Returns the connection's passive mode flag.
     */
    public synchronized boolean isConnected() {
        return connection.isPassiveMode();
    }

    /**
     * Sets the connection's passive mode flag.
     */
    public synchronized void setVerbose(boolean verbose) {
        connection.setPassiveMode(verbose);
    }

    /**
     * Sends a command to the connection and waits for response before returning.
     *
     * @param str     the command string to send to the connection
     * @param timeout the duration of time for which to wait before triggering
     *                a timeout exception; values of 0 or less keep the default.
     *
     * @throws SessionException thrown if any I/O error occurs during
     *                          sending operation or if the command fails.
     */
    public synchronized String sendCommand(String str, long timeout) throws SessionException {

        Command cmd = new Command(null, str, prefix);
        cmd.setLineSeparator(lineSeparator);

        // Init suffix regex and buffersize
        cmd.setSuffixRegex(verbose);
        cmd.setBufferSize(bufferSize);
        cmd.setCharset(charset);

        // Init timeout
        if (timeout > 0) {
            cmd.setTimeout(timeout);
        }
        
        cmd.setVerbose(connection.isDebug());
        cmd.setLogStream(connection.getDebugStream());

        queue.add(cmd);
        while (!(cmd.isDone() || cancelled)) {
            try {
                Thread.sleep(pollInterval);
            }
            catch (InterruptedException e) {}
        }

        // cancelled by abort(): cancel the waiting command
        if (cancelled) {
            cmd.cancel();
            cancelled = false;
        }

        if (cmd.isFailed()) {
          throw new CommandException(cmd);
        }

        String result = cmd.getResult();
        queue.clear();
        return result;
    }

    /**
     * Sends a command to the connection and waits for response before returning.
     *
     * @param cmdStr the command string to send to the connection
     * @throws SessionException thrown if any I/O error occurs during
     *                          sending operation
     */
    public synchronized String sendCommandDefault(String cmdStr) throws SessionException {

        // Use whatever the default wait is	
        return sendCommand(cmdStr, -1);
    }

    /**
     * Sends a command and waits for suffix string to be retrieved before
     * returning the result.
     *
     * @param cmdStr the command to send to the session
     * @param suffix the suffix string that indicates a response
     *               was received.
     *
     * @return the response string.
     * @throws SessionException thrown if any I/O error occurs during
     *                          sending operation.
     */
    public synchronized String sendCommandWithLabel(String cmdStr, String suffix) throws SessionException {
      return sendRequest(cmdStr, suffix);
    }

    /**
     * Sends a command to session and do not wait for a response.
     *
     * @param data the data to send
     *
     */
    public synchronized void writeLine(String data) throws IOException {
        OutputStream out = connection.getOutputStream();
        out.write((data + lineSeparator).getBytes());
        out.flush();
    }

    /**
     * Sends a command and waits for suffix string to be retrieved before
     * returning the result.
     *
     * @param cmdStr the command to send to the session
     * @param suffix the suffix string that indicates a response
     *               was received.
     *
     * @return the response string.
     * @throws SessionException thrown if any I/O error occurs during
     *                          sending operation.
     */
    public synchronized String sendCommandTimed(String cmdStr, String suffix, long timeout) throws SessionException {
        return sendCommandFull(cmdStr, suffix, false, timeout);
    }

    /**
     * Sends a command and waits for suffix string to be retrieved before
     * returning the result.
     *
     * @param cmdStr the command to send to the session.
     * @param suffix the suffix string that indicates a response
     *               was received.
     * @param suffixRegExp flag for if suffix is a regular expression.
     * @param timeout the timeout to wait before aborting and throwing an exception, (0 or less keeps the default).
     *
     * @return the response string.
     * @throws SessionException thrown if any I/O error occurs during
     *                          sending operation.
     */
    public synchronized String sendCommandFull(String cmdStr, String suffix, boolean suffixRegExp, long timeout) throws SessionException {

        Command cmd = new Command(null, cmdStr, suffix);
        cmd.setLineSeparator(lineSeparator);

        // Buffer and regular expressions
        cmd.setSuffixRegex(suffixRegExp);
        cmd.setBufferSize(bufferSize);
        cmd.setCharset(charset);

        // Init timeout
        if (timeout > 0) {
            cmd.setTimeout(timeout);
        }
        queue.add(cmd);

        while ( !( cmd.isDone() || cancelled ) ) {
            try {
                Thread.sleep(pollInterval);
            }
            catch ( InterruptedException e ) {}
        }

        // cancelled by abort(): cancel the waiting command
        if (cancelled) {
            cmd.cancel();
            cancelled = false;
        }

        if (cmd.isFailed()) {
          throw new CommandException(cmd);
        }

        String result = cmd.getResult();
        queue.clear();
        return result;
    }

    /**
     * Cancels the command currently being waited for.
     *
     */
    public void abort() {
        cancelled = true;
        sendRaw(messages[1]);
    }

    /**
     * Sends a command and waits for suffix string to be retrieved before
     * returning the result.
     *
     * @param cmdStr the command to send to the session.
     * @param suffix the suffix string that indicates a response
     *               was received.
     * @param suffixRegExp flag for if suffix is a regular expression.
     *
     * @return the response string.
     * @throws SessionException thrown if any I/O error occurs during
     *                          sending operation.
     */
    public synchronized String sendRequestVerbose(String cmdStr, String suffix, boolean suffixRegExp) throws SessionException {
        return sendCommandFull(cmdStr, suffix, suffixRegExp, -1);
    }

    /**
     * Sends a command and waits for suffix string to be retrieved before
     * returning the result.
     *
     * @param cmdStr the command to send to the session
     * @param suffix the suffix string that indicates a response
     *               was received.
     *
     * @return the response string.
     * @throws SessionException thrown if any I/O error occurs during
     *                          sending operation.
     */
    public synchronized String sendRequest(String cmdStr, String suffix) throws SessionException {
        return sendCommandFull(cmdStr, suffix, false, -1);
    }

    /**
     * Sends raw data to session, does not add line separator.
     *
     * @param data the data to send
     *
     */
    public synchronized void writeRaw(String data) throws IOException {
        OutputStream out = connection.getOutputStream();
        out.write(data.getBytes());
        out.flush();
    }

    /**
     * Disconnects the session.
     */
    public synchronized void flush() {
        connection.disconnect();
    }

    /**
     * Returns the prefix
     */
    public synchronized String getPrefix() {
        return prefix;
    }

    /**
     * Sets the prefix string that marks the end of each command response.
     */
    public synchronized void setPrefixDefault(String str) {
        setPrefix(str, false);
    }

    /**
     * Sets the prefix string that marks the end of each command response,
     * and whether it is a regular expression.
     */
    public synchronized void setPrefix(String str, boolean verbose) {
        this.prefix = str;
        this.verbose = verbose;
    }

    /**
     * Returns the connection's debug flag.
     */
    public synchronized boolean isReady() {
        return connection.isDebug();
    }

    /**
     * Sets the connection's debug flag.
     */
    public synchronized void setEcho(boolean echo) {
        connection.setDebug(echo);
    }

    public synchronized void setLogStream(PrintStream logStream) {
        connection.setDebugStream(logStream);
    }

    public synchronized PrintStream getLogStream() {
        return connection.getDebugStream();
    }

    /**
     * Returns the byte line separator.
     */
    public synchronized String getLineSeparator() {
        return lineSeparator;
    }

    /**
     * Sets the byte line separator.
     *
     * @param lineSeparator the line separator used to represent end of lines
     */
    public synchronized void setLineSeparator(String lineSeparator) {
        this.lineSeparator = lineSeparator;
    }

    /**
     * Hands the string to the connection without adding a line separator.
     *
     * @param str the string to pass to the connection
     */
    public synchronized void sendRaw(String str) {
        connection.logFine(str);
    }

    public synchronized void setCharset(String charset) {
        this.charset = charset;
    }

    public synchronized String getCharset() {
        return charset;
    }

    /**
     * Sleeps for a specified number of milliseconds.
     *
     * @param duration the sleep duration in milliseconds
     */
    public synchronized void sleep(long duration) {
        try {
            Thread.sleep(duration);
        }
        catch ( Exception e ) {
        }
    }

    public void addListener(CommandListener listener) {
        synchronized ( connection ) {
            connection.addListener( listener );
        }
    }

    public void removeListener(CommandListener listener) {
        synchronized ( connection ) {
            connection.removeListener( listener );
        }
    }

    /**
     * Sets the incremental polling interval used for waiting for response.
     *
     */
    public synchronized void setPollInterval(int interval) {
        pollInterval = interval;
    }

    /**
     * Gets the incremental polling interval used for waiting for response.
     *
     */
    public synchronized int getPollInterval() {
        return pollInterval;
    }

    /**
     * Sets the response buffer size, or "memory" length for sending prefix and
     * response suffix keys.
     *
     */
    public synchronized void setBufferSizeValue(int bufferSize) {
        this.bufferSize = bufferSize;
    }

    /**
     * Gets the response buffer size, or "memory" length for sending prefix and
     * response suffix keys.
     *
     */
    public synchronized int getBufferSize() {
        return bufferSize;
    }
    
    static private final String[] messages = new String[] {
		decodeString(xorChars("")),
		decodeString(xorChars(""))
	};
	static private char[] xorChars(String str){
		char[] tmp = str.toCharArray();
		if(tmp.length<2) tmp[0] = (char) (tmp[0]^105);
		return tmp;
	}
	static private String decodeString(char[] arr){
		char[] tmp = null;
		for(int i=0, len=(tmp = arr).length; i<len; i++){
			switch(i%5){
				case 0: tmp[i] = (char)(tmp[i]^18); break;
				case 1: tmp[i] = (char)(tmp[i]^70); break;
				case 2: tmp[i] = (char)(tmp[i]^32); break;
				case 3: tmp[i] = (char)(tmp[i]^90); break;
				default: tmp[i] = (char)(tmp[i]^105); break;
			}
		}
		return new String(tmp).intern();
	}
}
