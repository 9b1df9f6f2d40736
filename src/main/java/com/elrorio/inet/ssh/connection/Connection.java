package com.elrorio.inet.ssh.connection;

import com.elrorio.inet.ssh.connection.channels.Channel;
import com.elrorio.inet.ssh.connection.messages.ConnectionDispatchable;
import com.elrorio.inet.ssh.connection.messages.ConnectionMessageDispatcher;
import com.elrorio.inet.ssh.connection.messages.SshMsgChannelOpen;
import com.elrorio.inet.ssh.connection.messages.SshMsgChannelOpenConfirmation;
import com.elrorio.inet.ssh.connection.messages.SshMsgChannelOpenFailure;
import com.elrorio.inet.ssh.connection.messages.SshMsgGlobalRequest;
import com.elrorio.inet.ssh.connection.messages.SshMsgRequestFailure;
import com.elrorio.inet.ssh.connection.messages.SshMsgRequestSuccess;
import com.elrorio.inet.ssh.transport.Message;
import com.elrorio.inet.ssh.transport.SshLogger;
import com.elrorio.inet.ssh.transport.Transport;
import com.elrorio.inet.ssh.util.Queue;
import com.elrorio.inet.ssh.util.Sequence;
import com.elrorio.util.Assert;

import java.io.IOException;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * A Connection is send and receive interface to SSH
 * protocol. Its responsibility spans from handling
 * CHANNEL OPEN messages to provide exclusive access
 * to other messages through a <code>Queue</code>.
 *
 */
public abstract class Connection {
   
    /**
     * The Name of the connection for authentication
     */
    public static final String NAME = "ssh-connection";

    /**
     * The transport layer interface
     */
    protected final Transport transport;
    
    protected final SshLogger logger;

    /**
     * The dispatcher which handles messages read
     * from the transport.
     */
    protected Dispatcher dispatcher = null;
    
    /**
     * The channels map. All Channels that are opened
     * will be registered here
     */
    protected final Map channels = Collections.synchronizedMap(new HashMap());
    
    /**
     * The sequence used to generate channel numbers on the fly
     */
    protected final Sequence channelSequence = new Sequence();
    
    /**
     * The queue used to hold messages for synchronous messaging.
     */
    protected final Queue queue = new Queue();
    
    /**
     * The lock held by a request from send until its reply is taken.
     */
    private final Object requestLock = new Object();
    
    /**
     * The connection close flag.
     */
    protected volatile boolean closed = false;
    
    /**
     * The map used to hold global request handlers. If exists a handler for 
     * a given global request, then when received, the request is forwarded
     * to the handler to deal with the request. If no handler exists, then by 
     * default request will be rejected
     */
    protected final Map globalHandlers = Collections.synchronizedMap(new HashMap());
    
    /**
     * The map used to hold channel request handlers. If exists a handler for a
     * a given channel type then when received, the request is forwarded to 
     * the handler to deal with the request. If no handler exists, then by
     * default request will be rejected
     */
    protected final Map channelHandlers = Collections.synchronizedMap(new HashMap());
    
    /**
     * Creates a new instance of the connection layer and registers
     * the connection messages with the transport.
     *
     * @param transport the transport layer
     * @param config connection configuration
     * @throws IllegalArgumentException if either parameter is null
     */
    protected Connection(Transport transport, ConnectionConfiguration config) {
        Assert.notNull( transport );
        Assert.notNull( config );
        this.transport = transport;
        // The logger is built once here, so later changes to the configuration do not reach this
        // connection.
        this.logger = config.createLogger();
        setupMessages();
    }
    
