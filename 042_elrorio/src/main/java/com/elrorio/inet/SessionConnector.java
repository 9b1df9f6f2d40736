package com.elrorio.inet;

import com.elrorio.inet.codec.MessageCodec;
import com.elrorio.inet.codec.MessageHeaderCodec;
import com.elrorio.inet.codec.PublicKeyMessage;
import com.elrorio.inet.messages.Algorithm;
import com.elrorio.inet.messages.DisconnectMessage;
import com.elrorio.inet.messages.DisconnectReason;
import com.elrorio.inet.messages.FileMessage;
import com.elrorio.inet.messages.MessageDescriptor;
import com.elrorio.util.EntryPointMarker;
import com.elrorio.util.io.DataCodec;
import com.elrorio.util.net.connection.Connection;
import com.elrorio.util.net.connection.Connector;
import com.elrorio.util.net.connection.MessageConnection;
import com.elrorio.util.net.connection.SyncMessageConnectionSyncRawBase;
import com.elrorio.util.net.connection.SyncRawConnection;

import java.util.logging.Level;
import java.util.logging.Logger;

import static com.elrorio.util.Preconditions.checkGreater;
import static com.elrorio.util.Preconditions.requireNonNull;

public class SessionConnector implements Connector<Connection2> {

    private static final DataCodec<Message> messageDataCodec;
    private static final String defaultMessage;

    private final Connector<SyncRawConnection> transportConnector;
    private final AuthMessage authMessage;
    private final Algorithm[] algorithms;
    private final ProtocolProvider keyExchangeFactory;
    private final EncryptionFactory encryptionFactory;
    private final MacFactory macFactory;
    private final CompressionFactory compressionFactory;
    private final HostKeyVerificationService hostKeyVerifier;
    private final ClientAuthentication clientAuthentication;
    private final int windowSize;
    private final int maxPacketSize;
    private final Logger logger;

    // Unpacks the encoded text table: each chunk is prefixed by its length character.
    static {
        String[] table = new String[12];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        int chunkLength = '#';
        int position = -1;
        do {
            position++;
            table[count++] = decode(packed.substring(position, position + chunkLength), 31);
            position += chunkLength;
            if (position < packedLength) {
                chunkLength = packed.charAt(position);
            }
        } while (position < packedLength);
        packed = "";
        packedLength = "".length();
        chunkLength = '(';
        position = -1;
        do {
            position++;
            table[count++] = decode(packed.substring(position, position + chunkLength), 3);
            position += chunkLength;
            if (position < packedLength) {
                chunkLength = packed.charAt(position);
            }
        } while (position < packedLength);
        strings = table;
        defaultMessage = table[9];
        messageDataCodec = new MessageHeaderCodec();
    }

    public SessionConnector(Connector<SyncRawConnection> transportConnector, AuthMessage authMessage, Algorithm[] algorithms,
                            ProtocolProvider keyExchangeFactory, EncryptionFactory encryptionFactory, MacFactory macFactory,
                            CompressionFactory compressionFactory, HostKeyVerificationService hostKeyVerifier,
                            ClientAuthentication clientAuthentication, int windowSize, int maxPacketSize, Logger logger) {
        requireNonNull(transportConnector);
        this.transportConnector = transportConnector;
        requireNonNull(authMessage);
        this.authMessage = authMessage;
        requireNonNull(algorithms);
        this.algorithms = algorithms;
        requireNonNull(keyExchangeFactory);
        this.keyExchangeFactory = keyExchangeFactory;
        requireNonNull(encryptionFactory);
        this.encryptionFactory = encryptionFactory;
        requireNonNull(macFactory);
        this.macFactory = macFactory;
        requireNonNull(compressionFactory);
        this.compressionFactory = compressionFactory;
        requireNonNull(hostKeyVerifier);
        this.hostKeyVerifier = hostKeyVerifier;
        requireNonNull(clientAuthentication);
        this.clientAuthentication = clientAuthentication;
        checkGreater(windowSize, 0L, strings[1]);
        this.windowSize = windowSize;
        checkGreater(maxPacketSize, 0L, strings[8]);
        this.maxPacketSize = maxPacketSize;
        requireNonNull(logger);
        this.logger = logger;
    }

