package com.elrorio.inet;

import com.elrorio.inet.protocol.Session;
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

public abstract class ProtocolHandler
    extends SessionBase
    implements RequestListener, ResponseListener,
        ErrorListener, ResultHandler, ConnectListener, AuthListener,
        TimeoutListener, PacketListener, StatusListener, ChannelListener,
        ByteCommandVisitor, LifecycleListener {

    protected static final int VERSION = 2;

    protected static final int MODE = 0;

    protected static final String OPT_SESSION_STATE =
        unmask(toMaskedChars(""));

    protected static final String OPT_SESSION_STARTED =
        unmask(toMaskedChars(""));

    protected static final String OPT_PENDING_KEYSET =
        unmask(toMaskedChars(""));

    protected static final String OPT_KEY_SET =
        unmask(toMaskedChars(""));

    protected static final String OPT_REQUEST_NAME =
        unmask(toMaskedChars(""));

    protected static final String OPT_RESPONSE_NAME =
        unmask(toMaskedChars(""));

    protected static final String OPT_RESERVED_K =
        unmask(toMaskedChars(""));

    protected static final String OPT_RESERVED_L =
        unmask(toMaskedChars(""));

    protected static final String OPT_RESERVED_M =
        unmask(toMaskedChars(""));

    protected static final String OPT_RESERVED_N =
        unmask(toMaskedChars(""));

    protected static final String OPT_RESERVED_O =
        unmask(toMaskedChars(""));

    protected static final String OPT_RESERVED_P =
        unmask(toMaskedChars(""));

    protected static final String OPT_RESERVED_Q =
        unmask(toMaskedChars(""));

    protected static final String OPT_RESERVED_R =
        unmask(toMaskedChars(""));

    protected static final String OPT_SEQ_A =
        unmask(toMaskedChars(""));

    protected static final String OPT_SEQ_B =
        unmask(toMaskedChars(""));

    protected static final String OPT_SESSION_ID =
        unmask(toMaskedChars(""));

    protected static final String OPT_HASH =
        unmask(toMaskedChars(""));

    protected static final String OPT_PENDING_MESSAGES =
        unmask(toMaskedChars(""));

    protected static final char KIND_X = 65;

    protected static final char KIND_Y = 66;

    protected static final char KIND_Z = 67;

    protected static final char KIND_A = 68;

    protected static final char KIND_B = 69;

    protected static final char KIND_C = 70;

    protected static final CodecTable[] CODECS =
    {
        new EncryptedPacketCodec(),
        new EmptyMessageCodec3(),
        new ServiceCodecLegacy(),
        new PairPayloadCodec(),
        new EmptyMessageCodec2(),
        new ServiceCodecLast(),
    };

    protected final HandlerRegistry requestHandlers =
        new HandlerRegistry();

    protected final HandlerRegistry responseHandlers =
        new HandlerRegistry();

    protected final HandlerRegistry statusHandlers =
        new HandlerRegistry();

    protected final HandlerRegistry notifyHandlers =
        new HandlerRegistry();

    protected final HandlerRegistry errorHandlers =
        new HandlerRegistry();

    protected final List pendingNames =
        new ArrayList();

    protected final List allowedTypes;

    protected final Logger logger;

    public ProtocolHandler(Class[] types) {
        allowedTypes = Arrays.asList(types);
        logger = Logger.getLogger(MESSAGES[4]);
    }

    public String[] getRequestNames() {
        return requestHandlers.getNames();
    }

    public void setRequestNames(String[] requestNames) {
        requestHandlers.setNames(requestNames);
    }

    public void addRequestHandler(String s, CommandHandler commandhandler) {
        requestHandlers.register(s, commandhandler);
    }

    public void removeRequestHandler(String s) {
        requestHandlers.unregister(s);
    }

    public String[] getResponseNames() {
        return responseHandlers.getNames();
    }

    public void setResponseNames(String[] responseNames) {
        responseHandlers.setNames(responseNames);
    }

    public void addResponseHandler(String s, CommandHandler commandhandler) {
        responseHandlers.register(s, commandhandler);
    }

    public void removeResponseHandler(String s) {
        responseHandlers.unregister(s);
    }

    public String[] getStatusNames() {
        return statusHandlers.getNames();
    }

    public void setStatusNames(String[] statusNames) {
        statusHandlers.setNames(statusNames);
    }

    public void addStatusHandler(String s, ResponseHandler2 responsehandler2) {
        statusHandlers.register(s, responsehandler2);
    }

    public void removeStatusHandler(String s) {
        statusHandlers.unregister(s);
    }

    public String[] getNotifyNames() {
        return notifyHandlers.getNames();
    }

    public void setNotifyNames(String[] notifyNames) {
        notifyHandlers.setNames(notifyNames);
    }

    public void addNotifyHandler(String s, ErrorHandler2 errorhandler2) {
        notifyHandlers.register(s, errorhandler2);
    }

    public void removeNotifyHandler(String s) {
        notifyHandlers.unregister(s);
    }

    public String[] getErrorNames() {
        return errorHandlers.getNames();
    }

    public void setErrorNames(String[] errorNames) {
        errorHandlers.setNames(errorNames);
    }

    public void addErrorHandler(String s, StatusHandler statushandler) {
        errorHandlers.register(s, statushandler);
    }

    public void removeErrorHandler(String s) {
        errorHandlers.unregister(s);
    }

    public String[] getPendingNames() {
        return (String[])((String [])pendingNames.toArray(new String[pendingNames.size()]));
    }

    public void setPendingNames(String[] pendingNames) {
        this.pendingNames.clear();
        this.pendingNames.addAll(Arrays.asList(pendingNames));
    }

    public void handle(ReadEvent readEvent) {
        Session connection = readEvent.getConnection();
        try {
            synchronized (connection) {
                process: {
                    // While a session exchange is running, messages of other types are held back
                    if (connection.getOption(OPT_SESSION_STARTED) != null && !allowedTypes.contains(readEvent.getMessage().getClass())) {
                        queuePending(readEvent.getMessage());
                        if (!SessionBase.controlFlag) {
                            break process;
                        }
                    }
                    ((SessionState)(connection.getOption(OPT_SESSION_STATE))).receive((Message)readEvent.getMessage());
                    (new ReplyTask(connection, readEvent.getMessage())).dispatch();
                }
            }
        } catch (Throwable t) {
            logger.log(Level.INFO, MESSAGES[6], t);
            connection.close();
        } finally {
            readEvent.setHandled();
        }
    }

    public void handle(WriteEvent writeEvent) {
        Session connection = writeEvent.getConnection();
        try {
            Message message = ((SessionState)connection.getOption(OPT_SESSION_STATE)).nextMessage(connection);
            (new RequestTask(connection, message)).dispatch();
            writeEvent.setMessage(message);
        } catch (Throwable t) {
            logger.log(Level.INFO, MESSAGES[7], t);
            connection.close();
        }
    }

    public void onHandlerEvent(HandlerEvent handlerEvent) {
        Session connection = handlerEvent.getConnection();
        logger.log(Level.WARNING, MESSAGES[3]);
        connection.close();
    }

    public void onHandling(HandlingEvent handlingEvent) {
        Session connection = handlingEvent.getConnection();
        if (connection.getOption(OPT_SESSION_STARTED) == null) {
            sendLogin(connection);
        }
        handlingEvent.setHandled();
    }

    public void onKeySet(KeySetMessage keySetMessage) {
        Session connection = keySetMessage.getConnection();
        synchronized (connection) {
            if (connection.getOption(OPT_SESSION_STARTED) != null) {
                disconnect(connection, 2, MESSAGES[2]);
                keySetMessage.setHandled();
                return;
            }
            connection.setOption(OPT_SESSION_STARTED, Boolean.TRUE);
            connection.setOption(OPT_PENDING_MESSAGES, new LinkedList());
            connection.setOption(OPT_KEY_SET, keySetMessage);
            ConnectionOptions.setSecondBytes(connection, encodeLogin(keySetMessage));
            if (connection.getOption(OPT_PENDING_KEYSET) == null) {
                sendLogin(connection);
            }
        }
        try {
            onSessionStart(connection);
            ((CommandHandler)responseHandlers.lookup((String)connection.getOption(OPT_RESPONSE_NAME))).execute(connection);
            ((CommandHandler)requestHandlers.lookup((String)connection.getOption(OPT_REQUEST_NAME))).execute(connection);
        } catch (Exception e) {
            logger.log(Level.WARNING, MESSAGES[11], e);
            disconnect(connection, 3, MESSAGES[10]);
        } finally {
            keySetMessage.setHandled();
        }
    }

    public void onResult(EmptyMessage emptyMessage) {
        Session connection = emptyMessage.getConnection();
        if (connection.getOption(OPT_SESSION_STARTED) == null) {
            disconnect(connection, 2, MESSAGES[2]);
            emptyMessage.setHandled();
            return;
        }
        try {
            KeyBlock keyBlock = readKeyBlock(connection);
            IvBlock ivBlock = readIvBlock(connection);
            MacBlock macBlock = readMacBlock(connection);
            SessionState sessionState = (SessionState)connection.getOption(OPT_SESSION_STATE);
            sessionState.setInboundKeyBlock(keyBlock);
            sessionState.setInboundIvBlock(ivBlock);
            sessionState.setInboundMacBlock(macBlock);
            synchronized (connection) {
                connection.removeOption(OPT_SESSION_STARTED);
                connection.removeOption(OPT_PENDING_KEYSET);
                connection.removeOption(OPT_KEY_SET);
                connection.removeOption(OPT_SEQ_A);
                connection.removeOption(OPT_SEQ_B);
                connection.removeOption(OPT_HASH);
                flushPending(connection);
            }
        } catch (Exception e) {
            logger.log(Level.WARNING, MESSAGES[0], e);
            disconnect(connection, 11, MESSAGES[1]);
        } finally {
            emptyMessage.setHandled();
        }
    }

    public void onSessionUpdate(SessionUpdateEvent sessionupdateevent) {
        Session connection = sessionupdateevent.getConnection();
        if (connection.getOption(OPT_SESSION_STARTED) == null) {
            return;
        }
        try {
            // The first exchange hash becomes the session id
            if (connection.getOption(OPT_SESSION_ID) == null) {
                connection.setOption(OPT_SESSION_ID, sessionupdateevent.getExchangeHash());
                ConnectionOptions.setThirdBytes(connection, sessionupdateevent.getExchangeHash());
            }
            connection.setOption(OPT_SEQ_A, sessionupdateevent.getSharedSecret());
            connection.setOption(OPT_SEQ_B, sessionupdateevent.getExchangeHash());
            connection.setOption(OPT_HASH, sessionupdateevent.getHashBuilder());
            KeyBlock keyBlock = readKeyBlockAlt(connection);
            IvBlock ivBlock = readIvBlockAlt(connection);
            MacBlock macBlock = readMacBlockAlt(connection);
            (new EmptyMessage(connection)).send();
            SessionState sessionState = (SessionState)connection.getOption(OPT_SESSION_STATE);
            sessionState.setOutboundKeyBlock(keyBlock);
            sessionState.setOutboundIvBlock(ivBlock);
            sessionState.setOutboundMacBlock(macBlock);
        } catch (Exception e) {
            logger.log(Level.WARNING, MESSAGES[8], e);
            disconnect(connection, 11, MESSAGES[1]);
        }
    }

    public void onAuthentication(AuthenticationEvent authenticationEvent) {
        authenticationEvent.setHandled();
    }

    public void onCloseEvent(CloseEvent2 closeEvent2) {
        closeEvent2.getConnection().close();
        closeEvent2.setHandled();
    }

    public void onData(DataEvent2 dataEvent2) {
        dataEvent2.setHandled();
    }

    public void onByteCommand(ByteCommand byteCommand) {
        Session connection = byteCommand.getConnection();
        (new CounterCommand(connection, byteCommand.getCounter())).send();
        byteCommand.setHandled();
    }

    protected void initSession(Session connection) {
        SessionState sessionState = new SessionState();
        connection.setOption(OPT_SESSION_STATE, sessionState);
    }

    protected void bindEvents(Session connection) {
        connection.bind(HandlingEvent.class, this);
        connection.bind(KeySetMessage.class, this);
        connection.bind(EmptyMessage.class, this);
        connection.bind(SessionUpdateEvent.class, this);
        connection.bind(ReadEvent.class, this);
        connection.bind(WriteEvent.class, this);
        connection.bind(AuthenticationEvent.class, this);
        connection.bind(CloseEvent2.class, this);
        connection.bind(DataEvent2.class, this);
        connection.bind(ByteCommand.class, this);
        connection.bind(HandlerEvent.class, this);
    }

    protected void sendLogin(Session connection) {
        KeySetMessage keyset = newLoginRequest(connection);

        keyset.send();
        connection.setOption(OPT_PENDING_KEYSET, keyset);
        ConnectionOptions.setFirstBytes(connection, encodeLogin(keyset));
    }

    protected KeySetMessage newLoginRequest(Session connection) {
        return new KeySetMessage(
            connection,
            getRequestNames(),
            getResponseNames(),
            getStatusNames(),
            getStatusNames(),
            getErrorNames(),
            getErrorNames(),
            getNotifyNames(),
            getNotifyNames(),
            getPendingNames(),
            getPendingNames(),
            false,
            0L
        );
    }

    protected abstract void onSessionStart(Session connection);

    protected String findMatch(String[] names, String[] validNames, boolean flag) {
        boolean stop = SessionBase.controlFlag;
        List validList = Arrays.asList(validNames);

        for (int i = 0; i < names.length; ) {
            if (validList.contains(names[i])) {
                return names[i];
            }
            i++;
            if (stop) {
                break;
            }
        }
        if (flag) {
            throw new IllegalArgumentException(MESSAGES[5]);
        } else {
            return "";
        }
    }

    protected abstract KeyBlock readKeyBlock(Session connection);

    protected abstract KeyBlock readKeyBlockAlt(Session connection);

    protected abstract IvBlock readIvBlock(Session connection);

    protected abstract IvBlock readIvBlockAlt(Session connection);

    protected abstract MacBlock readMacBlock(Session connection);

    protected abstract MacBlock readMacBlockAlt(Session connection);

    protected byte[] deriveBytes(Session connection, int size, char kind) {
        boolean flag = SessionBase.controlFlag;
        HashBuilder hash = (HashBuilder)connection.getOption(OPT_HASH);
        hash.reset();
        hash.update((byte[])connection.getOption(OPT_SEQ_A));
        hash.update((byte[])connection.getOption(OPT_SEQ_B));
        hash.updateByte((byte)kind);
        hash.update((byte[])connection.getOption(OPT_SESSION_ID));
        byte[] data = hash.digest();
        if (data.length < size) {
            data = extendBytes(connection, size, data);
        }
        byte[] out = new byte[size];
        System.arraycopy(data, 0, out, 0, out.length);
        if (AbstractEvent.controlState != 0) SessionBase.controlFlag = !flag;
        return out;
    }

    // Appends hashes over both stored values and the bytes so far until the requested length is reached
    protected byte[] extendBytes(Session connection, int expectedLen, byte[] seedData) {
        boolean stop = SessionBase.controlFlag;
        HashBuilder hash = (HashBuilder)connection.getOption(OPT_HASH);
        hash.reset();
        try {
            ByteArrayOutputStream chain = new ByteArrayOutputStream();
            chain.write(seedData);
            while (chain.size() < expectedLen) {
                hash.reset();
                hash.update((byte[])connection.getOption(OPT_SEQ_A));
                hash.update((byte[])connection.getOption(OPT_SEQ_B));
                hash.update(chain.toByteArray());
                byte[] nextBlock = hash.digest();
                chain.write(nextBlock);
                if (stop) break;
            }
            return chain.toByteArray();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    protected byte[] encodeLogin(KeySetMessage keyset) {
        Buffer buffer = new Buffer(100);
        BufferOutputStream bos = new BufferOutputStream(buffer);
        EncryptedPacketCodec codec = new EncryptedPacketCodec();
        try {
            IntIo.writeByte(codec.getMessageType(), bos);
            codec.writeMessage(keyset, bos);
            return buffer.toByteArray();
        } catch (Exception e) {
            logger.log(Level.WARNING, MESSAGES[9], e);
            throw new RuntimeException(e);
        }
    }

    protected void queuePending(AbstractConnectionEvent connectionEvent) {
        Session connection = connectionEvent.getConnection();
        synchronized (connection) {
            ((List)connection.getOption(OPT_PENDING_MESSAGES)).add(connectionEvent);
        }
    }

    protected void flushPending(Session connection) {
        boolean stop = SessionBase.controlFlag;
        synchronized (connection) {
            List list = (List)connection.getOption(OPT_PENDING_MESSAGES);
            connection.removeOption(OPT_PENDING_MESSAGES);
            for (int i = 0; i < list.size(); ) {
                ((Message)list.get(i)).send();
                i++;
                if (stop) break;
            }
        }
    }

    private static char[] toMaskedChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x4b;
        }
        return chars;
    }

    private static String unmask(char[] chars) {
        for (int i = 0, n = chars.length; i < n; i++) {
            int shift;
            switch (i % 5) {
                case 0:  shift = 70; break;
                case 1:  shift = 90; break;
                case 2:  shift = 61; break;
                case 3:  shift = 100; break;
                default: shift = 75; break;
            }
            chars[i] ^= shift;
        }
        return new String(chars).intern();
    }

    private static final String[] MESSAGES =
    {
        unmask(toMaskedChars("")),
        unmask(toMaskedChars("")),
        unmask(toMaskedChars("")),
        unmask(toMaskedChars("")),
        unmask(toMaskedChars("")),
        unmask(toMaskedChars("")),
        unmask(toMaskedChars("")),
        unmask(toMaskedChars("")),
        unmask(toMaskedChars("")),
        unmask(toMaskedChars("")),
        unmask(toMaskedChars("")),
        unmask(toMaskedChars("")),
    };
}
