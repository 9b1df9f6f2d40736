package com.elrorio.inet.connection;

import com.elrorio.inet.Channel;
import com.elrorio.inet.Session2;
import com.elrorio.inet.util.ConnectionParameters;
import com.elrorio.inet.util.connection.Connection;
import com.elrorio.inet.util.connection.Connector;
import com.elrorio.util.Assert;

import java.io.IOException;

public class ClientConnector implements Connector {

    private ConnectionFactory factory;

    private ConnectionParameters parameters;

    private com.elrorio.inet.keys.Credentials connectionInfo;

    private Transfer streamFactory;

    private Session2 session;

    public ClientConnector(ConnectionFactory factory, ConnectionParameters connectionParameters, com.elrorio.inet.keys.Credentials connectionInfo, Transfer streamFactory) throws IOException {
        Assert.notNull(factory);
        Assert.notNull(connectionParameters);
        Assert.notNull(connectionInfo);
        Assert.notNull(streamFactory);

        this.factory = factory;
        this.parameters = new ConnectionParameters(connectionParameters);
        this.connectionInfo = new com.elrorio.inet.keys.Credentials(connectionInfo);
        this.streamFactory = streamFactory;
        this.session = this.factory.connect(this.parameters, this.connectionInfo);
    }

    public ConnectionFactory getFactory() {
        return factory;
    }

    public ConnectionParameters getParameters() {
        return new ConnectionParameters(parameters);
    }

    public com.elrorio.inet.keys.Credentials getConnectionInfo() {
        return new com.elrorio.inet.keys.Credentials(connectionInfo);
    }

    public Transfer getStreamFactory() {
        return streamFactory;
    }

    public void setStreamFactory(Transfer streamFactory) {
        Assert.notNull(streamFactory);
        this.streamFactory = streamFactory;
    }

    public String getAddress() {
        return parameters.getHost();
    }

    public int getPort() {
        return parameters.getPort();
    }

    public long getTimeout() {
        return parameters.getConnectionTimeout();
    }

    public void setTimeout(long millis) throws IOException {
        parameters.setConnectionTimeout((int) millis);
    }

    public boolean isConnected() {
        return session.isConnected();
    }

    public Connection openConnection() throws IOException {
        streamFactory.fetch(session);
        Channel streams = streamFactory.getChannel();
        return new ClientConnection(session, streams, false);
    }

    public void close() {
        session.close();
    }

}
