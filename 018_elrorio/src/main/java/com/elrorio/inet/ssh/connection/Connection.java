package com.elrorio.inet.ssh.connection;

import com.elrorio.Checks;
import com.elrorio.inet.ssh.connection.channels.Channel;
import com.elrorio.inet.ssh.connection.messages.ConnectionDispatchable;
import com.elrorio.inet.ssh.connection.messages.ConnectionMessageDispatcher;
import com.elrorio.inet.ssh.connection.messages.SshMsgChannelClose;
import com.elrorio.inet.ssh.connection.messages.SshMsgChannelData;
import com.elrorio.inet.ssh.connection.messages.SshMsgChannelEof;
import com.elrorio.inet.ssh.connection.messages.SshMsgChannelExtendedData;
import com.elrorio.inet.ssh.connection.messages.SshMsgChannelFailure;
import com.elrorio.inet.ssh.connection.messages.SshMsgChannelOpen;
import com.elrorio.inet.ssh.connection.messages.SshMsgChannelOpenConfirmation;
import com.elrorio.inet.ssh.connection.messages.SshMsgChannelOpenFailure;
import com.elrorio.inet.ssh.connection.messages.SshMsgChannelRequest;
import com.elrorio.inet.ssh.connection.messages.SshMsgChannelSuccess;
import com.elrorio.inet.ssh.connection.messages.SshMsgChannelWindowAdjust;
import com.elrorio.inet.ssh.connection.messages.SshMsgGlobalRequest;
import com.elrorio.inet.ssh.connection.messages.SshMsgRequestFailure;
import com.elrorio.inet.ssh.connection.messages.SshMsgRequestSuccess;
import com.elrorio.inet.ssh.transport.Message;
import com.elrorio.inet.ssh.transport.SshLogger;
import com.elrorio.inet.ssh.transport.Transport;
import com.elrorio.inet.ssh.util.Queue;
import com.elrorio.inet.ssh.util.Sequence;

import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;

/**
 * An <code>Connection</code> object is an implementation of the ssh connection
 * protocol and is based on an instance of a {@link Transport}.
 */
public abstract class Connection
{

	public static final String NAME = xorToString(xorToChars(""));


    private static final String[] errorMessages = new String[] {
        xorToString(xorToChars("")),
        xorToString(xorToChars("")),
        xorToString(xorToChars("")),
    };

    // Receives messages from the transport, and dispatches them
    protected Dispatcher dispatcher;

    // An underlying transport for this connection to use
    protected final Transport transport;

    protected final Map<Long, Channel> channels;

    // Creates new channel ids
    protected final Sequence channelSequence;

    // Replies to global and channel requests are queued here until the requesting thread takes them.
    protected final Queue queue;

    // Held by a request from send until its reply is taken.
    private final Object requestLock = new Object();

    // Handlers for global requests.
    protected final Map<String, GlobalRequestHandler> globalHandlers;

    // Handlers for channel requests.
    protected final Map<String, ChannelRequestHandler> channelHandlers;

    protected volatile boolean closed;

	// A logger to record messages to
	protected final SshLogger logger;

	protected ConnectionClosedListener connectionClosedListener;

	public static boolean toggleFlag = false;

    protected Connection(Transport transport, ConnectionConfiguration configuration)
	{
        boolean flag = toggleFlag;
        Checks.checkNotNull(transport);

        this.transport     = transport;
        this.channels      = new HashMap<Long, Channel>(); 
        this.channelSequence   = new Sequence(); 
        this.queue         = new Queue();
        this.globalHandlers = new HashMap<String, GlobalRequestHandler>();
        this.channelHandlers = new HashMap<String, ChannelRequestHandler>();
				this.logger = configuration.createLogger();
				this.connectionClosedListener = new ConnectionClosedListener.NullListener();

        setupMessages();

        if (Checks.counter != 0)
            toggleFlag = !flag;
	}

