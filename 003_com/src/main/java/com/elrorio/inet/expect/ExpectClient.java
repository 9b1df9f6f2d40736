package com.elrorio.inet.expect;

import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;

/**
 * <p/>
 * Sends commands to a remote host and waits for expected responses. Each
 * exchange is wrapped in an ExpectSession which is queued with a
 * <b>SessionDispatcher</b>; the calling thread then polls until the session
 * is done, aborted or failed.
 * <p/>
 * If a session fails, a SessionException is thrown to the calling thread.
 */
public class ExpectClient {

    // Local identifier for monitor thread log messages.
    private String localName = "";

    /// Line separator string appended to sent lines
    private String lineSeparator = "\n";

    /**
     * An instance of the SessionClient class to which
     * all interaction with the actual socket I/O is delegated.
     */
    private SessionClient connection;

    private SessionDispatcher dispatcher;

    private com.elrorio.inet.ssh.SshParameters params;

    /**
     * Flag used to enable regular expressions for the prompt and expected
     * text of the sessions created by this client.
     */
    private boolean useRegex = false;

    /**
     * Interval in milliseconds between checks for session completion.
     *
     * @see #setSleepInterval
     * @see #getSleepInterval
     */
    private int sleepInterval = 100;

    /**
     * Expect stores incoming buffer data internally as a StringBuffer
     * object.  When this happens, it calculates much like "tail" to
     * match the last part of the buffer.  This attribute sets this offest.
     */
    private int matchWindow = 20;

    /**
     * Character encoding for reading/writing.
     */
    private String encoding = null; // Must be valid for getBytes(encode)

    private boolean aborted = false;
    private static final String[] strings = {
            decrypt(decryptChars("")),
            decrypt(decryptChars("")) };

    /**
     * Construct an instance of the ExpectClient class using the parameters
     * supplied in the constructor.
     *
     * @param params the connection parameters
     */
    public ExpectClient(com.elrorio.inet.ssh.SshParameters params)
            throws ActionException {

        this.params = new com.elrorio.inet.ssh.SshParameters(params);
        connection = new SessionClient(params);
        dispatcher = new SessionDispatcher(connection);
    }

    /**
     * Construct an instance of the ExpectClient class using the parameters
     * supplied in the constructor.
     *
     * @param host     The host to connect to
     * @param port     The port to connect on
     * @param user     The user to use for authentication
     * @param password The password to use for authentication
     */
    public ExpectClient(String host, int port,
                        String user,
                        String password) throws ActionException {

        this(new com.elrorio.inet.ssh.SshParameters(host, port, user, password));
    }

    /**
     * Construct an instance of the ExpectClient class using the parameters
     * supplied in the constructor. Port 22 is used.
     *
     * @param host     The host to connect to
     * @param user     The user to use for authentication
     * @param password The password to use for authentication
     */
    public ExpectClient(String host, String user, String password)
            throws ActionException {

        this(host, 22, user, password);
    }

    /**
     * Connects to the host and waits until the session started on
     * connection is done, aborted or failed. A timeout greater than zero
     * is applied to the session and to the connection.
     */
    public synchronized void runExpect(int timeout) throws ActionException {

        boolean debugFlag = DataWriter2.debugFlag;
        ExpectSession session =
                new ExpectSession(strings[0], localName, null, localName);
        session.setLineSeparator(lineSeparator);
        session.setPromptRegex(useRegex);
        session.setExpectRegex(useRegex);
        session.setMatchWindow(matchWindow);
        session.setEncoding(encoding);

        if (timeout > 0) {
            session.setResponseTimeout(timeout);
            session.setTimeoutValue(timeout);
        }

        // Logging follows the debug flag and log stream of the connection.
        session.setLogEnabled(connection.isDebug());
        session.setLog(connection.getLogStream());

        // add the session to the dispatcher
        dispatcher.add(session);
        session.setState(ExpectSession.STATE_RECEIVING);

        // connect the expect to the host
        if (timeout > 0) {
            connection.setConnectTimeout(timeout);
        }

        connection.connect();
        ExpectSession current = dispatcher.current;
        if (current != null) {

            while (current != null && !current.isDone()
                    && !aborted) {
                try {
                    Thread.sleep(500);
                } catch (Exception e) {
                    if (debugFlag) {
                        break;
                    }
                }
            }

            if (aborted) {
                if (current != null) {
                    current.close();
                }
                aborted = false;
            }

            if (current != null && current.isFailed()) {
                throw new SessionException(current);
            }
        }

        dispatcher.clear();
    }

