package com.elrorio.inet.filetransfer;

import com.elrorio.inet.mft.operation.MessageTracer;
import com.elrorio.inet.mft.operation.OperationContext2;
import com.elrorio.inet.ssh.protocol.messages.IdentificationString;
import com.elrorio.inet.ssh.protocol.messages.Message;
import com.elrorio.inet.ssh.protocol.transport.TransportServer;
import com.elrorio.inet.ssh.protocol.v2.marshaling.MessageCodec;
import com.elrorio.inet.ssh.protocol.v2.marshaling.algorithms.Algorithms;
import com.elrorio.inet.ssh.protocol.v2.marshaling.algorithms.Compression;
import com.elrorio.inet.ssh.protocol.v2.marshaling.algorithms.CompressionFactory;
import com.elrorio.inet.ssh.protocol.v2.marshaling.algorithms.Encryption;
import com.elrorio.inet.ssh.protocol.v2.marshaling.algorithms.EncryptionFactory;
import com.elrorio.inet.ssh.protocol.v2.marshaling.algorithms.KeyFactory;
import com.elrorio.inet.ssh.protocol.v2.marshaling.algorithms.Mac;
import com.elrorio.inet.ssh.protocol.v2.marshaling.algorithms.MacFactory;
import com.elrorio.inet.ssh.protocol.v2.messages.DisconnectReason;
import com.elrorio.inet.ssh.protocol.v2.messages.PublicKeyAlgorithm;
import com.elrorio.inet.ssh.protocol.v2.messages.SshMsgDebug;
import com.elrorio.inet.ssh.protocol.v2.messages.SshMsgDisconnect;
import com.elrorio.inet.ssh.protocol.v2.messages.SshMsgIgnore;
import com.elrorio.inet.ssh.protocol.v2.messages.SshMsgKexInit;
import com.elrorio.inet.ssh.protocol.v2.messages.SshMsgNewKeys;
import com.elrorio.inet.ssh.protocol.v2.messages.SshMsgServiceAccept;
import com.elrorio.inet.ssh.protocol.v2.messages.SshMsgServiceRequest;
import com.elrorio.inet.ssh.protocol.v2.messages.SshMsgUnimplemented;
import com.elrorio.inet.ssh.protocol.v2.messages.UnknownMessage;
import com.elrorio.inet.ssh.protocol.v2.transport.TransportMessages;
import com.elrorio.inet.ssh.protocol.v2.transport.keyexchange.KeyExchangeResult;
import com.elrorio.util.Parameters;
import com.elrorio.util.Time;
import com.elrorio.util.net.TransportAddress;
import com.elrorio.util.net.connection.Connection;
import com.elrorio.util.net.connection.MessageCodecConnection;
import com.elrorio.util.net.connection.MessageConnection;

import java.security.KeyPair;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;
import java.util.logging.Level;
import java.util.logging.Logger;

