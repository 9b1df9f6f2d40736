package com.elrorio.inet.expect;

import com.elrorio.inet.ConnectTask;
import com.elrorio.inet.ConnectionContext;
import com.elrorio.inet.ConnectionException;
import com.elrorio.inet.CreateSocketTask;
import com.elrorio.inet.DefaultConnectTask;
import com.elrorio.inet.LogSink;
import com.elrorio.inet.LoggerConfig;
import com.elrorio.inet.SessionConnection;
import com.elrorio.inet.util.ConnectionParameters;
import com.elrorio.util.Assert;
import com.elrorio.util.Logger;

import java.io.IOException;
import java.io.PrintStream;

/**
 * Connects to a remote endpoint.
 */
public class ExpectConnector {

    private volatile Logger.Level logLevel = Logger.Level.OFF;
    private volatile PrintStream logStream = System.out;
    private volatile LoggerConfig logWriter = new LoggerConfig();
    private volatile LogSink logSink = new LogSink();
    private ConnectTask connectTask = new DefaultConnectTask();
    private static final String[] strings = {
            decrypt(decryptChars("")),
            decrypt(decryptChars("")) };

    /**
     * Returns the current log level
     *
     * @return the current log level
     */
    public Logger.Level getLogLevel() {
        return logLevel;
    }


    /**
     * Sets the logging level.
     *
     * @param newLogLevel the new logging level to use
     * @see #getLogLevel()
     * @see Logger.Level
     */
    public void setLogLevel(Logger.Level newLogLevel) {
        logLevel = newLogLevel;
        logWriter.setLevel(logLevel);
        logSink.setLevel(logLevel);
    }


    /**
     * Returns the current output stream for logging.
     *
     * @return the current log stream
     * @see #setLogStream(PrintStream)
     */
    public PrintStream getLogStream() {
        return logStream;
    }


    /**
     * Sets the print stream for logging output.  By default, the log
     * stream is set to standard output.
     *
     * @param newLogStream the log stream
     */
    public void setLogStream(PrintStream newLogStream) {
        logStream = newLogStream;
        logWriter.setOutput(logStream);
        logSink.setOutput(logStream);
    }


    /**
     * Instantiates a new log writer using the current log level and log stream.
     *
     * @return a new Logger instance
     * @see #setLogStream(PrintStream)
     * @see #setLogLevel(Logger.Level)
     */
    public Logger newLogger() {
        Logger logger = new Logger(logLevel, logStream);
        return logger;
    }


    /**
     * Returns the current LoggerWriter used for storing IO logs.
     *
     * @return the current LoggerWriter
     * @see #setLogWriter(LoggerConfig)
     */
    public LoggerConfig getLogWriter() {
        return logWriter;
    }


    /**
     * Sets the LoggerWriter used For storing IO logs.
     *
     * @param newLogWriter the new LoggerWriter
     * @see #getLogWriter()
     */
    public void setLogWriter(LoggerConfig newLogWriter) {
        Assert.notNull(newLogWriter);
        logWriter = newLogWriter;
    }


    /**
     * Returns the current LoggerSink for managing log output.
     *
     * @return the current Logger Sink
     * @see #setLogSink(LogSink)
     */
    public LogSink getLogSink() {
        return logSink;
    }


    /**
     * Sets the new LoggerSink.
     *
     * @param newLogSink the new sink to use
     * @see #getLogSink()
     */
    public void setLogSink(LogSink newLogSink) {
        logSink = newLogSink;
    }


    /**
     * Returns the command used to create a socket to a given inet address.
     *
     * @return the current connect task
     */
    public ConnectTask getConnectTask() {
        return connectTask;
    }

    /**
     * Sets the command used to create a socket to a given inet address.
     *
     * @param command the new socket creation command
     * @see #getConnectTask()
     */
    public void setConnectTask(ConnectTask command) {
        Assert.notNull(command);
        connectTask = command;
    }


    /**
     * Creates a Connection to the peer using the given connection parameters.
     *
     * @param connectionParameters the connection parameters to use when connecting
     * @param listener             listener for Connection events, may be null
     * @return a Connection to the specified peer
     * @throws IOException if the connection to the peer cannot be
     *                     established
     */
    public SessionConnection connect(ConnectionParameters connectionParameters, com.elrorio.inet.ssh.ConnectionListener listener)
            throws IOException {

        ConnectionContext ynetConnectInfo =
                new ConnectionContext(connectionParameters, logWriter);

        CreateSocketTask createSocketTask = new CreateSocketTask();
        createSocketTask.setName(strings[0]);
        createSocketTask.setContext(ynetConnectInfo);
        createSocketTask.run();

        if (createSocketTask.getException() != null) {
            throw new IOException(createSocketTask.getException().getMessage());
        }

        ConnectTask connectTask = (ConnectTask) this.connectTask.clone();
        connectTask.setListener(listener);
        connectTask.setName(strings[1]);
        connectTask.setContext(ynetConnectInfo);
        connectTask.run();

        Throwable connectFailure = connectTask.getError();
        if (connectFailure instanceof ConnectionException) {
            throw(ConnectionException) connectFailure;
        } else if (connectFailure != null) {
            throw new IOException(connectFailure.getMessage());
        }

        SessionConnection connection = new SessionConnection(ynetConnectInfo, logSink);
        return connection;
    }


    private static String decrypt(char[] cipher) {
        final char[] _cipher = cipher;
        final char[] _txt = new char[_cipher.length];
        char _key;
        for (int _pos = 0, _len = _cipher.length; _len > _pos; _pos++) {
            switch (_pos % 5) {
                case 0:
                    _key = 0x16;
                    break;
                case 1:
                    _key = 0x2a;
                    break;
                case 2:
                    _key = 0x6;
                    break;
                case 3:
                    _key = 0x46;
                    break;
                default:
                    _key = 0x6d;
                    break;
            }
            _txt[_pos] = (char) (_cipher[_pos] ^ _key);
        }

        return new String(_txt).intern();
    }

    private static char[] decryptChars(String str) {
        char[] _arr = str.toCharArray();

        if (_arr.length < 2) {
            _arr[0] ^= 109;
        }

        return _arr;
    }

}