    public synchronized SessionClient getConnection() {
        return connection;
    }

    public synchronized void setConnection(SessionClient connection) {
        this.connection = connection;
    }

    /**
     * Connect to the host specified in the constructor without a timeout
     * and wait for the session to complete.
     */
    public synchronized void expectIndefinitely() throws ActionException {

        //
        // Timeout == -1 means to connect with no timeout
        //
        runExpect(-1);
    }

    /**
     * Returns the passive flag of the underlying connection.
     */
    public synchronized boolean isConnected() {
        return connection.isPassive();
    }

    /**
     * Sets the passive flag of the underlying connection.
     */
    public synchronized void setKeepAlive(boolean flag) {
        connection.setPassive(flag);
    }

    public synchronized String expect(String expectString, long timeoutMax)
            throws ActionException {

        boolean debugFlag = DataWriter2.debugFlag;

        ExpectSession session = new ExpectSession(null, expectString, localName);
        session.setLineSeparator(lineSeparator);
        session.setExpectRegex(useRegex);
        session.setMatchWindow(matchWindow);
        session.setEncoding(encoding);

        if (timeoutMax > 0) {
            session.setTimeout(timeoutMax);
        }

        // Logging follows the debug flag and log stream of the connection.
        session.setLogEnabled(connection.isDebug());
        session.setLog(connection.getLogStream());

        // add the session to the dispatcher
        dispatcher.add(session);

        while (!session.isDone() && !aborted) {

            try {
                Thread.sleep(sleepInterval);
            } catch (InterruptedException interuptedException) {
                if (debugFlag) {
                    break;
                }
            }
        }

        if (aborted) {
            session.close();
            aborted = false;
        }

        if (session.isFailed()) {
            throw new SessionException(session);
        }

        String response = session.getResponse();
        dispatcher.clear();
        return response;
    }

    public synchronized String expect(String expectString)
            throws ActionException {

        return expect(expectString, -1);
    }

    public synchronized String sendAndExpect(String dataToSend,
                                             String expectString) throws ActionException {

        return expectAndSend(dataToSend, expectString);
    }

    public synchronized void sendLine(String dataToSend)
            throws IOException {

        OutputStream os = connection.getOutputStream();
        os.write((dataToSend + lineSeparator).getBytes());
        os.flush();
    }

    public synchronized String sendAndExpectTimeout(String dataToSend,
                                                    String expectString,
                                                    long timeout) throws ActionException {

        return sendAndExpectWithOptions(dataToSend, expectString, false,
                timeout);
    }

    public synchronized String sendAndExpectWithOptions(String dataToSend,
                                                        String expectString,
                                                        boolean isRegex,
                                                        long timeout) throws ActionException {

        boolean debugFlag = DataWriter2.debugFlag;
        ExpectSession session = new ExpectSession(null, dataToSend, expectString);
        session.setLineSeparator(lineSeparator);
        session.setExpectRegex(isRegex);
        session.setMatchWindow(matchWindow);
        session.setEncoding(encoding);

        if (timeout > 0) {
            session.setTimeout(timeout);
        }

        dispatcher.add(session);
        while (!session.isDone() && !aborted) {
            try {
                Thread.sleep(sleepInterval);
            } catch (InterruptedException interuptedException) {
                if (debugFlag) {
                    break;
                }
            }
        }

        if (aborted) {
            session.close();
            aborted = false;
        }

        if (session.isFailed()) {
            throw new SessionException(session);
        }

        String response = session.getResponse();
        dispatcher.clear();

        return response;
    }

    /**
     * Terminate the current operation being executed by the expect. The
     * waiting session is closed the next time the waiting thread checks it.
     */
    public void abort() {
        aborted = true;
        sendCommand(strings[1]);
    }

    public synchronized String expectAndSend(String c, String e)
            throws ActionException {

        return sendAndExpectWithOptions(c, e, false, -1);
    }

