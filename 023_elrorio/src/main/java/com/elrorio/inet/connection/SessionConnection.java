package com.elrorio.inet.connection;

import com.elrorio.inet.Channel;
import com.elrorio.inet.Session;
import com.elrorio.inet.util.connection.Connection;
import com.elrorio.util.Assert;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class SessionConnection implements Connection
{
    private Session session;
    private Channel channel;
    private boolean closeSession;

    public SessionConnection(Session session, Channel channel, boolean closeSession)
    {
        Assert.notNull(session);
        Assert.notNull(channel);
        this.session = session;
        this.channel = channel;
        this.closeSession = closeSession;
    }


    public String getRemoteAddress()
    {
        return session.getConnection().getSocket().getInetAddress().getHostAddress();
    }


    public int getRemotePort()
    {
        return session.getConnection().getSocket().getPort();
    }


    public String getLocalAddress()
    {
        return session.getConnection().getSocket().getLocalAddress().getHostAddress();
    }


    public int getLocalPort()
    {
        return session.getConnection().getSocket().getLocalPort();
    }


    public long getTimeout() throws IOException
    {
        return session.getConnection().getSocket().getSoTimeout();
    }


    public void setTimeout(long timeout) throws IOException
    {
        session.getConnection().getSocket().setSoTimeout((int) timeout);
    }


    public InputStream getInputStream() throws IOException
    {
        return channel.getInputStream();
    }


    public OutputStream getOutputStream() throws IOException
    {
        return channel.getOutputStream();
    }


    public boolean isClosed()
    {
        return channel.isClosed();
    }


    public Session getSession()
    {
        return session;
    }


    public Channel getChannel()
    {
        return channel;
    }


    public boolean isCloseSession()
    {
        return closeSession;
    }


    public void close()
    {
        channel.close();
        if (closeSession)
        {
            session.close();
        }
    }

}
