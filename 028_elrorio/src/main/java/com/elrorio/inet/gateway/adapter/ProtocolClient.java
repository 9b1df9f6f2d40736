package com.elrorio.inet.gateway.adapter;

import com.elrorio.inet.gateway.operation.authentication.credentials.PasswordCredentials;
import com.elrorio.util.Preconditions;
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

public class ProtocolClient implements AutoCloseable {
    private static final int protocolVersion = 4;
    private static final DataCodec<AgentMessage> CODEC;
    private static final String[] STRINGS;

    // decodes the encoded string table, then builds the message codec
    static {
        String[] strings = new String[5];
        int count = decodeAll("", '\'', 80, strings, 0);
        decodeAll("", '%', 72, strings, count);
        STRINGS = strings;
        CODEC = MessageCodecs.wrap(new MessageCodec());
    }

    protected final Connector<SyncRawConnection> connector;
    protected final ConnectionProtector protector;
    protected final Logger logger;
    protected SyncMessageConnection<AgentMessage> connection;

    public ProtocolClient(Connector<SyncRawConnection> connector, ConnectionProtector protector) {
        Preconditions.checkNotNull(connector);
        this.connector = connector;
        Preconditions.checkNotNull(protector);
        this.protector = protector;
        this.logger = Logger.getLogger(STRINGS[2]);
    }

    public TransportAddress localAddress() {
        return connection != null
            ? connection.localAddress()
            : null;
    }

    public TransportAddress remoteAddress() {
        return connection != null
            ? connection.remoteAddress()
            : null;
    }

    public ProtocolClient open() throws Exception {
        SyncRawConnection rawConnection = null;
        try {
            rawConnection = connector.connect();
            protector.protect(rawConnection);
            connection = new SyncMessageConnectionSyncRawBase<>(rawConnection, CODEC);
            logConnected();
            exchange(new SessionStartRequest(
                protocolVersion, "", ""
            ));
        } catch (Exception e) {
            ConnectionTools.close(rawConnection);
            throw AdapterException.wrap(e);
        }
        return this;
    }

    @Override
    public void close() {
        disconnect();
    }

    public void login(PasswordCredentials credentials, String name) throws AdapterException {
        exchange(new RegisterRequest(
            credentials.username, new String(credentials.password), name
        ));
    }

    protected void disconnect() {
        if (connection == null || connection.closed()) {
            return;
        }

        connection.close();
        logDisconnected();
    }

    protected void send(AgentMessage message) throws IOException {
        logSent(message);
        connection.write(message);
    }

    // returns the next message, skipping no-op messages
    protected AgentMessage receive() throws IOException {
        do {
            AgentMessage m = connection.read();
            logReceived(m);
            if (!(m instanceof NoopMessage)) {
                return m;
            }
        } while (true);
    }

    @SuppressWarnings("unchecked")
    protected synchronized <M extends AgentMessage<?>> M exchange(AgentMessage<?> message) throws AdapterException {
        try {
            send(message);
            AgentMessage response = receive();
            checkResponse(response);
            return (M) response;
        } catch (Exception e) {
            throw AdapterException.wrap(e);
        }
    }

    protected void checkResponse(AgentMessage response) throws AdapterException {
        if (response instanceof ErrorMessage) {
            throw new RemoteErrorException((ErrorMessage) response);
        }

        if (response instanceof FaultMessage) {
            throw new RemoteErrorException((FaultMessage) response);
        }
    }

    protected void logConnected() {
        if (logger.isLoggable(Level.FINE)) {
            logger.log(Level.FINE, String.format(
                STRINGS[4],
                connection.localAddress(),
                connection.remoteAddress()
            ));
        }
    }

    protected void logDisconnected() {
        if (logger.isLoggable(Level.FINE)) {
            logger.log(Level.FINE, String.format(
                STRINGS[3],
                connection.localAddress(),
                connection.remoteAddress()
            ));
        }
    }

    protected void logReceived(AgentMessage message) {
        if (logger.isLoggable(Level.FINER)) {
            logger.log(Level.FINER, String.format(
                STRINGS[1],
                connection.localAddress(),
                connection.remoteAddress(),
                message
            ));
        }
    }

    protected void logSent(AgentMessage message) {
        if (logger.isLoggable(Level.FINER)) {
            logger.log(Level.FINER, String.format(
                STRINGS[0],
                connection.localAddress(),
                connection.remoteAddress(),
                message
            ));
        }
    }

    private static int decodeAll(String encoded, int firstLength, int key, String[] strings, int count) {
        int encodedLength = encoded.length();
        int chunkLength = firstLength;
        int position = 0;
        while (true) {
            strings[count++] = decode(encoded.substring(position, position + chunkLength), key);
            position += chunkLength;
            if (position >= encodedLength) {
                return count;
            }
            chunkLength = encoded.charAt(position);
            position++;
        }
    }

    private static String decode(String chunk, int key) {
        char[] chars = chunk.toCharArray();
        int index = 0;
        do {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 86;
                    break;
                case 1:
                    mask = 108;
                    break;
                case 2:
                    mask = 41;
                    break;
                case 3:
                    mask = 31;
                    break;
                case 4:
                    mask = 42;
                    break;
                case 5:
                    mask = 23;
                    break;
                default:
                    mask = 81;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (key ^ mask));
            index++;
        } while (index < chars.length);
        return new String(chars).intern();
    }

}
