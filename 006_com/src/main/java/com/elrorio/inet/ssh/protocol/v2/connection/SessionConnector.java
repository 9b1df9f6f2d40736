package com.elrorio.inet.ssh.protocol.v2.connection;

import com.elrorio.inet.ssh.protocol.messages.IdentificationString;
import com.elrorio.inet.ssh.protocol.messages.Message;
import com.elrorio.inet.ssh.protocol.v2.authentication.ClientAuthentication;
import com.elrorio.inet.ssh.protocol.v2.marshaling.ClientSession;
import com.elrorio.inet.ssh.protocol.v2.marshaling.IdentificationStringCodec;
import com.elrorio.inet.ssh.protocol.v2.marshaling.MessageCodec;
import com.elrorio.inet.ssh.protocol.v2.marshaling.algorithms.CompressionFactory;
import com.elrorio.inet.ssh.protocol.v2.marshaling.algorithms.EncryptionFactory;
import com.elrorio.inet.ssh.protocol.v2.marshaling.algorithms.MacFactory;
import com.elrorio.inet.ssh.protocol.v2.messages.DisconnectReason;
import com.elrorio.inet.ssh.protocol.v2.messages.PublicKeyAlgorithm;
import com.elrorio.inet.ssh.protocol.v2.messages.ServiceType;
import com.elrorio.inet.ssh.protocol.v2.messages.SshMsgDisconnect;
import com.elrorio.inet.ssh.protocol.v2.messages.SshMsgServiceRequest;
import com.elrorio.inet.ssh.protocol.v2.transport.TransportConnection;
import com.elrorio.inet.ssh.protocol.v2.transport.TransportMessages;
import com.elrorio.inet.ssh.protocol.v2.transport.keyexchange.ClientKeyExchangeFactory;
import com.elrorio.inet.ssh.protocol.v2.transport.keyexchange.HostKeyVerificationService;
import com.elrorio.util.Parameters;
import com.elrorio.util.ApplicationMarker;
import com.elrorio.util.io.DataCodec;
import com.elrorio.util.net.connection.Connection;
import com.elrorio.util.net.connection.Connector;
import com.elrorio.util.net.connection.MessageConnection;
import com.elrorio.util.net.connection.SyncMessageConnectionSyncRawBase;
import com.elrorio.util.net.connection.SyncRawConnection;

import java.util.logging.Level;
import java.util.logging.Logger;

public class SessionConnector implements Connector<SessionConnection> {

    private static final DataCodec<Message>     identificationCodec;
    private static final String                 label;
    private final Connector<SyncRawConnection>  rawConnector;
    private final IdentificationString          identification;
    private final PublicKeyAlgorithm[]          hostKeyAlgorithms;
    private final ClientKeyExchangeFactory      keyExchangeFactory;
    private final EncryptionFactory             encryptionFactory;
    private final MacFactory                    macFactory;
    private final CompressionFactory            compressionFactory;
    private final HostKeyVerificationService    hostKeyVerifier;
    private final ClientAuthentication          authentication;
    private final int                           initialWindowSize;
    private final int                           maxPacketSize;
    private final Logger                        logger;

    public SessionConnector(Connector<SyncRawConnection> rawConnector, IdentificationString identification, PublicKeyAlgorithm[] hostKeyAlgorithms,
                            ClientKeyExchangeFactory keyExchangeFactory, EncryptionFactory encryptionFactory, MacFactory macFactory,
                            CompressionFactory compressionFactory, HostKeyVerificationService hostKeyVerifier, ClientAuthentication authentication,
                            int initialWindowSize, int maxPacketSize, Logger logger) {
        Parameters.assertNotNull(rawConnector);
        this.rawConnector = rawConnector;
        Parameters.assertNotNull(identification);
        this.identification = identification;
        Parameters.assertNotNull(hostKeyAlgorithms);
        this.hostKeyAlgorithms = hostKeyAlgorithms;
        Parameters.assertNotNull(keyExchangeFactory);
        this.keyExchangeFactory = keyExchangeFactory;
        Parameters.assertNotNull(encryptionFactory);
        this.encryptionFactory = encryptionFactory;
        Parameters.assertNotNull(macFactory);
        this.macFactory = macFactory;
        Parameters.assertNotNull(compressionFactory);
        this.compressionFactory = compressionFactory;
        Parameters.assertNotNull(hostKeyVerifier);
        this.hostKeyVerifier = hostKeyVerifier;
        Parameters.assertNotNull(authentication);
        this.authentication = authentication;
        Parameters.assertGreater(initialWindowSize, 0L, strings[1]);
        this.initialWindowSize = initialWindowSize;
        Parameters.assertGreater(maxPacketSize, 0L, strings[10]);
        this.maxPacketSize = maxPacketSize;
        Parameters.assertNotNull(logger);
        this.logger = logger;
    }

