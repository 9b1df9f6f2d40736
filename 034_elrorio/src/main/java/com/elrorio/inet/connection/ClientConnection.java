package com.elrorio.inet.connection;

import com.elrorio.inet.Channel;
import com.elrorio.inet.Session2;
import com.elrorio.inet.util.connection.Connection;
import com.elrorio.util.Assert;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class ClientConnection implements Connection {

    private Session2 session;

    private Channel streams;

    private boolean ownsSession;

    public ClientConnection(Session2 session, Channel streams, boolean ownsSession) {
        Assert.notNull(session);
        Assert.notNull(streams);
        this.session = session;
        this.streams = streams;
        this.ownsSession = ownsSession;
    }

    public String getRemoteAddress() {
        return session.getConnection().getSocket().getInetAddress().getHostAddress();
    }

    public int getRemotePort() {
        return session.getConnection().getSocket().getPort();
    }

    public String getLocalAddress() {
        return session.getConnection().getSocket().getLocalAddress().getHostAddress();
    }

    public int getLocalPort() {
        return session.getConnection().getSocket().getLocalPort();
    }

    public long getTimeout() throws IOException {
        return session.getConnection().getSocket().getSoTimeout();
    }

    public void setTimeout(long timeout) throws IOException {
        session.getConnection().getSocket().setSoTimeout((int) timeout);
    }

    public InputStream getInputStream() throws IOException {
        return streams.getInputStream();
    }

    public OutputStream getOutputStream() throws IOException {
        return streams.getOutputStream();
    }

    public boolean isClosed() {
        return streams.isClosed();
    }

    public Session2 getSession() {
        return session;
    }

    public Channel getStreams() {
        return streams;
    }

    public boolean isOwnsSession() {
        return ownsSession;
    }

    public void close() {
        streams.close();
        if (ownsSession) {
            session.close();
        }
    }

}
