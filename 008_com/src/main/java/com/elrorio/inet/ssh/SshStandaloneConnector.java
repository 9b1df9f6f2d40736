package com.elrorio.inet.ssh;

import com.elrorio.inet.ssh.connection.ConnectionClient;
import com.elrorio.inet.ssh.connection.channels.Channel;
import com.elrorio.inet.ssh.util.User;
import com.elrorio.inet.util.ConnectionParameters;
import com.elrorio.inet.util.connection.Connection;
import com.elrorio.inet.util.connection.Connector;
import com.elrorio.util.Assert;

import java.io.IOException;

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

    public String getAddress() {
        return connectionParameters.getHost();
    }

    public int getPort() {
        return connectionParameters.getPort();
    }

    public long getTimeout() {
        return connectionParameters.getConnectionTimeout();
    }

    public void setTimeout(long timeout) throws IOException {
        connectionParameters.setConnectionTimeout((int)timeout);
    }

    public boolean isClosed() {
        return false;
    }

    public Connection openConnection() throws IOException {
        ConnectionClient client = configuration.createConnectionClient(connectionParameters, user);
        try {
            channelRequest.execute(client);
            Channel channel = channelRequest.getChannel();
            channel.getIncomingWindow().setMinWindowSize(getConnectionParameters().getMinIncomingWindowSize());
            channel.getIncomingWindow().setMaxWindowSize(getConnectionParameters().getMaxIncomingWindowSize());
            return new SshConnection(client, channel, true);
        } catch (IOException | RuntimeException e) {
            client.close();
            throw e;
        }
    }

    public void close() {
    }
}
