package com.elrorio.inet.gateway.adapter;

import com.elrorio.inet.gateway.operation.agent.AgentBinding;
import com.elrorio.inet.gateway.operation.agent.AgentHost;
import com.elrorio.inet.gateway.operation.agent.AgentSettings;
import com.elrorio.inet.gateway.operation.agent.ConnectionListener;
import com.elrorio.util.Preconditions;
import com.elrorio.util.Time;
import com.elrorio.util.AbstractService;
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
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.atomic.AtomicLong;
import java.util.logging.Level;
import java.util.logging.Logger;

public class AgentAdapter extends AbstractService<AgentSettings> implements AgentHost, AsyncMessageConnection.Listener<Message>, TextOnlyMessageHandler, DataMessageHandler, ServiceMessageHandler, EventMessageHandler, CloseMessageHandler, ReplyMessageHandler {

    private static final DataCodec<Message> codec;
    static final Time timeout;

    private final AsyncMessageConnection<Message> connection;
    final Map<String, ResponseHandler> handlers;
    private final AtomicLong acceptedCount;
    private final AtomicLong sessionCount;
    private final Logger log;
    private static final String[] messages;

    public AgentAdapter(SyncRawConnection connection, ExecutorService pool) {
        Preconditions.checkNotNull(connection);
        this.connection = new AsyncMessageConnectionSyncRawBase<Message>(connection, codec, pool);
        handlers = new ConcurrentHashMap<String, ResponseHandler>();
        acceptedCount = new AtomicLong(0);
        sessionCount = new AtomicLong(0);
        log = Logger.getLogger(messages[2]);
    }

    @Override
    public TransportAddress getLocalAddress() {
        return connection.localAddress();
    }

    @Override
    public TransportAddress getRemoteAddress() {
        return connection.remoteAddress();
    }

    @Override
    public long getAcceptedCount() {
        return acceptedCount.get();
    }

    @Override
    public long getSessionCount() {
        return sessionCount.get();
    }

    @Override
    public void onMessage(AsyncMessageConnection<Message> connection, Message message) {
        logReceived(message);
        try {
            message.handle(this, connection);
        } catch (Throwable e) {
            logMessageError(message, e);
        }
    }

    @Override
    public void onIdle(AsyncMessageConnection<Message> connection) {
        logIdle();
    }

    @Override
    public void onClosed(AsyncMessageConnection<Message> connection) {
        logClosed();
        config.onClosed(this);
    }

    @Override
    public void onEof(AsyncMessageConnection<Message> connection) {
        logEof();
        connection.close();
    }

    @Override
    public void onError(AsyncMessageConnection<Message> connection, Throwable error) {
        logError(error);
        connection.close();
    }

    @Override
    public void handle(CodedTextMessage message, MessageConnection<Message> connection) {
        String id = message.name;
        ResponseHandler wrapper = handlers.get(id);
        if (wrapper != null) wrapper.onFailure(message.type, message.text);
    }

    @Override
    public void handle(TextOnlyMessage message, MessageConnection<Message> connection) {
        String id = message.id;
        ResponseHandler wrapper = handlers.get(id);
        if (wrapper != null) wrapper.onSuccess();
    }

    @Override
    public void handle(ServiceMessage message, MessageConnection<Message> connection) {
        try {
            String id = message.id;
            ExceptionWrapper wrapper = (ExceptionWrapper) handlers.get(id);
            try {
                if (wrapper != null) wrapper.complete(message.value);
            } catch (Exception e) {
                throw e;
            }
        } catch (Exception e) {
            logFailure(messages[12], e);
        }
    }

    @Override
    public void handle(TextPairMessage2 message, MessageConnection<Message> connection) {
        try {
            String id = message.name;
            ResponseWaiter wrapper = (ResponseWaiter) handlers.get(id);
            try {
                if (wrapper != null) wrapper.setResponse(message.value);
            } catch (Exception e) {
                throw e;
            }
        } catch (Exception e) {
            logFailure(messages[0], e);
        }
    }

    @Override
    public void handle(EmptyMessage message, MessageConnection<Message> connection) { }

    @Override
    public void handle(ReplyMessage message, MessageConnection<Message> connection) {
        connection.close();
    }