public class SshServerTransport implements TransportServer, MessageConnection<Message>,
    UnknownMessage.Handler, SshMsgDisconnect.Handler, SshMsgIgnore.Handler, SshMsgUnimplemented.Handler, SshMsgDebug.Handler,
    SshMsgServiceRequest.Handler, SshMsgKexInit.Handler, SshMsgNewKeys.Handler, SshServerHandler {

    private static final String[] messages = decodeMessages();
    private static final String unusedMessage = messages[15];
    private static final List<String> languageTags = Collections.emptyList();
    private static final Time pollInterval = Time.millis(100L);

    private final OperationContext2 operationContext;
    private final MessageTracer messageTracer;

    private final KeyExchangeProvider keyExchangeProvider;
    private final EncryptionFactory encryptionFactory;
    private final MacFactory macFactory;
    private final CompressionFactory compressionFactory;
    private final KeyPair hostKeyPair;
    private final List<String> hostKeyAlgorithms;
    private final Map<String, ServiceHandler> serviceHandlers;

    private final Lock writeLock;
    private final Lock stateLock;
    private final Condition stateChanged;
    private final Logger logger;

    private TransportServer.Listener listener;
    private MessageCodecConnection<Message> connection;
    private ConnectionSession session;
    private TransportState transportState;
    private ServiceSession serviceSession;
    private volatile boolean closing;

    public SshServerTransport(
        OperationContext2 operationContext,
        MessageTracer messageTracer,
        KeyExchangeProvider keyExchangeProvider,
        EncryptionFactory encryptionFactory,
        MacFactory macFactory,
        CompressionFactory compressionFactory,
        KeyPair hostKeyPair,
        MessageHandler... serviceRequestHandlers) {

        Parameters.assertNotNull(operationContext);
        this.operationContext = operationContext;
        Parameters.assertNotNull(messageTracer);
        this.messageTracer = messageTracer;
        Parameters.assertNotNull(keyExchangeProvider);
        this.keyExchangeProvider = keyExchangeProvider;
        Parameters.assertNotNull(encryptionFactory);
        this.encryptionFactory = encryptionFactory;
        Parameters.assertNotNull(macFactory);
        this.macFactory = macFactory;
        Parameters.assertNotNull(compressionFactory);
        this.compressionFactory = compressionFactory;
        Parameters.assertNotNull(hostKeyPair);
        this.hostKeyPair = hostKeyPair;
        this.hostKeyAlgorithms = PublicKeyAlgorithm.algorithmIdentifiersFor(this.hostKeyPair.getPublic());
        this.serviceHandlers = new HashMap<String, ServiceHandler>();
        registerServices(serviceRequestHandlers);
        this.writeLock = new ReentrantLock();
        this.stateLock = new ReentrantLock();
        this.stateChanged = stateLock.newCondition();
        this.logger = Logger.getLogger(messages[18]);
    }

    /*
    TransportServer
     */

    @Override
    public void start(
        TransportServer.Listener listener,
        MessageCodecConnection<Message> connection,
        IdentificationString localIdentificationString,
        IdentificationString clientIdentificationString) {
        Parameters.assertNotNull(listener);
        this.listener = listener;
        Parameters.assertNotNull(connection);
        this.connection = connection;
        this.session = new ConnectionSession(TransportMessages.init(new MessageCodec()),
                                             localIdentificationString, clientIdentificationString);
        this.session.operationContext = this.operationContext;
        this.connection.messageCodec(this.session.packetCodec);
        try {
            checkProtocolVersion(clientIdentificationString, localIdentificationString);
            this.transportState = new TransportState();
            startRekeyIfNeeded();
        } catch (ProtocolViolationException e) {
            disconnect(DisconnectReason.PROTOCOL_VERSION_NOT_SUPPORTED,
                messages[8] + session.clientIdentificationString.protocolVersion );
        } catch (Exception e) {
            logException(e);
            disconnect(DisconnectReason.BY_APPLICATION, messages[10]);
        }
    }

    @Override
    public long creationTime() {
        return connection.creationTime();
    }

    @Override
    public TransportAddress localAddress() {
        return connection.localAddress();
    }

    @Override
    public TransportAddress remoteAddress() {
        return connection.remoteAddress();
    }

    @Override
    public Map<Object, Object> attributes() {
        return connection.attributes();
    }

    @Override
    public boolean closed() {
        return connection.closed();
    }

    /*
    MessageConnection
     */

    @Override
    public void write(Message message) throws Connection.ConnectionException {
        stateLock.lock();
        try {
            awaitReady();
            writeMessage(message);
        } finally {
            stateLock.unlock();
        }
    }

    @Override
    public void close() {
        if (closing) return;
        closing = true;
        if (serviceSession != null) {
            serviceSession.close();
        }
        listener.onClosed(this, connection);
    }

    public void startRekeyIfNeeded() {
        stateLock.lock();
        try {
            if (this.transportState.isKexInitAllowed())
                sendServerKexInit();
        } finally {
            stateLock.unlock();
        }
    }

    @Override
    public void onMessage(Message message) {
        messageTracer.traceIncoming(session.operationContext, message);
        if (handlesLocally(message))
            dispatchToHandler(message);
        else if (transportState.keyExchangeInProgress())
            routeToService(message);
        else
            dispatchToServiceSession(message);
    }

    @Override
    public void handle(UnknownMessage message, MessageConnection<Message> connection) {
        writeMessage(new SshMsgUnimplemented(message.number));
    }

    @Override
    public void handle(SshMsgDisconnect disconnect, MessageConnection<Message> connection) {
        close();
    }

    @Override
    public void handle(SshMsgIgnore ignore, MessageConnection<Message> connection) {
    }

    @Override
    public void handle(SshMsgUnimplemented unimplemented, MessageConnection<Message> connection) {
        disconnect(DisconnectReason.PROTOCOL_ERROR, messages[6]);
    }

    @Override
    public void handle(SshMsgDebug debug, MessageConnection<Message> connection) {
    }

    @Override
    public void handle(SshMsgServiceRequest request, MessageConnection<Message> connection) {
        try {
            requireServiceRequestAllowed();
            requireNoService();
            ServiceHandler handler = serviceHandlers.get(request.serviceName);
            if (handler != null) {
                this.serviceSession = handler.createSession();
                writeMessage(new SshMsgServiceAccept(request.serviceName));
                serviceSession.start(this, session);
            } else {
                disconnect(DisconnectReason.SERVICE_NOT_AVAILABLE, messages[20] + request.serviceName);
            }
        } catch (ProtocolViolationException e) {
            disconnect(DisconnectReason.PROTOCOL_ERROR, messages[1]);
        }
    }

    /**
     * Negotiate the Kex Algorithms.
     *
     * @param clientKexInitMessage the client's key exchange init message.
     */
    @Override
    public void handle(SshMsgKexInit clientKexInitMessage, MessageConnection<Message> connection) {
        stateLock.lock();
        try {
            requireKexAllowed();
            session.clientKexInitMessage = clientKexInitMessage;
            if (session.serverKexInitMessage == null) { // if we did not initiate rekey, we must send a kexInitMessage back now
                sendServerKexInit();
            }
            session.initAlgorithms(); // algorithms are needed for the key exchange

            logAlgorithms();

            KeyExchange keyExchange = keyExchangeProvider.keyExchangeFor(session.algorithms.keyExchange);
            keyExchange.start(this, this.connection, this.session, hostKeyPair);
            transportState.keyExchangeStarted(keyExchange);

        } catch (ProtocolViolationException e) {
            disconnect(DisconnectReason.PROTOCOL_ERROR, messages[17]);
        } catch (Algorithms.CommonAlgorithmsNotFoundException e) {
            logException(e);
            disconnect(DisconnectReason.KEY_EXCHANGE_FAILED, messages[4]);
        } catch (Exception e) {
            logException(e);
            disconnect(DisconnectReason.BY_APPLICATION, messages[5]);
        } finally {
            stateLock.unlock();
        }
    }

    @Override
    public void handle(SshMsgNewKeys keys, MessageConnection<Message> connection) {
        stateLock.lock();
        try {
            requireNewKeysPending();
            installClientKeys();
            transportState.newKeysReceived();
            session.operationContext.keysExchanged = true;
            session.operationContext.secured = true;
            stateChanged.signalAll();
        } catch (ProtocolViolationException e) {
            disconnect(DisconnectReason.PROTOCOL_ERROR, messages[0]);
        } catch (Exception e) {
            logException(e);
            disconnect(DisconnectReason.BY_APPLICATION, messages[5]);
        } finally {
            session.clientKexInitMessage = null;
            session.serverKexInitMessage = null;
            stateLock.unlock();
        }
    }

    @Override
    public void onKeyExchanged(KeyExchangeResult result) {
        try {
            writeMessage(new SshMsgNewKeys());
            session.initSessionId(result.exchangeHash);
            transportState.keyExchangeCompleted(result);
            installServerKeys();
        } catch (Exception e) {
            logException(e);
            disconnect(DisconnectReason.BY_APPLICATION, messages[5]);
        }
    }

    @Override
    public void onKeyExchangeFailed(Throwable keyExchangeProblem) {
        disconnect(DisconnectReason.KEY_EXCHANGE_FAILED, messages[14]);
    }

    /**
     * @return the number of bytes read so far in  the session.
     */
    public long bytesRead() {
        return session.packetCodec.readBytes();
    }
    /**
     * @return the number of bytes sent so far in the session.
     */
    public long  bytesWritten() {
        return session.packetCodec.writtenBytes();
    }

    /**
     * @return the number of messages read so far in the session.
     */
    public long  messagesRead() {
        return session.packetCodec.readMessages();
    }

    /**
     * @return the number of messages sent so far in the session.
     */
    public long  messagesWritten() {
        return session.packetCodec.writtenMessages();
    }

    public Long  currentSequence() {
        return this.transportState.rekeyBoundary();
    }

    @Override
    public String toString() {
        return connection != null ? connection.toString() : "";
    }

    private void registerServices(MessageHandler[] serviceRequestHandlers) {
        for (MessageHandler handler : serviceRequestHandlers) {
            serviceHandlers.put(handler.name, handler.handler);
        }
    }

    private void disconnect(DisconnectReason reason, String errorMessage) {
        writeMessage(new SshMsgDisconnect(reason, errorMessage, messages[16]));
        close();
    }

    private void writeMessage(Message message) {
        writeLock.lock();
        try {
            logOutgoing(message);
            connection.write(message);
            this.messageTracer.traceOutgoing(session.operationContext, message);
        } catch (Exception e) {
            logFailure(e);
        } finally {
            writeLock.unlock();
        }
    }

    private void awaitReady() {
        while (!transportState.ready() && !connection.closed()) {
            try {
                stateChanged.await(pollInterval.value, pollInterval.unit);
            } catch (InterruptedException e) {
                // keep waiting
            }
        }
    }

    private void checkProtocolVersion(IdentificationString expected,
                                     IdentificationString clientId) throws ProtocolViolationException {
        String actual;
        if (messages[3].equals(clientId.protocolVersion)) {
            actual = messages[19];
        } else {
            actual = clientId.protocolVersion;
        }
        if (!expected.protocolVersion.equals(actual)) {
            throw new ProtocolViolationException(null);
        }
    }

    private void requireKexAllowed() throws ProtocolViolationException {
        if (!transportState.isKexInitAllowed())
            throw new ProtocolViolationException(null);
    }

    private void requireNewKeysPending() throws ProtocolViolationException {
        if (!transportState.newKeysExpected())
            throw new ProtocolViolationException(null);
    }

    private void requireServiceRequestAllowed() throws ProtocolViolationException {
        if (!transportState.ready())
            throw new ProtocolViolationException(null);
    }

    private void requireNoService() throws ProtocolViolationException {
        if (serviceSession != null)
            throw new ProtocolViolationException(null);
    }

    private void sendServerKexInit() {
        List<String> kex = keyExchangeProvider.algorithms();

        List<String> hostKey = this.hostKeyAlgorithms;

        List<String> encs = encryptionFactory.encryptions();

        List<String> macs = macFactory.macs();

        List<String> comps = compressionFactory.compressions();

        session.serverKexInitMessage = SshMsgKexInit.messageFor(
            kex,
            hostKey,
            encs,
            encs,
            macs,
            macs,
            comps,
            comps,
            languageTags,
            languageTags);

        writeMessage(session.serverKexInitMessage);
    }

    private boolean handlesLocally(Message message) {
        Class handlerClass = message.handlerClass();
        return handlerClass.isAssignableFrom(getClass());
    }

    private void dispatchToHandler(Message message) {
        try {
            message.accept(this, connection);
        } catch (Exception e) {
            logUnhandled(message);
            writeMessage(new SshMsgUnimplemented(message.number));
        }
    }

    private void routeToService(Message message) {
        transportState.keyExchange().handle(message);
    }

    private void dispatchToServiceSession(Message message) {
        if (serviceSession != null)
            serviceSession.onMessage(message);
        else
            disconnect(DisconnectReason.PROTOCOL_ERROR, messages[13]);
    }

    private void installClientKeys() throws Exception {
        KeyFactory keyFactory = transportState.keyExchangeResult().asKeyFactory(session.sessionId);
        Encryption encryption = encryptionFactory.clientToServerEncryptionFor(
                session.algorithms.encryptionClientToServer,
                keyFactory,
                EncryptionFactory.Mode.DECRYPTION);

        Mac mac = macFactory.clientToServerMacFor(
            session.algorithms.macClientToServer,
            keyFactory);

        Compression compression = compressionFactory.clientToServerCompressionFor(
                session.algorithms.compressionClientToServer,
                CompressionFactory.Mode.DECOMPRESSION);

        session.readingAlgorithms(encryption, mac, compression);
    }

    private void installServerKeys() throws Exception {
        KeyFactory keyFactory = transportState.keyExchangeResult().asKeyFactory(session.sessionId);
        Encryption encryption = encryptionFactory.serverToClientEncryptionFor(
                session.algorithms.encryptionServerToClient,
                keyFactory,
                EncryptionFactory.Mode.ENCRYPTION);

        Mac mac = macFactory.serverToClientMacFor(
                session.algorithms.macServerToClient,
                keyFactory);

        Compression compression = compressionFactory.serverToClientCompressionFor(
                session.algorithms.compressionServerToClient,
                CompressionFactory.Mode.COMPRESSION);

        session.writingAlgorithms(encryption, mac, compression);
    }


    /*
    Logging
     */

    private void logUnhandled(Message message) {
        if (logger.isLoggable(Level.WARNING))
            logger.log(Level.WARNING, String.format(messages[12], connection.localAddress(), connection.remoteAddress(), message));
    }

    private void logOutgoing(Message message) {
        if (logger.isLoggable(Level.FINER))
            logger.log(Level.FINER, String.format(messages[11], connection.localAddress(), connection.remoteAddress(), message));
    }

    private void logAlgorithms() {
        if (logger.isLoggable(Level.FINER)) {
            logger.log(Level.FINER, String.format(messages[9], connection.localAddress(), connection.remoteAddress(), session.algorithms));
        }
    }

    private void logFailure(Throwable e) {
        if (logger.isLoggable(Level.WARNING))
            logger.log(Level.WARNING, messages[7], e);
    }

    private void logException(Throwable e) {
        if (logger.isLoggable(Level.WARNING))
            logger.log(Level.WARNING, messages[2], e);
    }

    // Decodes the class's message table from its encoded blocks.
    private static String[] decodeMessages() {
        String[] decoded = new String[21];
        int count = 0;
        String data = "";
        int dataLength = "".length();
        int chunkLength = 35;
        int position = -1;
        int key = 110;
        boolean lastBlock = false;
        while (true) {
            position++;
            char[] chars = data.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 87;
                        break;
                    case 1:
                        mask = 89;
                        break;
                    case 2:
                        mask = 77;
                        break;
                    case 3:
                        mask = 60;
                        break;
                    case 4:
                        mask = 38;
                        break;
                    case 5:
                        mask = 60;
                        break;
                    default:
                        mask = 91;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((position += chunkLength) < dataLength) {
                chunkLength = data.charAt(position);
                continue;
            }
            if (lastBlock) {
                return decoded;
            }
            data = "";
            dataLength = "".length();
            chunkLength = 3;
            position = -1;
            key = 16;
            lastBlock = true;
        }
    }
}
