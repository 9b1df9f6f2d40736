package com.elrorio.inet.ssh.protocol.v2.connection;

import com.elrorio.Connectable;
import com.elrorio.Connection;
import com.elrorio.ConnectionException;
import com.elrorio.MessageConnection;
import com.elrorio.MessageWriter;
import com.elrorio.Preconditions;
import com.elrorio.Serializer;
import com.elrorio.SocketConnection;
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
import com.elrorio.inet.ssh.protocol.v2.messages.ServiceType;
import com.elrorio.inet.ssh.protocol.v2.messages.SshMsgDisconnect;
import com.elrorio.inet.ssh.protocol.v2.messages.SshMsgServiceRequest;
import com.elrorio.inet.ssh.protocol.v2.transport.TransportConnection;
import com.elrorio.inet.ssh.protocol.v2.transport.TransportMessages;
import com.elrorio.inet.ssh.protocol.v2.transport.keyexchange.ClientKeyExchangeFactory;
import com.elrorio.inet.ssh.protocol.v2.transport.keyexchange.HostKeyVerificationService;

import java.util.logging.Level;
import java.util.logging.Logger;

public class SessionConnector implements Connectable<SessionConnection> {

    private static final Serializer<Message> identificationCodec = new IdentificationStringCodec();
    private static final String language = unscramble(seedChars(""));

    private final Connectable<SocketConnection> socketConnector;
    private final IdentificationString clientIdentification;
    private final ClientKeyExchangeFactory keyExchangeFactory;
    private final EncryptionFactory encryptionFactory;
    private final MacFactory macFactory;
    private final CompressionFactory compressionFactory;
    private final HostKeyVerificationService hostKeyVerification;
    private final ClientAuthentication clientAuthentication;
    private final int windowSize;
    private final int packetSize;
    private final Logger logger;

    public SessionConnector(Connectable<SocketConnection> socketConnector, IdentificationString clientIdentification, ClientKeyExchangeFactory keyExchangeFactory,
                            EncryptionFactory encryptionFactory, MacFactory macFactory, CompressionFactory compressionFactory,
                            HostKeyVerificationService hostKeyVerification, ClientAuthentication clientAuthentication, int windowSize, int packetSize, Logger logger) {
        boolean channelEnabled = Channel.enabled;
        Preconditions.checkNotNull(socketConnector);
        this.socketConnector = socketConnector;
        Preconditions.checkNotNull(clientIdentification);
        this.clientIdentification = clientIdentification;
        Preconditions.checkNotNull(keyExchangeFactory);
        this.keyExchangeFactory = keyExchangeFactory;
        Preconditions.checkNotNull(encryptionFactory);
        this.encryptionFactory = encryptionFactory;
        Preconditions.checkNotNull(macFactory);
        this.macFactory = macFactory;
        Preconditions.checkNotNull(compressionFactory);
        this.compressionFactory = compressionFactory;
        Preconditions.checkNotNull(hostKeyVerification);
        this.hostKeyVerification = hostKeyVerification;
        Preconditions.checkNotNull(clientAuthentication);
        this.clientAuthentication = clientAuthentication;
        Preconditions.checkAtLeast(windowSize, 0L, s[2]);
        this.windowSize = windowSize;
        Preconditions.checkAtLeast(packetSize, 0L, s[3]);
        this.packetSize = packetSize;
        Preconditions.checkNotNull(logger);
        this.logger = logger;
        if (com.elrorio.inet.sftp.protocol.messages.Message.flag) {
            Channel.enabled = !channelEnabled;
        }
    }

    @Override
    public SessionConnection connect() throws ConnectionException {
        SocketConnection socket = socketConnector.connect();
        MessageConnection<Message> rawConnection = new MessageConnection<>(socket, identificationCodec);
        logConnecting(rawConnection);
        try {
            ClientSession session = establishSession(rawConnection);
            TransportConnection connection = new TransportConnection(rawConnection, session, keyExchangeFactory, encryptionFactory, macFactory, compressionFactory, hostKeyVerification, logger);
            connection.exchangeKeys();
            requestUserAuth(connection);
            clientAuthentication.applyTo(connection, ServiceType.CONNECTION.name);
            SessionConnectionMessages.init(session.messageCodec);
            return new SessionConnection(connection, windowSize, packetSize);
        } catch (UnsupportedServerException e) {
            sendDisconnect(DisconnectReason.PROTOCOL_VERSION_NOT_SUPPORTED, String.format(s[6], e.getMessage()), rawConnection);
            throw new ConnectionException(String.format(s[5], e.getMessage()));
        } catch (Exception e) {
            socket.close();
            throw new ConnectionException(e);
        }
    }

