package com.elrorio.inet.mft.management.client;

import com.elrorio.inet.Create;
import com.elrorio.inet.ManagerSession;
import com.elrorio.inet.protocol.Session;
import com.elrorio.inet.ReplyMessage;
import com.elrorio.inet.mft.NamedValueRequest;
import com.elrorio.inet.mft.RunTriggerHandler;
import com.elrorio.inet.mft.ServiceEventHandler;
import com.elrorio.inet.mft.ServiceRequestHandler;
import com.elrorio.inet.mft.ServiceUpdateRequest;
import com.elrorio.inet.mft.TimeAccessServiceRequest;
import com.elrorio.inet.mft.management.common.AbstractManagerService;
import com.elrorio.inet.mft.management.common.HelloMsg;
import com.elrorio.inet.mft.management.common.ManagerConfiguration;
import com.elrorio.inet.mft.management.common.ManagerMsg;
import com.elrorio.inet.mft.management.common.ManagerMsgAssembler;
import com.elrorio.inet.mft.management.common.MessageChannel;
import com.elrorio.inet.mft.management.common.OkMsg;
import com.elrorio.inet.mft.management.common.PasswordMsg;
import com.elrorio.inet.mft.management.messages.HeartBeatMsg;
import com.elrorio.inet.mft.management.messages.HeartBeatMsg$Assembler;
import com.elrorio.inet.mft.management.messages.QuitMsg;
import com.elrorio.inet.mft.management.messages.RunTriggerMessage;
import com.elrorio.inet.mft.management.messages.RunTriggerMessage$Assembler;
import com.elrorio.inet.mft.management.messages.SetTimeAccessServiceMessage;
import com.elrorio.inet.mft.management.messages.SetTimeAccessServiceMessage$Assembler;
import com.elrorio.inet.mft.management.messages.SetUploadLimitServiceMessage;
import com.elrorio.inet.mft.management.messages.SetUploadLimitServiceMessage$Assembler;
import com.elrorio.inet.mft.subsystems.management.ManagerConnection;
import com.elrorio.inet.mft.subsystems.management.protocol.exchanges.ManagerExchange;
import com.elrorio.inet.mft.subsystems.management.protocol.exchanges.RunTriggerExchange;
import com.elrorio.inet.util.connection.ActiveSocketConnector;
import com.elrorio.inet.util.connection.Connection;
import com.elrorio.inet.util.connection.SSLSocketConnection;
import com.elrorio.inet.util.connection.SocketConnection;
import com.elrorio.util.Assert;
import com.elrorio.util.Sequence;
import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request.RequestException;
import com.elrorio.util.io.DataFile;

import java.io.IOException;
import java.util.Collection;
import java.util.HashSet;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Client side of the manager service: connects to the remote manager and answers
 * configuration and connection requests.
 */
