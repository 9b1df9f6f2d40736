package com.elrorio.inet.gateway.port;

import com.elrorio.inet.gateway.adapter.MessageCodec;
import com.elrorio.inet.gateway.adapter.CommandMessageHandler;
import com.elrorio.inet.gateway.adapter.StatusMessageHandler;
import com.elrorio.inet.gateway.adapter.CloseMessageHandler;
import com.elrorio.inet.gateway.adapter.Message;
import com.elrorio.inet.gateway.adapter.NamedMessage;
import com.elrorio.inet.gateway.adapter.BufferedRawConnection;
import com.elrorio.inet.gateway.adapter.MessageTypeRegistry;
import com.elrorio.inet.gateway.adapter.TypedMessage;
import com.elrorio.inet.gateway.adapter.MessageConnectionBinder;
import com.elrorio.inet.gateway.adapter.CloseRequest;
import com.elrorio.inet.gateway.adapter.TextMessage;
import com.elrorio.inet.gateway.adapter.DualAddressMessage;
import com.elrorio.inet.gateway.adapter.CodedTextMessage;
import com.elrorio.inet.gateway.adapter.TextPairMessage2;
import com.elrorio.inet.gateway.adapter.EmptyMessage;
import com.elrorio.inet.gateway.adapter.TextOnlyMessage;
import com.elrorio.inet.gateway.adapter.AddressCodeMessage;
import com.elrorio.inet.gateway.adapter.AdapterMessage;
import com.elrorio.inet.gateway.adapter.ServiceMessage;
import com.elrorio.inet.gateway.adapter.ReplyMessage;
import com.elrorio.inet.gateway.adapter.ControlMessage;
import com.elrorio.inet.gateway.adapter.CredentialsMessage;
import com.elrorio.inet.gateway.adapter.ErrorMessage;
import com.elrorio.inet.gateway.adapter.DataMessage;
import com.elrorio.inet.gateway.adapter.CredentialsMessageHandler;
import com.elrorio.inet.gateway.adapter.ErrorMessageHandler;
import com.elrorio.inet.gateway.adapter.AdapterMessageHandler;
import com.elrorio.inet.gateway.adapter.AddressCodeMessageHandler;
import com.elrorio.inet.gateway.adapter.ReplyMessageHandler;
import com.elrorio.inet.gateway.adapter.ControlMessageHandler;
import com.elrorio.inet.gateway.adapter.ConnectionMode;
import com.elrorio.inet.gateway.adapter.ErrorCode2;
import com.elrorio.inet.gateway.operation.AgentConnector;
import com.elrorio.inet.gateway.operation.GatewayOperation;
import com.elrorio.inet.gateway.operation.ProtocolException;
import com.elrorio.inet.gateway.operation.ServiceException;
import com.elrorio.inet.gateway.operation.TransportException;
import com.elrorio.inet.gateway.operation.agent.AgentConfiguration;
import com.elrorio.util.AbstractLifecycle;
import com.elrorio.util.Checks;
import com.elrorio.util.ThreadFactories;
import com.elrorio.util.Time;
import com.elrorio.util.io.DataCodec;
import com.elrorio.util.net.ConnectionDescriptor;
import com.elrorio.util.net.TransportAddress;
import com.elrorio.util.net.connection.AsyncConnector;
import com.elrorio.util.net.connection.AsyncMessageConnection;
import com.elrorio.util.net.connection.AsyncMessageConnectionSyncRawBase;
import com.elrorio.util.net.connection.Connection;
import com.elrorio.util.net.connection.ConnectionProtector;
import com.elrorio.util.net.connection.MessageConnection;
import com.elrorio.util.net.connection.SyncRawConnection;
import com.elrorio.util.net.socket.ClientAuthenticationNecessity;
import com.elrorio.util.net.socket.SocketAsyncConnector;
import com.elrorio.util.net.socket.SocketConnector;
import com.elrorio.util.net.socket.SocketParameters;
import com.elrorio.util.net.socket.SslSocketConnectionProtector;
import com.elrorio.util.net.ssl.SslContextFactory;

import java.io.OutputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.net.ssl.SSLSocketFactory;