    @Override
    public OutputStream openStream(String resource) throws Exception {
        String id = newSessionId();
        ResponseWaiter waiter = new ResponseWaiter(this, id, resource);
        handlers.put(id, waiter);
        try {
            String streamId = waiter.awaitResponse();
            String streamHandlerId = newSessionId();
            AdapterOutputStream stream = new AdapterOutputStream(this, streamHandlerId, streamId);
            handlers.put(streamHandlerId, stream);
            return stream;
        } catch (Exception e) {
            handlers.remove(id);
            throw e;
        }
    }

    @Override
    public SyncRawConnection connect(ConnectionDescriptor descriptor) throws Exception {
        String id = newSessionId();
        TcpConnectionWaiter waiter = new TcpConnectionWaiter(this, id, descriptor);
        handlers.put(id, waiter);
        try {
            return waiter.awaitConnection();
        } finally {
            handlers.remove(id);
        }
    }

    @Override
    public SyncRawConnection connectAlternate(ConnectionDescriptor descriptor) throws Exception {
        String id = newSessionId();
        UdpConnectionWaiter waiter = new UdpConnectionWaiter(this, id, descriptor);
        handlers.put(id, waiter);
        try {
            return waiter.awaitConnection();
        } finally {
            handlers.remove(id);
        }
    }

    @Override
    public AgentBinding openTunnel(TransportAddress bindAddress, Time timeout, ConnectionListener listener) throws Exception {
        String id = newSessionId();
        ExceptionWrapper wrapper = new ExceptionWrapper(this, id, bindAddress, timeout);
        handlers.put(id, wrapper);
        try {
            AgentBinding result = wrapper.open(listener);
            sessionCount.incrementAndGet();
            return result;
        } catch (Exception e) {
            handlers.remove(id);
            throw e;
        }
    }

    @Override
    public void closeSession(String sessionId) {
        try {
            ConnectionHandler wrapper = (ConnectionHandler) handlers.remove(sessionId);
            try {
                if (wrapper != null) {
                    wrapper.close();
                    sessionCount.decrementAndGet();
                }
            } catch (Exception e) {
                throw e;
            }
        } catch (Exception e) {
            logFailure(messages[12], e);
        }
    }

    @Override
    public void handleRequest(String resource) throws Exception {
        String id = newSessionId();
        ResponseWaiter2 waiter = new ResponseWaiter2(this, id, resource);
        handlers.put(id, waiter);
        try {
            waiter.awaitResponse();
        } catch (Exception e) {
            handlers.remove(id);
            throw e;
        }
    }

    @Override
    public void sendEmpty() {
        send(new EmptyMessage());
    }

    @Override
    public void onConnectionEvent(String id, TransportAddress accepterAddress, TransportAddress remoteAddress, SyncRawConnection connection) {
        String[] flags = StreamUtils.flags();
        try {
            ConnectionHandler wrapper = (ConnectionHandler) handlers.get(id);
            try {
                if (wrapper != null) {
                    acceptedCount.incrementAndGet();
                    if (connection instanceof SocketRawConnection)
                        connection = new WrappedSocketConnection(this, (SocketRawConnection) connection);
                    else
                        connection = new WrappedRawConnection(this, connection);
                    try {
                        wrapper.accept(connection, accepterAddress, remoteAddress);
                        if (flags == null) return;
                    } catch (Exception e) {
                        throw e;
                    }
                }
                connection.close();
            } catch (Exception e) {
                throw e;
            }
        } catch (Throwable e) {
            logFailure(messages[6], e);
            connection.close();
        }
    }

    @Override
    protected void actualStart() throws Exception {
        connection.start(this);
    }

    @Override
    protected void actualStop() {
        stopAgents();
        closeSessions();
        connection.close();
    }

    private String newSessionId() {
        return UUID.randomUUID().toString();
    }

    synchronized void send(Message message) {
        logSent(message);
        try {
            connection.write(message);
        } catch (Exception e) {
            logFailure(messages[9], e);
            connection.close();
        }
    }

    private void closeSessions() {
        for (String[] flags = StreamUtils.flags(); ; ) {
            for (ResponseHandler wrapper : handlers.values()) {
                if (wrapper instanceof ConnectionHandler) ((ConnectionHandler) wrapper).close();
                if (flags != null) break;
            }
            break;
        }
    }

    private void stopAgents() {
        for (String[] flags = StreamUtils.flags(); ; ) {
            for (ResponseHandler wrapper : handlers.values()) {
                if (wrapper instanceof ExceptionWrapper) ((ExceptionWrapper) wrapper).stop();
                if (flags != null) break;
            }
            break;
        }
    }

    final void releaseAccepted() {
        acceptedCount.decrementAndGet();
    }

