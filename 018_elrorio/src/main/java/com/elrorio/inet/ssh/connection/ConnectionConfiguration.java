package com.elrorio.inet.ssh.connection;

import com.elrorio.Checks;
import com.elrorio.LogLevel;
import com.elrorio.inet.ssh.transport.SshLogger;

import java.io.PrintStream;

public class ConnectionConfiguration
{

    private volatile LogLevel loggerLevel;

    private volatile PrintStream loggerStream;

    public ConnectionConfiguration()
    {
        loggerLevel = LogLevel.DEFAULT;
        loggerStream = System.out;
    }

    public LogLevel getLoggerLevel()
    {
        return loggerLevel;
    }

    public void setLoggerLevel(LogLevel loggerLevel)
    {
        Checks.checkNotNull(loggerLevel);
        this.loggerLevel = loggerLevel;
    }

    public PrintStream getLoggerStream()
    {
        return loggerStream;
    }

    public void setLoggerStream(PrintStream loggerStream)
    {
        Checks.checkNotNull(loggerStream);
        this.loggerStream = loggerStream;
    }

    public SshLogger createLogger()
    {
        return new SshLogger(loggerLevel, loggerStream);
    }
}