    protected void setupMessages()
    {
        boolean flag = toggleFlag;
        transport.registerMessage(97, SshMsgChannelClose.class);
        transport.registerMessage(94, SshMsgChannelData.class);
        transport.registerMessage(96, SshMsgChannelEof.class);
        transport.registerMessage(95, SshMsgChannelExtendedData.class);
        transport.registerMessage(100, SshMsgChannelFailure.class);
        transport.registerMessage(90, SshMsgChannelOpen.class);
        transport.registerMessage(91, SshMsgChannelOpenConfirmation.class);
        transport.registerMessage(92, SshMsgChannelOpenFailure.class);
        transport.registerMessage(98, SshMsgChannelRequest.class);
        transport.registerMessage(99, SshMsgChannelSuccess.class);
        transport.registerMessage(93, SshMsgChannelWindowAdjust.class);
        transport.registerMessage(80, SshMsgGlobalRequest.class);
        transport.registerMessage(82, SshMsgRequestFailure.class);
        transport.registerMessage(81, SshMsgRequestSuccess.class);
        if (flag)
            Checks.counter++;
    }

    protected void start()
    {
        Thread thread;
        thread = new Thread(new Runnable() {
            public void run()
            {
                Connection.this.run();
            }
        });
        thread.setDaemon(true);
        thread.start();
    }

    public void setConnectionClosedListener(ConnectionClosedListener connectionClosedListener)
    {
        this.connectionClosedListener = connectionClosedListener;
    }

    protected void run()
    {
        boolean flag = toggleFlag;
        Message message;
        try {
            message = receiveMessage();
            do {
                if (message == null)
                    return;
                if (isClosed())
                    return;
                dispatcher.dispatch(message);
                message = receiveMessage();
            }
            while (!flag);
        } catch (Exception _ex) {
            if (!isClosed())
            {
              logger.log(errorMessages[2], _ex);
              close();
            }
        }
    }

    public void close()
    {
        if (isClosed()) 
            return;
		
    	closed = true;
		
        closeChannels();
        transport.close();
        queue.close();
				connectionClosedListener.onConnectionClosed(this);
    }
	
	public synchronized void sendMessage(Message message) throws IOException
	{
        transport.sendMessage(message);
    }
	
	protected Message receiveMessage() throws IOException
	{
        return transport.receiveMessage();
    }

    /**
    * Used by a <code>Channel</code> to get a unique id for itself during the
    * channel open phase.
    *
    * @return a unique id for a {@link Channel}.
    */
	public long getNextChannelId()
	{
        return channelSequence.nextValue();
    }

    /**
    * Opens a channel on the connection using the given parameters.
    * Returns a {@link SshMsgChannelOpenConfirmation}. 
    *   
    * @param msg the channel open message.
    * @return a {@link SshMsgChannelOpenConfirmation}.
    * @throws IOException if any I/O related exceptions occur.
    * @throws {@link ConnectionException} if any connection to transport related protocol errors occur.
    * @see {@link OpenFailureException}
    * @see {@link ConnectionException}
    */
    public SshMsgChannelOpenConfirmation requestChannel(SshMsgChannelOpen msg) throws IOException 
    { 
        Message m = sendAndAwaitReply(msg);
        assertIsNotFailure(m); 
        assertIsOpenConfirmation(m); 
        return (SshMsgChannelOpenConfirmation) m; 
    } 

    /**
     * This is an exclusive method by which the provided message is written out to the transport and 
     * then the current (calling thread) is blocked until the reply is either received or an exception
     * occurs.
     * 
     * @param message the message to send
     * 
     * @return the reply message
     * 
     * @throws IOException if the message could not be sent
     */
    private Message sendAndAwaitReply(Message message) throws IOException
    {
        synchronized (requestLock)
        {
            sendMessage(message);
            return (Message) queue.get();
        }
    } 

    protected void assertIsNotFailure(Message message) throws ConnectionException
    {
        if (message instanceof SshMsgChannelOpenFailure) 
            throw new OpenFailureException((SshMsgChannelOpenFailure)message);
    } 
        
    protected void assertIsOpenConfirmation(Message message) throws ConnectionException
    {
        if (!(message instanceof SshMsgChannelOpenConfirmation))
            throw new ConnectionException(errorMessages[1] + message);
    } 