public class ManagerClient extends AbstractManagerService implements ConfigurationRequestHandler, ConfigurationSaveRequestHandler, ConnectionsRequestHandler,
																	 ConnectionsSaveRequestHandler, ConnectionEventHandler, 
																	 ActiveConnectionEventHandler, RunTriggerHandler, ServiceEventHandler,
																	 ServiceRequestHandler {

	private final EventContext eventContext;
	private final DataFile<ManagerConfiguration> configurationFile;
	private final DataFile<Collection<ManagerConnection>> connectionsFile;
	private Collection<ManagerConnection> connections;
	private Session session;

	protected static final ManagerMsgAssembler[] assemblers = 
		new ManagerMsgAssembler[] {			
			new HeartBeatMsg$Assembler(),
			new QuitMsg.Assembler(),
			new RunTriggerMessage$Assembler(),
			new SetTimeAccessServiceMessage$Assembler(),
			new SetUploadLimitServiceMessage$Assembler() 			
		};

	private final Logger logger;
	private static final String[] strings = new String[] {
			decodeToString(encodeToChars("")),
			decodeToString(encodeToChars("")),
			decodeToString(encodeToChars("")),
			decodeToString(encodeToChars("")),
			decodeToString(encodeToChars("")),
			decodeToString(encodeToChars("")),
			decodeToString(encodeToChars(""))
	};

	/**
	 * Constructor for ManagerClient.
	 *
	 * @param eventContext the EventContext to register with.
	 * @param serviceFile the path of the serviceFile storing this service's configuration.
	 * @param serviceName the name of the service.
	 * @param configuration the Configuration for this service.
	 * @param configurationFile the DataFile for saving the Configuration for this service.
	 * @param connectionsFile the DataFile for saving the connections for this service.
	 */	
	public ManagerClient(EventContext eventContext, String serviceFile, String serviceName,
			ManagerConfiguration configuration, DataFile<ManagerConfiguration> configurationFile, 
			DataFile<Collection<ManagerConnection>> connectionsFile) throws Exception {
		super(eventContext, serviceFile, serviceName, configuration);
		boolean flag = ActiveConnectionEvent.flag;
		Assert.notNull(eventContext);
		this.eventContext = eventContext;
		this.configurationFile = configurationFile;
		this.connectionsFile = connectionsFile;
		this.connections = new HashSet<ManagerConnection>();
		if(this.connectionsFile != null && this.connectionsFile.readAllowed())
			this.connections.addAll(this.connectionsFile.read());
		this.logger = Logger.getLogger(strings[0]);
		this.eventContext.bind(ConnectionEvent.class, this);
		this.eventContext.bind(ActiveConnectionEvent.class, this);
		this.eventContext.attach(this, ConfigurationRequest.class);
		this.eventContext.attach(this, ConfigurationSaveRequest.class);
		this.eventContext.attach(this, ConnectionsRequest.class);
		this.eventContext.attach(this, ConnectionsSaveRequest.class);
		this.eventContext.attach(this, NamedValueRequest.class);
		this.eventContext.attach(this, TimeAccessServiceRequest.class);
		this.eventContext.attach(this, ServiceUpdateRequest.class);
		if (flag) {
			AbstractEvent.flag = !AbstractEvent.flag;
		}
	}

	/**
	 * Constructor for ManagerClient.
	 *
	 * @param eventContext the EventContext to register with.
	 * @param serviceFile the path of the serviceFile storing this service's configuration.
	 * @param serviceName the name of the service.
	 * @param configurationFile the DataFile for saving the Configuration for this service.
	 * @param connectionsFile the DataFile for saving the connections for this service.
	 */
	public ManagerClient(EventContext eventContext, String serviceFile, String serviceName, DataFile<ManagerConfiguration> configurationFile, 
			DataFile<Collection<ManagerConnection>> connectionsFile) throws Exception {
		this(eventContext, serviceFile, serviceName, configurationFile.read(), configurationFile, connectionsFile);
	}

	/**
	 * Constructor for ManagerClient.
	 *
	 * @param eventContext the EventContext to register with.
	 * @param serviceFile the path of the serviceFile storing this service's configuration.
	 * @param serviceName the name of the service.
	 * @param configuration the Configuration for this service.
	 */
	public ManagerClient(EventContext eventContext, String serviceFile, String serviceName,
			ManagerConfiguration configuration) throws Exception {
		this(eventContext, serviceFile, serviceName, configuration, null, null);
	}

	/**
	 * Replies to a ConfigurationRequest with the ManagerConfiguration being used by this 
	 * ManagerClient.
	 */
	public boolean handleConfigurationRequest(ConfigurationRequest request, EventContext eventContext) {
		request.setConfiguration(this.configuration);
		return true;
	}

	/**
	 * Saves the ManagerConfiguration.
	 */
	public boolean handleConfigurationSaveRequest(ConfigurationSaveRequest request, EventContext eventContext) {
		ManagerConfiguration configuration = request.getConfiguration();
		try {
			writeIfPresent(configurationFile, configuration);
			this.configuration = configuration;
			logMessages = configuration.getDebug();
			return true;
		} catch (Throwable ex) {
			logger.log(Level.WARNING, strings[1], ex);
		}
		return false;
	}

	/**
	 * Replies to a ConnectionsRequest with the collection of connections being used by 
	 * this ManagerClient.
	 */
	public boolean handleConnectionsRequest(ConnectionsRequest request, EventContext eventContext) {
		request.setConnections(this.connections);
		return true;
	}

	/**
	 * Saves the collection of connections.
	 */
	public boolean handleConnectionsSaveRequest(ConnectionsSaveRequest request, EventContext eventContext) {
		Collection<ManagerConnection> connections = request.getConnections();
		try {
			writeIfPresent(connectionsFile, connections);
			this.connections = new HashSet<ManagerConnection>(connections);
			return true;
		} catch (Throwable ex) {
			logger.log(Level.WARNING, strings[2], ex);
		}
		return false;
	}

	/**
	 * Responds with a session to be used by this service's UI, connecting first if needed.
	 */
	public void onConnectionEvent(ConnectionEvent connectionEvent) {
		if(this.isConnected()) {
			connectionEvent.setConnection(this.session);
		} else {
			try {
				ActiveSocketConnector socketConnector = new ActiveSocketConnector(this.configuration.getHost(), this.configuration.getPort(), null, null);
				socketConnector.setTimeout(this.configuration.getConnectionTimeout());
				Connection connection = socketConnector.openConnection();
				this.session = new ManagerSession(eventContext, connection, true);
				initSession();
				this.handshake();
				HeartBeatTimer.create(this.session);
				connectionEvent.setConnection(this.session);
			} catch (Throwable e) {
				logger.log(Level.WARNING, strings[6], e);
				this.disconnect();
			}
		}
	}

	/**
	 * Replies to an ActiveConnectionEvent if this service is connected to its remote peer.
	 */
	public void onActiveConnectionEvent(ActiveConnectionEvent connectionEvent) {		
		if(isConnected())
			connectionEvent.setConnection(session);
	}

	/**
	 * Handles a NamedValueRequest.
	 */
	public boolean handle(NamedValueRequest namedValueRequest, EventContext eventContext) throws RequestException {
		try {
			synchronized(session) {
				RunTriggerExchange rteOut = new RunTriggerExchange(session, nextOutgoingId(session), namedValueRequest.getName(), namedValueRequest.getValue());		
				rteOut.run(channelOf(session));
			}
			return true;
		} catch (Exception e) {
			throw new RequestException(namedValueRequest, e);
		}
	}

	/**
	 * Handles a TimeAccessServiceRequest.
	 */
	public void handle(TimeAccessServiceRequest request, EventContext context) throws RequestException {
		synchronized(session){			
			try{
				SetTimeAccessServiceMessage message = new SetTimeAccessServiceMessage(session, nextOutgoingId(session), 
						request.getTimeAccess(), request.getServiceName());				
				sendMessage(message);
			}catch(IOException ex){
				throw new RequestException(request, ex);
			}
		}
	}

	/**
	 * Handles a ServiceUpdateRequest.
	 */
	public void handle(ServiceUpdateRequest serviceUpdate, EventContext context) throws RequestException {
		synchronized(session){			
			try{				
				SetUploadLimitServiceMessage message = new SetUploadLimitServiceMessage(session, 
						nextOutgoingId(session), serviceUpdate.getUploadLimit(), 
						serviceUpdate.getServiceName());				
				sendMessage(message);					
			}catch(IOException ex){
				throw new RequestException(serviceUpdate, ex);
			}
		}
	}

	private<T extends ManagerMsg> void sendMessage(T message) throws IOException {		
		ManagerExchange<T> streamMsgExch = new ManagerExchange<T>(message);
		streamMsgExch.run(channelOf(session));
	}

	private MessageChannel channelOf(Session session) {
		return (MessageChannel) session.getAttribute(strings[4]);
	}

	private void initSession() {
		session.setAttribute(strings[3], new Sequence(0L, (long) Integer.MAX_VALUE));
		initMessageChannel(session);
		bindMessageAssemblers(session, ASSEMBLERS);
		bindMessageAssemblers(session, assemblers);
		bindSessionEvents(session);
	}

	/**
	 * Switches the session to SSL, reads the peer's hello and authenticates with the password.
	 */
	private void handshake() throws Exception {
		Connection connection = wrapWithSsl(session.getConnection());
		connection.setTimeout(this.configuration.getConnectionTimeout());
		session.setConnection(connection);
		HelloMsg helloMsg = (HelloMsg) new Create(session).dispatch().getMessage();
		PasswordMsg passwordMsg = PasswordMsg.createOutgoing(session, configuration.getPassword());
		passwordMsg.send();
		ReplyMessage replyMsg = new Create(session).dispatch().getMessage();
		if (!OkMsg.class.equals(replyMsg.getClass())) {
			throw new Exception(strings[5]);
		}
	}

	private boolean isConnected() {
		return session != null && !session.isClosed();
	}

	private void disconnect() {
		if (session != null) {
			session.close();
		}
	}

	private Connection wrapWithSsl(Connection connection) throws IOException {
		SSLSocketConnection sslConnection = new SSLSocketConnection((SocketConnection) connection, sslContext.getSocketFactory());
		sslConnection.setOwner(true);
		sslConnection.getSocket().setUseClientMode(true);
		sslConnection.getSocket().setNeedClientAuth(false);
		sslConnection.setShutdownSSL(true);
		return sslConnection;
	}

	private <T> void writeIfPresent(DataFile<T> dataFile, T data) throws IOException {
		if (dataFile != null) {
			dataFile.write(data);
		}
	}

	private static char[] encodeToChars(String data) {
		char[] chars = data.toCharArray();
		if (chars.length < 2) {
			chars[0] ^= 0x70;
		}
		return chars;
	}

	/**
	 * Decodes an obfuscated string literal.
	 */
	private static String decodeToString(char[] chars) {
		for(int i = 0; i < chars.length; i++) {
			chars[i] = (char)((short)chars[i] ^ 
					(i % 5 == 0 ? 29 : (i % 5 == 1 ? 30 : (i % 5 == 2 ? 87 : (i % 5 == 3 ? 85 : 112)))));
		}
		return new String(chars).intern();
	}
}