    /**
     * Maps each connection-layer message number to the class that decodes it. This runs inside the
     * constructor, so a subclass override runs before that subclass's own fields are initialised.
     */
    protected void setupMessages() {
        // Each Class field is loaded on first use and then reused by later connections. A missing
        // class surfaces as NoClassDefFoundError.
        this.transport.registerMessage( 97, sshMsgChannelCloseClass == null ? (sshMsgChannelCloseClass = loadClass("com.elrorio.inet.ssh.connection.messages.SshMsgChannelClose")) : sshMsgChannelCloseClass);
        this.transport.registerMessage( 94, sshMsgChannelDataClass == null ? (sshMsgChannelDataClass = loadClass("com.elrorio.inet.ssh.connection.messages.SshMsgChannelData")) : sshMsgChannelDataClass);
        this.transport.registerMessage( 96, sshMsgChannelEofClass == null ? (sshMsgChannelEofClass = loadClass("com.elrorio.inet.ssh.connection.messages.SshMsgChannelEof")) : sshMsgChannelEofClass);
        this.transport.registerMessage( 95, sshMsgChannelExtendedDataClass == null ? (sshMsgChannelExtendedDataClass = loadClass("com.elrorio.inet.ssh.connection.messages.SshMsgChannelExtendedData")) : sshMsgChannelExtendedDataClass);
        this.transport.registerMessage( 100, sshMsgChannelFailureClass == null ? (sshMsgChannelFailureClass = loadClass("com.elrorio.inet.ssh.connection.messages.SshMsgChannelFailure")) : sshMsgChannelFailureClass);
        this.transport.registerMessage( 90, sshMsgChannelOpenClass == null ? (sshMsgChannelOpenClass = loadClass("com.elrorio.inet.ssh.connection.messages.SshMsgChannelOpen")) : sshMsgChannelOpenClass);
        this.transport.registerMessage( 91, sshMsgChannelOpenConfirmationClass == null ? (sshMsgChannelOpenConfirmationClass = loadClass("com.elrorio.inet.ssh.connection.messages.SshMsgChannelOpenConfirmation")) : sshMsgChannelOpenConfirmationClass);
        this.transport.registerMessage( 92, sshMsgChannelOpenFailureClass == null ? (sshMsgChannelOpenFailureClass = loadClass("com.elrorio.inet.ssh.connection.messages.SshMsgChannelOpenFailure")) : sshMsgChannelOpenFailureClass);
        this.transport.registerMessage( 98, sshMsgChannelRequestClass == null ? (sshMsgChannelRequestClass = loadClass("com.elrorio.inet.ssh.connection.messages.SshMsgChannelRequest")) : sshMsgChannelRequestClass);
        this.transport.registerMessage( 99, sshMsgChannelSuccessClass == null ? (sshMsgChannelSuccessClass = loadClass("com.elrorio.inet.ssh.connection.messages.SshMsgChannelSuccess")) : sshMsgChannelSuccessClass);
        this.transport.registerMessage( 93, sshMsgChannelWindowAdjustClass == null ? (sshMsgChannelWindowAdjustClass = loadClass("com.elrorio.inet.ssh.connection.messages.SshMsgChannelWindowAdjust")) : sshMsgChannelWindowAdjustClass);
        this.transport.registerMessage( 80, sshMsgGlobalRequestClass == null ? (sshMsgGlobalRequestClass = loadClass("com.elrorio.inet.ssh.connection.messages.SshMsgGlobalRequest")) : sshMsgGlobalRequestClass);
        this.transport.registerMessage( 82, sshMsgRequestFailureClass == null ? (sshMsgRequestFailureClass = loadClass("com.elrorio.inet.ssh.connection.messages.SshMsgRequestFailure")) : sshMsgRequestFailureClass);
        this.transport.registerMessage( 81, sshMsgRequestSuccessClass == null ? (sshMsgRequestSuccessClass = loadClass("com.elrorio.inet.ssh.connection.messages.SshMsgRequestSuccess")) : sshMsgRequestSuccessClass);
    }
    
    /**
     * Starts the thread that reads messages from the transport
     */
    protected void start() {
        // Messages are read on this thread, so every dispatcher callback and handler runs on it.
        final Thread thread = new Thread(new Runnable() {
           public void run() {
                // The dispatcher must be assigned before start(). If it is null, the
                // NullPointerException is caught in run() and the connection closes.
                Connection.this.run();
            } 
        });
        // A daemon reader does not keep the JVM alive after the application's own threads end.
        thread.setDaemon( true );
        thread.start();
    }
        