    /**
    * Sends a global request with the given parameters. Returns a
    * <code>SshMsgRequestSuccess</code> message.
    * 
    * @param name the global request name.
    * @param wantReply if the request wants a reply or not.
    * @param data the request payload (optional).
    *
    * @return a <code>SshMsgRequestSuccess</code>.
    *
    * @throws IOException if any I/O related exceptions occur.
    * @throws {@link ConnectionException} if any connection to transport related protocol errors occur.
    * @see {@link SshMsgRequestFailure}
    * @see {@link ConnectionException}
    */
    public SshMsgRequestSuccess globalRequest(String name, boolean wantReply, byte[] data) throws IOException
    { 
        // send the global request message and return the reply to the caller. 
        if (!wantReply)
        {
            sendMessage(new SshMsgGlobalRequest(name, wantReply, data));
            return null;
        }
        Message message = sendAndAwaitReply(new SshMsgGlobalRequest(name, wantReply, data)); 
        assertIsRequestSuccess(message); 
        return (SshMsgRequestSuccess) message; 
    } 

    protected void assertIsRequestSuccess(Message message) throws ConnectionException
    {
        if (!(message instanceof SshMsgRequestSuccess)) 
            throw new ConnectionException(errorMessages[0] + message);
    } 

    public boolean isClosed() 
    {
        return closed;
    }

    private void closeChannels()
    {
        boolean flag = toggleFlag;
        for (Iterator iterator = (new LinkedList(channels.values())).iterator(); iterator.hasNext(); )
        {
            Channel channel = (Channel)iterator.next();
            channel.close();
            if (flag)
                break;
        }

        this.channels.clear();
    }

    /** 
     * Adds a channel to the connection.
     *  
     * @param channel the {@link Channel} to add. 
     */
    public void addChannel(Channel channel)
    {
        channels.put(channel.getLocalNo(), channel);
	}

	/**
	 * Removes a channel from the connection.
	 * 
	 * @param channel the {@link Channel} to remove.
	 */
	 public void removeChannel(Channel channel)
	 {
	     channels.remove(Long.valueOf(channel.getLocalNo())); 
	 }

	/**
	 * Adds a global request handler for the specified request. If such a
	 * request occurs, then the specified request handler will receive this call
	 * and produce the reply, which is sent to the other side if the request
	 * asks for one.
	 * 
	 * @param name the name of the global request.
	 * @param handler the {@link GlobalRequestHandler} to receive the call.
	 */
	public void addGlobalHandler(String name, GlobalRequestHandler handler)
    {
        Checks.checkNotNull((Object) name);
        Checks.checkNotNull(handler);
        globalHandlers.put(name, handler);
    }

	/**
	 * Removes a global request handler for the specified request type.
	 *  
	 * @param name the name of the global request that should no longer be handled
	 */
	public void removeGlobalHandler(String name)
	{
        Checks.checkNotNull((Object) name);
        globalHandlers.remove(name);
    }

	/**
	 * Returns true if there is a global handler registered for the specified
	 * handler name.
	 * 
	 * @param name the global handler name we are interested in.
	 * @return <code>true</code> if there is a global handler.
	 */
	public boolean containsGlobalHandler(String name)
	{
        Checks.checkNotNull((Object) name);
        return globalHandlers.containsKey(name);
    }

	/**
	 * Adds a handler for a specific channel request. If an incoming channel
	 * open request is detected, the connection will try to find a handler for
	 * this particular type. If there is one found, then this handler produces
	 * the reply that is sent to the other side; otherwise an open failure is
	 * sent.
	 * 
	 * @param name the name of the channel request that needs to be handled.
	 * @param handler the {@link ChannelRequestHandler} that will handle requests
	 * of the given type.
	 */
	public void addChannelHandler(String name, ChannelRequestHandler handler)
	{
        Checks.checkNotNull((Object) name);
        Checks.checkNotNull(handler);
        channelHandlers.put(name, handler);
    }

	/**
	 * Removes a channel request handler for a given request type.
	 * 
	 * @param name the name of the channel request handler that needs to be
	 * removed from the connection.
	 */
	public void removeChannelHandler(String name)
	{
        Checks.checkNotNull((Object) name);
        channelHandlers.remove(name);
    }