    @Override
    public SessionConnection connect() throws Connector.OperationException {
        SyncRawConnection rawConnection = rawConnector.connect();
        SyncMessageConnectionSyncRawBase<Message> messageConnection = new SyncMessageConnectionSyncRawBase<Message>(rawConnection, identificationCodec);
        logConnectionOpened(messageConnection);
        try {
            ClientSession session = negotiateSession(messageConnection);
            TransportConnection transport = new TransportConnection(messageConnection, session, hostKeyAlgorithms, keyExchangeFactory, encryptionFactory,
                                                                    macFactory, compressionFactory, hostKeyVerifier, logger);
            transport.exchangeKeys();
            requestUserAuthService(transport);
            authentication.applyTo(transport, ServiceType.CONNECTION.name);
            SessionConnectionMessages.init(session.messageCodec);
            return new SessionConnection(transport, initialWindowSize, maxPacketSize);
        } catch (UnsupportedServerException e) {
            sendDisconnect(DisconnectReason.PROTOCOL_VERSION_NOT_SUPPORTED,
                           String.format(strings[3], e.getMessage()), messageConnection);
            throw new Connector.OperationException(String.format(strings[6], e.getMessage()));
        } catch (Exception e) {
            rawConnection.close();
            throw new OperationException(e);
        }
    }

    private ClientSession negotiateSession(SyncMessageConnectionSyncRawBase<Message> connection) throws Exception {
        sendMessage(identification, connection);
        IdentificationString serverIdentification = readMessage(connection);
        MessageCodec packetCodec = TransportMessages.init(new MessageCodec());
        ClientSession session = new ClientSession(packetCodec, identification, serverIdentification);
        connection.messageCodec(session.packetCodec);
        checkProtocolVersion(serverIdentification);
        return session;
    }

    private void checkProtocolVersion(IdentificationString serverIdentification) throws UnsupportedServerException {
        String serverProtocolVersion = strings[11].equals(serverIdentification.protocolVersion) ? strings[0] : serverIdentification.protocolVersion;
        if (!identification.protocolVersion.equals(serverProtocolVersion)) {
            throw new UnsupportedServerException(serverIdentification.protocolVersion);
        }
    }

    private void requestUserAuthService(TransportConnection transport) throws Exception {
        transport.write(new SshMsgServiceRequest(ServiceType.USERAUTH));
        transport.read();
    }

    private void sendDisconnect(DisconnectReason reason, String reasonText, MessageConnection<Message> connection) {
        try {
            sendMessage(new SshMsgDisconnect(reason, reasonText, strings[7]), connection);
        } catch (Exception e) {
            logError(e);
        } finally {
            closeQuietly(connection);
        }
    }

    private void sendMessage(Message message, MessageConnection<Message> connection) throws Exception {
        logMessageSent(connection, message);
        connection.write(message);
    }

    private <M extends Message> M readMessage(SyncMessageConnectionSyncRawBase<Message> connection) throws Exception {
        M message = (M) connection.read();
        logMessageReceived(connection, message);
        return message;
    }

    private void closeQuietly(MessageConnection<Message> connection) {
        if (!connection.closed()) {
            connection.close();
        }
    }

    private void logConnectionOpened(Connection socketConnection) {
        if (logger.isLoggable(Level.FINE)) {
            logger.log(Level.FINE, String.format(strings[5], socketConnection.localAddress(), socketConnection.remoteAddress()));
        }
    }

    private void logMessageReceived(Connection socketConnection, Message message) {
        if (logger.isLoggable(Level.FINER)) {
            logger.log(Level.FINER, String.format(strings[4], socketConnection.localAddress(), socketConnection.remoteAddress(), message));
        }
    }

    private void logMessageSent(Connection socketConnection, Message message) {
        if (logger.isLoggable(Level.FINER)) {
            logger.log(Level.FINER, String.format(strings[8], socketConnection.localAddress(), socketConnection.remoteAddress(), message));
        }
    }

    private void logError(Throwable error) {
        if (logger.isLoggable(Level.WARNING)) {
            logger.log(Level.WARNING, strings[2], error);
        }
    }

    @ApplicationMarker
    private static class UnsupportedServerException extends Exception {

        private UnsupportedServerException(String protocolVersion) {
            super(protocolVersion);
        }
    }

    private static final String[] strings;

    // decodes the string table from two encoded blocks, then sets the constants that follow from it
    static {
        String[] values = new String[12];
        int count = 0;
        String data = "";
        int dataLength = "".length();
        char segmentLength = '\u0003';
        int position = -1;
        int key = 118;
        boolean lastBlock = false;
        while (true) {
            position++;
            char[] chars = data.substring(position, position + segmentLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 63;
                        break;
                    case 1:
                        mask = 98;
                        break;
                    case 2:
                        mask = 17;
                        break;
                    case 3:
                        mask = 7;
                        break;
                    case 4:
                        mask = 75;
                        break;
                    case 5:
                        mask = 83;
                        break;
                    default:
                        mask = 105;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            values[count++] = new String(chars).intern();
            if ((position += segmentLength) < dataLength) {
                segmentLength = data.charAt(position);
                continue;
            }
            if (lastBlock) {
                break;
            }
            data = "";
            dataLength = "".length();
            segmentLength = '\u001a';
            position = -1;
            key = 26;
            lastBlock = true;
        }
        strings = values;
        label = strings[9];
        identificationCodec = new IdentificationStringCodec();
    }
}
