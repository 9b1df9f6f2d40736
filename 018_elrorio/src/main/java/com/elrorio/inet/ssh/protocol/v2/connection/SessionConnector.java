package com.elrorio.inet.ssh.protocol.v2.connection;

import com.elrorio.util.Internal;
import com.elrorio.ByteSink;
import com.elrorio.Connection;
import com.elrorio.Connection2;
import com.elrorio.Connector;
import com.elrorio.MessageConnection;
import com.elrorio.Preconditions;
import com.elrorio.ReadableCodec;
import com.elrorio.WrapperIOException;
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

public class SessionConnector implements Connector<SessionConnection> {

    private static final ReadableCodec<Message> identificationCodec;
    private static final String identificationName;

    private final Connector<ByteSink> connector;
    private final IdentificationString identification;
    private final ClientKeyExchangeFactory keyExchangeFactory;
    private final EncryptionFactory encryptionFactory;
    private final MacFactory macFactory;
    private final CompressionFactory compressionFactory;
    private final HostKeyVerificationService hostKeyVerification;
    private final ClientAuthentication authentication;
    private final int windowSize;
    private final int maxPacketSize;
    private final Logger logger;

    public SessionConnector(
        Connector<ByteSink> connector,
        IdentificationString identification,
        ClientKeyExchangeFactory keyExchangeFactory,
        EncryptionFactory encryptionFactory,
        MacFactory macFactory,
        CompressionFactory compressionFactory,
        HostKeyVerificationService hostKeyVerification,
        ClientAuthentication authentication,
        int windowSize,
        int maxPacketSize,
        Logger logger
    ) {
        Preconditions.requireNonNull(connector);
        this.connector = connector;
        Preconditions.requireNonNull(identification);
        this.identification = identification;
        Preconditions.requireNonNull(keyExchangeFactory);
        this.keyExchangeFactory = keyExchangeFactory;
        Preconditions.requireNonNull(encryptionFactory);
        this.encryptionFactory = encryptionFactory;
        Preconditions.requireNonNull(macFactory);
        this.macFactory = macFactory;
        Preconditions.requireNonNull(compressionFactory);
        this.compressionFactory = compressionFactory;
        Preconditions.requireNonNull(hostKeyVerification);
        this.hostKeyVerification = hostKeyVerification;
        Preconditions.requireNonNull(authentication);
        this.authentication = authentication;
        Preconditions.requireGreater(windowSize, 0L, strings[9]);
        this.windowSize = windowSize;
        Preconditions.requireGreater(maxPacketSize, 0L, strings[5]);
        this.maxPacketSize = maxPacketSize;
        Preconditions.requireNonNull(logger);
        this.logger = logger;

        if (!Message.getInitialized()) {
            Channel.setStringCache(new String[5]);
        }
    }

    @Override
    public SessionConnection connect() throws WrapperIOException {
        ByteSink byteSink = connector.connect();
        Connection2<Message> connection = new Connection2<Message>(byteSink, identificationCodec);

        logConnecting(connection);

        try {
            ClientSession session = exchangeIdentification(connection);
            TransportConnection body = new TransportConnection(connection, session, keyExchangeFactory, encryptionFactory, macFactory, compressionFactory, hostKeyVerification, logger);

            body.exchangeKeys();
            requestUserAuth(body);
            authentication.applyTo(body, ServiceType.CONNECTION.name);

            SessionConnectionMessages.init(session.messageCodec);

            return new SessionConnection(body, windowSize, maxPacketSize);
        }
        catch (UnsupportedServerException e) {
            sendDisconnect(
                DisconnectReason.PROTOCOL_VERSION_NOT_SUPPORTED,
                String.format(strings[2], e.getMessage()),
                connection
            );
            throw new WrapperIOException(String.format(strings[4], e.getMessage()));
        }
        catch (Exception e) {
            byteSink.close();
            throw new WrapperIOException(e);
        }
    }

