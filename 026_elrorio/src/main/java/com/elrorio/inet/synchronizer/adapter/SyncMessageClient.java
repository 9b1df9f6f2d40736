package com.elrorio.inet.synchronizer.adapter;

import com.elrorio.inet.mftserver.operation.authentication.credentials.PasswordCredentials;
import com.elrorio.util.Parameters;
import com.elrorio.util.io.DataCodec;
import com.elrorio.util.net.TransportAddress;
import com.elrorio.util.net.connection.ConnectionProtector;
import com.elrorio.util.net.connection.ConnectionTools;
import com.elrorio.util.net.connection.Connector;
import com.elrorio.util.net.connection.SyncMessageConnection;
import com.elrorio.util.net.connection.SyncMessageConnectionSyncRawBase;
import com.elrorio.util.net.connection.SyncRawConnection;

import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

public class SyncMessageClient implements AutoCloseable {
    private static final DataCodec<Message2> codec;
    private static final int PROTOCOL_VERSION = 3;
    protected final Connector<SyncRawConnection> connector;
    protected final ConnectionProtector protector;
    protected final Logger logger;
    protected SyncMessageConnection<Message2> connection;
    private static final String[] messages;

    public SyncMessageClient(Connector<SyncRawConnection> connector, ConnectionProtector protector) {
        Parameters.assertNotNull(connector);
        this.connector = connector;
        Parameters.assertNotNull(protector);
        this.protector = protector;
        logger = Logger.getLogger(messages[0]);
    }

    public TransportAddress getLocalAddress() {
        return connection != null ? connection.localAddress() : null;
    }

    public TransportAddress getRemoteAddress() {
        return connection != null ? connection.remoteAddress() : null;
    }

    public SyncMessageClient connect() throws Exception {
        SyncRawConnection rawConnection = null;
        try {
            rawConnection = connector.connect();
            protector.protect(rawConnection);
            connection = new SyncMessageConnectionSyncRawBase<Message2>(rawConnection, codec);
            logConnected();
            sendRequest(new HandshakeRequest(PROTOCOL_VERSION, "", ""));
        } catch (Exception e) {
            ConnectionTools.close(rawConnection);
            throw ProtocolException.wrap(e);
        }
        return this;
    }

    @Override
    public void close() {
        disconnect();
    }

    public void login(PasswordCredentials credentials, String charsetName) throws ProtocolException {
        sendRequest(new LoginRequest(credentials.username, credentials.password, charsetName));
    }

    protected void disconnect() {
        if (connection != null && !connection.closed()) {
            connection.close();
            logDisconnected();
        }
    }

    protected void sendMessage(Message2<?> message) throws IOException {
        logSent(message);
        connection.write(message);
    }

    protected Message2<?> receiveMessage() throws IOException {
        Message2<?> message;
        do {
            message = connection.read();
            logReceived(message);
        } while (message instanceof NoopMessage);
        return message;
    }

    protected synchronized <T extends Message2<?>> T sendRequest(final Message2<?> message) throws ProtocolException {
        try {
            sendMessage(message);
            final T reply = (T) receiveMessage();
            checkForError(reply);
            return reply;
        } catch (final Exception e) {
            throw ProtocolException.wrap(e);
        }
    }

    protected void checkForError(Message2<?> message) throws ProtocolException {
        try {
            if (message instanceof ErrorMessage)
                throw new ServerErrorException((ErrorMessage) message);
        } catch (ProtocolException p) {
            throw p;
        }
        try {
            if (message instanceof ExceptionMessage)
                throw new ServerErrorException((ExceptionMessage) message);
        } catch (ProtocolException p) {
            throw p;
        }
    }

    static {
        // Decodes the string table from two packed tables of length-prefixed segments.
        String[] decryptedMessages = new String[5];
        int count = 0;
        String[] packedTables = {"", ""};
        int[] tableKeys = {57, 32};
        for (int table = 0; table < packedTables.length; table++) {
            String target = packedTables[table];
            int length = target.length();
            int segmentLength = 39;
            int offset = -1;
            do {
                offset++;
                char[] encryptedChars = target.substring(offset, offset + segmentLength).toCharArray();
                int index = 0;
                do {
                    int key;
                    switch (index % 7) {
                        case 0:
                            key = 55;
                            break;
                        case 1:
                            key = 47;
                            break;
                        case 2:
                            key = 64;
                            break;
                        case 3:
                            key = 24;
                            break;
                        case 4:
                            key = 73;
                            break;
                        case 5:
                            key = 79;
                            break;
                        default:
                            key = 21;
                            break;
                    }
                    encryptedChars[index] = (char) (encryptedChars[index] ^ (tableKeys[table] ^ key));
                    index++;
                } while (index < encryptedChars.length);
                decryptedMessages[count++] = new String(encryptedChars).intern();
                offset += segmentLength;
                if (offset < length) {
                    segmentLength = target.charAt(offset);
                }
            } while (offset < length);
        }
        messages = decryptedMessages;
        codec = MessageCodecs.configure(new MessageCodec());
    }

    protected void logConnected() {
        if (logger.isLoggable(Level.FINE)) {
            logger.log(Level.FINE, String.format(messages[1], connection.localAddress(), connection.remoteAddress()));
        }
    }

    protected void logDisconnected() {
        if (logger.isLoggable(Level.FINE)) {
            logger.log(Level.FINE, String.format(messages[4], connection.localAddress(), connection.remoteAddress()));
        }
    }

    protected void logReceived(Message2<?> message) {
        if (logger.isLoggable(Level.FINER)) {
            logger.log(Level.FINER, String.format(messages[2], connection.localAddress(), connection.remoteAddress(), message));
        }
    }

    protected void logSent(Message2<?> message) {
        if (logger.isLoggable(Level.FINER)) {
            logger.log(Level.FINER, String.format(messages[3], connection.localAddress(), connection.remoteAddress(), message));
        }
    }
}
