/*
 * Client-side AsyncConnector that opens one outgoing connection for each start call, using the
 * addresses in its ConnectionDescriptor. The connect is asynchronous. Success arrives as
 * sessionOpened, which creates the connection and passes it to the listener. A failed attempt is
 * detected in operationComplete, where reading the session from the finished future throws.
 * Exceptions raised while starting the connect go both to the listener and to the caller, and
 * start must set the listener before MINA events arrive.
 */
package com.elrorio.util.net.mina;

import com.elrorio.util.Assert;
import com.elrorio.util.net.ConnectionDescriptor;
import com.elrorio.util.net.ConnectorException;
import com.elrorio.util.net.TransportAddress;
import com.elrorio.util.net.message.async.AsyncConnection;
import com.elrorio.util.net.message.async.AsyncConnector;

import java.net.InetSocketAddress;
import java.net.SocketAddress;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.mina.common.IoConnector;
import org.apache.mina.common.IoFuture;
import org.apache.mina.common.IoFutureListener;
import org.apache.mina.common.IoHandler;
import org.apache.mina.common.IoService;
import org.apache.mina.common.IoServiceConfig;
import org.apache.mina.common.IoServiceListener;
import org.apache.mina.common.IoSession;

public class MessageAsyncConnector extends ConnectionManager implements AsyncConnector, IoServiceListener, IoFutureListener {

    private final IoConnector connector;
    private final ConnectionDescriptor descriptor;
    private final Logger logger;
    private AsyncConnector.Listener listener;
    /**
     * Holds the address that serviceActivated receives, which is logged as the connection target.
     */
    private TransportAddress bindedAddress;

    public MessageAsyncConnector(IoConnector connector, ConnectionDescriptor descriptor, ConnectionFactory factory) {
        super(factory);
        Assert.notNull(connector);
        this.connector = connector;
        // Registered early so that the serviceActivated event triggered by the connect in start is
        // observed.
        this.connector.addListener(this);
        Assert.notNull(descriptor);
        this.descriptor = descriptor;
        this.logger = Logger.getLogger("elrorio.util.net");
    }

    public void start(AsyncConnector.Listener listener) throws ConnectorException {
        Assert.notNull(listener);
        this.listener = listener;
        try {
            connector.connect(descriptor.getRemoteAddress().asSocketAddress(), descriptor.getLocalAddress().asSocketAddress(),this).addListener(this);
        } catch (Exception e) {
            // The listener and the caller each get their own ConnectorException wrapping the same
            // cause.
            listener.onError(this, new ConnectorException(e));
            throw new ConnectorException(e);
        }
    }

    public void stop() {

    }

    public TransportAddress getBindedAddress() {
        return bindedAddress;
    }

    public void serviceActivated(IoService service, SocketAddress address, IoHandler handler, IoServiceConfig configuration) {
        this.bindedAddress = new TransportAddress((InetSocketAddress) address);
        logger.log(Level.INFO, "Connecting to: " + bindedAddress);
    }

    public void serviceDeactivated(IoService service, SocketAddress address, IoHandler handler, IoServiceConfig configuration) {
    }

    public void sessionCreated(IoSession session) {

    }

    public void sessionDestroyed(IoSession session) {

    }

    public void sessionOpened(IoSession session) throws Exception {
        super.sessionOpened(session);
        // The connection is registered by super.sessionOpened before the lookup; the cast requires
        // the factory to create AsyncConnection instances.
        listener.onConnection(this, (AsyncConnection) findConnection(session));
    }

    public void operationComplete(IoFuture future) {
        try {
            // On a failed connect, getSession rethrows the failure, which is the only place an
            // unreachable target is reported; on success the session is ignored, because
            // sessionOpened has already reported it.
            future.getSession();
        } catch (Exception e) {
            listener.onError(this, new ConnectorException(e));
        }
    }

    public String toString() {
        return new StringBuffer().
            append("MessageAsyncConnector {").
            append("descriptor=").append(descriptor).
            append(", bindedAddress=").append(bindedAddress).
            append("}").
        toString();
    }
}