    private ClientSession establishSession(MessageConnection<Message> rawConnection) throws Exception {
        writeMessage(clientIdentification, rawConnection);
        IdentificationString serverIdentification = readMessage(rawConnection);
        ClientSession session = new ClientSession(TransportMessages.init(new MessageCodec()), clientIdentification, serverIdentification);
        rawConnection.setCodec(session.packetCodec);
        checkProtocolVersion(serverIdentification);
        return session;
    }

    // One advertised server version is mapped to another before it is compared with the client's version.
    private void checkProtocolVersion(IdentificationString serverIdentification) throws UnsupportedServerException {
        String version = s[0].equals(serverIdentification.protocolVersion) ? s[1] : serverIdentification.protocolVersion;
        if (!clientIdentification.protocolVersion.equals(version))
            throw new UnsupportedServerException(serverIdentification.protocolVersion);
    }

    private void requestUserAuth(TransportConnection connection) throws Exception {
        connection.write(new SshMsgServiceRequest(ServiceType.USERAUTH));
        connection.read();
    }

    private void sendDisconnect(DisconnectReason reason, String text, MessageWriter<Message> writer) {
        try {
            writeMessage(new SshMsgDisconnect(reason, text, language), writer);
        } catch (Exception e) {
            logFailure(e);
        } finally {
            closeQuietly(writer);
        }
    }

    private void writeMessage(Message message, MessageWriter<Message> writer) throws Exception {
        logSent(writer, message);
        writer.write(message);
    }

    private <M extends Message> M readMessage(MessageConnection<Message> rawConnection) throws Exception {
        Message message = rawConnection.read();
        logReceived(rawConnection, message);
        return (M)message;
    }

    private void closeQuietly(MessageWriter<Message> writer) {
        if (!writer.closed())
            writer.close();
    }

    private void logConnecting(Connection connection) {
        if (logger.isLoggable(Level.FINE))
            logger.log(Level.FINE, String.format(s[7], connection.localAddress(), connection.remoteAddress()));
    }

    private void logReceived(Connection connection, Message message) {
        if (logger.isLoggable(Level.FINER))
            logger.log(Level.FINER, String.format(s[8], connection.localAddress(), connection.remoteAddress(), message));
    }

    private void logSent(Connection connection, Message message) {
        if (logger.isLoggable(Level.FINER))
            logger.log(Level.FINER, String.format(s[9], connection.localAddress(), connection.remoteAddress(), message));
    }

    private void logFailure(Throwable e) {
        if (logger.isLoggable(Level.WARNING))
            logger.log(Level.WARNING, s[4], e);
    }

    private static class UnsupportedServerException extends Exception {

        private UnsupportedServerException(String serverVersion) {
            super(serverVersion);
        }

    }

    private static final String[] s;

    static {
        String[] strings = new String[10];
        strings[0] = unscramble(seedChars(""));
        strings[1] = unscramble(seedChars(""));
        strings[2] = unscramble(seedChars(""));
        strings[3] = unscramble(seedChars(""));
        strings[4] = unscramble(seedChars(""));
        strings[5] = unscramble(seedChars(""));
        strings[6] = unscramble(seedChars(""));
        strings[7] = unscramble(seedChars(""));
        strings[8] = unscramble(seedChars(""));
        strings[9] = unscramble(seedChars(""));
        s = strings;
    }

    // First step of decoding a string constant: short strings get their first character masked.
    private static char[] seedChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2)
            chars[0] ^= 0x25;
        return chars;
    }

    // Second step of decoding a string constant: XOR with a repeating five-value key.
    private static String unscramble(char[] chars) {
        for (int j = 0, n = chars.length; j < n; ++j) {
            int key;
            switch (j % 5) {
                case 0:
                    key = 112;
                    break;
                case 1:
                    key = 25;
                    break;
                case 2:
                    key = 53;
                    break;
                case 3:
                    key = 78;
                    break;
                default:
                    key = 37;
                    break;
            }
            chars[j] ^= key;
        }
        return new String(chars).intern();
    }

}
