package com.elrorio.inet.connection;

import com.elrorio.inet.Channel;
import com.elrorio.inet.Session;
import com.elrorio.inet.options.ConnectOptions;
import com.elrorio.inet.util.ConnectionParameters;
import com.elrorio.inet.util.connection.Connection;
import com.elrorio.inet.util.connection.Connector;
import com.elrorio.util.Assert;

import java.io.IOException;

public class FactoryConnector
        implements Connector
{
    private ConnectionFactory factory;
    private ConnectionParameters parameters;
    private ConnectOptions options;
    private Dialer dialer;
    private Session session;


    public FactoryConnector(ConnectionFactory factory,
                            ConnectionParameters parameters,
                            ConnectOptions options,
                            Dialer dialer) throws IOException
    {
        Assert.notNull(factory);
        Assert.notNull(parameters);
        Assert.notNull(options);
        Assert.notNull(dialer);
        this.factory = factory;
        this.parameters = new ConnectionParameters(parameters);
        this.options = new ConnectOptions(options);
        this.dialer = dialer;
        session = this.factory.open(this.parameters, this.options);
    }


    public ConnectionFactory getFactory()
    {
        return factory;
    }


    public ConnectionParameters getParameters()
    {
        return new ConnectionParameters(parameters);
    }


    public ConnectOptions getOptions()
    {
        return new ConnectOptions(options);
    }


    public Dialer getDialer()
    {
        return dialer;
    }


    public void setDialer(Dialer dialer)
    {
        Assert.notNull(dialer);
        this.dialer = dialer;
    }


    public String getAddress()
    {
        return parameters.getHost();
    }


    public int getPort()
    {
        return parameters.getPort();
    }


    public long getTimeout()
    {
        return parameters.getConnectionTimeout();
    }


    public void setTimeout(long timeout) throws IOException
    {
        parameters.setConnectionTimeout((int) timeout);
    }


    public boolean isConnected()
    {
        return session.isConnected();
    }


    public Connection openConnection() throws IOException
    {
        dialer.setSession(session);
        Channel channel = dialer.openChannel();
        return new SessionConnection(session, channel, false);
    }


    public void close()
    {
        session.close();
    }

}