    private void logEof() {
        if (log.isLoggable(Level.FINE))
            log.log(Level.FINE, String.format(messages[7], connection.localAddress(), connection.remoteAddress()));
    }

    private void logIdle() {
        if (log.isLoggable(Level.FINE))
            log.log(Level.FINE, String.format(messages[11], connection.localAddress(), connection.remoteAddress()));
    }

    private void logError(Throwable e) {
        if (log.isLoggable(Level.WARNING))
            log.log(Level.WARNING, String.format(messages[13], connection.localAddress(), connection.remoteAddress()), e);
    }

    private void logClosed() {
        if (log.isLoggable(Level.FINE))
            log.log(Level.FINE, String.format(messages[8], connection.localAddress(), connection.remoteAddress()));
    }

    private void logReceived(Message message) {
        if (log.isLoggable(Level.FINER))
            log.log(Level.FINER, String.format(messages[5], connection.localAddress(), connection.remoteAddress(), message));
    }

    private void logMessageError(Message message, Throwable e) {
        if (log.isLoggable(Level.WARNING))
            log.log(Level.WARNING, String.format(messages[1], connection.localAddress(), connection.remoteAddress(), message), e);
    }

    private void logSent(Message message) {
        if (log.isLoggable(Level.FINER))
            log.log(Level.FINER, String.format(messages[4], connection.localAddress(), connection.remoteAddress(), message));
    }

    void logAccepted(TransportAddress remoteAddress) {
        if (log.isLoggable(Level.FINE))
            log.log(Level.FINE, String.format(messages[3], remoteAddress, connection.remoteAddress()));
    }

    void logPort(TransportAddress accepterAddress) {
        if (log.isLoggable(Level.FINE))
            log.log(Level.FINE, String.format(messages[10], accepterAddress.getPort(), connection.remoteAddress()));
    }

    private void logFailure(String message, Throwable e) {
        if (log.isLoggable(Level.WARNING))
            log.log(Level.WARNING, message, e);
    }

    // decodes the message table, then sets up the codec and the default timeout
    static {
        String[] decoded = new String[14];
        int count = 0;
        String encoded = "";
        int encodedLength = "".length();
        char chunkLength = '\u0010';
        int position = -1;
        outer:
        while (true) {
            int key = 82;
            position++;
            String chunk = encoded.substring(position, position + chunkLength);
            int nextMode = -1;
            while (true) {
                int mode = nextMode;
                char[] chars = chunk.toCharArray();
                int index = 0;
                int limit = chars.length;
                int chunkKey = key;
                boolean checkEnd = chars.length > 1;
                while (true) {
                    if (checkEnd) {
                        if (limit <= index) {
                            String value = new String(chars).intern();
                            switch (mode) {
                                case 0:
                                    decoded[count++] = value;
                                    if ((position += chunkLength) < encodedLength) {
                                        chunkLength = encoded.charAt(position);
                                        break;
                                    }
                                    messages = decoded;
                                    codec = MessageTypeRegistry.install(new MessageCodec());
                                    timeout = Time.seconds(5L);
                                    break outer;
                                default:
                                    decoded[count++] = value;
                                    if ((position += chunkLength) < encodedLength) {
                                        chunkLength = encoded.charAt(position);
                                        continue outer;
                                    }
                                    encoded = "";
                                    encodedLength = "".length();
                                    chunkLength = '\u0010';
                                    position = -1;
                                    break;
                            }
                            key = 4;
                            position++;
                            chunk = encoded.substring(position, position + chunkLength);
                            nextMode = 0;
                            break;
                        }
                        checkEnd = false;
                        continue;
                    }
                    int xorKey = chunkKey;
                    int at = index;
                    while (true) {
                        char current = chars[at];
                        int salt;
                        switch (index % 7) {
                            case 0:
                                salt = 80;
                                break;
                            case 1:
                                salt = 108;
                                break;
                            case 2:
                                salt = 104;
                                break;
                            case 3:
                                salt = 35;
                                break;
                            case 4:
                                salt = 15;
                                break;
                            case 5:
                                salt = 106;
                                break;
                            default:
                                salt = 114;
                                break;
                        }
                        chars[at] = (char) (current ^ (xorKey ^ salt));
                        index++;
                        if (chunkKey != 0) {
                            checkEnd = true;
                            break;
                        }
                        xorKey = chunkKey;
                        at = chunkKey;
                    }
                }
            }
        }
    }
}
