package com.elrorio.util.net;

import com.elrorio.util.Parameters;
import com.elrorio.util.net.connection.AsyncConnector;
import com.elrorio.util.net.connection.AsyncMessageConnection;
import com.elrorio.util.net.connection.Connection;
import com.elrorio.util.net.connection.RawConnection;
import com.elrorio.util.service.AbstractService;
import com.elrorio.util.service.ServiceException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Server which uses a {@link AsyncConnector async connector}
 * and a concrete {@link MessageConnectionHandler handler} to receive and perform operations on
 * individual message {@link com.elrorio.util.net.connection.AsyncMessageConnection connections}.
 *
 * @param <C> the connection type
 * @param <M> the message type
 */
public class MessageConnectionServer<C extends RawConnection, M> extends AbstractService<MessageConnectionHandler<C, M>>
        implements AsyncConnector.Listener<C>, AsyncMessageConnection.Listener<M> {

    private final AsyncConnector<C> connector;
    private final String name;
    private final AtomicInteger totalConnectionCount;
    private final List<AsyncMessageConnection<M>> connections;
    private final Lock lock;
    private final Logger logger;
    private volatile boolean paused;

    /**
     * Construct a message connection server.
     *
     * @param connector the async connector used to listen for
     *                  new connections (NOT NULL)
     * @param name      the name of this service (NOT NULL)
     * @param logger    the logger used for service logging (NOT NULL)
     */
    public MessageConnectionServer(AsyncConnector<C> connector, String name, Logger logger) {
        Parameters.assertNotNull(connector);
        this.connector = connector;

        Parameters.assertNotNull(name);
        this.name = name;

        totalConnectionCount = new AtomicInteger(0);
        connections = new LinkedList<AsyncMessageConnection<M>>();
        lock = new ReentrantLock();

        Parameters.assertNotNull(logger);
        this.logger = logger;
    }

    /**
     * Return the transport address this server is bound and listening to.
     *
     * @return bound address
     */
    public TransportAddress boundAddress() {
        return connector.boundAddress();
    }

    /**
     * True if this server is paused, false otherwise.
     *
     * @return paused
     */
    public boolean paused() {
        return paused;
    }

    /**
     * The current number of active connections.
     *
     * @return current connection count
     */
    public int connectionCount() {
        lock.lock();
        try {
            return connections.size();

        } finally {
            lock.unlock();
        }
    }

    /**
     * The total number of connections this server has made.
     *
     * @return total connection count
     */
    public int totalConnectionCount() {
        return totalConnectionCount.get();
    }

    /**
     * Return a list of the currently open connections.
     * The returned connection collection is independent from the server.
     *
     * @return connections
     */
    public Collection<AsyncMessageConnection<M>> connections() {
        lock.lock();
        try {
            return new ArrayList<AsyncMessageConnection<M>>(connections);

        } finally {
            lock.unlock();
        }
    }

    // AsyncConnector.Listener

    @Override
    public void onConnection(AsyncConnector<C> connector, C connection) {
        if (paused) {
            // paused, close new connection
            connection.close();
            return;
        }

        logIncomingConnection(connection);
        totalConnectionCount.incrementAndGet();

        try {
            AsyncMessageConnection<M> messageConnection = config.onConnection(connection);
            add(messageConnection);

            startConnection(messageConnection);

        } catch (MessageConnectionHandler.OperationException e) {
            connection.close();
        }
    }

    @Override
    public void onError(AsyncConnector<C> connector, Throwable error) {
        logConnectorError(error);
        stop();
    }

    // AsyncMessageConnection.Listener

    @Override
    public void onMessage(AsyncMessageConnection<M> connection, M message) {
        config.onMessage(connection, message);
    }

    @Override
    public void onEof(AsyncMessageConnection<M> connection) {
        logConnectionEof(connection);
        config.close(connection);
    }

    @Override
    public void onIdle(AsyncMessageConnection<M> connection) {
        logConnectionIdle(connection);
        config.onIdle(connection);
    }

    @Override
    public void onError(AsyncMessageConnection<M> connection, Throwable error) {
        if (!(error instanceof Connection.ConnectionClosedException)) {
            logConnectionError(connection, error);
        }

        config.close(connection);
    }

    @Override
    public void onClosed(AsyncMessageConnection<M> connection) {
        logConnectionClosed(connection);
        remove(connection);
        config.onClosed(connection);
    }

    // Service

    /**
     * Pause the server.
     * This prevents new {@link AsyncMessageConnection connections}
     * from being made.
     *
     * @throws ServiceException the service is not started
     */
    public synchronized void pause()
            throws ServiceException {

        assertStarted();

        paused = true;

        logServicePaused();
    }

    /**
     * Resume a paused server.
     * This allows new message connections to be made.
     *
     * @throws ServiceException if the service is not started
     */
    public synchronized void resume()
            throws ServiceException {

        assertStarted();

        paused = false;

        logServiceResumed();
    }

    // AbstractService

    @Override
    protected void actualStart()
            throws Exception {

        paused = false;

        connector.start(this);
        config.onServerStarted(connector.boundAddress());

        logServiceStarted();
    }

    @Override
    protected void actualStop() {

        connector.stop();
        config.onServerStopped();

        logServiceStopped();
    }

    @Override
    protected void actualDispose() {

        connector.dispose();
        closeConnections();

        logServiceDisposed();
    }

    // service

    /**
     * Close all currently open connections.
     */
    protected void closeConnections() {

        //noinspection ConstantConditions
        boolean _suppress_ = TransportAddress.isSuppressed();

        for (AsyncMessageConnection<M> messageConnection : connections()) {
            config.close(messageConnection);

            if (_suppress_) {
                break;
            }
        }
    }

    private void startConnection(AsyncMessageConnection<M> connection) {
        try {
            connection.start(this);

        } catch (Connection.ConnectionException e) {

            logErrorStartingConnection(connection, e);
            remove(connection);
            config.close(connection);
        }
    }

    private void add(AsyncMessageConnection<M> connection) {
        lock.lock();
        try {
            connections.add(connection);

        } finally {
            lock.unlock();
        }
    }

    private void remove(AsyncMessageConnection<M> connection) {
        lock.lock();
        try {
            connections.remove(connection);

        } finally {
            lock.unlock();
        }
    }

    // logging

    private void logServiceStarted() {
        if (logger.isLoggable(Level.INFO)) {
            logger.log(Level.INFO, String.format(messageFormats[10], name, connector.boundAddress()));
        }
    }

    private void logServiceStopped() {
        if (logger.isLoggable(Level.INFO)) {
            logger.log(Level.INFO, String.format(messageFormats[5], name));
        }
    }

    private void logServicePaused() {
        if (logger.isLoggable(Level.INFO)) {
            logger.log(Level.INFO, String.format(messageFormats[1], name));
        }
    }

    private void logServiceResumed() {
        if (logger.isLoggable(Level.INFO)) {
            logger.log(Level.INFO, String.format(messageFormats[0], name));
        }
    }

    private void logServiceDisposed() {
        if (logger.isLoggable(Level.INFO)) {
            logger.log(Level.INFO, String.format(messageFormats[2], name));
        }
    }

    private void logIncomingConnection(Connection connection) {
        if (logger.isLoggable(Level.FINE)) {
            logger.log(Level.FINE, String.format(messageFormats[8], name, connection.localAddress(), connection.remoteAddress()));
        }
    }

    private void logConnectionEof(Connection connection) {
        if (logger.isLoggable(Level.FINER)) {
            logger.log(Level.FINER, String.format(messageFormats[11], name, connection.localAddress(), connection.remoteAddress()));
        }
    }

    private void logConnectorError(Throwable e) {
        if (logger.isLoggable(Level.WARNING)) {
            logger.log(Level.WARNING, String.format(messageFormats[7], name), e);
        }
    }

    private void logConnectionIdle(Connection connection) {
        if (logger.isLoggable(Level.FINE)) {
            logger.log(Level.FINE, String.format(messageFormats[3], name, connection.localAddress(), connection.remoteAddress()));
        }
    }

    private void logConnectionError(Connection connection, Throwable e) {
        if (logger.isLoggable(Level.WARNING)) {
            logger.log(Level.WARNING, String.format(messageFormats[4], name, connection.localAddress(), connection.remoteAddress()),
                    e);
        }
    }

    private void logConnectionClosed(Connection connection) {
        if (logger.isLoggable(Level.FINE)) {
            logger.log(Level.FINE, String.format(messageFormats[6], name, connection.localAddress(), connection.remoteAddress()));
        }
    }

    private void logErrorStartingConnection(Connection connection, Throwable e) {
        if (logger.isLoggable(Level.WARNING)) {
            logger.log(Level.WARNING, String.format(messageFormats[9], name, connection.localAddress(), connection.remoteAddress()),
                    e);
        }
    }

    // messages

    private static final String[] messageFormats;

    static {
        String[] _S_ = new String[12];
        int _s_ = 0;
        _S_[_s_++] = "288,802\u0019Rx=\u007fJ\u00014\u0012\u000ct;\u007f`67\u0012ykr\"rQ\u001brl}i\u00003y]]x\"?oD,\u0019Dq62(UY?\u001cNh56_";
        _S_[_s_++] = "_~3:^Bg";
        _S_[_s_++] = "\u0014Q?\u0002.)WUb\u0003~cc";
        _S_[_s_++] = "\u0015scgt=0\u000fco<gfxm-nS\t\u007f}l^Ddo\u007ff$,\u0015,-M\\_Pv{zu@  \u0003*'?#+N:}X$y";
        _S_[_s_++] = "\u0007~VpUe}l{:L&ua[pphy'U`Q~rw>n'_)ra%s-~";
        _S_[_s_++] = "$K$9(W&.c";
        _S_[_s_++] = "*8w<x\u001ca9<8wr,\u0010yaqQ\u0003w&\u0019aQ";
        _S_[_s_++] = "-$An\"ee`;";
        _S_[_s_++] = "\u001fo\u0019j{e\u0015t8\u000el{yaw\u0018{xuARrm{-zTpmR'tB!'<&8w\u0005lS|[";
        _S_[_s_++] = "6;uMmk:k\u0002x ipj\u007fUA$+l%@+z]Nd \"#(:vFlU\"u@@";
        _S_[_s_++] = "/|'\f,r%w$&d5y,0D:3";
        messageFormats = _S_;
    }
}
