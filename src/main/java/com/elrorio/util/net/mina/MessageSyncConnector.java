/*
 * Blocking connector that opens a connection to the descriptor's remote address and waits for the
 * result. connect starts the MINA connect with this object as handler, joins the future, then
 * looks up the connection that sessionOpened registered for the new session. The result is
 * returned as AsyncConnection, so the factory must create that type.
 */
package com.elrorio.util.net.mina;

import com.elrorio.util.Assert;
import com.elrorio.util.net.ConnectionDescriptor;
import com.elrorio.util.net.ConnectorException;
import com.elrorio.util.net.message.async.AsyncConnection;
import com.elrorio.util.net.message.async.SyncConnector;

import java.net.SocketAddress;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.mina.common.IoConnector;
import org.apache.mina.common.IoFuture;
import org.apache.mina.common.IoHandler;
import org.apache.mina.common.IoService;
import org.apache.mina.common.IoServiceConfig;
import org.apache.mina.common.IoServiceListener;
import org.apache.mina.common.IoSession;

public class MessageSyncConnector extends ConnectionManager implements SyncConnector, IoServiceListener {

    private final IoConnector connector;
    private final ConnectionDescriptor descriptor;
    private final Logger logger;

    public MessageSyncConnector(IoConnector connector, ConnectionDescriptor descriptor, ConnectionFactory factory) {
        super(factory);
        Assert.notNull(connector);
        this.connector = connector;
        // Registered before any connect, so the activation of each attempt is logged.
        this.connector.addListener(this);
        Assert.notNull(descriptor);
        this.descriptor = descriptor;
        this.logger = Logger.getLogger("elrorio.util.net");
    }

    /**
     * Synchronized, so concurrent callers connect one at a time.
     */
    public synchronized AsyncConnection connect() throws ConnectorException {
        try {
            IoFuture future = connector.connect(descriptor.getRemoteAddress().asSocketAddress(), descriptor.getLocalAddress().asSocketAddress(), this);
            // join blocks until the attempt finishes; if it failed, getSession on the next line
            // throws.
            future.join();
            // Returns null if no connection is registered for the session at this point.
            return (AsyncConnection) findConnection(future.getSession());
        } catch (Exception e) {
            // Any failure, including a ClassCastException when the factory creates another
            // connection type, reaches the caller as ConnectorException.
            throw new ConnectorException(e);
        }
    }

    public void serviceActivated(IoService service, SocketAddress address, IoHandler handler, IoServiceConfig configuration) {
        logger.log(Level.INFO, "Connecting to: " + address);
    }

    public void serviceDeactivated(IoService service, SocketAddress address, IoHandler handler, IoServiceConfig configuration) {
    }

    public void sessionCreated(IoSession session) {}

    public void sessionDestroyed(IoSession session) {}

    public String toString() {
        return new StringBuffer().
            append("MessageSyncConnector {").
            append("descriptor=").append(descriptor).
            append("}").
        toString();
    }
}