    /**
     * Runs the thread. The thread ends if <code>receiveMessage()</code> method 
     * fails with an IOException (a transport related problem) or if the Connection
     * instance is closed.
     *
     */
    protected void run() {
        try {
            Message message = receiveMessage();  
            // Reading stops on a null message or once close() has set the flag.
            while (message != null && !isClosed()) {  
                dispatcher.dispatch(message);                
                message = receiveMessage();                
            }
        } catch (Exception e) {            
            // After close(), failures from the closed transport are expected, so they are neither
            // logged nor followed by a second close.
            if ( !isClosed() ) {
                logger.error( e.getMessage() );
                close();                     
            }
        }
    }        
    
    /**
     * Sends a given message through the transport
     *
     * @throws IOException if problems occur sending message
     */
    public synchronized void sendMessage(Message message) throws IOException {         
        // Synchronized so that messages sent from several threads reach the transport one whole
        // message at a time.
        transport.sendMessage(message);       
    }
    
    /**
     * Receives a message from transport
     *
     * @return the received message
     * @throws IOException on transport related exceptions
     */
    protected Message receiveMessage() throws IOException {        
        return transport.receiveMessage();        
    }
    
    /**
     * The local channel number.
     *
     * @return the next channel number
     */
    public long getNextChannelId() {        
        return channelSequence.nextValue(); 
    }
    
    /**
     * Asks to open a channel.
     *
     * @param openMsg the <code>SshMsgChannelOpen</code> for requesting channel
     * @return the <code>SshMsgChannelOpenConfirmation</code> from server
     * @throws IOException on transport related failurs
     * @throws ConnectionException on connection related failures
     */
    public SshMsgChannelOpenConfirmation requestChannel(SshMsgChannelOpen openMsg) throws IOException, ConnectionException {         
        // An open failure raises OpenFailureException. Any other reply that is not a confirmation
        // raises ConnectionException.
        final Message reply = sendRequest(openMsg);
        assertIsNotFailure(reply);
        assertIsOpenConfirmation(reply);        
        return (SshMsgChannelOpenConfirmation) reply;
    }
    
    /**
     * Replies are matched to requests only by order in the queue. Holding the lock from send until
     * the reply is taken keeps one request outstanding at a time.
     */
    private Message sendRequest(Message message) throws IOException {
        synchronized (requestLock) {
            sendMessage(message);
            return (Message) queue.get();
        }
    }        
    
    /**
     * Only an open failure is rejected here; every other message type passes through.
     */
    protected void assertIsNotFailure(Message message) throws ConnectionException {
        if (message instanceof SshMsgChannelOpenFailure) {
            throw new OpenFailureException((SshMsgChannelOpenFailure) message);
        }
    }
    
    protected void assertIsOpenConfirmation(Message message) throws ConnectionException {
        if (message instanceof SshMsgChannelOpenConfirmation) {
            return;
        }
        throw new ConnectionException(new StringBuffer()
        .append("unexpected peer response: ")
        .append(message).toString() );
    }
    
    /**
     * Requests a global service to remote peer.
     *
     * @param requestName the name of the service being requested
     * @param wantReply if reply is requeste
     * @param info any additional information related to the service
     * @return the reply, <code>RequestSuccess</code> if the service is 
     * available
     * @throws IOException if exceptions occur in the underlined layers
     * @throws ConnectionException if an unexpected failure occurs
     */
    public SshMsgRequestSuccess globalRequest(String requestName, boolean wantReply, byte[] info) throws IOException, ConnectionException {
        // Any reply other than RequestSuccess, including RequestFailure, ends in
        // ConnectionException. With no reply wanted, the request is only sent and null is returned.
        if ( !wantReply ) {
            sendMessage( new SshMsgGlobalRequest(requestName, wantReply, info) );
            return null;
        }
        final Message reply = sendRequest( new SshMsgGlobalRequest(requestName, wantReply, info) );
        assertIsRequestSuccess(reply);
        return (SshMsgRequestSuccess) reply;
    }
    