    public synchronized String sendAndExpectRegex(String c,
                                                  String e, boolean isRegex) throws ActionException {

        return sendAndExpectWithOptions(c, e, isRegex, -1);
    }

    public synchronized void write(String data) throws IOException {

        OutputStream os = connection.getOutputStream();
        os.write(data.getBytes());
        os.flush();
    }


    public synchronized void flush() {
        connection.disconnect();
    }

    public synchronized String getLocalName() {
        return localName;
    }

    public synchronized void setLocalName(String localName) {
        setLocalNameAndRegex(localName, false);
    }

    public synchronized void setLocalNameAndRegex(String localName,
                                                  boolean useRegex) {

        this.localName = localName;
        this.useRegex = useRegex;
    }

    public synchronized boolean isAborted() {
        return connection.isDebug();
    }


    public synchronized void setKeepAliveFlag(boolean f) {
        connection.setDebug(f);
    }

    /**
     * Sets the stream to which log messages will be written to.
     *
     * @param ps the stream to use
     */
    public synchronized void setLog(PrintStream ps) {
        connection.setLogStream(ps);
    }

    /**
     * Returns the stream to which log messages will be written to.
     *
     * @return the stream currently used for log messages
     */
    public synchronized PrintStream getLog() {
        return connection.getLogStream();
    }


    /**
     * Returns the line separator used to delineate lines. The default
     * is "\n".
     */
    public synchronized String getLineSeparator() {
        return lineSeparator;
    }

    /**
     * Sets the line separator used to delineate lines. The default
     * is "\n".
     */
    public synchronized void setLineSeparator(String lineSeparator) {
        this.lineSeparator = lineSeparator;
    }


    public synchronized void sendCommand(String command) {
        connection.logMessage(command);
    }


    public synchronized void sleep(long time) {
        try {
            Thread.sleep(time);
        } catch (Exception e) {
        }
    }


    /**
     * Adds a listener to the connection.
     */
    public void addListener(DataListener listener) {
        synchronized (connection) {
            connection.addListener(listener);
        }
    }

    /**
     * Removes a listener from the connection.
     */
    public void removeListener(DataListener listener) {
        synchronized (connection) {
            connection.removeListener(listener);
        }
    }

    /**
     * Sets the milliseconds to wait between checks for session completion.
     *
     * @param interval Sleep interval in milliseconds
     * @see #getSleepInterval
     */
    public synchronized void setSleepInterval(int interval) {
        sleepInterval = interval;
    }

    /**
     * Gets the interval in milliseconds between checks for session completion.
     *
     * @return The current interval normally 100;
     * @see #setSleepInterval
     */
    public synchronized int getSleepInterval() {
        return sleepInterval;
    }


    /**
     * Sets the size of the window used when working with regular expressions
     */
    public synchronized void setMatchWindow(int window) {
        matchWindow = window;
    }


    /**
     * Returns the size of the window used when working with regular expressions
     */
    public synchronized int getMatchWindow() {
        return matchWindow;
    }


    /**
     * Specifies the character encoding to use for formatting output. The
     * default encoding when not set is platform dependent. The values that
     * this method accepts are the same values that are allowed in the String
     * conversion methods like getBytes(String enc).
     */
    public synchronized void setEncoding(String encoding) {
        this.encoding = encoding;
    }


    /**
     * Returns the specified character encoding to use for formatting output.
     */
    public synchronized String getEncoding() {
        return encoding;
    }

    private static String decrypt(char[] cipher) {
        final char[] _cipher = cipher;
        final char[] _txt = new char[_cipher.length];
        char _key;
        for (int _pos = 0, _len = _cipher.length; _len > _pos; _pos++) {
            switch (_pos % 5) {
                case 0:
                    _key = 0x4f;
                    break;
                case 1:
                    _key = 0x5e;
                    break;
                case 2:
                    _key = 0x57;
                    break;
                case 3:
                    _key = 0x9;
                    break;
                default:
                    _key = 0x57;
                    break;
            }
            _txt[_pos] = (char) (_cipher[_pos] ^ _key);
        }

        return new String(_txt).intern();
    }

    private static char[] decryptChars(String str) {
        char[] _arr = str.toCharArray();

        if (_arr.length < 2) {
            _arr[0] ^= 0x57;
        }

        return _arr;
    }

}
