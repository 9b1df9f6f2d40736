package com.elrorio.inet.connection;

import com.elrorio.inet.TransferTask;
import com.elrorio.inet.ConnectionTask;
import com.elrorio.inet.Session;
import com.elrorio.inet.LoggerConfig;
import com.elrorio.inet.CipherConnection;
import com.elrorio.inet.ClientSettings;
import com.elrorio.inet.ConnectionException;
import com.elrorio.inet.options.ConnectOptions;
import com.elrorio.inet.util.ConnectionParameters;
import com.elrorio.inet.TransferTask2;
import com.elrorio.util.Assert;
import com.elrorio.util.Logger;

import java.io.IOException;
import java.io.PrintStream;

public class ConnectionFactory
{
    private volatile Logger.Level logLevel = Logger.Level.OFF;
    private volatile PrintStream logStream = System.out;
    private volatile ClientSettings config = new ClientSettings();
    private volatile LoggerConfig diagnostics = new LoggerConfig();
    private TransferTask2 connectTask = new TransferTask();

    private static final String[] encodedStrings = {
        xorDecode(prepareChars("")),
        xorDecode(prepareChars(""))
    };


    public Logger.Level getLogLevel()
    {
        return logLevel;
    }


    public void setLogLevel(Logger.Level logLevel)
    {
        this.logLevel = logLevel;
        config.setLogLevel(logLevel);
        diagnostics.setLevel(logLevel);
    }


    public PrintStream getLogStream()
    {
        return logStream;
    }


    public void setLogStream(PrintStream logStream)
    {
        this.logStream = logStream;
        config.setPrintStream(logStream);
        diagnostics.setOut(logStream);
    }


    public Logger createLogger()
    {
        return new Logger(logLevel, logStream);
    }


    public ClientSettings getConfig()
    {
        return config;
    }


    public void setConfig(ClientSettings config)
    {
        Assert.notNull(config);
        this.config = config;
    }


    public LoggerConfig getDiagnostics()
    {
        return diagnostics;
    }


    public void setDiagnostics(LoggerConfig diagnostics)
    {
        this.diagnostics = diagnostics;
    }


    public TransferTask2 getConnectTask()
    {
        return connectTask;
    }


    public void setConnectTask(TransferTask2 connectTask)
    {
        Assert.notNull(connectTask);
        this.connectTask = connectTask;
    }


    public Session open(ConnectionParameters p, ConnectOptions connectOptions)
            throws IOException
    {
        CipherConnection connection = new CipherConnection(p, config);

        ConnectionTask connector = new ConnectionTask();
        {
            connector.setName(encodedStrings[1]);
            connector.setConnection(connection);
            connector.run();
        }
        if (connector.getError() != null)
        {
            throw new IOException(connector.getError().getMessage());
        }
        TransferTask2 connectTask = (TransferTask2) this.connectTask.clone();
        {
            connectTask.setOptions(connectOptions);
            connectTask.setName(encodedStrings[0]);
            connectTask.setConnection(connection);
            connectTask.run();
        }
        Throwable failure = connectTask.getError();
        if (failure instanceof ConnectionException)
        {
            throw (ConnectionException) failure;
        }
        else if (failure != null)
        {
            throw new IOException(failure.getMessage());
        }
        return new Session(connection, diagnostics);
    }

    private static char[] prepareChars(String s)
    {
        char[] chars = s.toCharArray();
        if (chars.length < 2)
        {
            chars[0] ^= 80;
        }
        return chars;
    }


    private static String xorDecode(char[] chars)
    {
        for (int idx = 0, len = chars.length; idx < len; idx++)
        {
            char c = chars[idx];
            int key = 80;
            switch (idx % 5)
            {
                case 0:
                    key = 102;
                    break;
                case 1:
                    key = 68;
                    break;
                case 2:
                    key = 62;
                    break;
                case 3:
                    key = 72;
                    break;
                default:
                    key = 80;
            }
            chars[idx] = (char) (c ^ key);
        }
        return new String(chars).intern();
    }

}
