package com.elrorio.inet;

import com.elrorio.inet.concurrent.MessageQueue;
import com.elrorio.inet.concurrent.SequenceCounter;
import com.elrorio.util.Assert;

import java.io.IOException;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public abstract class ChannelSession {

    protected final BaseSession transport;
    protected final RecordLogger logger;
    protected ChannelMessageDispatcher processor = null;
    protected final Map channels = Collections.synchronizedMap(new HashMap());
    protected final SequenceCounter sequence = new SequenceCounter();
    protected final MessageQueue outgoing = new MessageQueue();
    protected volatile boolean closed = false;
    protected final Map globalHandlers = Collections.synchronizedMap(new HashMap());
    protected final Map channelHandlers = Collections.synchronizedMap(new HashMap());

    protected ChannelSession(BaseSession baseSession, LoggerConfig loggerConfig) {
        Assert.notNull(baseSession);
        Assert.notNull(loggerConfig);
        this.transport = baseSession;
        this.logger = loggerConfig.createLogger();
        registerMessageTypes();
    }

    protected void registerMessageTypes() {
        transport.registerPacket(97, ChannelCloseMessage.class);
        transport.registerPacket(94, ChannelPayloadMessage.class);
        transport.registerPacket(96, ChannelEofMessage.class);
        transport.registerPacket(95, ChannelDataMessage.class);
        transport.registerPacket(100, ChannelRequestFailure.class);
        transport.registerPacket(90, ChannelOpenRequest.class);
        transport.registerPacket(91, ChannelDataMessage2.class);
        transport.registerPacket(92, ChannelFailure.class);
        transport.registerPacket(98, ChannelRequest.class);
        transport.registerPacket(99, ChannelRequestSuccess.class);
        transport.registerPacket(93, WindowAdjustMessage.class);
        transport.registerPacket(80, GlobalRequest.class);
        transport.registerPacket(82, SimpleMessage.class);
        transport.registerPacket(81, GlobalRequestSuccess.class);
    }

    protected void startPump() {
        Thread pump = new Thread(new DispatchRunnable(this));
        pump.setDaemon(true);
        pump.start();
    }

    protected void pumpMessages() {
        try {
            for (Message message = readMessage(); message != null && !isClosed(); message = readMessage()) {
                this.processor.dispatchMessage(message);
            }
        } catch (Exception e) {
            if (!isClosed()) {
                logger.error(e.getMessage());
                close();
            }
        }
    }

    public synchronized void send(Message message) throws IOException {
        this.transport.send(message);
    }

    protected Message readMessage() throws IOException {
        return this.transport.receive();
    }

    public long getSequence() {
        return this.sequence.next();
    }

    public ChannelDataMessage2 requestChannel(ChannelOpenRequest request) throws IOException, FeatureFlags {
        Message message = sendSync((Message) request);
        checkNotClose(message);
        checkChannelReply(message);
        return (ChannelDataMessage2) message;
    }

    private synchronized Message sendSync(Message message) throws IOException {
        send(message);
        return (Message) this.outgoing.take();
    }

    protected void checkNotClose(Message message) throws FeatureFlags {
        if (message instanceof ChannelFailure) {
            throw new ReasonCodedException((ChannelFailure) message);
        }
    }

    protected void checkChannelReply(Message message) throws FeatureFlags {
        if (message instanceof ChannelDataMessage2) {
            return;
        }
        throw new FeatureFlags(strings[0] + message);
    }

    public GlobalRequestSuccess sendGlobalRequest(String name, boolean wantReply, byte[] data) throws IOException, FeatureFlags {
        Message reply = sendSync(new GlobalRequest(name, wantReply, data));
        checkGlobalReply(reply);
        return (GlobalRequestSuccess) reply;
    }

    protected void checkGlobalReply(Message message) throws FeatureFlags {
        if (message instanceof GlobalRequestSuccess) {
            return;
        }
        throw new FeatureFlags(strings[1] + message);
    }

    public boolean isClosed() {
        return this.closed;
    }

    public void close() {
        if (isClosed()) {
            return;
        }
        this.closed = true;
        synchronized (this.channels) {
            for (Object key : this.channels.keySet()) {
                ((Channel) this.channels.get(key)).terminate();
            }
            this.channels.clear();
        }
        this.outgoing.close();
        this.transport.close();
    }

    public void registerChannel(Channel channel) {
        this.channels.put(new Long(channel.getChannelId()), channel);
    }

    public void unregisterChannel(Channel channel) {
        this.channels.remove(new Long(channel.getChannelId()));
    }

    public void registerGlobalHandler(String typeName, MessageFactory factory) {
        Assert.notNull(typeName);
        Assert.notNull(factory);
        this.globalHandlers.put(typeName, factory);
    }

    public void unregisterGlobalHandler(String typeName) {
        Assert.notNull(typeName);
        this.globalHandlers.remove(typeName);
    }

    public boolean hasGlobalHandler(String typeName) {
        Assert.notNull(typeName);
        return this.globalHandlers.containsKey(typeName);
    }

    public void registerChannelHandler(String typeName, ConnectionFactory factory) {
        Assert.notNull(typeName);
        Assert.notNull(factory);
        this.channelHandlers.put(typeName, factory);
    }

    public void unregisterChannelHandler(String typeName) {
        Assert.notNull(typeName);
        this.channelHandlers.remove(typeName);
    }

    public boolean hasChannelHandler(String typeName) {
        Assert.notNull(typeName);
        return this.channelHandlers.containsKey(typeName);
    }

    protected void enqueue(Message message) {
        this.outgoing.put(message);
    }

    protected void handleGlobalRequest(GlobalRequest request) {
        Message reply;
        MessageFactory factory = (MessageFactory) this.globalHandlers.get(request.getName());
        try {
            if (factory != null) {
                reply = factory.create(request, this);
            } else {
                reply = new SimpleMessage();
            }
            if (request.wantReply()) {
                send(reply);
            }
        } catch (IOException ioException) {
        }
    }

    protected void handleChannelOpen(ChannelOpenRequest request) {
        Message message;
        ConnectionFactory factory = (ConnectionFactory) this.channelHandlers.get(request.getChannelType());
        try {
            if (factory != null) {
                message = factory.createConnection(request, this);
            } else {
                message = new ChannelFailure(request.getSenderChannel(), 3L, "", "");
            }
            send(message);
        } catch (IOException ioException) {
        }
    }

    public BaseSession getTransport() {
        return this.transport;
    }

    private static final String[] strings =
            {decodeString(toXorChars("")), decodeString(toXorChars(""))};

    private static char[] toXorChars(String str2) {
        char[] aux = str2.toCharArray();
        if ((aux.length < 2))
            aux[0] ^= 93;
        return aux;
    }

    private static String decodeString(char[] str) {
        int n2;
        char[] s = str;
        int n1 = s.length;
        for (int i = 0; (n1 = n1) > i; i++) {
            switch (i % 5) {
                case 0:
                    n2 = 83;
                    break;

                case 1:
                    n2 = 96;
                    break;

                case 2:
                    n2 = 107;
                    break;

                case 3:
                    n2 = 98;
                    break;

                default:
                    n2 = 93;
                    break;
            }
            s[i] ^= n2;
        }
        return new String(s).intern();
    }

    public static final String PROTOCOL_NAME = decodeString(toXorChars(""));

}
