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
        this.totalConnectionCount = new AtomicInteger(0);
        this.connections = new LinkedList<AsyncMessageConnection<M>>();
        this.lock = new ReentrantLock();
        this.paused = new AtomicBoolean(false);
        this.error = new AtomicReference<Throwable>();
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
    public void onConnection(AsyncConnector<C> source, C connection) {
        if (paused.get()) {
            connection.close();
        } else {
            logIncomingConnection(connection);
            totalConnectionCount.incrementAndGet();
            try {
                AsyncMessageConnection<M> messageConnection = handler.onConnection(connection);
                add(messageConnection);
                startConnection(messageConnection);
            } catch (MessageConnectionHandler.OperationException e) {
                connection.close();
            }
        }
    }

    @Override
    public void onError(AsyncConnector<C> source, Throwable throwable) {
        logConnectorError(throwable);
        error.set(throwable);
        stop();
    }

    @Override
    public void onMessage(AsyncMessageConnection<M> source, M message) {
        handler.onMessage(source, message);
    }

    @Override
    public void onEof(AsyncMessageConnection<M> source) {
        logConnectionEof(source);
        handler.close(source);
    }

    @Override
    public void onIdle(AsyncMessageConnection<M> source) {
        logConnectionIdle(source);
        handler.onIdle(source);
    }

    @Override
    public void onError(AsyncMessageConnection<M> source, Throwable throwable) {
        if (!(throwable instanceof Connection.ConnectionClosedException)) {
            logConnectionError(source, throwable);
        }
        handler.close(source);
    }

    @Override
    public void onClosed(AsyncMessageConnection<M> source) {
        logConnectionClosed(source);
        remove(source);
        handler.onClosed(source);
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
        Throwable throwable = error.get();
        if (throwable != null) {
            throw new Exception(throwable);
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
        } catch(Connection.ConnectionException e) {
            logErrorStartingConnection(connection, e);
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
            logger.log(Level.INFO, String.format(messages[4], name, connector.boundAddress()));
        }
    }

    private void logServiceStopped() {
        if (logger.isLoggable(Level.INFO)) {
            logger.log(Level.INFO, String.format(messages[2], name));
        }
    }

    private void logServicePaused() {
        if (logger.isLoggable(Level.INFO)) {
            logger.log(Level.INFO, String.format(messages[10], name));
        }
    }

    private void logServiceResumed() {
        if (logger.isLoggable(Level.INFO)) {
            logger.log(Level.INFO, String.format(messages[5], name));
        }
    }

    private void logServiceDisposed() {
        if (logger.isLoggable(Level.INFO)) {
            logger.log(Level.INFO, String.format(messages[1], name));
        }
    }

    private void logIncomingConnection(Connection connection) {
        if (logger.isLoggable(Level.FINE)) {
            logger.log(Level.FINE, String.format(messages[9], name, connection.localAddress(), connection.remoteAddress()));
        }
    }

    private void logConnectionEof(Connection connection) {
        if (logger.isLoggable(Level.FINER)) {
            logger.log(Level.FINER, String.format(messages[11], name, connection.localAddress(), connection.remoteAddress()));
        }
    }

    private void logConnectorError(Throwable throwable) {
        if (logger.isLoggable(Level.WARNING)) {
            logger.log(Level.WARNING, String.format(messages[3], name), throwable);
        }
    }

    private void logConnectionIdle(Connection connection) {
        if (logger.isLoggable(Level.FINE)) {
            logger.log(Level.FINE, String.format(messages[6], name, connection.localAddress(), connection.remoteAddress()));
        }
    }

    private void logConnectionError(Connection connection, Throwable throwable) {
        if (logger.isLoggable(Level.WARNING)) {
            logger.log(Level.WARNING, String.format(messages[7], name, connection.localAddress(), connection.remoteAddress()), throwable);
        }
    }

    private void logConnectionClosed(Connection connection) {
        if (logger.isLoggable(Level.FINE)) {
            logger.log(Level.FINE, String.format(messages[8], name, connection.localAddress(), connection.remoteAddress()));
        }
    }

    private void logErrorStartingConnection(Connection connection, Throwable throwable) {
        if (logger.isLoggable(Level.WARNING)) {
            logger.log(Level.WARNING, String.format(messages[0], name, connection.localAddress(), connection.remoteAddress()), throwable);
        }
    }

    private static final String[] messages;

    static {
        // the message templates are stored encoded in two blocks and decoded once here
        String[] decoded = new String[12];
        int count = decodeBlock("", '*', 53, decoded, 0);
        decodeBlock("", '\u0011', 30, decoded, count);
        messages = decoded;
    }

    // Each block holds length-prefixed chunks; the first chunk's length is passed in.
    private static int decodeBlock(String data, int firstLength, int key, String[] target, int count) {
        int length = firstLength;
        int position = -1;
        while (true) {
            position++;
            target[count++] = decode(data.substring(position, position + length), key);
            position += length;
            if (position >= data.length()) {
                return count;
            }
            length = data.charAt(position);
        }
    }

    private static String decode(String chunk, int key) {
        int[] masks = {91, 13, 66, 115, 86, 72, 49};
        char[] chars = chunk.toCharArray();
        int index = 0;
        do {
            chars[index] = (char) (chars[index] ^ (key ^ masks[index % 7]));
            index++;
        } while (index < chars.length);
        return new String(chars).intern();
    }
}
