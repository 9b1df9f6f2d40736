package com.elrorio.inet.synchronizer.port;

import com.elrorio.inet.synchronizer.adapter.AdapterConnectionHandler;
import com.elrorio.inet.synchronizer.adapter.AdapterMessage;
import com.elrorio.inet.synchronizer.operation.agent.AgentConfiguration;
import com.elrorio.inet.synchronizer.operation.ServiceListener;
import com.elrorio.inet.synchronizer.operation.ConfigurableService;
import com.elrorio.util.Parameters;
import com.elrorio.util.Time;
import com.elrorio.util.ThreadFactories;
import com.elrorio.util.net.MessageConnectionHandler;
import com.elrorio.util.net.MessageConnectionServer;
import com.elrorio.util.net.connection.AsyncConnector;
import com.elrorio.util.net.connection.ConnectionProtector;
import com.elrorio.util.net.connection.SyncRawConnection;
import com.elrorio.util.net.socket.ClientAuthenticationNecessity;
import com.elrorio.util.net.socket.SocketAsyncConnector;
import com.elrorio.util.net.socket.SocketConnector;
import com.elrorio.util.net.socket.SocketParameters;
import com.elrorio.util.net.socket.SslSocketConnectionProtector;
import com.elrorio.util.net.ssl.SslContextFactory;
import com.elrorio.util.service.AbstractService;
import com.elrorio.util.service.ServiceException;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.net.ssl.SSLSocketFactory;

public class PortService extends AbstractService<ServiceListener> implements ConfigurableService {

	private static final Time connectionTimeout = Time.seconds(60L);
	
	private final Logger logger;
	private final AtomicBoolean reconnecting;
	
	private ExecutorService executor;
	private ExecutorService handlerExecutor;
	private AgentConfiguration configuration;
	private MessageConnectionServer<SyncRawConnection, AdapterMessage> server;
	private MessageConnectionHandler<SyncRawConnection, AdapterMessage> handler;

	private static int mode;
	private static final String[] strings;

	// Decodes the string table.
	static {
		setMode(55);
		String[] decoded = new String[4];
		int count = decodeSegments("", '\u0017', 89, decoded, 0);
		decodeSegments("", '\u0005', 52, decoded, count);
		strings = decoded;
	}
	
	public PortService(AgentConfiguration configuration) {
		Parameters.assertNotNull(configuration);
		this.configuration = configuration;
		int currentMode = getMode();
		reconnecting = new AtomicBoolean(false);
		logger = Logger.getLogger(strings[3]);
		if (Parameters.getMode() != 0) {
			setMode(currentMode + 1);
		}
	}

	@Override
	public void updateConfiguration(AgentConfiguration configuration) {
		Parameters.assertNotNull(configuration);
		this.configuration = configuration;
	}

	@Override
	protected void actualStart() throws Exception {
        int currentMode = getMode();
        executor = Executors.newSingleThreadExecutor(ThreadFactories.named(strings[0]));
        try {
            server = createServer();
            handler = createHandler();
            server.start(handler);
        } catch (Exception e) {
            executor.shutdownNow();
            throw e;
        }
        if (currentMode == 0) {
            Parameters.setMode(Parameters.getMode() + 1);
        }
	}

	@Override
	protected void actualStop() {
		server.dispose();
        executor.shutdownNow();
	}

	final void reconnect() {
		if (!isStarted() || reconnecting.getAndSet(true)) return;
		server.stop();
		configuration.connectionAttemptInterval.sleepSafe();
		try {
			server.start(handler);
		} catch (ServiceException failure) {
			logFailure(strings[1], failure);
		} finally {
			reconnecting.set(false);
		}
	}

	private MessageConnectionServer<SyncRawConnection, AdapterMessage> createServer() {
		AsyncConnector connector = createConnector();
		return new MessageConnectionServer<>(connector, strings[2], logger);
	}

	private MessageConnectionHandler<SyncRawConnection, AdapterMessage> createHandler() throws Exception {
		ConnectionProtector protector = createProtector();
		return new AdapterConnectionHandler(
			protector, executor, listeners, new ReconnectListener(this)
		);
	}

	private AsyncConnector<SyncRawConnection> createConnector() {
		SocketParameters parameters = new SocketParameters(
			true, null, null, null, true, null, null, connectionTimeout
		);
		return new SocketAsyncConnector(new SocketConnector(configuration.connectionDescriptor, parameters), executor);
	}

	private ConnectionProtector createProtector() throws Exception {
		SSLSocketFactory socketFactory = SslContextFactory.defaultContext(false).getSocketFactory();
		return new SslSocketConnectionProtector(socketFactory, null, null, ClientAuthenticationNecessity.NOT_REQUIRED, true, false, null);
	}

	private void logFailure(String message, Throwable cause) {
		if (logger.isLoggable(Level.WARNING)) logger.log(Level.WARNING, message, cause);
	}

	public static void setMode(int value) {
		mode = value;
	}

	public static int getMode() {
		return mode;
	}

	public static int resolveMode() {
		if (getMode() == 0) {
			return 126;
		}
		return 0;
	}

	// Each segment's length is stored in the character that precedes it.
	private static int decodeSegments(String data, int firstLength, int key, String[] target, int offset) {
		int index = -1;
		int length = firstLength;
		while (true) {
			index++;
			target[offset++] = decode(data.substring(index, index + length), key);
			index += length;
			if (index >= data.length()) {
				return offset;
			}
			length = data.charAt(index);
		}
	}

	private static String decode(String segment, int key) {
		char[] chars = segment.toCharArray();
		int i = 0;
		do {
			int mask;
			switch (i % 7) {
				case 0:
					mask = 21;
					break;
				case 1:
					mask = 7;
					break;
				case 2:
					mask = 51;
					break;
				case 3:
					mask = 85;
					break;
				case 4:
					mask = 115;
					break;
				case 5:
					mask = 8;
					break;
				default:
					mask = 57;
					break;
			}
			chars[i] = (char) (chars[i] ^ (key ^ mask));
			i++;
		} while (i < chars.length);
		return new String(chars).intern();
	}

}
