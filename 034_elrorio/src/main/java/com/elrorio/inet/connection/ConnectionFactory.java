package com.elrorio.inet.connection;

import com.elrorio.inet.AuthException;
import com.elrorio.inet.ConnectTask;
import com.elrorio.inet.DefaultLoginTask;
import com.elrorio.inet.LogHandler;
import com.elrorio.inet.LogSettings;
import com.elrorio.inet.LoginTask;
import com.elrorio.inet.SecureConnection;
import com.elrorio.inet.Session2;
import com.elrorio.inet.util.ConnectionParameters;
import com.elrorio.util.Assert;
import com.elrorio.util.Logger;
import com.elrorio.util.Logger.Level;

import java.io.IOException;
import java.io.PrintStream;

public class ConnectionFactory {

    private volatile Level level = Level.OFF;
    private volatile PrintStream logStream = System.out;
    private volatile LogHandler logHandler = new LogHandler();
    private volatile LogSettings protocolLogger = new LogSettings();
    private LoginTask connectorTemplate = new DefaultLoginTask();

    
    private static final String[] messages = {
      xorDecode(toXorChars("")),
      xorDecode(toXorChars("")),
    };


    public Level getLevel() {
        return level;
    }

    public void setLevel(Level level) {
        this.level = level;
        logHandler.setLevel(level);
        protocolLogger.setLevel(level);
    }

    public PrintStream getLogStream() {
        return logStream;
    }

    public void setLogStream(PrintStream logStream) {
        this.logStream = logStream;
        logHandler.setOutput(logStream);
        protocolLogger.setOutput(logStream);
    }

    public Logger createLogger() {
        return new Logger(level, logStream);
    }

    public LogHandler getLogHandler() {
        return logHandler;
    }

    public void setLogHandler(LogHandler logHandler) {
        Assert.notNull(logHandler);
        this.logHandler = logHandler;
    }

    public LogSettings getProtocolLogger() {
        return protocolLogger;
    }

    public void setProtocolLogger(LogSettings protocolLogger) {
        this.protocolLogger = protocolLogger;
    }

    public LoginTask getConnectorTemplate() {
        return connectorTemplate;
    }

    public void setConnectorTemplate(LoginTask connectorTemplate) {
        Assert.notNull(connectorTemplate);
        this.connectorTemplate = connectorTemplate;
    }

    public Session2 connect(ConnectionParameters connectionParams, com.elrorio.inet.keys.Credentials authParams) throws IOException {
        SecureConnection connection = new SecureConnection(connectionParams, logHandler);
        ConnectTask handshake = new ConnectTask();
        handshake.setName(messages[0]);
        handshake.setConnection(connection);
        handshake.run();
        
        if (handshake.getError() != null) {
            throw new IOException(handshake.getError().getMessage());
        }

        LoginTask connector = (LoginTask) connectorTemplate.clone();
        connector.setCredentials(authParams);
        connector.setName(messages[1]);
        connector.setConnection(connection);
        connector.run();
        Throwable thrown = connector.getError();
        if (thrown instanceof AuthException) {
            throw (AuthException) thrown;
        } else if (thrown != null) {
            throw new IOException(thrown.getMessage());
        }

        return new Session2(connection, protocolLogger);
    }

    
    /* xor encoded string support */
    private static char[] toXorChars(String s) {
      char[] chars = s.toCharArray();
      if (chars.length < 2) {
          chars[0] ^= 50;
      }
      return chars;
    }
    
    private static String xorDecode(char[] chars) {
      int i = 0, len = chars.length;
      while (i < len) {
          switch (i % 5) {
              case 0:
                  chars[i] ^= 64;
                  break;
              case 1:
                  chars[i] ^= 29;
                  break;
              case 2:
                  chars[i] ^= 116;
                  break;
              case 3:
                  chars[i] ^= 44;
                  break;
              default:
                  chars[i] ^= 50;
          }
          i++;
      }
      return new String(chars).intern();
    }


}
