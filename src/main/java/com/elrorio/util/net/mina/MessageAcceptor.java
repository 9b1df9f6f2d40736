/*
 * Server-side AsyncConnector over a MINA IoAcceptor. start binds the configured address with this
 * object as handler, and each opened session becomes a connection that is handed to the listener.
 * It also registers itself as an IoServiceListener, so the actual bound address is recorded when
 * the service activates, which matters when port 0 was requested. start must run before any
 * session opens, because sessionOpened calls the listener that start sets.
 */
package com.elrorio.util.net.mina;

import com.elrorio.util.Assert;
import com.elrorio.util.net.ConnectorException;
import com.elrorio.util.net.TransportAddress;
import com.elrorio.util.net.message.async.AsyncConnection;
import com.elrorio.util.net.message.async.AsyncConnector;

import java.net.InetSocketAddress;
import java.net.SocketAddress;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.mina.common.IoAcceptor;
import org.apache.mina.common.IoHandler;
import org.apache.mina.common.IoService;
import org.apache.mina.common.IoServiceConfig;
import org.apache.mina.common.IoServiceListener;
import org.apache.mina.common.IoSession;

public class MessageAcceptor extends ConnectionManager implements AsyncConnector, IoServiceListener {

    private final IoAcceptor acceptor;
    private final TransportAddress address;
    private final Logger logger;
    /**
     * Set by start; null before it.
     */
    private AsyncConnector.Listener listener;
    /**
     * Filled in by serviceActivated; null until the bind has completed.
     */
    private TransportAddress bindedAddress;

    public MessageAcceptor(IoAcceptor acceptor, TransportAddress address, ConnectionFactory factory) {
        super(factory);
        Assert.notNull(acceptor);
        this.acceptor = acceptor;
        // Registering in the constructor makes sure the activation event caused by the bind in
        // start is seen.
        this.acceptor.addListener(this);
        Assert.notNull(address);
        this.address = address;
        this.logger = Logger.getLogger("elrorio.util.net");
    }

    public synchronized void start(AsyncConnector.Listener listener) throws ConnectorException {
        Assert.notNull(listener);
        this.listener = listener;
        try {
            acceptor.bind(address.asSocketAddress(), this);
        } catch (Exception e) {
            // The listener is told about the failure and the caller also receives an exception, so
            // the error shows up on both paths.
            listener.onError(this, new ConnectorException(e));
            throw new ConnectorException(e);
        }
    }

    public synchronized void stop() {
        // Unbinds every address on this IoAcceptor, including any bound through the same acceptor
        // by other code.
        acceptor.unbindAll();
    }

    public TransportAddress getBindedAddress() {
        return bindedAddress;
    }

    public void serviceActivated(IoService service, SocketAddress address, IoHandler handler, IoServiceConfig configuration) {
        // The cast assumes a socket transport, whose bound addresses are InetSocketAddress; when
        // port 0 was requested, this records the port actually assigned.
        this.bindedAddress = new TransportAddress((InetSocketAddress) address);
        logger.log(Level.INFO, "Acceptor service started: " + bindedAddress);
    }

    public void serviceDeactivated(IoService service, SocketAddress address, IoHandler handler, IoServiceConfig configuration) {
        logger.log(Level.INFO, "Acceptor service stopped: " + bindedAddress);
    }

    public void sessionCreated(IoSession session) {

    }

    public void sessionDestroyed(IoSession session) {

    }

    public void sessionOpened(IoSession session) throws Exception {
        super.sessionOpened(session);
        // super.sessionOpened creates and registers the connection first so that findConnection
        // finds it; the cast requires the factory to produce AsyncConnection instances.
        listener.onConnection(this, (AsyncConnection) findConnection(session));
    }

    public String toString() {
        return new StringBuffer().
            append("MessageAcceptor {").
            append("address=").append(address).
            append(", bindedAddress=").append(bindedAddress).
            append("}").
        toString();
    }
}
