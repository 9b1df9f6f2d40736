package com.elrorio.inet.synchronizer.adapter;

import com.elrorio.inet.MimeMessage;
import com.elrorio.inet.Smtp;
import com.elrorio.inet.gateway.operation.email.EmailServiceConfiguration;
import com.elrorio.util.Preconditions;
import com.elrorio.util.StreamUtils;
import com.elrorio.util.StringUtils;
import com.elrorio.util.net.TransportAddress;

import java.io.FileOutputStream;
import java.io.PrintStream;
import java.util.concurrent.Callable;

public class SmtpSendTask implements Callable<Void> {

    private final EmailServiceConfiguration configuration;
    private final MimeMessage               message;
    private       Smtp                      smtp;

    public SmtpSendTask( EmailServiceConfiguration configuration, MimeMessage message ) {
        Preconditions.requireNonNull(configuration);
        this.configuration = configuration;
        Preconditions.requireNonNull(message);
        this.message = message;
    }

    @Override
    public Void call() throws Exception {
        try {
            connect();
            authenticate();
            smtp.send(message);
            return null;
        }finally
        {
            disconnect();
            closeConnection();
        }
    }

    private void connect() throws Exception {
        EmailServiceConfiguration.ConnectionType connectionType = configuration.getConnectionType();
        TransportAddress address    = configuration.getAddress();

        try {
            smtp = SmtpFactory.create(connectionType, address);

            if ( StringUtils.isNotBlank(configuration.getDebugFile())) {
                smtp.setDebug(true);
                smtp.setDebugStream(
                        new PrintStream(new FileOutputStream(
                                configuration.getDebugFile(), true)));
            }
        } catch ( Exception e) {
            throw passThrough(e);
        }
    }

    private void authenticate() throws Exception {
        try {
            smtp.connect();
        } catch ( Exception e) {
            throw passThrough(e);
        }
        if (!StringUtils.isNotBlank(configuration.getUsername()))
            return;
        if (configuration.getPassword() == null)
            return;
        try {
            smtp.login(configuration.getUsername(), configuration.getPassword());
        } catch ( Exception e) {
            throw passThrough(e);
        }
    }

    private void disconnect() {
        try {
            smtp.disconnect();
        } catch ( Exception ignored) {
        }
    }

    private void closeConnection() {
        if (smtp.isDebug())
            StreamUtils.closeQuietly(smtp.getDebugStream());
    }

    private static Exception passThrough( Exception e ) {
        return e;
    }
}
