/*
 * MINA event handler that pairs each IoSession with a MinaConnection, created by the factory when
 * the session opens, and routes later session events to it. Received messages and caught
 * exceptions are forwarded only when a connection is registered for that session. On close the
 * entry is removed and the connection is closed. Subclasses hook sessionOpened to publish the new
 * connection.
 */
package com.elrorio.util.net.mina;

import com.elrorio.util.Assert;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.apache.mina.common.IdleStatus;
import org.apache.mina.common.IoHandlerAdapter;
import org.apache.mina.common.IoSession;

public class ConnectionManager extends IoHandlerAdapter {

    protected final ConnectionFactory factory;
    protected final Map connections;

    public ConnectionManager(ConnectionFactory factory) {
        Assert.notNull(factory);
        this.factory = factory;
        // Synchronized because MINA delivers events for different sessions from several I/O
        // threads.
        this.connections = Collections.synchronizedMap(new HashMap());
    }

    public void sessionOpened(IoSession session) throws Exception {
        MinaConnection connection = factory.create(session);
        connections.put(session, connection);
    }

    public void sessionClosed(IoSession session) throws Exception {
        MinaConnection connection = (MinaConnection) connections.remove(session);
        // The entry is removed before close, so a repeated close event finds nothing and does not
        // close the connection again.
        if (null != connection) connection.close();
    }

    public void sessionIdle(IoSession session, IdleStatus status) {
        int count = 0;
    }

    public void exceptionCaught(IoSession session, Throwable cause) throws Exception {
        MinaConnection connection = (MinaConnection) connections.get(session);
        // Events for a session that has no registered connection are dropped silently.
        if (null != connection) connection.onError(cause);
    }

    public void messageReceived(IoSession session, Object message) throws Exception {
        MinaConnection connection = (MinaConnection) connections.get(session);
        if (null != connection) connection.onMessage(message);
    }

    public MinaConnection findConnection(IoSession session) {
        return (MinaConnection) connections.get(session);
    }
}
