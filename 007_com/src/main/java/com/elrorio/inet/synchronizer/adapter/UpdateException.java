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

public class UpdateException implements AutoCloseable {


    private static final String[] messages = new String[5];

    static {
        int count = decode("", '\'', 55, messages, 0);
        decode("", '&', 34, messages, count);
    }

    private static final DataCodec<Message2> codec = HexUtil.hexCodec(new MessageCodec());

    private static final int PROTOCOL_VERSION = 3;

    protected final Connector<SyncRawConnection> connector;
    protected final ConnectionProtector protector;
    protected final Logger logger;
    protected SyncMessageConnection<Message2> connection;

    public UpdateException(Connector<SyncRawConnection> connector, ConnectionProtector protector) {
        Parameters.assertNotNull(connector);
        this.connector = connector;
        Parameters.assertNotNull(protector);
        this.protector = protector;
        logger = Logger.getLogger(messages[4]);
    }

    public TransportAddress localAddress() {
        return connection != null ? connection.localAddress() : null;
    }

    public TransportAddress remoteAddress() {
        return connection != null ? connection.remoteAddress() : null;
    }

    public UpdateException open() throws Exception {
        SyncRawConnection rawConnection = null;
        try {
            rawConnection = connector.connect();
            protector.protect(rawConnection);
            connection = new SyncMessageConnectionSyncRawBase<Message2>(rawConnection, codec);
            logOpened();
            request(new HelloRequest(PROTOCOL_VERSION, "", ""));
        } catch (Exception e) {
            ConnectionTools.close(rawConnection);
            throw AdapterException.from(e);
        }
        return this;
    }

    @Override
    public void close() {
        closeConnection();
    }

    public void login(PasswordCredentials credentials, String pid) throws AdapterException {
        request(new LoginRequest(credentials.username , credentials.password, pid));
    }

    protected void closeConnection() {
        if (connection != null && !connection.closed()) {
            connection.close();
            logClosed();
        }
    }

    protected void send(Message2<?> message) throws IOException {
        logSent(message);
        connection.write(message);
    }


    protected Message2<?> receive() throws IOException {
        while (true) {
            Message2 message = connection.read();
            logReceived(message);
            // keep-alive messages are skipped
            if (!(message instanceof KeepAlive)) {
                return message;
            }
        }
    }

    protected synchronized <M extends Message2<?>> M request(Message2<?> message) throws AdapterException {
        try {
            send(message);
            M response = (M) receive();
            checkResponse(response);
            return response;
        } catch (Exception e) {
            throw AdapterException.from(e);
        }
    }

    protected void checkResponse(Message2<?> response) throws AdapterException {
        try {
            if (response instanceof FailureResponse) {
                throw new ServerErrorException((FailureResponse) response);
            }
        } catch (AdapterException e) {
            throw wrap(e);
        }

        try {
            if (response instanceof ErrorResponse) {
                throw new ServerErrorException((ErrorResponse) response);
            }
        } catch (AdapterException e) {
            throw wrap(e);
        }
    }

    protected void logOpened() {
        if(logger.isLoggable(Level.FINE)) {
            logger.log(Level.FINE, String.format(messages[3], connection.localAddress(), connection.remoteAddress()));
        }
    }

    protected void logClosed()

    {
        if(logger.isLoggable(Level.FINE)) {
            logger.log(Level.FINE, String.format(messages[2], connection.localAddress(), connection.remoteAddress()));
        }
    }

    protected void logReceived(Message2<?> message)

    {
        if(logger.isLoggable(Level.FINER)) {
            logger.log(Level.FINER, String.format(messages[1], connection.localAddress(), connection.remoteAddress(), message));
        }
    }

    protected void logSent(Message2<?> message)

    {
        if(logger.isLoggable(Level.FINER)) {
            logger.log(Level.FINER, String.format(messages[0], connection.localAddress(), connection.remoteAddress(), message));
        }
    }

    private static AdapterException wrap(AdapterException e) 
 {
        return e;
    }

    // Decodes length-prefixed, XOR-masked chunks of data into target and returns the next free index.
    private static int decode(String data, int length, int key, String[] target, int index) {
        int[] mask = {60, 6, 67, 88, 101, 118, 125};
        int position = 0;
        while (true) {
            char[] chars = data.substring(position, position + length).toCharArray();
            for (int i = 0; i < chars.length; i++) {
                chars[i] = (char) (chars[i] ^ (key ^ mask[i % 7]));
            }
            target[index++] = new String(chars).intern();
            position += length;
            if (position >= data.length()) {
                return index;
            }
            length = data.charAt(position++);
        }
    }
}