public class AgentConnectorClient
		extends AbstractLifecycle<GatewayOperation>
		implements AgentConnector, AsyncConnector.Listener<SyncRawConnection>,
		AsyncMessageConnection.Listener<Message>, AddressCodeMessageHandler,
		AdapterMessageHandler, CredentialsMessageHandler, ErrorMessageHandler, StatusMessageHandler,
		MessageConnectionBinder, ControlMessageHandler, CommandMessageHandler,
		ReplyMessageHandler, CloseMessageHandler {

	private static final int PROTOCOL_VERSION = 4;

	private static final DataCodec<Message> messageCodec;

	private static final Time connectTimeout;

	private final Logger logger;
	private AgentConfiguration configuration;

	private final String clientName;
	private final String clientVersion;
	private final String secret;

	private ConnectionProtector protector;
	private ExecutorService ioExecutor;
	private ExecutorService workerExecutor;
	private String sessionToken;

	private static final String[] messages;

	public AgentConnectorClient(AgentConfiguration configuration, String clientName,
								String clientVersion, String secret) {
		Checks.notNull(configuration);
		this.configuration = configuration;
		Checks.notNull((Object) clientName);
		this.clientName = clientName;

		Checks.notNull((Object) clientVersion);
		this.clientVersion = clientVersion;

		Checks.notNull((Object) secret);
		this.secret = secret;
		this.logger = Logger.getLogger(messages[27]);

		if (Checks.state() == null) {
			PortFlags.update(new Checks[4]);
		}

	}

	@Override
	public void setConfiguration(AgentConfiguration configuration) {
		Checks.notNull(configuration);
		this.configuration = configuration;
	}

	@Override
	public void onConnection(AsyncConnector<SyncRawConnection> adapter, SyncRawConnection sum)

	{
		if (!(isStarted())) {
			sum.close();
			return;
		}

		logConnectionOpened(sum);
		try {
			this.protector.protect(sum);

			AsyncMessageConnection amc = new AsyncMessageConnectionSyncRawBase(sum, messageCodec,
					this.ioExecutor);
			sendMessage(new TypedMessage(4, this.clientName, this.clientVersion), amc);
			amc.start(this);
			this.config.connectionOpened(amc);

		} catch (Exception ioe) {
			logWarning(messages[4], ioe);
			sum.close();
			connect(this.configuration.connectionAttemptInterval);
		}

	}

	@Override
	public void onError(AsyncConnector<SyncRawConnection> adapter, Throwable throwable) {
		logError(throwable);
		connect(this.configuration.connectionAttemptInterval);
	}

	@Override
	public void onMessage(AsyncMessageConnection<Message> messageConnection, Message o) {
		logMessageReceived(messageConnection, o);

		try {
			o.handle(this, messageConnection);
		} catch (Throwable t) {
			logUnsupportedMessage(messageConnection, o);
			sendMessage(
					new ReplyMessage(ErrorCode2.UNSUPPORTED_MESSAGE, o.toString()), messageConnection);

			messageConnection.close();
		}

	}

	@Override
	public void onIdle(AsyncMessageConnection<Message> amc) {
		logConnectionIdle(amc);
		try {
			sendMessage(new EmptyMessage(), amc); return;
		} catch (Exception e) {
			amc.close();
		}
	}

	@Override
	public void onEof(AsyncMessageConnection<Message> amc) {
		logConnectionEof(amc);
		amc.close();
	}

	@Override
	public void onError(AsyncMessageConnection<Message> amc, Throwable t) {
		logConnectionError(amc, t);
		amc.close();
	}

	@Override
	public void onClosed(AsyncMessageConnection<Message> amc)

	{
		logConnectionClosed(amc);
		this.config.connectionClosed(amc);
		if ((isStarted()))
			connect(this.configuration.connectionAttemptInterval);
	}

	@Override
	public void handleHandshake(ControlMessage cm, MessageConnection<Message> client)

	{
		Checks[] flags = PortFlags.current();

		// only protocol version 4 is accepted
		if (cm.protocolVersion == 4) {
			this.sessionToken = cm.sessionToken;
			sendMessage(new NamedMessage(this.configuration.username, this.configuration.password),
					client);
			if (flags != null)
				return;
		}
		sendMessage(new ReplyMessage(ErrorCode2.UNSUPPORTED_PROTOCOL_VERSION,
				messages[15]), client);

		client.close();
	}

	@Override
	public void handleDisconnect(ReplyMessage em, MessageConnection<Message> client) {
		client.close();
	}

	@Override
	public void handleQuery(AddressCodeMessage acm, MessageConnection<Message> client) {
		this.workerExecutor.submit(new MessageDeliveryTask(this, acm, client));
	}

	@Override
	public void handleCommand(AdapterMessage adm, MessageConnection<Message> client) {
		this.workerExecutor.submit(new MessageReplyTask(this, adm, client));
	}

	@Override
	public void handleText(TextMessage tm, MessageConnection<Message> client) {
		try {
			this.config.update(tm.text);
		} catch (Exception e) {
			logWarning(messages[21], e);
		}
	}

	@Override
	public void bindConnection(DataMessage dm, MessageConnection<Message> client) {
		try {
			String exported = this.config.exportData(dm.data, this.secret, 0L, true);

			sendMessage(new TextPairMessage2(dm.requestId, exported), client);
		} catch (Exception e) {
			logWarning(messages[16], e);
			sendFailure(dm.requestId, e, client);
		}
	}

	@Override
	public void handleWrite(ErrorMessage wm, MessageConnection<Message> client) {
		try {
			this.config.addEntry(wm.name, wm.type, wm.source, wm.destination, wm.options);

			sendAck(wm.requestId, client);
		} catch (Exception e) {
			logWarning(messages[19], e);
			sendFailure(wm.requestId, e, client);
		}
	}

	@Override
	public void handleClose(CloseRequest cm, MessageConnection<Message> client) {
		try {
			this.config.removeEntry(cm.name);

			sendAck(cm.requestId, client);
		} catch (Exception e) {
			logWarning(messages[7], e);
			sendFailure(cm.requestId, e, client);
		}
	}

	@Override
	public void handleSave(CredentialsMessage sm, MessageConnection<Message> client) {
		try {
			this.config.importData(sm.data, this.secret);

			sendAck(sm.requestId, client);

			this.config.save();
		} catch (Exception e) {
			logWarning(messages[12], e);
			sendFailure(sm.requestId, e, client);
		}
	}

	@Override
	public void handleEmpty(EmptyMessage message, MessageConnection<Message> client) {
	}

	@Override
	public SyncRawConnection openConnection(String sessionId, TransportAddress target, TransportAddress source)
			throws Exception

	{
		ConnectionDescriptor descriptor =
				new ConnectionDescriptor(
						this.configuration.connectionDescriptor.getRemoteAddress(), 0L);

		SocketConnector connector = new SocketConnector(descriptor,
				new SocketParameters(true, this.configuration.serverSocketBufferSizeBytes,
						this.configuration.serverSocketBufferSizeBytes, null, Boolean.valueOf(true),
						null, null, null));

		SyncRawConnection connection = connector.connect();

		Checks[] flags = PortFlags.current();
		logSend(sessionId, connection);
		try {
			this.protector.protect(connection);

			writeMessage(new DualAddressMessage(this.sessionToken, sessionId, target, source),
					connection);
		} catch (Exception e) {
			connection.close();

			throw e;
		}

		if (flags == null) {
			Checks.setState(new String[2]);
		}
		return connection;
	}

	@Override
	public SyncRawConnection openBufferedConnection(String sessionId, TransportAddress target, TransportAddress source)
			throws Exception

	{
		SyncRawConnection original = openConnection(sessionId, target, source);

		SyncRawConnection buffered = new BufferedRawConnection(original);
		return buffered;
	}

	@Override
	protected void actualStart()
			throws Exception

	{
		this.protector = createProtector();

		this.ioExecutor =
				Executors.newSingleThreadExecutor(ThreadFactories.named(messages[5]));
		this.workerExecutor =
				Executors.newCachedThreadPool(ThreadFactories.named(messages[8]));

		logStart();

		connect(Time.millis(0L));
	}

	@Override
	protected void actualStop() {
		this.ioExecutor.shutdownNow();
		this.workerExecutor.shutdownNow();

		logStop();
	}

	private ConnectionProtector createProtector() throws Exception {
		SSLSocketFactory factory = SslContextFactory.defaultContext().getSocketFactory();

		return new SslSocketConnectionProtector(factory, null, null,
				ClientAuthenticationNecessity.NOT_REQUIRED, true, false, null);
	}

	private void connect(Time delay) {
		delay.sleepSafe();

		try {
			this.config.beforeConnect();

			SocketConnector connector = new SocketConnector(this.configuration.connectionDescriptor,
					new SocketParameters(true, this.configuration.serverSocketBufferSizeBytes,
							this.configuration.serverSocketBufferSizeBytes, null,
							Boolean.valueOf(true), null, null, connectTimeout));

			SocketAsyncConnector asyncConnector = new SocketAsyncConnector(connector, this.ioExecutor);

			asyncConnector.connectAsync(this);
		} catch (Exception e) {
			logWarning(messages[25], e);
		}
	}

	private void performOperation(String sessionId, TransportAddress target,
								  ConnectionMode serverMode, MessageConnection<Message> client) {
		Checks[] flags = PortFlags.current();
		try {
			switch (GatewayTypeSwitchMap.ordinalMap[serverMode.ordinal()]) {
				case 1:
					this.config.openServer(sessionId, target);
					if (flags != null)
						return;
					// falls through
				case 2:
					this.config.openClient(sessionId, target);
					if (flags != null)
						return;
					// falls through
				default:
					throw new Exception(messages[6]);
			}

		} catch (Exception e) {
			logOperationFailure(sessionId, target, serverMode, e);

			sendMessage(new CodedTextMessage(sessionId, ErrorCode2.INTERNAL_ERROR,
					messages[17]), client);
		}
	}

	private void handleAddressQuery(String sessionId, TransportAddress target,
									MessageConnection<Message> client)

	{
		try {
			TransportAddress resolved = this.config.resolveAddress(sessionId, target);

			sendMessage(new ServiceMessage(sessionId, resolved), client); return;
		} catch (Exception e) {
			logFailure(sessionId, e);

			sendMessage(new CodedTextMessage(sessionId, ErrorCode2.INTERNAL_ERROR,
					messages[24]), client);
		}
	}

	private void sendAck(String sessionId, MessageConnection<Message> client) {
		sendMessage(new TextOnlyMessage(sessionId), client);
	}

	private void sendErrorResponse(String adnMessage, ErrorCode2 sessionId,
								   MessageConnection<Message> client)

	{
		sendMessage(new CodedTextMessage(adnMessage, sessionId, ""), client);
	}

	private void sendFailure(String sessionId, Throwable e, MessageConnection<Message> client)

	{
		try {

			throw e;
		} catch (ProtocolException _ex) {
			sendErrorResponse(sessionId, ErrorCode2.INVALID_OPERATION_DATA, client);

			return;
		} catch (IllegalStateException | TransportException _ex) {
			sendErrorResponse(sessionId, ErrorCode2.OPERATION_NOT_ALLOWED, client);

			return;

		} catch (ServiceException _ex) {
			sendErrorResponse(sessionId, ErrorCode2.ENTITY_NOT_FOUND, client);

			return;

		} catch (Throwable _ex) {
			sendErrorResponse(sessionId, ErrorCode2.INTERNAL_ERROR, client);
		}
	}

	private void sendMessage(Message message, MessageConnection<Message> client) {
		logMessageSent(client, message);
		try {
			synchronized (client) {
				client.write(message);
			}
		} catch (Exception e) {
			logWarning(messages[3], e);
		}
	}

	private void writeMessage(Message message, SyncRawConnection client) throws Exception {
		logMessageSent(client, message);
		try {
			OutputStream out = new SyncRawConnection.ConnectionOutputStream(client);

			messageCodec.write(message, out);

			out.flush();
		} catch (Exception e) {
			logWarning(messages[23], e);

			throw e;
		}
	}

	private void logStart() {
		if (this.logger.isLoggable(Level.INFO)) {
			this.logger.log(Level.INFO, messages[11]);
		}
	}

	private void logStop() {
		if (this.logger.isLoggable(Level.INFO)) {
			this.logger.log(Level.INFO, messages[26]);
		}
	}

	private void logConnectionOpened(Connection connection) {
		if (this.logger.isLoggable(Level.FINE)) {
			this.logger.log(
					Level.FINE, String.format(messages[20],
							new Object[]{connection.localAddress(), connection.remoteAddress()}));
		}
	}

	private void logError(Throwable t) {
		if (this.logger.isLoggable(Level.WARNING)) {
			this.logger.log(Level.WARNING, messages[14], t);
		}
	}

	private void logConnectionIdle(Connection connection) {
		if (this.logger.isLoggable(Level.FINE)) {
			this.logger.log(
					Level.FINE, String.format(messages[18],
							new Object[]{connection.localAddress(), connection.remoteAddress()}));
		}
	}

	private void logConnectionEof(Connection connection) {
		if (this.logger.isLoggable(Level.FINE)) {
			this.logger.log(
					Level.FINE, String.format(messages[0],
							new Object[]{connection.localAddress(), connection.remoteAddress()}));
		}
	}

	private void logConnectionError(Connection connection, Throwable t) {
		if (this.logger.isLoggable(Level.WARNING)) {
			this.logger.log(Level.WARNING,
					String.format(messages[28],
							new Object[]{connection.localAddress(), connection.remoteAddress()}),
					t);
		}
	}

	private void logConnectionClosed(Connection connection) {
		if (this.logger.isLoggable(Level.FINE)) {
			this.logger.log(
					Level.FINE, String.format(messages[10],
							new Object[]{connection.localAddress(), connection.remoteAddress()}));
		}
	}

	private void logSend(String sessionId, Connection connection) {
		if (this.logger.isLoggable(Level.FINE)) {
			this.logger.log(
					Level.FINE, String.format(messages[22], new Object[]{sessionId,
							connection.remoteAddress(), connection.localAddress()}));
		}
	}

	private void logMessageSent(Connection connection, Message message) {
		if (this.logger.isLoggable(Level.FINER)) {
			this.logger.log(Level.FINER,
					String.format(messages[13],
							new Object[]{connection.localAddress(), connection.remoteAddress(),
									message}));
		}
	}

	private void logMessageReceived(Connection connection, Message message) {
		if (this.logger.isLoggable(Level.FINER)) {
			this.logger.log(Level.FINER,
					String.format(messages[2],
							new Object[]{connection.localAddress(), connection.remoteAddress(),
									message}));
		}
	}

	private void logUnsupportedMessage(Connection connection, Object message) {
		if (this.logger.isLoggable(Level.WARNING)) {
			this.logger.log(Level.WARNING,
					String.format(messages[1],
							new Object[]{connection.localAddress(), connection.remoteAddress(),
									message}));
		}
	}

	private void logOperationFailure(String operationId, TransportAddress target,
									 ConnectionMode serverMode, Throwable e) {
		if (this.logger.isLoggable(Level.WARNING)) {
			this.logger.log(
					Level.WARNING, String
							.format(messages[9], new Object[]{target, operationId}),
					e);
		}
	}

	private void logFailure(String sessionId, Throwable e) {
		if (this.logger.isLoggable(Level.WARNING)) {
			this.logger.log(Level.WARNING,
					String.format(messages[29], new Object[]{sessionId}), e);
		}
	}

	private void logWarning(String message, Throwable t) {
		if (this.logger.isLoggable(Level.WARNING)) {
			this.logger.log(Level.WARNING, message, t);
		}
	}

	static void dispatchOperation(AgentConnectorClient client, String sessionId, TransportAddress target,
								  ConnectionMode serverMode, MessageConnection<Message> connection) {
		client.performOperation(sessionId, target, serverMode, connection);
	}

	static void dispatchAddressQuery(AgentConnectorClient client, String sessionId, TransportAddress target,
									 MessageConnection<Message> connection) {
		client.handleAddressQuery(sessionId, target, connection);
	}

	// decodes the string table: two packed sections, each chunk prefixed by its length
	static {
		String[] decoded = new String[30];
		int count = 0;
		String packed = "";
		int packedLength = "".length();
		char chunkLength = '*';
		int position = -1;
		int seed = 34;
		boolean secondSection = false;
		while (true) {
			position++;
			String chunk = packed.substring(position, position + chunkLength);
			char[] chars = chunk.toCharArray();
			int index = 0;
			do {
				int key;
				switch (index % 7) {
					case 0:
						key = 95;
						break;
					case 1:
						key = 101;
						break;
					case 2:
						key = 50;
						break;
					case 3:
						key = 13;
						break;
					case 4:
						key = 43;
						break;
					case 5:
						key = 123;
						break;
					default:
						key = 3;
						break;
				}
				chars[index] = (char) (chars[index] ^ (seed ^ key));
				index++;
			} while (index < chars.length);

			decoded[count++] = new String(chars).intern();

			if ((position += chunkLength) < packedLength) {
				chunkLength = packed.charAt(position);
				continue;
			}
			if (secondSection) {
				break;
			}
			packed = "";
			packedLength = "".length();
			chunkLength = ',';
			position = -1;
			seed = 112;
			secondSection = true;
		}
		messages = decoded;
		messageCodec = MessageTypeRegistry.install(new MessageCodec());
		connectTimeout = Time.seconds(60L);
	}
}