	/**
	 * Returns <code>true</code> if there is a handler registered for the
	 * specified request.
	 * 
	 * @param name the name of the channel request handler.
	 * @return a boolean indicating whether the specified channel request
	 * handler is registered or not.
	 */
	public boolean containsChannelHandler(String name)
	{
        Checks.checkNotNull((Object) name);
        return channelHandlers.containsKey(name);
    }

	/**
	 * Enqueues a message for some other thread to take. This method is used
	 * internally by this class to pass on replies to global/channel requests
	 * that were made by the user.
	 * 
	 * @param message the {@link Message} to enqueue.
	 */
	protected void enqueueMessage(Message message)
	{
        queue.put(message);
    }

	protected void handleGlobalRequest(SshMsgGlobalRequest message)
	{
        GlobalRequestHandler handler = globalHandlers.get(message.getName());
        try
        {
            Message reply;
            if (handler != null)
                reply = handler.handle(message, this);
            else
                reply = new SshMsgRequestFailure();

            if (message.wantReply())
                sendMessage(reply);
        } catch (IOException _ex) {
            logger.error(_ex);
            close();
        }
    }

	protected void handleChannelRequest(SshMsgChannelOpen message)
	{
        ChannelRequestHandler handler = channelHandlers.get(message.getChannelType());
        try
        {
            Message reply;
            if (handler != null)
                reply = handler.handle(message, this);
            else
                reply = new SshMsgChannelOpenFailure(message.getSenderChannel(), 3L, "", "");
            sendMessage(reply);
        } catch (IOException _ex) {
            logger.error(_ex);
            close();
        }
    }

	public Transport getTransport()
	{
        return transport;
    }

    private static char[] xorToChars(String str)
	{
        char rvals[] = str.toCharArray();
        if(rvals.length < 2)
            rvals[0] ^= 0x4f;
        return rvals;
    }

    private static String xorToString(char rvals[])
    {
        char rslt[];
        int ct;
        int cv1;
        int cv2;
        cv2 = rvals.length;
        rslt = rvals;
        for(ct = 0; cv2 > ct; ct++)
        {
            switch(ct % 5)
            {
            default:
            	cv1 = 79;
            break;

            case 0: // '\0'
            	cv1 = 68;
            break;

            case 1: // '\001'
            	cv1 = 94;
            break;

            case 2: // '\002'
            	cv1 = 45;
            break;

            case 3: // '\003'
            	cv1 = 123;
            break;
            }
            rslt[ct] ^= cv1;
        }

        return (new String(rslt)).intern();
    }
     
    protected class Dispatcher implements ConnectionMessageDispatcher
	{

        public void dispatch(Message message) 
        {
            if (!(message instanceof ConnectionDispatchable))
                return;
            ConnectionDispatchable dispatchable = (ConnectionDispatchable) message;
            dispatchable.accept(this);
        }

        public void onSsgMsgRequestFailure(SshMsgRequestFailure msg)
        {
            enqueueMessage(msg);
        }

        public void onSshMsgRequestSuccess(SshMsgRequestSuccess msg)
        {
            enqueueMessage(msg);
        }

        public void onSshMsgChannelOpen(SshMsgChannelOpen msg)
        {
            handleChannelRequest(msg);
        }

        public void onSshMsgChannelOpenConfirmation(SshMsgChannelOpenConfirmation msg)
        {
            enqueueMessage(msg);
        }

        public void onSshMsgChannelOpenFailure(SshMsgChannelOpenFailure msg)
        {
            enqueueMessage(msg);
        }

        public void onSshMsgChannel(long channelId, Message message)
        {
            Channel channel = channels.get(Long.valueOf(channelId)); 
            if (channel != null)
                channel.onMessage(message); 
        }

        public void onSshMsgGlobalRequest(SshMsgGlobalRequest msg)
        {
            handleGlobalRequest(msg);
        }

    }

    public interface ConnectionClosedListener
	{

        public abstract void onConnectionClosed(Connection connection);

        public static class NullListener implements ConnectionClosedListener
		{
            public void onConnectionClosed(Connection connection)
             { }
        }
    }
}
