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
import com.elrorio.util.Logger.Level;

import java.io.IOException;
import java.io.PrintStream;

/**
 * This class allows configuring SSH session.
 * 
 */
public class SshConfiguration {
    private volatile Logger.Level loggerLevel = Logger.Level.OFF;
    private volatile PrintStream loggerStream = System.out;
    private volatile TransportConfiguration transportConfiguration =
        new TransportConfiguration();
    private volatile ConnectionConfiguration connectionConfiguration =
        new ConnectionConfiguration();

    private AuthenticationRequest authenticationRequest =
        new UserDataBasedRequest();
	private static final String[] strings = { xorDecode(toKeyChars("")), xorDecode(toKeyChars("")) };

    /**
     * Creates an instance of this class with default configurations.
     */
    public SshConfiguration() {
    }

    /**
     * Returns the level for logger.
     *
     * @return Level for logger.
     */
    public Level getLoggerLevel() {
        return loggerLevel;
    }

    /**
     * Sets the level for logger.
     *
     * @param logger Level for logger.
     */
    public void setLoggerLevel(Level logger) {
        loggerLevel = logger;
        transportConfiguration.setLoggerLevel(logger);
        connectionConfiguration.setLoggerLevel(logger);
    }

    /**
     * Returns the logger stream.
     *
     * @return Logger stream.
     */
    public PrintStream getLoggerStream() {
        return loggerStream;
    }

    /**
     * Sets the logger stream.
     *
     * @param stream Logger stream.
     */
    public void setLoggerStream(PrintStream stream) {
        loggerStream = stream;
        transportConfiguration.setLoggerStream(stream);
        connectionConfiguration.setLoggerStream(stream);
    }

    /**
     * Returns the logger initialized as per configuration.
     *
     * @return Configured logger.
     */
    public Logger createLogger() {
        return new Logger(loggerLevel, loggerStream);
    }

    /**
     * Returns the transport configuration.
     *
     * @return Transport configuration.
     */
    public TransportConfiguration getTransportConfiguration() {
        return transportConfiguration;
    }

    /**
     * Sets the transport configuration.
     *
     * @param configuration Transport configuration.
     */
    public void setTransportConfiguration(
        TransportConfiguration configuration) {
        Assert.notNull(configuration);
        transportConfiguration = configuration;
    }

    /**
     * Returns the connection configuration.
     *
     * @return Connection configuration.
     */
    public ConnectionConfiguration getConnectionConfiguration() {
        return connectionConfiguration;
    }

    /**
     * Sets the connection configuration.
     *
     * @param configuration Connection configuration.
     */
    public void setConnectionConfiguration(
        ConnectionConfiguration configuration) {
        connectionConfiguration = configuration;
    }

    /**
     * Returns the authentication request which will be used to authenticate
     * user.
     *
     * @return Authentication request.
     */
    public AuthenticationRequest getAuthenticationRequest() {
        return authenticationRequest;
    }

    /**
     * Sets the authentication request to authenticate user.
     *
     * @param request Authentication request.
     */
    public void setAuthenticationRequest(AuthenticationRequest request) {
        Assert.notNull(request);
        authenticationRequest = request;
    }

    /**
     * Creates and configures a connection client.
     *
     * @param parameters Connection parameters.
     * @param user       User.
     * @return Connection client.
     * @throws IOException             Error in reading/writing system streams.
     * @throws AuthenticationException Invalid user credentials.
     */
    public ConnectionClient createConnectionClient(
        ConnectionParameters parameters, User user) throws IOException {
        TransportClient transportClient =
            new TransportClient(parameters, transportConfiguration);
        ServiceRequest serviceRequest = new ServiceRequest();
        serviceRequest.setServiceName(strings[0]);
        serviceRequest.setSession(transportClient);
        serviceRequest.run();

        if (serviceRequest.getError() != null) {
            throw IOTools.ioException(serviceRequest.getError());
        }

        AuthenticationRequest authentication =
            (AuthenticationRequest) authenticationRequest.clone();

        authentication.setUser(user);
        authentication.setServiceName(strings[1]);
        authentication.setTransportSession(transportClient);
        authentication.run();

        Throwable t = authentication.getError();
        if (t instanceof AuthenticationException) {
            throw (AuthenticationException) (t);
        } else if (t != null) {
            throw new IOException(t.getMessage());
        }
        return new ConnectionClient(transportClient, connectionConfiguration);
    }
    
	private static char[] toKeyChars(String str) {
		char[] chars = str.toCharArray();
		if (chars.length < 2)
			chars[0] = (char) (6 ^ chars[0]);
		return chars;
	}
 
	private static String xorDecode(char[] chars) {
		char[] decodedChars = chars;
		for (int i = 0, len = decodedChars.length; i < len; i++) {
			int j = i % 5; int k;
			if (j == 0) k = 42;
			else if (j == 1) k = 39;
			else if (j == 2) k = 109;
			else if (j == 3) k = 53;
			else  k = 6;
			decodedChars[i] ^= k;
		}
		return new String(decodedChars).intern();
	}
}
