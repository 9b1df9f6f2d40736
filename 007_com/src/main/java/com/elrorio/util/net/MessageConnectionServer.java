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
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Message connection server.
 */
public class MessageConnectionServer<C extends RawConnection, M> extends AbstractService<MessageConnectionHandler<C, M>>
        implements AsyncConnector.Listener<C>, AsyncMessageConnection.Listener<M> {

    private final AsyncConnector<C> connector;
    private final String name;

    private final AtomicInteger totalConnectionCount;
    private final List<AsyncMessageConnection<M>> connections;
    private final Lock lock;

    private final AtomicBoolean paused;
    private final AtomicReference<Throwable> error;
    private final Logger logger;

    public MessageConnectionServer(AsyncConnector<C> connector, String name, Logger logger) {
        Parameters.assertNotNull(connector);
        this.connector = connector;

        Parameters.assertNotNull(name);
        this.name = name;

        totalConnectionCount = new AtomicInteger(0);
        connections = new LinkedList<AsyncMessageConnection<M>>();
        lock = new ReentrantLock();
        paused = new AtomicBoolean(false);
        error = new AtomicReference<Throwable>();
        Parameters.assertNotNull(logger);
        this.logger = logger;
    }

    public TransportAddress boundAddress() {
        return connector.boundAddress();
    }

    public boolean paused() {
        return paused.get();
    }

    public int connectionCount() {
        lock.lock();
        try {
            return connections.size();
        } finally {
            lock.unlock();
        }
    }

    public int totalConnectionCount() {
        return totalConnectionCount.get();
    }

    public Collection<AsyncMessageConnection<M>> connections() {
        lock.lock();
        try {
            return new ArrayList<AsyncMessageConnection<M>>(connections);
        } finally {
            lock.unlock();
        }
    }

    @Override
    public void onConnection(AsyncConnector<C> asyncConnector, C connection) {
        if (paused.get()) {
            connection.close();
        } else {
            logIncomingConnection(connection);
            totalConnectionCount.incrementAndGet();
            try {
                AsyncMessageConnection<M> messageConnection = handler.onConnection(connection);
                add(messageConnection);
                startConnection(messageConnection);
            } catch (MessageConnectionHandler.OperationException handlerException) {
                connection.close();
            }
        }
    }

    @Override
    public void onError(AsyncConnector<C> asyncConnector, Throwable exception) {
        logConnectorError(exception);

        error.set(exception);
        stop();
    }

    @Override
    public void onMessage(AsyncMessageConnection<M> connection, M message) {
        handler.onMessage(connection, message);
    }

    @Override
    public void onEof(AsyncMessageConnection<M> connection) {
        logConnectionEof(connection);

        handler.close(connection);
    }

    @Override
    public void onIdle(AsyncMessageConnection<M> connection) {
        logConnectionIdle(connection);

        handler.onIdle(connection);
    }

    @Override
    public void onError(AsyncMessageConnection<M> connection, Throwable exception) {
        if (!(exception instanceof Connection.ConnectionClosedException)) {
            logConnectionError(connection, exception);
        }

        handler.close(connection);
    }

    @Override
    public void onClosed(AsyncMessageConnection<M> connection) {
        logConnectionClosed(connection);

        remove(connection);
        handler.onClosed(connection);
    }

    public synchronized void pause() throws ServiceException {
        assertStarted();

        paused.set(true);
        logServicePaused();
    }

    public synchronized void resume() throws ServiceException {
        assertStarted();

        paused.set(false);
        logServiceResumed();
    }

    @Override
    protected void actualStart() throws Exception {
        paused.set(false);

        error.set(null);
        connector.start(this);
        assertNoErrors();

        handler.onServerStarted(connector.boundAddress());
        logServiceStarted();
    }

    @Override
    protected void actualStop() {
        connector.stop();

        handler.onServerStopped();
        logServiceStopped();
    }

    @Override
    protected void actualDispose() {
        connector.dispose();

        closeConnections();
        logServiceDisposed();
    }

    private void assertNoErrors() throws Exception {
        Throwable exception = error.get();
        if (exception != null) {
            throw new Exception(exception);
        }
    }

    protected void closeConnections() {
        for (AsyncMessageConnection<M> connection : connections()) {
            handler.close(connection);
        }
    }

    private void startConnection(AsyncMessageConnection<M> connection) {
        try {
            connection.start(this);
        } catch (Connection.ConnectionException exception) {
            logErrorStartingConnection(connection, exception);

            remove(connection);
            handler.close(connection);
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

    private void logServiceStarted() {
        if (logger.isLoggable(Level.INFO)) {
            TransportAddress address = connector.boundAddress();
            logger.log(Level.INFO, (address != null ? String.format(messages[5], name, address) : String.format(messages[9], name)));
        }
    }

    private void logServiceStopped() {
        if (logger.isLoggable(Level.INFO)) {
            logger.log(Level.INFO, String.format(messages[1], name));
        }
    }

    private void logServicePaused() {
        if (logger.isLoggable(Level.INFO)) {
            logger.log(Level.INFO, String.format(messages[2], name));
        }
    }

    private void logServiceResumed() {
        if (logger.isLoggable(Level.INFO)) {
            logger.log(Level.INFO, String.format(messages[3], name));
        }
    }

    private void logServiceDisposed() {
        if (logger.isLoggable(Level.INFO)) {
            logger.log(Level.INFO, String.format(messages[8], name));
        }
    }

    private void logIncomingConnection(Connection connection) {
        if (logger.isLoggable(Level.FINE)) {
            logger.log(Level.FINE, String.format(messages[6], name, connection.localAddress(), connection.remoteAddress()));
        }
    }

    private void logConnectionEof(Connection connection) {
        if (logger.isLoggable(Level.FINER)) {
            logger.log(Level.FINER, String.format(messages[4], name, connection.localAddress(), connection.remoteAddress()));
        }
    }

    private void logConnectorError(Throwable exception) {
        if (logger.isLoggable(Level.WARNING)) {
            logger.log(Level.WARNING, String.format(messages[11], name), exception);
        }
    }

    private void logConnectionIdle(Connection connection) {
        if (logger.isLoggable(Level.FINE)) {
            logger.log(Level.FINE, String.format(messages[12], name, connection.localAddress(), connection.remoteAddress()));
        }
    }

    private void logConnectionError(Connection connection, Throwable exception) {
        if (logger.isLoggable(Level.WARNING)) {
            logger.log(Level.WARNING, String.format(messages[7]
                    , name, connection.localAddress(), connection.remoteAddress()), exception);
        }
    }

    private void logConnectionClosed(Connection connection) {
        if (logger.isLoggable(Level.FINE)) {
            logger.log(Level.FINE, String.format(messages[10], name, connection.localAddress(), connection.remoteAddress()));
        }
    }

    private void logErrorStartingConnection(Connection connection, Throwable exception) {
        if (logger.isLoggable(Level.WARNING)) {
            logger.log(Level.WARNING, String
                    .format(messages[0], name, connection.localAddress(), connection.remoteAddress()), exception);
        }
    }
    private static final String[] messages;
    static {
        String[] decoded = new String[13];
        int count = 0;
        String data = "";
        int dataLength = data.length();
        int segmentLength = 42;
        int position = -1;
        int key = 47;
        boolean secondPart = false;
        while (true) {
            ++position;
            char[] chars = data.substring(position, position + segmentLength).toCharArray();
            int i = 0;
            // every char is XORed with the segment key and a position dependent mask
            do {
                chars[i] = (char) (chars[i] ^ key ^ (i % 7 != 0 ? i % 7 != 1 ? i % 7 != 2 ? i % 7 != 3 ? i % 7 != 4 ? i % 7 != 5 ? 15 : 43 : 79 : 94 : 44 : 58 : 107));
                ++i;
            } while (i < chars.length);
            decoded[count++] = new String(chars).intern();
            position += segmentLength;
            if (position < dataLength) {
                segmentLength = data.charAt(position);
                continue;
            }
            if (secondPart) {
                break;
            }
            data = "";
            dataLength = data.length();
            segmentLength = 19;
            position = -1;
            key = 17;
            secondPart = true;
        }

        messages = decoded;
    }
}
