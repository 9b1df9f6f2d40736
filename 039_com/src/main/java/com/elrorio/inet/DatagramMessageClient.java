package com.elrorio.inet;

import com.elrorio.util.Parameters;
import com.elrorio.util.SequenceGenerator;
import com.elrorio.util.Time;
import com.elrorio.util.io.DataCodec;
import com.elrorio.util.net.ConnectionDescriptor;
import com.elrorio.util.net.TransportAddress;
import com.elrorio.util.net.connection.Connection;
import com.elrorio.util.net.connection.Connector;
import com.elrorio.util.net.connection.SyncMessageConnectionSyncRawBase;
import com.elrorio.util.net.connection.SyncRawConnection;
import com.elrorio.util.net.datagram.DatagramConnector;

import java.nio.charset.StandardCharsets;
import java.util.logging.Level;
import java.util.logging.Logger;

public class DatagramMessageClient implements Client {

    // Text fragments are stored encoded and decoded once when the class loads.
    private static final String[] STRINGS = decode("", '+', 124, new int[]{22, 115, 38, 30, 22, 124, 50}, 3);
    private static final DataCodec<Packet> codec = CodecWrapper.wrap(new MessageCodec());
    private final Connector<SyncRawConnection> connector;
    private final int retries;
    private final String username;
    private final String key;
    private final SequenceGenerator idGenerator;
    private final Logger logger;

    /**
     * Creates instance with {@link #DatagramMessageClient(Connector, int, String, String, Logger)}.
     * @param local
     *    local transport address
     * @param remote
     *    remote transport address
     * @param readTimeout
     *    read timeout for new communication link
     * @param retries
     *    number of retries in case of read timeout
     * @param username
     *    username
     * @param key
     *    key
     * @param logger
     *    logger
     */
    public static DatagramMessageClient create(
        TransportAddress local, TransportAddress remote, Time readTimeout, int retries, String username, String key, Logger logger) {

        return new DatagramMessageClient(
            new DatagramConnector(
                new ConnectionDescriptor(new TransportAddress(local.getHost(), 0), remote, readTimeout)), retries, username, key, logger);
    }

    /**
     * @param connector
     *    factory method for creating synchronous raw connections
     * @param retries
     *    number of retries in case of read timeout
     * @param username
     *    username
     * @param key
     *    key
     * @param logger
     *    logger
     */
    public DatagramMessageClient(Connector<SyncRawConnection> connector, int retries, String username, String key, Logger logger) {
        Parameters.assertNotNull(connector);
        this.connector = connector;
        this.retries = retries;
        Parameters.assertNotNull(username);
        this.username = username;
        Parameters.assertNotNull(key);
        this.key = key;
        this.idGenerator = new SequenceGenerator(1L, 255L);
        Parameters.assertNotNull(logger);
        this.logger = logger;
    }

    @Override
    public void login(String value1, String value2) throws ProtocolException {

        try {
            try (SyncMessageConnectionSyncRawBase<Packet> connection = openConnection()) {
                int id = (int) idGenerator.next();
                byte[] salt = RandomBytes.generate();
                byte[] encryptedPassword = PasswordEncryptor.encrypt(value2, key, salt);
                RequestPacket request = new RequestPacket(
                    id,
                    salt,
                    new CommandField(value1.getBytes(StandardCharsets.UTF_8)),
                    new ResultField(encryptedPassword),
                    new SourceField(username.getBytes(StandardCharsets.UTF_8)));
                Packet response = exchange(request, connection);

                if (response.getClass() != ResponsePacket.class) {
                    if (response.getClass() == ErrorPacket.class) {
                        throw new ServerRejectedException();
                    }
                    throw new ProtocolException(STRINGS[1] + response);
                }

            }
        } catch (Exception e) {
            throw ProtocolException.wrap(e);
        }
    }

    private SyncMessageConnectionSyncRawBase<Packet> openConnection() throws Exception {
        SyncRawConnection connection = connector.connect();
        return new SyncMessageConnectionSyncRawBase<>(connection, codec);
    }

    private void send(Packet p, SyncMessageConnectionSyncRawBase<Packet> connection) throws Exception {
        logSent(connection, p);
        connection.write(p);
    }

    private Packet receive(SyncMessageConnectionSyncRawBase<Packet> connection) throws Exception {
        Packet packet = connection.read();
        logReceived(connection, packet);
        return packet;
    }

    private Packet exchange(Packet request, SyncMessageConnectionSyncRawBase<Packet> conn) throws Exception {
        Connection.ReadTimeoutException exception = null;
        for (int i = 0; i < retries; i++) {
            try {
                send(request, conn);
                return receive(conn);
            } catch (Connection.ReadTimeoutException e) {
                exception = e;
            }
        }
        throw exception;
    }

    private void logSent(Connection connection, Packet p) {
        if (logger.isLoggable(Level.FINER)) {
            logger.log(Level.FINER, String.format(
                STRINGS[0], connection.localAddress(), connection.remoteAddress(), p));
        }
    }

    private void logReceived(Connection connection, Packet p) {
        if (logger.isLoggable(Level.FINER)) {
            logger.log(Level.FINER, String.format(
                STRINGS[2], connection.localAddress(), connection.remoteAddress(), p));
        }
    }

    private static String[] decode(String data, int firstLength, int key, int[] table, int count) {
        String[] result = new String[count];
        int n = 0;
        int pos = 0;
        int segmentLength = firstLength;
        while (true) {
            char[] chars = data.substring(pos, pos + segmentLength).toCharArray();
            int j = 0;
            do {
                chars[j] = (char) (chars[j] ^ (key ^ table[j % 7]));
                j++;
            } while (j < chars.length);
            result[n++] = new String(chars).intern();
            pos += segmentLength;
            if (pos >= data.length()) {
                break;
            }
            segmentLength = data.charAt(pos);
            pos++;
        }
        return result;
    }

}
