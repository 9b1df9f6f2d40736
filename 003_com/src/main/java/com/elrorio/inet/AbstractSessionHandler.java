package com.elrorio.inet;

import com.elrorio.util.Buffer;
import com.elrorio.util.BufferOutputStream;
import com.elrorio.util.event.AbstractEvent;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * <code>AbstractSessionHandler</code> provides the core implementation for session
 * handlers.
 */
public abstract class AbstractSessionHandler extends BaseModule implements HandshakeConfiguration,
        HandshakeInitListener, HandshakeRequestListener, QuitCommandListener, KeyExchangeListener,
        SendRequestHandler, ReceiveRequestHandler, AuthChallengeListener, DisconnectListener,
        IgnoreListener, EchoRequestListener, ShutdownListener {

    protected static final int PROTOCOL_VERSION = 2;
    protected static final int NO_FLAGS = 0x0;

    protected static final String SESSION_ATTR;
    protected static final String CONNECTED_ATTR;
    protected static final String HANDSHAKE_ATTR;
    protected static final String REQUEST_ATTR;
    protected static final String IN_REGISTRY_KEY;
    protected static final String OUT_REGISTRY_KEY;
    protected static final String PIPELINE_IN_KEY;
    protected static final String PIPELINE_OUT_KEY;
    protected static final String LISTENER_IN_KEY;
    protected static final String LISTENER_OUT_KEY;
    protected static final String HANDLER_IN_KEY;
    protected static final String HANDLER_OUT_KEY;
    protected static final String ENTRY_IN_KEY;
    protected static final String ENTRY_OUT_KEY;
    protected static final String SEND_IV_ATTR;
    protected static final String RECV_IV_ATTR;
    protected static final String ID_ATTR;
    protected static final String CIPHER_ATTR;
    protected static final String PENDING_ATTR;

    protected static final char CODE_A = 'A';
    protected static final char CODE_B = 'B';
    protected static final char CODE_C = 'C';
    protected static final char CODE_D = 'D';
    protected static final char CODE_E = 'E';
    protected static final char CODE_F = 'F';

    protected static final MessageCodec[] codecs;

    // named entry registries
    protected final OrderedMap inboundRegistry = new OrderedMap();
    protected final OrderedMap outboundRegistry = new OrderedMap();
    protected final OrderedMap pipelineRegistry = new OrderedMap();
    protected final OrderedMap handlerRegistry = new OrderedMap();
    protected final OrderedMap listenerRegistry = new OrderedMap();
    protected final List entries = new ArrayList();

    // request classes that are still sent while a key exchange is in progress
    protected final List allowedClasses;

    /**
     * The logger of this handler.
     */
    protected final Logger log;

    private static final String[] messages;

    static {
        String[] strings = new String[11];
        RECV_IV_ATTR = xorDecode(toXorChars(""));
        PIPELINE_OUT_KEY = xorDecode(toXorChars(""));
        PENDING_ATTR = xorDecode(toXorChars(""));
        HANDLER_IN_KEY = xorDecode(toXorChars(""));
        ENTRY_IN_KEY = xorDecode(toXorChars(""));
        LISTENER_IN_KEY = xorDecode(toXorChars(""));
        SESSION_ATTR = xorDecode(toXorChars(""));
        LISTENER_OUT_KEY = xorDecode(toXorChars(""));
        HANDSHAKE_ATTR = xorDecode(toXorChars(""));
        CIPHER_ATTR = xorDecode(toXorChars(""));
        PIPELINE_IN_KEY = xorDecode(toXorChars(""));
        ENTRY_OUT_KEY = xorDecode(toXorChars(""));
        IN_REGISTRY_KEY = xorDecode(toXorChars(""));
        SEND_IV_ATTR = xorDecode(toXorChars(""));
        HANDLER_OUT_KEY = xorDecode(toXorChars(""));
        CONNECTED_ATTR = xorDecode(toXorChars(""));
        ID_ATTR = xorDecode(toXorChars(""));
        OUT_REGISTRY_KEY = xorDecode(toXorChars(""));
        REQUEST_ATTR = xorDecode(toXorChars(""));
        strings[0] = xorDecode(toXorChars(""));
        strings[1] = xorDecode(toXorChars(""));
        strings[2] = xorDecode(toXorChars(""));
        strings[3] = xorDecode(toXorChars(""));
        strings[4] = xorDecode(toXorChars(""));
        strings[5] = xorDecode(toXorChars(""));
        strings[6] = xorDecode(toXorChars(""));
        strings[7] = xorDecode(toXorChars(""));
        strings[8] = xorDecode(toXorChars(""));
        strings[9] = xorDecode(toXorChars(""));
        strings[10] = xorDecode(toXorChars(""));
        messages = strings;
        codecs = new MessageCodec[]{new HandshakeRequestCodec(), new QuitCommandCodec(), new AuthChallengeCodec(),
                new DisconnectCodec(), new IgnoreCodec(), new EchoRequestCodec()};
    }


    private static char[] toXorChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char) (chars[0] ^ 117);
        }
        return chars;
    }

    private static String xorDecode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            char ch = chars[i];
            switch (i % 5) {
                case 0: ch = (char) (ch ^ 17);
                    break;
                case 1: ch = (char) (ch ^ 114);
                    break;
                case 2: ch = (char) (ch ^ 97);
                    break;
                case 3: ch = (char) (ch ^ 109);
                    break;
                default: ch = (char) (ch ^ 117);
                    break;
            }
            chars[i] = ch;
        }
        return new String(chars).intern();
    }

    /**
     * Creates a new instance of the AbstractSessionHandler class.
     *
     * @param classes request classes that are still sent while a key
     *                exchange is in progress
     */
    public AbstractSessionHandler(Class[] classes) {
        allowedClasses = Arrays.asList(classes);
        log = Logger.getLogger(messages[1]);
    }

    /**
     * @return the sequence of registered inbound entry names
     */
    public String[] getInboundKeys() {
        return inboundRegistry.getKeys();
    }

    /**
     * @param keys the sequence of registered inbound entry names
     */
    public void setInboundKeys(String[] keys) {
        inboundRegistry.setKeys(keys);
    }

    /**
     * Adds an inbound entry to the registry under the specified name.
     *
     * @param name  the inbound entry name
     * @param entry the entry object
     */
    public void addInboundHandler(String name, ConnectionEntry entry) {
        inboundRegistry.put(name, entry);
    }

    /**
     * Removes the entry with the specified name.
     *
     * @param name the inbound entry name
     */
    public void removeInboundHandler(String name) {
        inboundRegistry.remove(name);
    }

    /**
     * @return the sequence of registered outbound entry names
     */
    public String[] getOutboundKeys() {
        return outboundRegistry.getKeys();
    }

    /**
     * @param keys the sequence of registered outbound entry names
     */
    public void setOutboundKeys(String[] keys) {
        outboundRegistry.setKeys(keys);
    }

    /**
     * Adds an outbound entry to the registry under the specified name.
     *
     * @param name  the outbound entry name
     * @param entry the entry object
     */
    public void addOutboundHandler(String name, ConnectionEntry entry) {
        outboundRegistry.put(name, entry);
    }

    /**
     * Removes the entry with the specified name.
     *
     * @param name the outbound entry name
     */
    public void removeOutboundHandler(String name) {
        outboundRegistry.remove(name);
    }

    /**
     * @return the sequence of registered pipeline entry names
     */
    public String[] getPipelineKeys() {
        return pipelineRegistry.getKeys();
    }

    /**
     * @param keys the sequence of registered pipeline entry names
     */
    public void setPipelineKeys(String[] keys) {
        pipelineRegistry.setKeys(keys);
    }

    /**
     * Adds a pipeline entry to the registry under the specified name.
     *
     * @param name  the pipeline entry name
     * @param entry the entry object
     */
    public void addPipelineHandler(String name, PipelineEntry entry) {
        pipelineRegistry.put(name, entry);
    }

    /**
     * Removes the entry with the specified name.
     *
     * @param name the pipeline entry name
     */
    public void removePipelineHandler(String name) {
        pipelineRegistry.remove(name);
    }

    /**
     * @return the sequence of registered handler entry names
     */
    public String[] getHandlerKeys() {
        return handlerRegistry.getKeys();
    }

    /**
     * @param keys the sequence of registered handler entry names
     */
    public void setHandlerKeys(String[] keys) {
        handlerRegistry.setKeys(keys);
    }

    /**
     * Adds a handler entry to the registry under the specified name.
     *
     * @param name  the handler entry name
     * @param entry the entry object
     */
    public void addHandler(String name, HandlerEntry entry) {
        handlerRegistry.put(name, entry);
    }

    /**
     * Removes the entry with the specified name.
     *
     * @param name the handler entry name
     */
    public void removeHandler(String name) {
        handlerRegistry.remove(name);
    }

    /**
     * @return the sequence of registered listener entry names
     */
    public String[] getListenerKeys() {
        return listenerRegistry.getKeys();
    }

    /**
     * @param keys the sequence of registered listener entry names
     */
    public void setListenerKeys(String[] keys) {
        listenerRegistry.setKeys(keys);
    }

    /**
     * Adds a listener entry to the registry under the specified name.
     *
     * @param name  the listener entry name
     * @param entry the entry object
     */
    public void addListener(String name, ListenerEntry entry) {
        listenerRegistry.put(name, entry);
    }

    /**
     * Removes the entry with the specified name.
     *
     * @param name the listener entry name
     */
    public void removeListener(String name) {
        listenerRegistry.remove(name);
    }

    /**
     * @return the sequence of registered entry names
     */
    public String[] getEntries() {
        return (String[]) entries.toArray(new String[entries.size()]);
    }

    /**
     * @param keys the sequence of registered entry names
     */
    public void setEntries(String[] keys) {
        entries.clear();
        entries.addAll(Arrays.asList(keys));
    }

    /**
     * Sends the request of the specified event, or queues it while a key
     * exchange is in progress and its class is not allowed.
     *
     * @param event the send event
     */
    public void handle(SendRequestEvent event) {
        Connection2 conn = event.getConnection();
        try {
            synchronized (conn) {
                send:
                {
                    if (conn.getAttribute(CONNECTED_ATTR) != null &&
                            !allowedClasses.contains(event.getRequest().getClass())) {
                        addPending(event.getRequest());
                        if (!controlFlag) {
                            break send;
                        }
                    }
                    ((SessionState) conn.getAttribute(
                            AbstractSessionHandler.SESSION_ATTR)).writeRequest((BaseRequest) event.getRequest());

                    new RequestSentEvent(conn, event.getRequest()).dispatch();
                }
            }
        } catch (Throwable e) {
            logThrowable(e);
            conn.close();
        } finally {
            event.setHandled();
        }
    }

    /**
     * Reads the next request from the session and passes it to the specified event.
     *
     * @param req the receive event
     */
    public void handle(ReceiveRequestEvent req) {
        Connection2 conn = req.getConnection();
        try {
            BaseRequest response =
                    ((SessionState) conn.getAttribute(
                            AbstractSessionHandler.SESSION_ATTR)).readRequest(conn);

            new RequestReceivedEvent(conn, response).dispatch();
            req.setRequest(response);
        } catch (Throwable e) {
            logTrace(e);
            conn.close();
        }
    }

    /**
     * Closes the connection.
     *
     * @param event the shutdown event
     */
    public void onShutdown(ShutdownEvent event) {
        final Connection2 conn = event.getConnection();
        logNotice();
        conn.close();
    }

    /**
     * Starts the handshake unless one has already been started.
     *
     * @param challenge the <code>HandshakeInitEvent</code> object
     */
    public void onHandshakeInit(HandshakeInitEvent challenge) {
        Connection2 conn = challenge.getConnection();
        if (conn.getAttribute(CONNECTED_ATTR) == null) {
            startHandshake(conn);
        }
        challenge.setHandled();
    }

    /**
     * Handles a handshake request received from the peer.
     *
     * @param select the <code>HandshakeRequest</code> object
     */
    public void onHandshakeRequest(HandshakeRequest select) {
        Connection2 conn = select.getConnection();
        synchronized (conn) {
            if (conn.getAttribute(CONNECTED_ATTR) != null) {
                disconnect(conn, 2, messages[5]);
                select.setHandled();
                return;
            }
            conn.setAttribute(CONNECTED_ATTR, Boolean.TRUE);
            conn.setAttribute(PENDING_ATTR, new LinkedList());
            conn.setAttribute(REQUEST_ATTR, select);
            HandshakeData.setPeerRequest(
                    conn,
                    serializeRequest(select)
            );
            if (conn.getAttribute(HANDSHAKE_ATTR) == null) {
                startHandshake(conn);
            }
        }
        try {
            prepareSession(conn);
            ((ConnectionEntry) outboundRegistry.get
                    ((String) conn.getAttribute(OUT_REGISTRY_KEY))).apply(conn);
            ((ConnectionEntry) inboundRegistry.get
                    ((String) conn.getAttribute(IN_REGISTRY_KEY))).apply(conn);
        } catch (Exception e) {
            logIssue(e);
            disconnect(conn, 3, messages[6]);
        } finally {
            select.setHandled();
        }
    }

    /**
     * Switches the connection to the processors of the negotiated entries and
     * sends the queued requests.
     *
     * @param end the <code>QuitCommand2</code> object
     */
    public void onQuitCommand(QuitCommand2 end) {
        final Connection2 conn = end.getConnection();
        if (conn.getAttribute(CONNECTED_ATTR) == null) {
            disconnect(conn, 2, messages[5]);
            end.setHandled();
            return;
        }
        try {
            // install the new inbound reader, filter and digest
            StreamProcessor reader = getReader(conn);
            StreamFilter inFilter = getInboundFilter(conn);
            DigestGenerator inSigner = getInboundDigest(conn);
            final SessionState state =
                    (SessionState) conn.getAttribute(AbstractSessionHandler.SESSION_ATTR);

            state.setReader(reader);
            state.setInboundFilter(inFilter);
            state.setInboundDigest(inSigner);

            // create the new outbound writer, filter and digest
            StreamProcessor writer =
                    getWriter(conn);
            StreamFilter outFilter =
                    getOutboundFilter(conn);
            DigestGenerator outSigner =
                    getOutboundDigest(conn);

            // send the command before switching the outbound side
            new QuitCommand2(conn).send();

            // install the new outbound writer, filter and digest
            state.setWriter(writer);
            state.setOutboundFilter(outFilter);
            state.setOutboundDigest(outSigner);

            synchronized (conn) {
                conn.removeAttribute(CONNECTED_ATTR);
                conn.removeAttribute(HANDSHAKE_ATTR);
                conn.removeAttribute(REQUEST_ATTR);
                conn.removeAttribute(SEND_IV_ATTR);
                conn.removeAttribute(RECV_IV_ATTR);
                conn.removeAttribute(CIPHER_ATTR);
                completePending(conn);
            }
        } catch (Exception e) {
            logSessionError(e);
            disconnect(conn, 11, messages[4]);
        } finally {
            end.setHandled();
        }
    }

    /**
     * Stores the key exchange results in the connection.
     *
     * @param syn the <code>KeyExchangeEvent</code> object
     */
    public void onKeyExchange(KeyExchangeEvent syn) {
        Connection2 conn = syn.getConnection();
        if (conn.getAttribute(CONNECTED_ATTR) == null) {
            return;
        }
        try {
            if (conn.getAttribute(ID_ATTR) == null) {
                conn.setAttribute(ID_ATTR, syn.getRecvIv());
                HandshakeData.setSessionId(conn, syn.getRecvIv());
            }

            conn.setAttribute(SEND_IV_ATTR, syn.getSendIv());
            conn.setAttribute(RECV_IV_ATTR, syn.getRecvIv());
            conn.setAttribute(CIPHER_ATTR, syn.getCipher());
        } catch (Exception e) {
            logSessionError(e);
            disconnect(conn, 11, messages[4]);
        }
    }

    public void onAuthChallenge(AuthChallengeEvent event) {
        event.setHandled();
    }

    public void onDisconnect(DisconnectEvent event) {
        final Connection2 conn = event.getConnection();
        conn.close();
        event.setHandled();
    }

    public void onIgnore(IgnoreEvent event) {
        event.setHandled();
    }

    public void onEchoRequest(EchoRequestEvent event) {
        Connection2 conn = event.getConnection();
        new EchoResponse(conn, event.getPayload()).send();
        event.setHandled();
    }

    /**
     * Initializes an instance of <code>SessionState</code> and sets the
     * <code>SESSION_ATTR</code> attribute in the specified <code>Connection</code>.
     *
     * @param conn a <code>Connection</code> object
     */
    protected void initSessionState(Connection2 conn) {
        SessionState state =
                new SessionState();
        conn.setAttribute(SESSION_ATTR, state);
    }

    /**
     * Binds this handler to the handled event types of the specified <code>Connection</code>.
     *
     * @param conn a <code>Connection</code> object
     */
    protected void bindEvents(Connection2 conn) {
        conn.bind(HandshakeInitEvent.class, this);
        conn.bind(HandshakeRequest.class, this);
        conn.bind(QuitCommand2.class, this);
        conn.bind(KeyExchangeEvent.class, this);
        conn.bind(SendRequestEvent.class, this);
        conn.bind(ReceiveRequestEvent.class, this);
        conn.bind(AuthChallengeEvent.class, this);
        conn.bind(DisconnectEvent.class, this);
        conn.bind(IgnoreEvent.class, this);
        conn.bind(EchoRequestEvent.class, this);
        conn.bind(ShutdownEvent.class, this);
    }

    /**
     * Creates and sends a handshake request and stores it in the
     * specified <code>Connection</code>.
     *
     * @param conn a <code>Connection</code> object
     */
    protected void startHandshake(Connection2 conn) {
        HandshakeRequest select = newHandshakeRequest(conn);
        select.send();
        conn.setAttribute(HANDSHAKE_ATTR, select);
        HandshakeData.setLocalRequest(
                conn,
                serializeRequest(select)
        );
    }

    /**
     * Returns a new handshake command object
     *
     * @param conn a <code>Connection</code> object
     */
    protected HandshakeRequest newHandshakeRequest(Connection2 conn) {
        return new HandshakeRequest(
                conn,
                getInboundKeys(),
                getOutboundKeys(),
                getPipelineKeys(),
                getPipelineKeys(),
                getListenerKeys(),
                getListenerKeys(),
                getHandlerKeys(),
                getHandlerKeys(),
                getEntries(),
                getEntries(),
                false,
                NO_FLAGS);
    }

    /**
     * Prepares the session before the negotiated entries are applied.
     *
     * @param conn a <code>Connection</code> object
     */
    protected abstract void prepareSession(Connection2 conn);

    /**
     * Returns the first matching configuration key.
     *
     * @param names          an array of key names
     * @param supported      an array of supported key names
     * @param useExceptions  <code>true</code> if an exception should be thrown
     *                       if a key is not found
     */
    protected String findMatchingName(String[] names, String[] supported, boolean useExceptions) {
        List list = Arrays.asList(supported);
        for (int i = 0; i < names.length; i++) {
            if (list.contains(names[i])) {
                return names[i];
            }
            if (controlFlag) break;
        }

        if (useExceptions) {
            throw new IllegalArgumentException(
                    messages[0]);
        } else {
            return "";
        }
    }

    /**
     * Returns the inbound reader.
     */
    protected abstract StreamProcessor getReader(Connection2 conn);

    /**
     * Returns the outbound writer.
     */
    protected abstract StreamProcessor getWriter(Connection2 conn);

    /**
     * Returns the inbound filter.
     */
    protected abstract StreamFilter getInboundFilter(Connection2 conn);

    /**
     * Returns the outbound filter.
     */
    protected abstract StreamFilter getOutboundFilter(Connection2 conn);

    /**
     * Returns the inbound digest generator.
     */
    protected abstract DigestGenerator getInboundDigest(Connection2 conn);

    /**
     * Returns the outbound digest generator.
     */
    protected abstract DigestGenerator getOutboundDigest(Connection2 conn);

    /**
     * Derives a byte array of the specified size from the stored key exchange
     * values and the given letter.
     *
     * @param conn a <code>Connection</code> object
     * @param size the size of the result
     * @param name a letter code
     */
    protected byte[] buildMessage(
            Connection2 conn, int size, char name) {
        boolean savedFlag = controlFlag;
        HashFunction cipher =
                (HashFunction) conn.getAttribute(CIPHER_ATTR);

        cipher.reset();
        cipher.update((byte[]) conn.getAttribute(SEND_IV_ATTR));
        cipher.update((byte[]) conn.getAttribute(RECV_IV_ATTR));
        cipher.update((byte) name);
        cipher.update((byte[]) conn.getAttribute(ID_ATTR));

        byte[] mac = cipher.digest();
        if (mac.length < size) {
            mac = expandBytes(conn, size, mac);
        }

        byte[] message = new byte[size];
        System.arraycopy(mac, 0, message, 0, message.length);
        if (AbstractEvent.controlFlag) {
            controlFlag = !savedFlag;
        }
        return message;
    }

    /**
     * Expands the specified array to the length specified.
     *
     * @param conn  a <code>Connection</code> object
     * @param size  the desired array size
     * @param bytes an array to expand
     */
    protected byte[] expandBytes(Connection2 conn, int size, byte[] bytes) {
        HashFunction cipher =
                (HashFunction) conn.getAttribute(CIPHER_ATTR);

        cipher.reset();
        ByteArrayOutputStream newBytes = new ByteArrayOutputStream();
        try {
            newBytes.write(bytes);
            while (newBytes.size() < size) {
                cipher.reset();
                cipher.update((byte[]) conn.getAttribute(SEND_IV_ATTR));
                cipher.update((byte[]) conn.getAttribute(RECV_IV_ATTR));
                cipher.update(newBytes.toByteArray());
                newBytes.write(cipher.digest());
                if (controlFlag) break;
            }
            return newBytes.toByteArray();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Serializes the specified handshake request.
     *
     * @param select a <code>HandshakeRequest</code> object
     */
    protected byte[] serializeRequest(HandshakeRequest select) {
        Buffer buffer = new Buffer(100);
        BufferOutputStream out = new BufferOutputStream(buffer);
        HandshakeRequestCodec codec = new HandshakeRequestCodec();
        try {
            UnsignedByte.writeByte(codec.getType(), out);
            codec.write(select, out);
            return buffer.toByteArray();
        } catch (Exception e) {
            logException(e);
            throw new RuntimeException(e);
        }
    }

    /**
     * Adds a pending request to the session queue.
     *
     * @param pending a pending request
     */
    protected void addPending(SessionRequest pending) {
        Connection2 conn = pending.getConnection();
        synchronized (conn) {
            ((List) conn.getAttribute(PENDING_ATTR)).add(pending);
        }
    }

    /**
     * Removes the queue of pending requests and sends them.
     *
     * @param conn a <code>Connection</code> object
     */
    protected void completePending(Connection2 conn) {
        synchronized (conn) {
            List pending = (List) conn.getAttribute(PENDING_ATTR);
            conn.removeAttribute(PENDING_ATTR);
            for (int i = 0; i < pending.size(); i++) {
                ((BaseRequest) pending.get(i)).send();
                if (controlFlag) break;
            }
        }
    }


    private void logThrowable(Throwable e) {
        // return if logging is disabled
        if (!log.isLoggable(Level.FINE)) {
            return;
        }
        log.log(Level.FINE, messages[10], e);
    }

    private void logTrace(Throwable thr1) {
        // return if logging is disabled
        if (!log.isLoggable(Level.FINE)) {
            return;
        }
        log.log(Level.FINE, messages[7], thr1);
    }

    private void logException(Exception exception) {
        // return if logging is disabled
        if (!log.isLoggable(Level.FINE)) {
            return;
        }
        log.log(Level.FINE, messages[3], exception);
    }

    private void logNotice() {
        // return if logging is disabled
        if (!log.isLoggable(Level.FINE)) {
            return;
        }
        log.log(Level.FINE, messages[2]);
    }

    private void logIssue(Exception e) {
        // return if logging is disabled
        if (!log.isLoggable(Level.FINE)) {
            return;
        }
        log.log(Level.FINE, messages[9], e);
    }

    private void logSessionError(Exception exc2) {
        // return if logging is disabled
        if (!log.isLoggable(Level.FINE)) {
            return;
        }
        log.log(Level.FINE, messages[8], exc2);
    }
}