    private ClientSession exchangeIdentification(Connection2<Message> connection) throws Exception {
        writeMessage(identification, connection);

        IdentificationString serverIdentification = readMessage(connection);
        ClientSession session = new ClientSession(
            TransportMessages.init(new MessageCodec()),
            identification,
            serverIdentification
        );

        connection.setCodec(session.packetCodec);
        checkProtocolVersion(serverIdentification);

        return session;
    }

    private void checkProtocolVersion(IdentificationString identification) throws UnsupportedServerException {
        String serverProtocolVersion = identification.protocolVersion;
        String actualProtocolVersion = strings[10].equals(serverProtocolVersion)
            ? strings[11]
            : serverProtocolVersion;

        if (!this.identification.protocolVersion.equals(actualProtocolVersion)) {
            throw new UnsupportedServerException(identification.protocolVersion);
        }
    }

    private void requestUserAuth(TransportConnection body) throws Exception {
        body.write(new SshMsgServiceRequest(ServiceType.USERAUTH));
        body.read();
    }

    private void sendDisconnect(DisconnectReason reason, String description, MessageConnection<Message> connection) {
        try {
            writeMessage(new SshMsgDisconnect(reason, description, strings[7]), connection);
        }
        catch (Exception e) {
            logFailure(e);
        }
        finally {
            closeQuietly(connection);
        }
    }

    private void writeMessage(Message message, MessageConnection<Message> connection) throws Exception {
        logSent(connection, message);
        connection.write(message);
    }

    private <M extends Message> M readMessage(Connection2<Message> connection) throws Exception {
        Message message = connection.read();

        logReceived(connection, message);

        return (M) message;
    }

    private void closeQuietly(MessageConnection<Message> connection) {
        if (!connection.closed()) {
            connection.close();
        }
    }

    private void logConnecting(Connection connection) {
        if (logger.isLoggable(Level.FINE)) {
            logger.log(
                Level.FINE,
                String.format(strings[3], connection.localAddress(), connection.remoteAddress())
            );
        }
    }

    private void logReceived(Connection connection, Message message) {
        if (logger.isLoggable(Level.FINER)) {
            logger.log(
                Level.FINER,
                String.format(strings[8], connection.localAddress(), connection.remoteAddress(), message)
            );
        }
    }

    private void logSent(Connection connection, Message message) {
        if (logger.isLoggable(Level.FINER)) {
            logger.log(
                Level.FINER,
                String.format(strings[1], connection.localAddress(), connection.remoteAddress(), message)
            );
        }
    }

    private void logFailure(Throwable t) {
        if (logger.isLoggable(Level.WARNING)) {
            logger.log(Level.WARNING, strings[6], t);
        }
    }

    @Internal
    private static class UnsupportedServerException extends Exception {
        private UnsupportedServerException(String message) {
            super(message);
        }

    }
    private static final String[] strings;

    // Decodes the packed string table.
    static {
        String string = "";
        int length = string.length();
        char s = '\u0002';
        int i = -1;
        int magic = 102;
        boolean last = false;
        String[] decoded = new String[12];
        int j = 0;

        d: while (true) {
            decoded[j++] = decode(magic, toChars(string.substring(++i, i + s)));
            i += s;
            if (i < length) {
                s = string.charAt(i);
                continue d;
            }
            if (last) {
                break d;
            }
            string = "";
            length = string.length();
            s = '\u0004';
            i = -1;
            magic = 89;
            last = true;
        }

        strings = decoded;
        identificationName = SessionConnector.strings[0];
        identificationCodec = new IdentificationStringCodec();
    }

    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x2e;
        }
        return chars;
    }

    private static String decode(int magic, char[] str) {
        int maskLength;
        switch (magic) {
        default:
            maskLength = 7;
        }

        int k = str.length;
        int keyIdx = 0;
        int maskIdx = 0;
        char[] keyBytes = str;
        char[] maskBytes = {87, 48, 28, 26, 99, 43, 46};
        char maskByte;

        while (k > keyIdx) {
            maskByte = maskBytes[maskIdx];
            maskIdx = (maskIdx + 1) % maskLength;
            keyBytes[keyIdx] ^= (magic ^ maskByte);
            keyIdx += 1;
        }

        return new String(str).intern();
    }
}
