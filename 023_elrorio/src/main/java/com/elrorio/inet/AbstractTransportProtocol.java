package com.elrorio.inet;

import com.elrorio.inet.protocol.Session;
import com.elrorio.util.Buffer;
import com.elrorio.util.BufferOutputStream;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Base for the handshake side of the transport protocol.  Exchanges connect
 * requests with the peer, derives key material from the session attributes and
 * installs the algorithms created by the abstract factory methods
 * {@link #createInboundKeyExchange(Session)},
 * {@link #createOutboundKeyExchange(Session)},
 * {@link #createInboundCipher(Session)},
 * {@link #createOutboundCipher(Session)},
 * {@link #createInboundSession(Session)} and
 * {@link #createOutboundSession(Session)} on the connection's message channel.
 */
public abstract class AbstractTransportProtocol extends ProtocolHandler implements ProtocolSettings, FailureEventHandler, SessionStartEventHandler, ConnectRequestHandler, KeysChangedHandler, MessageWriteHandler, MessageReadHandler, SessionUpdateHandler, AckHandler, ResultHandler, NoopHandler, PingHandler {
    protected static final int PROTOCOL_VERSION = 2;
    protected static final int NO_FLAGS = 0;

    protected static final String PROTOCOL_ATTRIBUTE;
    protected static final String SESSION_OPEN_ATTRIBUTE;
    protected static final String CONNECT_REQUEST_ATTRIBUTE;
    protected static final String PENDING_REQUEST_ATTRIBUTE;
    protected static final String INBOUND_HANDLER_ATTRIBUTE;
    protected static final String OUTBOUND_HANDLER_ATTRIBUTE;
    protected static final String SERVER_ID_ATTRIBUTE;
    protected static final String CLIENT_ID_ATTRIBUTE;
    protected static final String KEY_ATTRIBUTE;
    protected static final String SERVER_STATE_ATTRIBUTE;
    protected static final String AUTH_ATTRIBUTE;
    protected static final String CIPHER_ATTRIBUTE;
    protected static final String MAC_ATTRIBUTE;
    protected static final String COMPRESSION_ATTRIBUTE;
    protected static final String HOST_KEY_ATTRIBUTE;
    protected static final String SIGNATURE_ATTRIBUTE;
    protected static final String EXCHANGE_HASH_ATTRIBUTE;
    protected static final String DIGEST_ATTRIBUTE;
    protected static final String QUEUED_RESPONSES_ATTRIBUTE;

    protected static final char CODE_A = 'A';
    protected static final char CODE_B = 'B';
    protected static final char CODE_C = 'C';
    protected static final char CODE_D = 'D';
    protected static final char CODE_E = 'E';
    protected static final char CODE_F = 'F';
    protected static final MessageCodec3[] CODECS = {
            new ConnectRequestCodec(),
            new ControlMessageCodec(),
            new PacketCodec(),
            new FlaggedDataCodec(),
            new MessageCodec4(),
            new ExtensionCodec()
    };

    protected final NamedRegistry serverCommands = new NamedRegistry();
    protected final NamedRegistry serverFilters = new NamedRegistry();
    protected final NamedRegistry serverEvents = new NamedRegistry();
    protected final NamedRegistry serverHeaders = new NamedRegistry();
    protected final NamedRegistry serverOptions = new NamedRegistry();
    protected final List pendingResponses = new ArrayList();
    protected final List allowedClasses;
    protected final Logger logger;


    public AbstractTransportProtocol(Class[] allowedClasses) {
        this.allowedClasses = Arrays.asList(allowedClasses);
        logger = Logger.getLogger(MESSAGES[7]);
    }

    public String[] getCommands() {
        return serverCommands.getNames();
    }

    public void setCommands(String[] commands) {
        serverCommands.setNames(commands);
    }

    public void addCommand(String commandId, ConnectionHandler command) {
        serverCommands.register(commandId, command);
    }

    public void removeCommand(String commandId) {
        serverCommands.unregister(commandId);
    }

    public String[] getFilters() {
        return serverFilters.getNames();
    }

    public void setFilters(String[] filters) {
        serverFilters.setNames(filters);
    }

    public void addFilter(String filterId, ConnectionHandler filter) {
        serverFilters.register(filterId, filter);
    }

    public void removeFilter(String filterId) {
        serverFilters.unregister(filterId);
    }

    public String[] getEvents() {
        return serverEvents.getNames();
    }

    public void setEvents(String[] events) {
        serverEvents.setNames(events);
    }

    public void addEvent(String eventId, EventEntry handler) {
        serverEvents.register(eventId, handler);
    }

    public void removeEvent(String eventId) {
        serverEvents.unregister(eventId);
    }

    public String[] getHeaders() {
        return serverHeaders.getNames();
    }

    public void setHeaders(String[] headers) {
        serverHeaders.setNames(headers);
    }

    public void addHeader(String headerId, HeaderEntry handler) {
        serverHeaders.register(headerId, handler);
    }

    public void removeHeader(String headerId) {
        serverHeaders.unregister(headerId);
    }

    public String[] getOptions() {
        return serverOptions.getNames();
    }

    public void setOptions(String[] options) {
        serverOptions.setNames(options);
    }

    public void addOption(String optionId, OptionEntry handler) {
        serverOptions.register(optionId, handler);
    }

    public void removeOption(String optionId) {
        serverOptions.unregister(optionId);
    }

    public String[] getPendingResponses() {
        return (String[]) (String[]) pendingResponses.toArray(new String[pendingResponses.size()]);
    }

    public void setPendingResponses(String[] responses) {
        pendingResponses.clear();
        pendingResponses.addAll(Arrays.asList(responses));
    }

    public void handle(MessageWriteRequest response) {
        Session connection = response.getSession();
        try {
            synchronized (connection) {
                if ((connection.getAttribute(SESSION_OPEN_ATTRIBUTE) == null) || (allowedClasses.contains(response.getTarget().getClass()))) {
                    ((MessageChannel) connection.getAttribute(PROTOCOL_ATTRIBUTE)).write((ProtocolMessage) response.getTarget());
                    new MessageSentEvent(connection, response.getTarget()).dispatch();
                } else {
                    // held back until the handshake in progress has completed
                    queueResponse(response.getTarget());
                }
            }
        } catch (Throwable e) {
            logger.log(Level.INFO, MESSAGES[3], e);
            connection.close();
        } finally {
            response.setHandled();
        }
    }

    public void handle(MessageReadRequest response) {
        Session connection = response.getSession();
        try {
            ProtocolMessage message = ((MessageChannel) connection.getAttribute(PROTOCOL_ATTRIBUTE)).read(connection);
            new MessageReceivedEvent(connection, message).dispatch();
            response.setResult(message);
        } catch (Throwable e) {
            logger.log(Level.INFO, MESSAGES[10], e);
            connection.close();
        }
    }

    public void onFailure(FailureEvent event) {
        Session connection = event.getSession();
        logger.log(Level.WARNING, MESSAGES[9]);
        connection.close();
    }

    public void onEvent(SessionStartEvent event) {
        Session connection = event.getSession();
        if (connection.getAttribute(SESSION_OPEN_ATTRIBUTE) == null) {
            sendConnectRequest(connection);
        }
        event.setHandled();
    }

    public void onConnectRequest(ConnectRequest event) {
        Session connection = event.getSession();

        synchronized (connection) {
            if (connection.getAttribute(SESSION_OPEN_ATTRIBUTE) != null) {
                disconnect(connection, 2, MESSAGES[4]);
                event.setHandled();
                return;
            }

            connection.setAttribute(SESSION_OPEN_ATTRIBUTE, Boolean.TRUE);
            connection.setAttribute(QUEUED_RESPONSES_ATTRIBUTE, new LinkedList());
            connection.setAttribute(PENDING_REQUEST_ATTRIBUTE, event);
            SessionHandshake.setRemoteRequest(connection, serializeRequest(event));
            if (connection.getAttribute(CONNECT_REQUEST_ATTRIBUTE) == null) {
                sendConnectRequest(connection);
            }
        }
        try {
            onConnected(connection);
            ((ConnectionHandler) serverFilters.lookup((String) connection.getAttribute(OUTBOUND_HANDLER_ATTRIBUTE))).isAllowed(connection);
            ((ConnectionHandler) serverCommands.lookup((String) connection.getAttribute(INBOUND_HANDLER_ATTRIBUTE))).isAllowed(connection);
        } catch (Exception e) {
            logger.log(Level.WARNING, MESSAGES[5], e);
            disconnect(connection, 3, MESSAGES[6]);
        } finally {
            event.setHandled();
        }
    }

    public void onDisconnectRequest(KeysChangedMessage event) {
        Session connection = event.getSession();
        if (connection.getAttribute(SESSION_OPEN_ATTRIBUTE) == null) {
            disconnect(connection, 2, MESSAGES[4]);
            event.setHandled();
            return;
        }
        try {
            KeyExchangeAlgorithm keyExchange = createInboundKeyExchange(connection);
            CipherAlgorithm cipher = createInboundCipher(connection);
            SessionAlgorithm session = createInboundSession(connection);
            MessageChannel protocol = (MessageChannel) connection.getAttribute(PROTOCOL_ATTRIBUTE);
            protocol.setInboundKeyExchange(keyExchange);
            protocol.setInboundCipher(cipher);
            protocol.setInboundSession(session);

            synchronized (connection) {
                connection.removeAttribute(SESSION_OPEN_ATTRIBUTE);
                connection.removeAttribute(CONNECT_REQUEST_ATTRIBUTE);
                connection.removeAttribute(PENDING_REQUEST_ATTRIBUTE);
                connection.removeAttribute(HOST_KEY_ATTRIBUTE);
                connection.removeAttribute(SIGNATURE_ATTRIBUTE);
                connection.removeAttribute(DIGEST_ATTRIBUTE);
                flushResponses(connection);
            }
        } catch (Exception e) {
            logger.log(Level.WARNING, MESSAGES[8], e);
            disconnect(connection, 11, MESSAGES[1]);
        } finally {
            event.setHandled();
        }
    }

    public void onSessionUpdate(SessionUpdateEvent event) {
        Session connection = event.getSession();
        if (connection.getAttribute(SESSION_OPEN_ATTRIBUTE) == null) {
            return;
        }
        try {
            if (connection.getAttribute(EXCHANGE_HASH_ATTRIBUTE) == null) {
                connection.setAttribute(EXCHANGE_HASH_ATTRIBUTE, event.getSignature());
                SessionHandshake.setExchangeHash(connection, event.getSignature());
            }
            connection.setAttribute(HOST_KEY_ATTRIBUTE, event.getHostKey());
            connection.setAttribute(SIGNATURE_ATTRIBUTE, event.getSignature());
            connection.setAttribute(DIGEST_ATTRIBUTE, event.getContext2());

            KeyExchangeAlgorithm outKeyEx = createOutboundKeyExchange(connection);
            CipherAlgorithm outCipher = createOutboundCipher(connection);
            SessionAlgorithm outSession = createOutboundSession(connection);
            new KeysChangedMessage(connection).send();

            MessageChannel protocol = (MessageChannel) connection.getAttribute(PROTOCOL_ATTRIBUTE);
            protocol.setOutboundKeyExchange(outKeyEx);
            protocol.setOutboundCipher(outCipher);
            protocol.setOutboundSession(outSession);
        } catch (Exception e) {
            logger.log(Level.WARNING, MESSAGES[2], e);
            disconnect(connection, 11, MESSAGES[1]);
        }
    }

    public void onAck(AckMessage event) {
        event.setHandled();
    }

    public void onResult(ResultMessage event) {
        Session connection = event.getSession();
        connection.close();
        event.setHandled();
    }

    public void onNoop(NoopMessage event) {
        event.setHandled();
    }

    public void onPing(PingMessage event) {
        Session connection = event.getSession();
        new PongMessage(connection, event.getPosition()).send();
        event.setHandled();
    }

    protected void initSession(Session connection) {
        MessageChannel protocol = new MessageChannel();
        connection.setAttribute(PROTOCOL_ATTRIBUTE, protocol);
    }

    protected void bindEvents(Session connection) {
        connection.bind(SessionStartEvent.class, this);
        connection.bind(ConnectRequest.class, this);
        connection.bind(KeysChangedMessage.class, this);
        connection.bind(SessionUpdateEvent.class, this);
        connection.bind(MessageWriteRequest.class, this);
        connection.bind(MessageReadRequest.class, this);
        connection.bind(AckMessage.class, this);
        connection.bind(ResultMessage.class, this);
        connection.bind(NoopMessage.class, this);
        connection.bind(PingMessage.class, this);
        connection.bind(FailureEvent.class, this);
    }

    protected void sendConnectRequest(Session connection) {
        ConnectRequest request = createConnectRequest(connection);
        request.send();
        connection.setAttribute(CONNECT_REQUEST_ATTRIBUTE, request);
        SessionHandshake.setLocalRequest(connection, serializeRequest(request));
    }

    protected ConnectRequest createConnectRequest(Session connection) {
        return new ConnectRequest(connection, getCommands(), getFilters(), getEvents(), getEvents(), getOptions(), getOptions(), getHeaders(), getHeaders(), getPendingResponses(), getPendingResponses(), false, 0L);
    }

    /**
     * Called once a connect request from the peer has been accepted, before the
     * selected filter and command handlers are run.
     * @param connection The connection the request arrived on
     */
    protected abstract void onConnected(Session connection);

    protected String findCommonValue(String[] supported, String[] requested, boolean required) {
        List supportedList = Arrays.asList(requested);
        for (int i = 0; i < supported.length; i++) {
            if (supportedList.contains(supported[i])) {
                return supported[i];
            }
        }
        if (required) {
            throw new IllegalArgumentException(MESSAGES[0]);
        }
        return "";
    }

    protected abstract KeyExchangeAlgorithm createInboundKeyExchange(Session connection);

    protected abstract KeyExchangeAlgorithm createOutboundKeyExchange(Session connection);

    protected abstract CipherAlgorithm createInboundCipher(Session connection);

    protected abstract CipherAlgorithm createOutboundCipher(Session connection);

    protected abstract SessionAlgorithm createInboundSession(Session connection);

    protected abstract SessionAlgorithm createOutboundSession(Session connection);

    /**
     * Derives packetSize bytes by digesting the host key, signature, code and
     * exchange hash stored on the connection, extending the result if it is too short.
     */
    protected byte[] buildPacket(Session connection, int packetSize, char code) {
        MessageDigester digest = (MessageDigester) connection.getAttribute(DIGEST_ATTRIBUTE);

        digest.reset();
        digest.update((byte[]) (byte[]) connection.getAttribute(HOST_KEY_ATTRIBUTE));
        digest.update((byte[]) (byte[]) connection.getAttribute(SIGNATURE_ATTRIBUTE));
        digest.update((byte) code);
        digest.update((byte[]) (byte[]) connection.getAttribute(EXCHANGE_HASH_ATTRIBUTE));
        byte[] digestValue = digest.digest();
        if (digestValue.length < packetSize) {
            digestValue = padPacket(connection, packetSize, digestValue);
        }

        byte[] digestBuf = new byte[packetSize];
        System.arraycopy(digestValue, 0, digestBuf, 0, digestBuf.length);
        return digestBuf;
    }

    /**
     * Appends digests of the host key, signature and the bytes produced so far
     * until at least packetSize bytes are available.
     */
    protected byte[] padPacket(Session connection, int packetSize, byte[] buf) {
        MessageDigester digest = (MessageDigester) connection.getAttribute(DIGEST_ATTRIBUTE);
        digest.reset();

        ByteArrayOutputStream byteOut = new ByteArrayOutputStream();
        try {
            byteOut.write(buf);
            while (byteOut.size() < packetSize) {
                digest.reset();
                digest.update((byte[]) (byte[]) connection.getAttribute(HOST_KEY_ATTRIBUTE));
                digest.update((byte[]) (byte[]) connection.getAttribute(SIGNATURE_ATTRIBUTE));
                digest.update(byteOut.toByteArray());
                byteOut.write(digest.digest());
            }
            return byteOut.toByteArray();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    protected byte[] serializeRequest(ConnectRequest request) {
        Buffer buffer = new Buffer(100);
        BufferOutputStream bufferOut = new BufferOutputStream(buffer);
        ConnectRequestCodec codec = new ConnectRequestCodec();
        try {
            UnsignedByte.writeByte(codec.getCode(), bufferOut);
            codec.encode(request, bufferOut);
            return buffer.toByteArray();
        } catch (Exception e) {
            logger.log(Level.WARNING, MESSAGES[11], e);
            throw new RuntimeException(e);
        }
    }

    protected void queueResponse(SessionMessage response) {
        Session connection = response.getSession();
        synchronized (connection) {
            List queue = (List) connection.getAttribute(QUEUED_RESPONSES_ATTRIBUTE);
            queue.add(response);
        }
    }

    protected void flushResponses(Session connection) {
        synchronized (connection) {
            List queue = (List) connection.getAttribute(QUEUED_RESPONSES_ATTRIBUTE);
            connection.removeAttribute(QUEUED_RESPONSES_ATTRIBUTE);
            for (int i = 0; i < queue.size(); i++) {
                ((ProtocolMessage) queue.get(i)).send();
            }
        }
    }

    private static char[] decodeChars(String encoded) {
        char[] code = encoded.toCharArray();
        if (code.length < 2) {
            code[0] ^= 30;
        }
        return code;
    }

    private static String decodeString(char[] code) {
        for (int i = 0, n = code.length; i < n; i++) {
            char c = code[i];
            char key = 30;
            switch (i % 5) {
                case 0:
                    key = 41;
                    break;
                case 1:
                    key = 5;
                    break;
                case 2:
                    key = 40;
                    break;
                case 3:
                    key = 61;
                    break;
            }
            code[i] = ((char) (c ^ key));
        }
        return new String(code).intern();
    }

    private static final String[] MESSAGES = new String[12];

    static {
        AUTH_ATTRIBUTE = decodeString(decodeChars(""));
        CONNECT_REQUEST_ATTRIBUTE = decodeString(decodeChars(""));
        QUEUED_RESPONSES_ATTRIBUTE = decodeString(decodeChars(""));
        SIGNATURE_ATTRIBUTE = decodeString(decodeChars(""));
        CIPHER_ATTRIBUTE = decodeString(decodeChars(""));
        OUTBOUND_HANDLER_ATTRIBUTE = decodeString(decodeChars(""));
        DIGEST_ATTRIBUTE = decodeString(decodeChars(""));
        MAC_ATTRIBUTE = decodeString(decodeChars(""));
        COMPRESSION_ATTRIBUTE = decodeString(decodeChars(""));
        HOST_KEY_ATTRIBUTE = decodeString(decodeChars(""));
        SERVER_STATE_ATTRIBUTE = decodeString(decodeChars(""));
        EXCHANGE_HASH_ATTRIBUTE = decodeString(decodeChars(""));
        SERVER_ID_ATTRIBUTE = decodeString(decodeChars(""));
        PROTOCOL_ATTRIBUTE = decodeString(decodeChars(""));
        PENDING_REQUEST_ATTRIBUTE = decodeString(decodeChars(""));
        INBOUND_HANDLER_ATTRIBUTE = decodeString(decodeChars(""));
        CLIENT_ID_ATTRIBUTE = decodeString(decodeChars(""));
        SESSION_OPEN_ATTRIBUTE = decodeString(decodeChars(""));
        KEY_ATTRIBUTE = decodeString(decodeChars(""));
        MESSAGES[0] = decodeString(decodeChars(""));
        MESSAGES[1] = decodeString(decodeChars(""));
        MESSAGES[2] = decodeString(decodeChars(""));
        MESSAGES[3] = decodeString(decodeChars(""));
        MESSAGES[4] = decodeString(decodeChars(""));
        MESSAGES[5] = decodeString(decodeChars(""));
        MESSAGES[6] = decodeString(decodeChars(""));
        MESSAGES[7] = decodeString(decodeChars(""));
        MESSAGES[8] = decodeString(decodeChars(""));
        MESSAGES[9] = decodeString(decodeChars(""));
        MESSAGES[10] = decodeString(decodeChars(""));
        MESSAGES[11] = decodeString(decodeChars(""));
    }
}