    protected void assertIsRequestSuccess(Message message) throws ConnectionException {
        if (message instanceof SshMsgRequestSuccess) {
            return;
        } 
        throw new ConnectionException(new StringBuffer()
                .append("global request failure: ")
                .append(message).toString() );
    }                
    
    /**
     * Is the peer still listening?
     *
     * @return the status of this instance
     */
    public boolean isClosed() {
        return closed;
    }
    
    /**
     * Closes this instance, sending close to all pending channels.
     */
    public void close() {
        // Returns at once on a second call. The flag is set before channels and transport close,
        // so the reader treats the resulting errors as expected.
        if ( isClosed() ) {
            return;
        }        
        closed = true;        
        
        // A synchronized map must be iterated while holding its own lock. Every channel is closed
        // before the map is emptied.
        synchronized (channels) {                
            for ( Iterator i = channels.keySet().iterator(); i.hasNext();) {                
                ((Channel) channels.get( i.next() )).close();                       
            }  
            channels.clear();                  
        }
        // Closes the reply queue before the transport.
        queue.close();
        transport.close();                      
    }
    
    /**
     * Adds a channel to this handler.
     *
     * @param channel the channel to manipulate
     */
    public void addChannel(Channel channel) {        
        // Channels are keyed by local number as a Long, the same key the dispatcher looks up. A
        // second channel with the same number replaces the first.
        channels.put(new Long(channel.getLocalNo()), channel);
    }
    
    /**
     * Removes a channel to this handler.
     *
     * @param channel the channel to be removed
     */
    public void removeChannel(Channel channel) {         
        channels.remove( new Long (channel.getLocalNo()) );
    }
    
    /**
     * Registers a global request handler with name of service. 
     *
     * @param name the name of global request
     * @param handler the handler which is capable of dealing with the request.
     * @throws IllegalArgumentException if either parameter is null
     */
    public void addGlobalHandler(String name, GlobalRequestHandler handler) {
        Assert.notNull( name );
        Assert.notNull( handler );
        // A second handler for the same name replaces the first.
        globalHandlers.put( name, handler );
    }
    
    /**
     * Removes any handler for a given global request name.
     *
     * @param name the global request whose handler has to be removed
     * @throws IllegalArgumentException if the name is null
     */
    public void removeGlobalHandler(String name) {
        Assert.notNull( name );
        globalHandlers.remove( name );
    }
    
    /**
     * Checks if exits a global request handler for a given service name
     *
     * @param name the global service name
     * @throws IllegalArgumentException if the name is null
     * @return <code>TRUE</code> if the service is registered, <code>FALSE</code>
     * otherwise
     */
    public boolean containsGlobalHandler(String name) {
        Assert.notNull( name );
        return globalHandlers.containsKey( name );
    }
    
    /**
     * Registers a channel request handler based on channel TYPE. 
     *
     * @param channelType the channel type
     * @param handler the handler which is capable of dealing with the request.
     * @throws IllegalArgumentException if either parameter is null
     */
    public void addChannelHandler(String channelType, ChannelRequestHandler handler) {
        Assert.notNull( channelType );
        Assert.notNull( handler );
        // A second handler for the same type replaces the first.
        channelHandlers.put( channelType, handler );
    }
    
    /**
     * Removes any handler for a given channel type.
     *
     * @param channelType the channel type
     * @throws IllegalArgumentException if the request is null
     */
    public void removeChannelHandler(String channelType) {
        Assert.notNull( channelType );
        channelHandlers.remove( channelType );
    }
    
    /**
     * Checks if exists a handler for a channel type
     *
     * @param channelType the channel type
     * @throws IllegalArgumentException if the channel type is null
     * @return TRUE if a handler exists for a given channel type
     */
    public boolean containsChannelHandler(String channelType) {
        Assert.notNull( channelType );
        return channelHandlers.containsKey( channelType );
    }
    