    @Override
    public Connection2 connect() throws OperationException {
        SyncRawConnection connection = transportConnector.connect();
        SyncMessageConnectionSyncRawBase<Message> messageConnection = new SyncMessageConnectionSyncRawBase<Message>(connection, messageDataCodec);
        logConnectionOpened(messageConnection);
        try {
            PublicKeyMessage publicKeyMessage = openTransport(messageConnection);
            TransportConnection transportConnection = new TransportConnection(messageConnection, publicKeyMessage,
                    algorithms, keyExchangeFactory, encryptionFactory, macFactory, compressionFactory, hostKeyVerifier, logger);
            transportConnection.receiveLoop();
            authenticate(transportConnection);
            clientAuthentication.authenticate(transportConnection, MessageDescriptor.CONNECTION.name);
            SessionValidator.validate(publicKeyMessage.context);
            return new Connection2(transportConnection, windowSize, maxPacketSize);
        } catch (UnsupportedServerException e) {
            sendDisconnect(DisconnectReason.PROTOCOL_VERSION_NOT_SUPPORTED, String.format(strings[11], e.getMessage()), messageConnection);
            throw new OperationException(String.format(strings[10], e.getMessage()));
        } catch (Exception e) {
            connection.close();
            throw new OperationException(e);
        }
    }

    private PublicKeyMessage openTransport(SyncMessageConnectionSyncRawBase<Message> connection) throws Exception {
        PublicKeyMessage publicKeyMessage;
        sendMessage(authMessage, connection);
        AuthMessage response = readMessage(connection);

        publicKeyMessage = new PublicKeyMessage(MessageCodecRegistry.withEntries(new MessageCodec()), authMessage, response);

        connection.messageCodec(publicKeyMessage.codec);

        verifyServerVersion(response);
        return publicKeyMessage;
    }

    private void verifyServerVersion(AuthMessage response) throws UnsupportedServerException {
        String responseUserName = strings[3].equals(response.userName)? strings[4] : response.userName;
        if (!authMessage.userName.equals(responseUserName)) {
            throw new UnsupportedServerException(response.userName);
        }
    }

    private void authenticate(TransportConnection transportConnection) throws Exception  {
        transportConnection.write(new FileMessage(MessageDescriptor.USERAUTH));
        transportConnection.read();
    }

    private void sendDisconnect(DisconnectReason reason, String message, MessageConnection<Message> connection) {
        try {
            sendMessage(new DisconnectMessage(reason, message, strings[2]), connection);
        } catch (Exception e) {
            logFailure(e);
        } finally {
            closeQuietly(connection);
        }

    }

    private void sendMessage(Message message, MessageConnection<Message> connection) throws Exception {
        logMessageSent(connection, message);
        connection.write(message);
    }

    @SuppressWarnings("unchecked")
    private <M extends Message> M readMessage(SyncMessageConnectionSyncRawBase<Message> connection) throws Exception {
        Message message = connection.read();
        logMessageReceived(connection, message);
        return (M) message;
    }

    private void closeQuietly(MessageConnection<Message> connection) {
        if (!connection.closed()) {
            connection.close();
        }
    }

    private void logConnectionOpened(Connection connection) {
        if (logger.isLoggable(Level.FINE)) {
            logger.log(Level.FINE, String.format(strings[6], connection.localAddress(), connection.remoteAddress()));
        }
    }

    private void logMessageReceived(Connection connection, Message message) {
        if (logger.isLoggable(Level.FINER)) {
            logger.log(Level.FINER, String.format(strings[5], connection.localAddress(), connection.remoteAddress(), message));
        }
    }

    private void logMessageSent(Connection connection, Message message) {
        if (logger.isLoggable(Level.FINER)) {
            logger.log(Level.FINER, String.format(strings[0], connection.localAddress(), connection.remoteAddress(), message));
        }
    }

    private void logFailure(Throwable e) {
        if (logger.isLoggable(Level.WARNING)) {
            logger.log(Level.WARNING, strings[7], e);
        }
    }

    private static String decode(String chunk, int key) {
        char[] chars = chunk.toCharArray();
        int index = 0;
        do {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 120;
                    break;
                case 1:
                    mask = 95;
                    break;
                case 2:
                    mask = 70;
                    break;
                case 3:
                    mask = 18;
                    break;
                case 4:
                    mask = 81;
                    break;
                case 5:
                    mask = 18;
                    break;
                default:
                    mask = 17;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (key ^ mask));
            index++;
        } while (index < chars.length);
        return new String(chars).intern();
    }

    @EntryPointMarker
    private static class UnsupportedServerException extends Exception {

        private UnsupportedServerException(String message) {
            super(message);
        }
    }


    private static final String strings[];
}
