package com.elrorio.util.net;

import com.elrorio.util.Assert;
import com.elrorio.util.service.AbstractService;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;
import java.util.logging.Level;
import java.util.logging.Logger;

public class ServerService<M> extends AbstractService<ServerProtocol<M>> implements
    AsyncConnector.Listener<SyncRawConnection>,
    AsyncMessageConnection.Listener<M> {

    private final AsyncConnector<SyncRawConnection> connector;
    private final List<AsyncMessageConnection<M>> connections;
    private final Logger logger;

    public ServerService(AsyncConnector<SyncRawConnection> connector, String id) {
        Assert.notNull(connector);

        this.connector = connector;
        connections = Collections.synchronizedList(new LinkedList<AsyncMessageConnection<M>>());
        logger = Logger.getLogger(id);

        logServiceCreated();
    }

    public void onConnection(
        AsyncConnector<SyncRawConnection> connector,
        SyncRawConnection connection
    ) {
        logIncomingConnection(connection);

        try {
            AsyncMessageConnection<M> mc = context.createConnection(connection);
            connections.add(mc);
            startConnection(mc);
        } catch (ServerProtocol.OperationException e) {
            connection.close();
        }
    }

    public void onError(AsyncConnector<SyncRawConnection> connector, Throwable e) {
        logConnectorError(e);
        stop();
    }

    public void onMessage(AsyncMessageConnection<M> connection, M m) {
        context.process(m, connection);
    }

    public void onIdle(AsyncMessageConnection<M> connection) {
        logConnectionIdle(connection);
        context.onConnectionIdle(connection);
    }

    public void onError(AsyncMessageConnection<M> connection, Throwable e) {
        logConnectionError(connection, e);
        context.close(connection);
    }

    public void onConnectionClosed(AsyncMessageConnection<M> connection) {
        logConnectionClosed(connection);
        connections.remove(connection);
    }

    public TransportAddress getBoundAddress() {
        return connector.getBoundAddress();
    }

    @Override
    public String toString() {
        return encodedStrings[6] + connector + encodedStrings[7] + context + encodedStrings[8] + connections + '}';
    }

    @Override
    protected void actualStart() throws Exception {
        connector.start(this);
        context.onServiceStarted(connector.getBoundAddress());

        logServiceStarted();
    }

    @Override
    protected void actualStop() {
        connector.stop();
        context.onServiceStopped();

        logServiceStopped();
    }

    @Override
    protected void actualDispose() {
        connector.dispose();
        closeConnections();

        logServiceDisposed();
    }

    protected void closeConnections() {
        Queue q = getConnectionsCopy();

        while (!q.isEmpty()) {
            AsyncMessageConnection mc = (AsyncMessageConnection)q.remove();
            context.close(mc);
        }
    }

    protected LinkedList<AsyncMessageConnection<M>> getConnectionsCopy() {
        LinkedList<AsyncMessageConnection<M>> res;

        synchronized (connections) {
            res = new LinkedList<AsyncMessageConnection<M>>(connections);
        }

        return res;
    }

    private void startConnection(AsyncMessageConnection<M> mc) {
        try {
            mc.start(this);
        } catch (ConnectionException e) {
            logErrorStartingConnection(mc, e);
            connections.remove(mc);
            context.close(mc);
        }
    }

    private void logServiceCreated() {
        if (logger.isLoggable(Level.INFO))
            logger.log(Level.INFO, encodedStrings[12]);
    }

    private void logServiceStarted() {
        if (logger.isLoggable(Level.INFO))
            logger.log(Level.INFO, String.format(encodedStrings[1], connector.getBoundAddress()));
    }

    private void logServiceStopped() {
        if (logger.isLoggable(Level.INFO))
            logger.log(Level.INFO, encodedStrings[0]);
    }

    private void logServiceDisposed() {
        if (logger.isLoggable(Level.INFO))
            logger.log(Level.INFO, encodedStrings[11]);
    }

    private void logIncomingConnection(Connection connection) {
        if (logger.isLoggable(Level.FINE))
            logger.log(Level.FINE, String.format(encodedStrings[3], connection.getLocalAddress(), connection.getRemoteAddress()));
    }

    private void logConnectorError(Throwable e) {
        if (logger.isLoggable(Level.WARNING))
            logger.log(Level.WARNING, encodedStrings[10], e);
    }

    private void logConnectionIdle(Connection connection) {
        if (logger.isLoggable(Level.FINE))
            logger.log(Level.FINE, String.format(encodedStrings[2], connection.getLocalAddress(), connection.getRemoteAddress()));
    }

    private void logConnectionError(Connection connection, Throwable e) {
        if (logger.isLoggable(Level.WARNING))
            logger.log(Level.WARNING, String.format(encodedStrings[9], connection.getLocalAddress(), connection.getRemoteAddress()), e);
    }

    private void logConnectionClosed(Connection connection) {
        if (logger.isLoggable(Level.FINE))
            logger.log(Level.FINE, String.format(encodedStrings[5], connection.getLocalAddress(), connection.getRemoteAddress()));
    }

    private void logErrorStartingConnection(Connection connection, Throwable e) {
        if (logger.isLoggable(Level.WARNING))
            logger.log(Level.WARNING, String.format(encodedStrings[4], connection.getLocalAddress(), connection.getRemoteAddress()), e);
    }

    // XOR-encoded log messages and toString() text
    private static final String[] encodedStrings = {
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars(""))
    };

	private static char[] toXorChars(String str) {
		char[] chars = str.toCharArray();
		if (chars.length < 2)
			chars[0] ^='\016';
		return chars;
	}

	private static String decodeString(char[] arr) {
		for (int i=0, len=arr.length; i<len; i++) 
			arr[i] ^= (i % 5 == 0)?28:(i %5 == 1)?46:(i%5 == 2)?76:(i%5 == 3)?12:'\016';
		return new String(arr).intern();
	}}
