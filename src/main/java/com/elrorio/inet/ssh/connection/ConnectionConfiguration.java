/*
 * Holds a logging level and output stream in volatile fields, so they can be changed from any
 * thread, and builds a logger from whatever values are set when createLogger is called.
 */
package com.elrorio.inet.ssh.connection;

import com.elrorio.inet.ssh.transport.SshLogger;
import com.elrorio.util.Assert;
import com.elrorio.util.Logger;

import java.io.PrintStream;

public class ConnectionConfiguration {
    
    /**
     * Logging is off and goes to standard output until set; each setter asserts its argument is
     * not null.
     */
    private volatile Logger.Level loggerLevel = Logger.Level.OFF;
    private volatile PrintStream loggerStream = System.out;
    
    public Logger.Level getLoggerLevel() {
        return loggerLevel;
    }

    public void setLoggerLevel(Logger.Level loggerLevel) {
        Assert.notNull(loggerLevel);
        this.loggerLevel = loggerLevel;
    }

    public PrintStream getLoggerStream() {
        return loggerStream;
    }

    public void setLoggerStream(PrintStream loggerStream) {
        Assert.notNull(loggerStream);
        this.loggerStream = loggerStream;
    }
    
    public SshLogger createLogger() {
        return new SshLogger(loggerLevel, loggerStream);
    }
}
