/*
 * Builds an authenticated SSH connection client from logging, transport, connection and
 * authentication settings. createConnectionClient first requests the "ssh-userauth" service over a
 * new transport session. It then runs a copy of the configured authentication request for the
 * given user and wraps the session in a ConnectionClient with the connection settings. The logger
 * setters push level and stream into the transport and connection configurations held at that
 * moment. A configuration set afterwards does not receive the earlier logger settings.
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
import com.elrorio.util.Logger;

import java.io.IOException;
import java.io.PrintStream;

public class SshConfiguration
{
    private volatile Logger.Level loggerLevel;

    private volatile PrintStream loggerStream;

    private volatile TransportConfiguration transportConfig;

    private volatile ConnectionConfiguration connectConfig;

    private AuthenticationRequest authenticationRequest;

    public SshConfiguration()
    {
        super();
        // Defaults: logging off, and output to System.out whenever a level is later enabled.
        loggerLevel = Logger.Level.OFF;
        loggerStream = System.out;
        transportConfig = new TransportConfiguration();
        connectConfig = new ConnectionConfiguration();
        authenticationRequest = new UserDataBasedRequest();
    }

    public Logger.Level getLoggerLevel()
    {
        return loggerLevel;
    }

    public void setLoggerLevel(Logger.Level aLoggerLevel)
    {
        loggerLevel = aLoggerLevel;

        // Propagates the level only to the two sub-configurations currently held; replacing either
        // one later does not copy this level into it.
        transportConfig.setLoggerLevel(aLoggerLevel);
        connectConfig.setLoggerLevel(aLoggerLevel);
    }

    public PrintStream getLoggerStream()
    {
        return loggerStream;
    }

    public void setLoggerStream(PrintStream aLoggerStream)
    {
        loggerStream = aLoggerStream;

        transportConfig.setLoggerStream(aLoggerStream);
        connectConfig.setLoggerStream(aLoggerStream);
    }

    public Logger createLogger()
    {
        return new Logger(loggerLevel, loggerStream);
    }

    public TransportConfiguration getTransportConfiguration()
    {
        return transportConfig;
    }

    public void setTransportConfiguration(TransportConfiguration aTransportConfig)
    {
        Assert.notNull(aTransportConfig);
        transportConfig = aTransportConfig;
    }

    public ConnectionConfiguration getConnectionConfiguration()
    {
        return connectConfig;
    }

    public void setConnectionConfiguration(ConnectionConfiguration aConnectConfig)
    {
        connectConfig = aConnectConfig;
    }

    public AuthenticationRequest getAuthenticationRequest()
    {
        return authenticationRequest;
    }

    public void setAuthenticationRequest(AuthenticationRequest anAuthenticationRequest)
    {
        Assert.notNull(anAuthenticationRequest);
        authenticationRequest = anAuthenticationRequest;
    }

    public ConnectionClient createConnectionClient(ConnectionParameters aParameters, User aUser)
            throws IOException
    {
        // This one transport session is shared by the service request, the authentication request
        // and the returned client.
        TransportClient session = new TransportClient(aParameters, transportConfig);

        ServiceRequest serviceRequest = new ServiceRequest();
        serviceRequest.setServiceName("ssh-userauth");
        serviceRequest.setSession(session);
        // run() reports failure through getError() instead of throwing; any error becomes an
        // IOException, and only its message is carried over.
        serviceRequest.run();
        if(serviceRequest.getError() != null) {
            throw new IOException(serviceRequest.getError().getMessage());
        }

        // The configured request serves as a template: the per-call user, service name and session
        // are set on the copy, not on the template, so repeated calls start from the same
        // settings.
        AuthenticationRequest request = (AuthenticationRequest)authenticationRequest.clone();
        request.setUser(aUser);
        request.setServiceName("ssh-connection");
        request.setTransportSession(session);
        request.run();
        Throwable error = request.getError();
        // An AuthenticationException is rethrown unchanged so callers can tell a rejected login
        // apart from other failures, which become IOExceptions.
        if(error instanceof AuthenticationException) {
            throw (AuthenticationException)error;
        }
        else if(error != null) {
            throw new IOException(error.getMessage());
        }
        return new ConnectionClient(session, connectConfig);
    }

}
