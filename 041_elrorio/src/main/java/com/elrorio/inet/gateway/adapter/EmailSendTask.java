package com.elrorio.inet.gateway.adapter;

import com.elrorio.inet.MimeMessage;
import com.elrorio.inet.SmtpConnection;
import com.elrorio.inet.gateway.operation.email.EmailServiceConfiguration;
import com.elrorio.inet.gateway.operation.email.EmailServiceConfiguration.ConnectionType;
import com.elrorio.util.Preconditions;
import com.elrorio.util.StreamUtils;
import com.elrorio.util.StringUtils;
import com.elrorio.util.net.TransportAddress;

import java.io.FileOutputStream;
import java.io.PrintStream;
import java.util.concurrent.Callable;

public class EmailSendTask implements Callable<Void> {
    private final EmailServiceConfiguration configuration;
    private final MimeMessage message;
    private SmtpConnection connection;

    public EmailSendTask(EmailServiceConfiguration configuration, MimeMessage message) {
        Preconditions.checkNotNull(configuration);
        this.configuration = configuration;
        Preconditions.checkNotNull(message);
        this.message = message;
    }

    public Void call() throws Exception {
        try {
            connect();
            authenticate();
            connection.send(message);
            return null;
        } finally {
            disconnect();
            releaseConnection();
        }
    }

    private void connect() throws Exception {
        ConnectionType ssl = configuration.getConnectionType();
        TransportAddress address = configuration.getAddress();
        try {
            connection = ConnectionFactory.create(ssl, address);
            if (StringUtils.isNotBlank(configuration.getDebugFile())) {
                connection.setDebug(true);
                connection.setDebugStream(new PrintStream(new FileOutputStream(configuration.getDebugFile(), true)));
            }
        } catch (Exception e) {
            throw unwrap(e);
        }
    }

    private void authenticate() throws Exception {
        try {
            connection.connect();
            if (!StringUtils.isNotBlank(configuration.getUsername()) || configuration.getPassword() == null) {
                return;
            }
            try {
                connection.login(configuration.getUsername(), configuration.getPassword());
            } catch (Exception e) {
                throw unwrap(e);
            }
        } catch (Exception e) {
            throw unwrap(e);
        }
    }

    private void disconnect() {
        try {
            connection.disconnect();
        } catch (Exception ignore) {
        }
    }

    private void releaseConnection() {
        if (connection.isConnected()) {
            StreamUtils.closeQuietly(connection.getSocket());
        }
    }

    // Returns the given exception unchanged.
    private static Exception unwrap(Exception e) {
        return e;
    }
}
