/*
 * Holds the logging, transport, connection and authentication settings for SSH and builds an
 * authenticated ConnectionClient from them. createConnectionClient opens a TransportClient and
 * requests the ssh-userauth service on it. It then runs a copy of the template authentication
 * request for the given user, aimed at ssh-connection. Finally it wraps that same transport in a
 * ConnectionClient built from the connection configuration.
 */
package com.elrorio.inet.ssh;

import com.elrorio.inet.ssh.authentication.AuthenticationException;
import com.elrorio.inet.ssh.authentication.AuthenticationRequest;
import com.elrorio.inet.ssh.authentication.requests.UserDataBasedRequest;
import com.elrorio.inet.ssh.connection.ConnectionClient;
import com.elrorio.inet.ssh.connection.ConnectionConfiguration;
import com.elrorio.inet.ssh.transport.ServiceRequest;
import com.elrorio.inet.ssh.transport.TransportClient;
import com.elrorio.inet.ssh.transport.TransportConfiguration;
import com.elrorio.inet.ssh.util.User;
import com.elrorio.inet.util.ConnectionParameters;
import com.elrorio.util.Assert;
import com.elrorio.util.IOTools;
import com.elrorio.util.Logger;

import java.io.IOException;
import java.io.PrintStream;

public class SshConfiguration {

    // Logger
    private volatile Logger.Level loggerLevel = Logger.Level.OFF;
    private volatile PrintStream loggerStream = System.out;

    private volatile TransportConfiguration transportConfig = null;
    private volatile ConnectionConfiguration connectConfig = new ConnectionConfiguration();

    /**
     * This is a template that callers never run directly; createConnectionClient clones it on each
     * call, so per-call user and session settings go on the copy.
     */
    private AuthenticationRequest authenticationRequest = new UserDataBasedRequest();


    public SshConfiguration() {
        transportConfig = new TransportConfiguration();
    }

    /**
     * The argument is stored as given, but the logger setters and createConnectionClient call into
     * it, so it should not be null.
     */
    public SshConfiguration(TransportConfiguration transportConfig) {
        this.transportConfig = transportConfig;
    }


    public Logger.Level getLoggerLevel() {
        return loggerLevel;
    }

    /**
     * The value is pushed into the transport and connection configurations held right now. A
     * configuration set afterwards keeps its own level.
     */
    public void setLoggerLevel(Logger.Level loggerLevel) {
        this.loggerLevel = loggerLevel;
        transportConfig.setLoggerLevel(loggerLevel);
        connectConfig.setLoggerLevel(loggerLevel);
    }

    public PrintStream getLoggerStream() {
        return loggerStream;
    }

    public void setLoggerStream(PrintStream loggerStream) {
        this.loggerStream = loggerStream;
        transportConfig.setLoggerStream(loggerStream);
        connectConfig.setLoggerStream(loggerStream);
    }

    /**
     * Each call builds a new Logger from whatever level and stream are current.
     */
    public Logger createLogger() {
        return new Logger(loggerLevel, loggerStream);
    }


    public TransportConfiguration getTransportConfiguration() {
        return transportConfig;
    }

    public void setTransportConfiguration(TransportConfiguration transportConfig) {
        Assert.notNull(transportConfig);
        this.transportConfig = transportConfig;
    }

    public ConnectionConfiguration getConnectionConfiguration() {
        return connectConfig;
    }

    /**
     * Unlike the other two setters, this one makes no null check, and createConnectionClient
     * passes the value straight to ConnectionClient.
     */
    public void setConnectionConfiguration(ConnectionConfiguration connectConfig) {
        this.connectConfig = connectConfig;
    }

    public AuthenticationRequest getAuthenticationRequest() {
        return authenticationRequest;
    }

    public void setAuthenticationRequest(AuthenticationRequest authenticationRequest) {
        Assert.notNull(authenticationRequest);
        this.authenticationRequest = authenticationRequest;
    }


    /**
     * The steps must run in this order on one transport: the user-authentication service is
     * granted first, then authentication runs, then the connection client uses that transport.
     */
    public ConnectionClient createConnectionClient(ConnectionParameters parameters, User user) throws IOException {
        TransportClient transport = new TransportClient(parameters, transportConfig);

        //request the user authentication service
        ServiceRequest serviceRequest = new ServiceRequest();
        serviceRequest.setServiceName("ssh-userauth");
        serviceRequest.setSession(transport);
        serviceRequest.run();
        // Failure is read back from getError after run returns and rethrown as an IOException.
        if (serviceRequest.getError() != null) {
            throw IOTools.ioException(serviceRequest.getError());
        }

        //authentication
        AuthenticationRequest request = (AuthenticationRequest) this.authenticationRequest.clone();
        request.setUser(user);
        request.setServiceName("ssh-connection");
        request.setTransportSession(transport);
        request.run();

        //check authentication result
        Throwable error = request.getError();
        // An AuthenticationException is rethrown unchanged, so callers can tell a rejected login
        // from other errors. Any other error becomes a plain IOException that keeps only its
        // message.
        if (error instanceof AuthenticationException) {
            throw (AuthenticationException) error;
        } else if (error != null) {
            throw new IOException(error.getMessage());
        }

        //create connection session
        return new ConnectionClient(transport, connectConfig);
    }
}
