package com.elrorio.inet.ssh.protocol.v2.connection;

import com.elrorio.ByteSource;
import com.elrorio.Channel2;
import com.elrorio.Connectable;
import com.elrorio.MessageStream;
import com.elrorio.Preconditions2;
import com.elrorio.ReadWriter;
import com.elrorio.Writer2;
import com.elrorio.WrappedIOException4;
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

    private static final String[] strings = {unscrambleString(scrambleChars("")), unscrambleString(scrambleChars("")),
            unscrambleString(scrambleChars("")), unscrambleString(scrambleChars("")), unscrambleString(scrambleChars("")),
            unscrambleString(scrambleChars("")), unscrambleString(scrambleChars("")), unscrambleString(scrambleChars("")),
            unscrambleString(scrambleChars("")), unscrambleString(scrambleChars(""))};
    private static final String languageTag;
    private static final ReadWriter<Message> identificationCodec;

    private final Connectable<ByteSource> socketConnector;
    private final IdentificationString clientIdentification;
    private final ClientKeyExchangeFactory keyExchangeFactory;
    private final EncryptionFactory encryptionFactory;
    private final MacFactory macFactory;
    private final CompressionFactory compressionFactory;
    private final HostKeyVerificationService hostKeyVerification;
    private final ClientAuthentication clientAuthentication;
    private final int initialWindowSize;
    private final int maxPacketSize;
    private final Logger logger;

    public SessionConnector(Connectable<ByteSource> socketConnector, IdentificationString clientIdentification, ClientKeyExchangeFactory keyExchangeFactory,
        EncryptionFactory encryptionFactory, MacFactory macFactory, CompressionFactory compressionFactory, HostKeyVerificationService hostKeyVerification, ClientAuthentication clientAuthentication,
        int initialWindowSize, int maxPacketSize, Logger logger) {
        boolean flag = Channel.sanityFlag;
        Preconditions2.requireNonNull(socketConnector);
        this.socketConnector = socketConnector;
        Preconditions2.requireNonNull(clientIdentification);
        this.clientIdentification = clientIdentification;
        Preconditions2.requireNonNull(keyExchangeFactory);
        this.keyExchangeFactory = keyExchangeFactory;
        Preconditions2.requireNonNull(encryptionFactory);
        this.encryptionFactory = encryptionFactory;
        Preconditions2.requireNonNull(macFactory);
        this.macFactory = macFactory;
        Preconditions2.requireNonNull(compressionFactory);
        this.compressionFactory = compressionFactory;
        Preconditions2.requireNonNull(hostKeyVerification);
        this.hostKeyVerification = hostKeyVerification;
        Preconditions2.requireNonNull(clientAuthentication);
        this.clientAuthentication = clientAuthentication;
        Preconditions2.checkGreaterOrEqual(initialWindowSize, 0L, strings[4]);
        this.initialWindowSize = initialWindowSize;
        Preconditions2.checkGreaterOrEqual(maxPacketSize, 0L, strings[3]);
        this.maxPacketSize = maxPacketSize;
        Preconditions2.requireNonNull(logger);
        this.logger = logger;
        if (com.elrorio.inet.sftp.protocol.messages.Message.sanityFlag) {
            Channel.sanityFlag = !flag;
        }
    }

    @Override
    public SessionConnection connect() throws WrappedIOException4 {
        ByteSource byteSource = socketConnector.connect();
        MessageStream<Message> stream = new MessageStream<Message>(byteSource, identificationCodec);
        logConnecting(stream);
        try {
            ClientSession session = negotiateSession(stream);
            TransportConnection connection = new TransportConnection(stream, session, keyExchangeFactory, encryptionFactory, macFactory, compressionFactory, hostKeyVerification,
                logger);
            connection.exchangeKeys();
            requestUserAuth(connection);
            clientAuthentication.applyTo(connection, ServiceType.CONNECTION.name);
            SessionConnectionMessages.init(session.messageCodec);
            return new SessionConnection(connection, initialWindowSize, maxPacketSize);
        } catch (UnsupportedServerException e) {
            disconnectWithReason(DisconnectReason.PROTOCOL_VERSION_NOT_SUPPORTED, String.format(strings[7], e.getMessage()), stream);
            throw new WrappedIOException4(String.format(strings[6], e.getMessage()));
        } catch (Exception e) {
            byteSource.close();
            throw new WrappedIOException4(e);
        }
    }

    private ClientSession negotiateSession(MessageStream<Message> stream) throws Exception {
        sendMessage(clientIdentification, stream);
        IdentificationString serverIdentification = readMessage(stream);
        ClientSession session = new ClientSession(TransportMessages.init(new MessageCodec()), clientIdentification, serverIdentification);
        stream.setCodec(session.packetCodec);
        checkProtocolVersion(serverIdentification);
        return session;
    }

    private void checkProtocolVersion(IdentificationString serverIdentification) throws UnsupportedServerException {
        String version = strings[9].equals(serverIdentification.protocolVersion) ? strings[8] : serverIdentification.protocolVersion;
        if (!clientIdentification.protocolVersion.equals(version)) {
            throw new UnsupportedServerException(serverIdentification.protocolVersion);
        }
    }

    private void requestUserAuth(TransportConnection connection) throws Exception {
        connection.write(new SshMsgServiceRequest(ServiceType.USERAUTH));
        connection.read();
    }

    private void disconnectWithReason(DisconnectReason reason, String message, Writer2<Message> writer) {
        try {
            sendMessage(new SshMsgDisconnect(reason, message, languageTag), writer);
        } catch (Exception e) {
            logError(e);
        } finally {
            closeQuietly(writer);
        }
    }

    private void sendMessage(Message message, Writer2<Message> writer) throws Exception {
        logSent(writer, message);
        writer.write(message);
    }

    private <M extends Message> M readMessage(MessageStream<Message> stream) throws Exception {
        M message = (M) stream.read();
        logReceived(stream, message);
        return message;
    }

    private void closeQuietly(Writer2<Message> writer) {
        if (!writer.closed()) {
            writer.close();
        }
    }

    private void logConnecting(Channel2 channel) {
        if (logger.isLoggable(Level.FINE)) {
            logger.log(Level.FINE, String.format(strings[1], channel.localAddress(), channel.remoteAddress()));
        }
    }

    private void logReceived(Channel2 channel, Message message) {
        if (logger.isLoggable(Level.FINER)) {
            logger.log(Level.FINER, String.format(strings[2], channel.localAddress(), channel.remoteAddress(), message));
        }
    }

    private void logSent(Channel2 channel, Message message) {
        if (logger.isLoggable(Level.FINER)) {
            logger.log(Level.FINER, String.format(strings[0], channel.localAddress(), channel.remoteAddress(), message));
        }
    }

    private void logError(Throwable t) {
        if (logger.isLoggable(Level.WARNING)) {
            logger.log(Level.WARNING, strings[5], t);
        }
    }

    // Decodes the obfuscated string constants.
    private static char[] scrambleChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x37;
        }
        return chars;
    }

    private static String unscrambleString(char chars[]) {
        for (int n = 0, charslen = chars.length; n < charslen; n++) {
            chars[n] ^= n % 5 == 0 ? (char) 80 : n % 5 == 1 ? (char) 71 : n % 5 == 2 ? (char) 61 : n % 5 == 3 ? (char) 45 : (char) 55;
        }
        return new String(chars).intern();
    }

    private static class UnsupportedServerException extends Exception {
        private UnsupportedServerException(String str) {
            super(str);
        }
    }

    static {
        languageTag = unscrambleString(scrambleChars(""));

        identificationCodec = new IdentificationStringCodec();
    }
}