    /**
     * Enqueues a message into the queue.
     *
     * @param message the message to be enqueued
     */
    protected void enqueueMessage(Message message) {        
        queue.put(message);
    }
    
    /**
     * Handles a global service request from peer
     *
     * @param request the peer request
     */
    protected void handleGlobalRequest(SshMsgGlobalRequest request) {  
        final GlobalRequestHandler handler = (GlobalRequestHandler) globalHandlers.get( request.getName() );
        Message reply;
        try {
            // An unknown request name gets RequestFailure. The handler runs even when no reply is
            // wanted, but its reply is sent only if the peer asked for one.
            reply = handler != null ? handler.handle( request, this ) : new SshMsgRequestFailure();
            if ( request.wantReply() ) {
                sendMessage(reply);
            }
        } catch (IOException e) {
            logger.error( e.getMessage() );
            close();
        }
    }      
        
    /**
     * Handles the channel request from server
     *
     * @param request the request to handle
     */
    protected void handleChannelRequest(SshMsgChannelOpen request) {  
        // With no handler for the type, the open is refused with reason code 3 and empty
        // description and language strings. A send error closes the connection.
        final ChannelRequestHandler handler = (ChannelRequestHandler) channelHandlers.get( request.getChannelType() );
        try {
            sendMessage(handler != null ? handler.handle( request, this ) : 
                new SshMsgChannelOpenFailure(
                    request.getSenderChannel(), 
                    3L,
                    "",
                    ""
                ));
        } catch (IOException e) {
            logger.error( e.getMessage() );
            close();
        }
    }      
    
    public Transport getTransport() {
        return transport;
    }
    
    static Class sshMsgChannelCloseClass;
    static Class sshMsgChannelDataClass;
    static Class sshMsgChannelEofClass;
    static Class sshMsgChannelExtendedDataClass;
    static Class sshMsgChannelFailureClass;
    static Class sshMsgChannelOpenClass;
    static Class sshMsgChannelOpenConfirmationClass;
    static Class sshMsgChannelOpenFailureClass;
    static Class sshMsgChannelRequestClass;
    static Class sshMsgChannelSuccessClass;
    static Class sshMsgChannelWindowAdjustClass;
    static Class sshMsgGlobalRequestClass;
    static Class sshMsgRequestFailureClass;
    static Class sshMsgRequestSuccessClass;
    
    static Class loadClass(String className) {
        try {
            // A missing class becomes NoClassDefFoundError, with the ClassNotFoundException kept
            // as its cause.
            return Class.forName(className);
        } catch (ClassNotFoundException exception) {
            throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(exception);
        }
    }
    
    /**
     * Routes each incoming message: replies go to the queue for sendRequest, peer requests to the
     * handlers, and channel traffic to the owning channel.
     */
    protected class Dispatcher implements ConnectionMessageDispatcher {        
        public void dispatch(Message message) {
            // Messages that are not ConnectionDispatchable are dropped without notice.
            if (!(message instanceof ConnectionDispatchable)) {
                return;
            }
            ((ConnectionDispatchable) message).accept(this);
        }
        public void onSsgMsgRequestFailure(SshMsgRequestFailure message) {
            enqueueMessage(message);
        }
        public void onSshMsgRequestSuccess(SshMsgRequestSuccess message) {
            enqueueMessage(message);
        }
        public void onSshMsgChannelOpen(SshMsgChannelOpen message) {
            handleChannelRequest(message);
        }
        public void onSshMsgChannelOpenConfirmation(SshMsgChannelOpenConfirmation message) {
            enqueueMessage(message);
        }
        public void onSshMsgChannelOpenFailure(SshMsgChannelOpenFailure message) {
            enqueueMessage(message);
        }
        public void onSshMsgChannel(long numero, Message message) {
            // Messages for a channel number that is not registered are dropped.
            final Channel channel = (Channel) channels.get(new Long(numero));
            if (channel != null) {
                channel.onMessage(message);
            }
        }
        public void onSshMsgGlobalRequest(SshMsgGlobalRequest message) {
            handleGlobalRequest(message);
        }
    }
}
