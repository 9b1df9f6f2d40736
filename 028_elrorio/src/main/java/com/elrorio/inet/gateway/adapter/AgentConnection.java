package com.elrorio.inet.gateway.adapter;

import com.elrorio.util.AbstractService;
import com.elrorio.util.Time;
import com.elrorio.util.io.DataCodec;
import com.elrorio.util.net.ConnectionDescriptor;
import com.elrorio.util.net.TransportAddress;
import com.elrorio.util.net.connection.AsyncMessageConnection;
import com.elrorio.util.net.connection.AsyncMessageConnectionSyncRawBase;
import com.elrorio.util.net.connection.MessageConnection;
import com.elrorio.util.net.connection.SyncRawConnection;
import com.elrorio.util.net.socket.SocketRawConnection;

import java.io.OutputStream;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.atomic.AtomicLong;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Sends and receives {@linkplain AgentMessage}. Maintains a registry of sessions.
 *
 * @see AgentMessage
 */
public class AgentConnection extends AbstractService<com.elrorio.inet.gateway.operation.agent.AgentChannelListener>
    implements com.elrorio.inet.gateway.operation.agent.AgentChannel, AsyncMessageConnection.Listener<AgentMessage>,
				   ControlMessageVisitor, DataMessageVisitor, PingMessageVisitor,
				   EmptyMessageVisitor, RegisterHandler, ResponseMessageVisitor {

    private static final DataCodec<AgentMessage> messageCodec;

    static final Time timeout;

    private final AsyncMessageConnection<AgentMessage> connection;
    final Map<String, Session> sessions;
    private final AtomicLong connectionCount;
    private final AtomicLong requestCount;
    private final com.elrorio.util.RandomStringGenerator idGenerator;
    private final Logger logger;

    static {
	messageCodec = MessageCodecs.wrap(new MessageCodec());
	timeout = Time.seconds(5L);
    }
    
    /**
     * Creates a new agent connection using the specified connection and
     * executor service.
     * 
     * @param connection the connection for communication.
     * @param service executor service for asynchronous communication.
     */
    public AgentConnection(SyncRawConnection connection, ExecutorService service) {
	com.elrorio.util.Checks.checkNotNull(connection);
	this.connection = new AsyncMessageConnectionSyncRawBase<>(connection, messageCodec, service);
	this.sessions = new ConcurrentHashMap<>();
	this.connectionCount = new AtomicLong(0L);
	this.requestCount = new AtomicLong(0L);
	this.idGenerator = new com.elrorio.util.UuidGenerator();
	this.logger = Logger.getLogger(messages2[12]);
    }

    /**
     * Returns the local transport address.
     *
     * @see AsyncMessageConnection#localAddress()
     */
    @Override
    public TransportAddress getLocalAddress() {
	return connection.localAddress();
    }

    /**
     * Returns the remote transport address.
     * 
     * @see AsyncMessageConnection#remoteAddress()
     */
    @Override
    public TransportAddress getRemoteAddress() {
	return connection.remoteAddress();
    }

    /**
     * Returns the number of open client connections
     */
    @Override
    public long getConnectionCount() {
	return connectionCount.get();
    }

    /**
     * Returns the number of open request sessions
     */
    @Override
    public long getRequestCount() {
	return requestCount.get();
    }
    
    /**
     * Received message callback.
     */
    @Override
    public void onMessage(AsyncMessageConnection<AgentMessage> connection, AgentMessage message) {
	logReceived(message);
	try {
	    message.accept(this, connection);
	} catch(Throwable cause) {
	    logMessageError(message, cause);
	}
    }

    /**
     * Stream idle callback.
     *
     * @see AsyncMessageConnection.Listener#onIdle(AsyncMessageConnection)
     */
    @Override
    public void onIdle(AsyncMessageConnection<AgentMessage> connection) {
	logIdle();
    }

    /**
     * Connection closed callback.
     *
     * @see AsyncMessageConnection.Listener#onClosed(AsyncMessageConnection)
     */
    @Override
    public void onClosed(AsyncMessageConnection<AgentMessage> connection) {
	logClosed();
	config.onChannelClosed(this);
    }

    /**
     * End of stream callback.
     *
     * @see AsyncMessageConnection.Listener#onEof(AsyncMessageConnection)
     */
    @Override
    public void onEof(AsyncMessageConnection<AgentMessage> connection) {
	logEof();
	connection.close();
    }

    /**
     * Error callback.
     *
     * @see AsyncMessageConnection.Listener#onError(AsyncMessageConnection,
     * Throwable)
     */
    @Override
    public void onError(AsyncMessageConnection<AgentMessage> connection, Throwable cause) {
	logError(cause);
	logger.log(Level.WARNING, String.format(messages2[7],
						Boolean.valueOf(connection.closed())));
	connection.close();
    }

    /**
     * Route {@linkplain DataMessage} to a session.
     *
     * @see DataMessageVisitor#routeData(DataMessage, MessageConnection)
     */
    @Override
    public void routeData(DataMessage routed, MessageConnection<AgentMessage> connection) {
	Session session = sessions.get(routed.sessionId);
	if (session != null) {
	    session.onData(routed.data, routed.length);
	}
    }

    /**
     * Close the session addressed by a {@linkplain ControlMessage}.
     *
     * @see ControlMessageVisitor#visit(ControlMessage, MessageConnection)
     */
    @Override
    public void visit(ControlMessage controlMessage, MessageConnection<AgentMessage> connection) {
	Session session = sessions.get(controlMessage.sessionId);
	if (session != null) {
	    session.onClose();
	}
    }

    /**
     * Handle a {@linkplain PingMessage}.
     *
     * @see PingMessageVisitor#visit(PingMessage, MessageConnection)
     */
    @Override
    public void visit(PingMessage pingMessage, MessageConnection<AgentMessage> connection) {
	try {
	    RequestSession session = (RequestSession) sessions.get(pingMessage.sessionId);
	    if (session != null) {
		session.onPing(pingMessage.payload);
	    }
	} catch (Exception ex) {
	    logFailure(messages2[3], ex);
	}
    }

    /**
     * Route {@linkplain ResultMessage} to an active {@linkplain StringRequestTask}.
     *
     * @see ResponseMessageVisitor#routeResponse(ResultMessage, MessageConnection)
     */
    @Override
    public void routeResponse(ResultMessage responseMessage, MessageConnection<AgentMessage> connection) {
	try {
	    StringRequestTask task = (StringRequestTask) sessions.get(responseMessage.sessionId);
	    if (task != null) {
		task.setResult(responseMessage.result);
	    }
	} catch (Exception ex) {
	    logFailure(messages2[3], ex);
	}
    }

    /**
     * Handle an {@linkplain EmptyMessage}.
     *
     * @see EmptyMessageVisitor#handleHeartbeat(EmptyMessage, MessageConnection)
     */
    @Override
    public void handleHeartbeat(EmptyMessage empty, MessageConnection<AgentMessage> connection) {
    }

    /**
     * Close the current connection on {@linkplain ErrorResponse}.
     *
     * @see ResponseMessageVisitor#visit(ErrorResponse, MessageConnection)
     */
    @Override
    public void visit(ErrorResponse responseMessage, MessageConnection<AgentMessage> connection) {
	connection.close();
    }

    /**
     * Initiates an outbound stream operation by sending a request.
     *
     * @param operation the operation to execute
     * @return the response {@linkplain OutputStream}
     * @throws Exception when something goes wrong
     *
     * @see SessionOutputStream
     */
    @Override
    public OutputStream openOutputStream(String operation) throws Exception {
	String id = nextSessionId();
	StringRequestTask request = new StringRequestTask(this, id, operation);
	sessions.put(id, request);
	try {
	    String address = request.execute();
	    String streamId = nextSessionId();
	    SessionOutputStream stream = new SessionOutputStream(this, streamId, address);
	    sessions.put(streamId, stream);
	    return stream;
	} catch (Exception e) {
	    sessions.remove(id);
	    throw e;
	}
    }

    /**
     * Initiates a stream connection opening operation by sending a request.
     *
     * @param operation the connection to open
     * @return the response {@linkplain SyncRawConnection}
     * @throws Exception when something goes wrong
     *
     * @see TcpConnector
     */
    @Override
    public SyncRawConnection openConnection(ConnectionDescriptor operation) throws Exception {
	String id = nextSessionId();
	TcpConnector tcp = new TcpConnector(this, id, operation);
	sessions.put(id, tcp);
	try {
	    return tcp.connect();
	} finally {
	    sessions.remove(id);
	}
    }

    /**
     * Initiates an outbound connection operation by sending a request.
     *
     * @param operation the connection to open
     * @return the response {@linkplain SyncRawConnection}
     * @throws Exception when something goes wrong
     *
     * @see UdpConnector
     */
    @Override
    public SyncRawConnection openMessageConnection(ConnectionDescriptor operation) throws Exception {
	String id = nextSessionId();
	UdpConnector udp = new UdpConnector(this, id, operation);
	sessions.put(id, udp);
	try {
	    return udp.connect();
	} finally {
	    sessions.remove(id);
	}
    }

    /**
     * Initiates a request/response operation by sending a request
     * and delayed message processing using a {@linkplain RequestSession}.
     *
     * @param timeout the execution timeout
     * @param operation the operation to execute
     * @return the result
     * @throws Exception when something goes wrong
     *
     * @see RequestSession
     */
    @Override
    public com.elrorio.inet.gateway.operation.agent.RequestResult sendRequest(TransportAddress address,
								  Time timeout,
								  com.elrorio.inet.gateway.operation.agent.RequestOperation operation) throws Exception {
	String id = nextSessionId();
	RequestSession session = new RequestSession(this, id, address, timeout);
	sessions.put(id, session);
	try {
	    com.elrorio.inet.gateway.operation.agent.RequestResult result = session.execute(operation);
	    requestCount.incrementAndGet();
	    return result;
	} catch (Exception e) {
	    sessions.remove(id);
	    throw e;
	}
    }

    /**
     * Close a handler or resource associated with a session.
     *
     * @param sessionId unique id of the session associated with the handler or resources.
     */
    @Override
    public void closeSession(String sessionId) {
	try {
	    ClientSession session = (ClientSession) sessions.remove(sessionId);
	    if (session != null) {
		session.close();
		requestCount.decrementAndGet();
	    }
	} catch (Exception ex) {
	    logFailure(messages2[5], ex);
	}
    }

    /**
     * Executes an operation.
     *
     * @param operation the operation to execute
     * @throws Exception when something goes wrong
     *
     * @see SyncRequestTask
     */
    @Override
    public void startSession(String operation) throws Exception {
	String id = nextSessionId();
	SyncRequestTask task = new SyncRequestTask(this, id, operation);
	sessions.put(id, task);
	try {
	    task.execute();
	} catch (Exception e) {
	    sessions.remove(id);
	    throw e;
	}
    }

    /**
     * Sends an empty heartbeat message.
     *
     * @see com.elrorio.inet.gateway.operation.agent.AgentChannel#sendHeartbeat()
     */
    @Override
    public void sendHeartbeat() {
	sendMessage(new EmptyMessage());
    }

    /**
     * Completes an incoming connection operation by registering the connection with a matching
     * {@linkplain ClientSession}. The connection is closed when no session matches or
     * registration fails.
     *
     * @param id the unique id of the session instance.
     * @param local the local address
     * @param remote the remote address
     * @param connection the connection for communication
     */
    @Override
    public void handleConnected(String id, TransportAddress local, TransportAddress remote, SyncRawConnection connection) {
	try {
	    ClientSession session = (ClientSession) sessions.get(id);
	    if (session != null) {
		connectionCount.incrementAndGet();
		if (connection instanceof SocketRawConnection) {
		    connection = new DelegatingSocketConnection(this, (SocketRawConnection) connection);
		} else {
		    connection = new DelegatingConnection(this, connection);
		}
		session.onConnected(connection, local, remote);
	    } else {
		connection.close();
	    }
	} catch (Throwable ex) {
	    logFailure(messages2[14], ex);
	    connection.close();
	}
    }

    /**
     * Start message processing.
     */
    @Override
    protected void actualStart() throws Exception {
	connection.start(this);
    }

    /**
     * Stop message processing and release all active sessions
     * and connections.
     *
     * @see com.elrorio.util.AbstractService#actualStop()
     */
    @Override
    protected void actualStop() {
	closeRequestSessions();
	closeClientSessions();
	connection.close();
    }
    
    private String nextSessionId() {
	return idGenerator.generate();
    }
    
    private synchronized void sendMessage(AgentMessage message) {
	logSent(message);
	try {
	    connection.write(message);
	} catch (Exception ex) {
	    logFailure(messages2[6], ex);
	    connection.close();
	}
    }

    private void closeClientSessions() {
	for (Session session : sessions.values()) {
	    if(session instanceof ClientSession) {
		((ClientSession) session).close();
	    }
	}
    }
    
    private void closeRequestSessions() {
	for (Session session : sessions.values()) {
	    if(session instanceof RequestSession) {
		((RequestSession) session).close();
	    }
	}
    }

    final void releaseConnection() {
	connectionCount.decrementAndGet();
    }
    
    private void logEof() {
	if (logger.isLoggable(Level.FINE)) {
	    logger.log(Level.FINE, String.format(messages2[1],
						 connection.localAddress(),
						 connection.remoteAddress()));
	}
    }
    
    private void logIdle() {
	if (logger.isLoggable(Level.FINE)) {
	    logger.log(Level.FINE, String.format(messages2[4],
						 connection.localAddress(),
						 connection.remoteAddress()));
	}
    }

    private void logError(Throwable cause) {
	if (logger.isLoggable(Level.WARNING)) {
	    logger.log(Level.WARNING, String.format(messages2[8],
						    connection.localAddress(),
						    connection.remoteAddress()), cause);
	}
    }

    private void logClosed() {
	if (logger.isLoggable(Level.FINE)) {
	    logger.log(Level.FINE, String.format(messages2[9],
						 connection.localAddress(),
						 connection.remoteAddress()));
	}
    }

    private void logReceived(AgentMessage message) {
	if (logger.isLoggable(Level.FINER)) {
	    logger.log(Level.FINER, String.format(messages2[13],
						  connection.localAddress(),
						  connection.remoteAddress(),
						  message));
	}
    }

    private void logMessageError(AgentMessage message, Throwable cause) {
	if (logger.isLoggable(Level.WARNING)) {
	    logger.log(Level.WARNING, String.format(messages2[10],
						    connection.localAddress(),
						    connection.remoteAddress(),
						    message), cause);
	}
    }

    private void logSent(AgentMessage message) {
	if (logger.isLoggable(Level.FINER)) {
	    logger.log(Level.FINER, String.format(messages2[0],
						  connection.localAddress(),
						  connection.remoteAddress(),
						  message));
	}
    }

    private void logAddressEvent(TransportAddress address) {
	if (logger.isLoggable(Level.FINE)) {
	    logger.log(Level.FINE, String.format(messages2[11],
						 address,
						 connection.remoteAddress()));
	}
    }

    private void logPortEvent(TransportAddress address) {
	if (logger.isLoggable(Level.FINE)) {
	    logger.log(Level.FINE, String.format(messages2[2],
						 Integer.valueOf(address.getPort()),
						 connection.remoteAddress()));
	}
    }

    private void logFailure(String message, Throwable cause) {
	if (logger.isLoggable(Level.WARNING)) {
	    logger.log(Level.WARNING, message, cause);
	}
    }

    private static final String[] messages2;
    static {
	// Decodes the message table from two encoded blocks: the first with key 6, the second with key 17.
	// Each block holds length-prefixed segments; the first segment is 42 characters long.
	String[] strings = new String[15];
	int count = 0;
	String source1 = "";
	int length1 = "".length();
	int segmentLength = '*';
	int key = 6;
	boolean lastBlock = false;
	for (int index = -1; ; ) {
	    index++;
	    char[] chars = source1.substring(index, index + segmentLength).toCharArray();
	    for (int i = 0; i < chars.length; i++) {
		int salt;
		switch (i % 7) {
		case 0:  salt = 1; break;
		case 1:  salt = 104; break;
		case 2:  salt = 51; break;
		case 3:  salt = 53; break;
		case 4:  salt = 113; break;
		case 5:  salt = 67; break;
		default:  salt = 105;
		}
		chars[i] = (char) (chars[i] ^ (key ^ salt));
	    }
	    strings[count++] = new String(chars).intern();
	    index = index + segmentLength;
	    if (index < length1) {
		segmentLength = source1.charAt(index);
		continue;
	    }
	    if (lastBlock) {
		break;
	    }
	    source1 = "";
	    length1 = "".length();
	    segmentLength = '*';
	    index = -1;
	    key = 17;
	    lastBlock = true;
	}
	messages2 = strings;
    }
}
