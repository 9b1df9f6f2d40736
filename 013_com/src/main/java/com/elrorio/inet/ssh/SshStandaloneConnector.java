/*
 * Opens a new SSH client and channel on each openConnection call, using the stored configuration,
 * connection parameters, user and channel request. Address, port and timeout are read from and
 * written to the connection parameters. The connector holds no open resources of its own: isClosed
 * reports false and close does nothing. Each client is handed to the returned SshConnection, or
 * closed if opening fails.
 */
package com.elrorio.inet.ssh;

import com.elrorio.inet.ssh.connection.ConnectionClient;
import com.elrorio.inet.ssh.connection.channels.Channel;
import com.elrorio.inet.ssh.util.User;
import com.elrorio.inet.util.ConnectionParameters;
import com.elrorio.inet.util.connection.Connection;
import com.elrorio.inet.util.connection.Connector;
import com.elrorio.util.Assert;

import java.io.IOException;

/**
 * Connector that opens an SSH connection and a channel on each request.
 */
public class SshStandaloneConnector implements Connector {
    
    private SshConfiguration configuration;
    private ConnectionParameters connectionParameters;
    private User user;
    private ChannelRequest channelRequest;
    
    public SshStandaloneConnector(SshConfiguration configuration, ConnectionParameters connectionParameters, User user, ChannelRequest channelRequest) {
        setConfiguration(configuration);
        setConnectionParameters(connectionParameters);
        setUser(user);
        this.channelRequest = channelRequest;
    }
    
    public SshConfiguration getConfiguration() {
        return configuration;
    }
    
    public void setConfiguration(SshConfiguration configuration) {
        Assert.notNull(configuration);
        this.configuration = configuration;
    }
    
    public ConnectionParameters getConnectionParameters() {
        // A new instance is built from the stored parameters on every call.
        return new ConnectionParameters(connectionParameters);
    }
    
    public void setConnectionParameters(ConnectionParameters connectionParameters) {
        Assert.notNull(connectionParameters);
        this.connectionParameters = new ConnectionParameters(connectionParameters);
    }
    
    public User getUser() {
        return new User(user);
    }
    
    public void setUser(User user) {
        Assert.notNull(user);
        this.user = new User(user);
    }
    
    public ChannelRequest getChannelRequest() {
        return channelRequest;
    }
    
    public void setChannelRequest(ChannelRequest channelRequest) {
        Assert.notNull(channelRequest);
        this.channelRequest = channelRequest;
    }
    
    @Override
    public String getAddress() {
        return connectionParameters.getHost();
    }
    
    @Override
    public int getPort() {
        return connectionParameters.getPort();
    }
    
    @Override
    public long getTimeout() {
        return connectionParameters.getConnectionTimeout();
    }
    
    @Override
    public void setTimeout(long timeout) throws IOException {
        // The value is cast to int before it is stored, so a timeout beyond int range wraps.
        connectionParameters.setConnectionTimeout((int) timeout);
    }
    
    public boolean isClosed() {
        return false;
    }
    
    @Override
    public Connection openConnection() throws IOException {
        // Nothing is cached between calls, so each connection gets its own client.
        ConnectionClient client = configuration.createConnectionClient(connectionParameters, user);
        try {
            channelRequest.execute(client);
            Channel channel = channelRequest.getChannel();
            // The incoming window bounds of the channel are taken from the connection parameters
            // each time a connection is opened.
            channel.getIncomingWindow().setMinWindowSize(getConnectionParameters().getMinIncomingWindowSize());
            channel.getIncomingWindow().setMaxWindowSize(getConnectionParameters().getMaxIncomingWindowSize());
            return new SshConnection(client, channel, true);
        } catch (IOException | RuntimeException e) {
            // A failure after the client exists closes it before rethrowing, so a failed open
            // leaves no client behind; on success the SshConnection receives the client.
            client.close();
            throw e;
        }
    }
    
    @Override
    public void close() {
    }
}
