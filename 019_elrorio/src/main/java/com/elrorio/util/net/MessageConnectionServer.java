package com.elrorio.util.net;

import com.elrorio.util.AbstractService;
import com.elrorio.util.Preconditions;
import com.elrorio.util.ServiceException;
import com.elrorio.util.net.connection.AsyncConnector;
import com.elrorio.util.net.connection.AsyncMessageConnection;
import com.elrorio.util.net.connection.Connection;
import com.elrorio.util.net.connection.RawConnection;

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

public class MessageConnectionServer<C extends RawConnection, M> extends AbstractService<MessageConnectionHandler<C, M>> implements AsyncConnector.Listener<C>, AsyncMessageConnection.Listener<M> {

	private final AsyncConnector<C> connector;
	private final String name;
	private final AtomicInteger totalConnectionCount;
	private final List<AsyncMessageConnection<M>> connections;
	private final Lock lock;
	private final AtomicBoolean paused;
	private final AtomicReference<Throwable> error;
	private final Logger logger;
	
	private static final String[] logMessages;
	
	static {
		String[] decoded = new String[12];
		int count = decode("", '\u0012', 125, decoded, 0);
		decode("", '\u0011', 45, decoded, count);
		logMessages = decoded;
	}
	
	public MessageConnectionServer(AsyncConnector<C> connector, String name, Logger logger) {
		Preconditions.checkNotNull(connector);
		
		this.connector = connector;
		Preconditions.checkNotNull((Object) name);
		this.name = name;
		this.totalConnectionCount = new AtomicInteger(0);
		this.connections = new LinkedList<AsyncMessageConnection<M>>();
		this.lock = new ReentrantLock();
		this.paused = new AtomicBoolean(false);
		this.error = new AtomicReference<Throwable>();
		Preconditions.checkNotNull(logger);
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
	public void onConnection(AsyncConnector<C> connector, C connection) {
		if (paused.get()) {
			connection.close();
			return;
		}
		
		logIncomingConnection(connection);
		
		totalConnectionCount.incrementAndGet();
		
		AsyncMessageConnection<M> messageConnection;
		try {
			messageConnection = config.onConnection(connection);
			add(messageConnection);
			startConnection(messageConnection);
		} catch (MessageConnectionHandler.OperationException e) {
			connection.close();
		}
	}
	
	@Override
	public void onError(AsyncConnector<C> connector, Throwable e) {
		logConnectorError(e);
		
		error.set(e);
		
		stop();
	}
	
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
	public void onError(AsyncMessageConnection<M> connection, Throwable e) {
		if (!(e instanceof Connection.ConnectionClosedException))
			logConnectionError(connection, e);
		
		config.close(connection);
	}
	
	@Override
	public void onClosed(AsyncMessageConnection<M> connection) {
		logConnectionClosed(connection);
		
		remove(connection);
		
		config.onClosed(connection);
	}
	
	public synchronized void pause() throws ServiceException {
		requireStarted();
		
		paused.set(true);
		
		logServicePaused();
	}
	
	public synchronized void resume() throws ServiceException {
		requireStarted();
		
		paused.set(false);
		
		logServiceResumed();
	}
	
	@Override
	protected void actualStart() throws Exception {
		paused.set(false);
		error.set(null);
		
		connector.start(this);
		
		assertNoErrors();
		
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
	
	private void assertNoErrors() throws Exception {
		Throwable e = error.get();
		if (e != null)
			throw new Exception(e);
	}
	
	protected void closeConnections() {
		for (AsyncMessageConnection<M> connection : connections()) { 
			config.close(connection);
		}
	}
	
	private void startConnection(AsyncMessageConnection<M> connection) {
		try {
			connection.start(this);
		} catch(Connection.ConnectionException e) {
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
	
	private void logServiceStarted() {
		if (logger.isLoggable(Level.INFO))
			logger.log(Level.INFO, String.format(logMessages[5], name, connector.boundAddress()));
	}
	
	private void logServiceStopped() {
		if (logger.isLoggable(Level.INFO))
			logger.log(Level.INFO, String.format(logMessages[2], name));
	}
	
	private void logServicePaused() {
		if (logger.isLoggable(Level.INFO))
			logger.log(Level.INFO, String.format(logMessages[10], name));
	}
	
	private void logServiceResumed() {
		if (logger.isLoggable(Level.INFO))
			logger.log(Level.INFO, String.format(logMessages[0], name));
	}
	
	private void logServiceDisposed() {
		if (logger.isLoggable(Level.INFO))
			logger.log(Level.INFO, String.format(logMessages[9], name));
	}
	
	private void logIncomingConnection(Connection connection) {
		if (logger.isLoggable(Level.FINE))
			logger.log(Level.FINE, String.format(logMessages[6], name, connection.localAddress(),
					connection.remoteAddress()));
	}
	
	private void logConnectionEof(Connection connection) {
		if (logger.isLoggable(Level.FINER))
			logger.log(
					Level.FINER,
					String.format(logMessages[3], name, connection.localAddress(), connection.remoteAddress()));
	}
	
	private void logConnectorError(Throwable e) {
		if (logger.isLoggable(Level.WARNING))
			logger.log(Level.WARNING, String.format(logMessages[8], name), e);
	}
	
	private void logConnectionIdle(Connection connection) {
		if (logger.isLoggable(Level.FINE))
			logger.log(Level.FINE, String.format(logMessages[11], name, connection.localAddress(),
					connection.remoteAddress()));
	}
	
	private void logConnectionError(Connection connection, Throwable e) {
		if (logger.isLoggable(Level.WARNING))
			logger.log(Level.WARNING,
					String.format(logMessages[1], name, connection.localAddress(), connection.remoteAddress()),
					e);
	}
	
	private void logConnectionClosed(Connection connection) {
		if (logger.isLoggable(Level.FINE))
			logger.log(
					Level.FINE,
					String.format(logMessages[4], name, connection.localAddress(), connection.remoteAddress()));
	}
	
	private void logErrorStartingConnection(Connection connection, Throwable e) {
		if (logger.isLoggable(Level.WARNING))
			logger.log(Level.WARNING, String.format(logMessages[7], name, connection.localAddress(),
					connection.remoteAddress()), e);
	}
	
	// Splits a length-prefixed blob into strings, XOR-masking each char with the key and a 7-step cycle
	private static int decode(String blob, int firstLength, int key, String[] target, int index) {
		int length = firstLength;
		int position = 0;
		while (true) {
			char[] chars = blob.substring(position, position + length).toCharArray();
			int j = 0;
			do {
				int mask;
				switch (j % 7) {
					case 0:
						mask = 11;
						break;
					case 1:
						mask = 104;
						break;
					case 2:
						mask = 2;
						break;
					case 3:
						mask = 60;
						break;
					case 4:
						mask = 31;
						break;
					case 5:
						mask = 86;
						break;
					default:
						mask = 103;
						break;
				}
				chars[j] = (char) (chars[j] ^ (key ^ mask));
				j++;
			} while (j < chars.length);
			target[index++] = new String(chars).intern();
			position += length;
			if (position >= blob.length())
				return index;
			length = blob.charAt(position);
			position++;
		}
	}
	
}
