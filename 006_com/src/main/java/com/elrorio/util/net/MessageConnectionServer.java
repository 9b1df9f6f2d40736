package com.elrorio.util.net;

import com.elrorio.util.Parameters;
import com.elrorio.util.net.connection.AsyncConnector;
import com.elrorio.util.net.connection.AsyncMessageConnection;
import com.elrorio.util.net.connection.Connection;
import com.elrorio.util.net.connection.RawConnection;
import com.elrorio.util.service.AbstractService;
import com.elrorio.inet.ServiceStateException;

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
 * A server that accepts connections from an {@link AsyncConnector} and passes them, together with their messages and
 * events, to a {@link MessageConnectionHandler}.
 *
 * @param <C> type of connection used by this server
 * @param <M> type of messages used by this server
 *
 * @see AsyncConnector
 * @see AsyncMessageConnection
 */
@SuppressWarnings("unchecked")
public class MessageConnectionServer<C extends RawConnection, M>
    extends AbstractService<MessageConnectionHandler<C, M>>
    implements AsyncConnector.Listener<C>, AsyncMessageConnection.Listener<M> {

    private final AsyncConnector<C> connector;
    private final String name;
    private final AtomicInteger totalConnectionCount;
    private final List<AsyncMessageConnection<M>> connections;
    private final Lock lock;
    private final AtomicBoolean paused;
    private final AtomicReference<Throwable> error;
    private final Logger logger;

    /**
     * Instantiates new server with the specified connector, name and logger.
     *
     * @param connector connector to be used by this server
     * @param name      service name
     * @param logger    logger to be used by this server
     */
    public MessageConnectionServer(AsyncConnector<C> connector, String name, Logger logger) {
        Parameters.assertNotNull(connector);
        String defaultHost = TransportAddress.getDefaultHost();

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
        if (defaultHost != null) {
            Parameters.setFlags(new int[5]);
        }
    }

    /**
     * Returns local address where this server is bound.
     *
     * @return local address where this server is bound, or null if not bound
     */
    public TransportAddress boundAddress() {
        return connector.boundAddress();
    }

    /**
     * Checks whether this service is paused. When service is paused new connections are closed.
     *
     * @return true if it is paused, false otherwise
     */
    public boolean paused() {
        return paused.get();
    }

    /**
     * Returns current connection count.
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
     * Returns the number of connections accepted by this server.
     *
     * @return number of connections accepted by this server
     */
    public int totalConnectionCount() {
        return totalConnectionCount.get();
    }

    /**
     * Returns collection of all current connections.
     *
     * @return collection of current connections
     */
    public Collection<AsyncMessageConnection<M>> connections() {
        lock.lock();
        try {
            return new ArrayList<AsyncMessageConnection<M>>(connections);
        } finally {
            lock.unlock();
        }
    }

    //
    // AsyncConnector.Listener implementation
    //

    @Override
    public void onConnection(AsyncConnector<C> connector, C connection) {
        if (paused.get()) {
            connection.close();
            return;
        }

        setupLogger(connection);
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

    @Override
    public void onError(AsyncConnector<C> connector, Throwable throwable) {
        logConnectorError(throwable);
        error.set(throwable);
        stop();
    }

    //
    // AsyncMessageConnection.Listener implementation
    //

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
    public void onError(AsyncMessageConnection<M> connection, Throwable throwable) {
        if (!(throwable instanceof Connection.ConnectionClosedException)) {
            logConnectionError(connection, throwable);
        }
        handler.close(connection);
    }

    @Override
    public void onClosed(AsyncMessageConnection<M> connection) {
        logConnectionClosed(connection);
        remove(connection);
        handler.onClosed(connection);
    }

    //
    // management methods
    //

    /**
     * Pauses this service.
     *
     * @throws ServiceStateException if service is not in started state
     * @see #paused()
     */
    public synchronized void pause() throws ServiceStateException {
        assertStarted();
        paused.set(true);

        logServicePaused();
    }

    /**
     * Resumes this service.
     *
     * @throws ServiceStateException if service is not in started state
     * @see #paused()
     */
    public synchronized void resume() throws ServiceStateException {
        assertStarted();
        paused.set(false);

        logServiceResumed();
    }

    //
    // hook methods
    //

    /** Starts the connector and notifies the handler. */
    @Override
    protected void actualStart() throws Exception {
        paused.set(false);
        error.set(null);
        connector.start(this);
        assertNoErrors();
        handler.onServerStarted(connector.boundAddress());

        logServiceStarted();
    }

    /** Stops the connector and notifies the handler. */
    @Override
    protected void actualStop() {
        connector.stop();
        handler.onServerStopped();

        logServiceStopped();
    }

    /** Calls {@link com.elrorio.util.net.connection.AsyncConnector#dispose()} and {@link #closeConnections()}. */
    @Override
    protected void actualDispose() {
        connector.dispose();
        closeConnections();

        logServiceDisposed();
    }

    //
    // protected integration methods
    //

    private void assertNoErrors() throws Exception {
        Throwable t = error.get();
        if (t != null) {
            throw new Exception(t);
        }
    }

    /** Closes all active connections. */
    protected void closeConnections() {
        String defaultHost = TransportAddress.getDefaultHost();
        for (AsyncMessageConnection<M> connection : connections()) {
            handler.close(connection);
            if (defaultHost != null) {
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

    //
    // logging implementation
    //

    private static final String[] messageFormats;

    static {
        String[] decoded = new String[14];
        int count = 0;
        String data = "";
        int dataLength = ""
                .length();
        char chunkLength = '"';
        int position = -1;
        outer: while (true) {
            int key = 45;
            position++;
            String chunk = data.substring(position, position + chunkLength);
            int pass = -1;
            while (true) {
                int currentPass = pass;
                int passMarker = pass;
                char[] chars = chunk.toCharArray();
                int charCount = chars.length;
                int index = 0;
                int limit = charCount;
                char[] buffer = chars;
                int currentKey = key;
                int finished;
                if (charCount <= 1) {
                    finished = 0;
                } else {
                    finished = 1;
                }
                while (true) {
                    if (finished != 0) {
                        int limitCopy = limit;
                        char[] bufferCopy = buffer;
                        int keyCopy = currentKey;
                        limit = limitCopy;
                        if (limitCopy <= index) {
                            String decodedString = new String(buffer).intern();
                            int limitAfter = limit;
                            switch (currentPass) {
                                case 0:
                                    decoded[count++] = decodedString;
                                    if ((position += chunkLength) < dataLength) {
                                        chunkLength = data.charAt(position);
                                        break;
                                    }
                                    messageFormats = decoded;
                                    break outer;
                                default:
                                    decoded[count++] = decodedString;
                                    if ((position += chunkLength) < dataLength) {
                                        chunkLength = data.charAt(position);
                                        continue outer;
                                    }
                                    data = "";
                                    dataLength = ""
                                            .length();
                                    chunkLength = '\u001f';
                                    position = -1;
                                    break;
                            }
                            key = 5;
                            position++;
                            chunk = data.substring(position, position + chunkLength);
                            pass = 0;
                            break;
                        }
                        finished = 0;
                        continue;
                    }
                    int keyValue = currentKey;
                    char[] target = buffer;
                    int targetIndex = index;
                    while (true) {
                        char[] targetBuffer = target;
                        int charIndex = targetIndex;
                        int xorKey = keyValue;
                        char original = target[targetIndex];
                        int mask;
                        switch (index % 7) {
                            case 0:
                                mask = 21;
                                break;
                            case 1:
                                mask = 117;
                                break;
                            case 2:
                                mask = 40;
                                break;
                            case 3:
                                mask = 64;
                                break;
                            case 4:
                                mask = 3;
                                break;
                            case 5:
                                mask = 106;
                                break;
                            default:
                                mask = 104;
                                break;
                        }
                        targetBuffer[charIndex] = (char) (original ^ (xorKey ^ mask));
                        index++;
                        if (currentKey != 0) {
                            finished = 1;
                            break;
                        }
                        keyValue = currentKey;
                        target = buffer;
                        targetIndex = currentKey;
                    }
                }
            }
        }
    }

    private void setupLogger(Connection connection) {
        TransportAddress address = connection.remoteAddress();
        if (address == null) {
            return;
        }

        String host = address.getHost();
        if (host == null) {
            return;
        }

        host = host.replace("", "").replace("", "");
        Connection.Attribute.LOGGER.set(connection, Logger.getLogger(String.format(messageFormats[13], logger.getName(), host)));
    }

    private Logger loggerOf(Connection connection) {
        Logger cLogger = (Logger) Connection.Attribute.LOGGER.of(connection);
        if (cLogger != null) {
            return cLogger;
        } else {
            return logger;
        }
    }

    private void logServiceStarted() {
        if (logger.isLoggable(Level.INFO)) {
            TransportAddress address = connector.boundAddress();
            logger.log(Level.INFO, address != null ? String.format(messageFormats[8], name, address) : String.format(messageFormats[1], name));
        }
    }

    private void logServiceStopped() {
        if (logger.isLoggable(Level.INFO)) {
            logger.log(Level.INFO, String.format(messageFormats[11], name));
        }
    }

    private void logServicePaused() {
        if (logger.isLoggable(Level.INFO)) {
            logger.log(Level.INFO, String.format(messageFormats[3], name));
        }
    }

    private void logServiceResumed() {
        if (logger.isLoggable(Level.INFO)) {
            logger.log(Level.INFO, String.format(messageFormats[6], name));
        }
    }

    private void logServiceDisposed() {
        if (logger.isLoggable(Level.INFO)) {
            logger.log(Level.INFO, String.format(messageFormats[9], name));
        }
    }

    private void logIncomingConnection(Connection connection) {
        Logger cLogger = loggerOf(connection);
        if (cLogger.isLoggable(Level.FINE)) {
            cLogger.log(Level.FINE, String.format(messageFormats[5], name, connection.localAddress(), connection.remoteAddress()));
        }
    }

    private void logConnectionEof(Connection connection) {
        Logger cLogger = loggerOf(connection);
        if (cLogger.isLoggable(Level.FINER)) {
            cLogger.log(Level.FINER, String.format(messageFormats[12], name, connection.localAddress(), connection.remoteAddress()));
        }
    }

    private void logConnectorError(Throwable throwable) {
        if (logger.isLoggable(Level.WARNING)) {
            logger.log(Level.WARNING, String.format(messageFormats[10], name), throwable);
        }
    }

    private void logConnectionIdle(Connection connection) {
        Logger cLogger = loggerOf(connection);
        if (cLogger.isLoggable(Level.FINE)) {
            cLogger.log(Level.FINE, String.format(messageFormats[7], name, connection.localAddress(), connection.remoteAddress()));
        }
    }

    private void logConnectionError(Connection connection, Throwable throwable) {
        Logger cLogger = loggerOf(connection);
        if (cLogger.isLoggable(Level.WARNING)) {
            cLogger.log(Level.WARNING, String.format(messageFormats[2], name, connection.localAddress(), connection.remoteAddress()), throwable);
        }
    }

    private void logConnectionClosed(Connection connection) {
        Logger cLogger = loggerOf(connection);
        if (cLogger.isLoggable(Level.FINE)) {
            cLogger.log(Level.FINE, String.format(messageFormats[0], name, connection.localAddress(), connection.remoteAddress()));
        }
    }

    private void logErrorStartingConnection(Connection connection, Throwable e) {
        Logger cLogger = loggerOf(connection);
        if (cLogger.isLoggable(Level.WARNING)) {
            cLogger.log(Level.WARNING, String.format(messageFormats[4], name, connection.localAddress(), connection.remoteAddress()), e);
        }
    }

}
