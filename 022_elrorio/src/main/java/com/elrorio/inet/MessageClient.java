package com.elrorio.inet;

import com.elrorio.util.Parameters;
import com.elrorio.util.TimeSpan;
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

public class MessageClient implements Authenticator {

    private static final DataCodec<Message> DataCodec = MessageCodecs.withMessages(new MessageCodec());

    private final Connector<SyncRawConnection> connector;
    private final int retries;
    private final String clientName;
    private final String secret;
    private final TimeSpan sequence;
    private final Logger logger;
    private static final String[] STRINGS;

    static {
        String[] decoded = new String[3];
        int index = 0;
        String packed = "";
        int packedLength = ""
                .length();
        char chunkLength = '+';
        int offset = -1;
        outer: while (true) {
            offset++;
            char[] chars = packed.substring(offset, offset + chunkLength).toCharArray();
            int charCount = chars.length;
            int pos = 0;
            int remaining = charCount;
            char[] buffer = chars;
            int seed = 118;
            int state;
            if (charCount <= 1) {
                state = 0;
            } else {
                state = 1;
            }
            while (true) {
                if (state == 0) {
                    int currentSeed = seed;
                    char[] target = buffer;
                    int targetPos = pos;
                    while (true) {
                        char[] dest = target;
                        int destPos = targetPos;
                        int mixSeed = currentSeed;
                        char ch = target[targetPos];
                        int key;
                        switch (pos % 7) {
                            case 0:
                                key = 125;
                                break;
                            case 1:
                                key = 27;
                                break;
                            case 2:
                                key = 58;
                                break;
                            case 3:
                                key = 127;
                                break;
                            case 4:
                                key = 105;
                                break;
                            case 5:
                                key = 87;
                                break;
                            default:
                                key = 115;
                                break;
                        }
                        dest[destPos] = (char) (ch ^ (mixSeed ^ key));
                        pos++;
                        if (seed != 0) {
                            break;
                        }
                        currentSeed = seed;
                        target = buffer;
                        targetPos = seed;
                    }
                    state = 1;
                    continue;
                }
                int limit = remaining;
                char[] bufferCopy = buffer;
                int seedCopy = seed;
                remaining = limit;
                if (limit <= pos) {
                    String value = new String(buffer).intern();
                    int remainingCopy = remaining;
                    decoded[index++] = value;
                    if ((offset += chunkLength) < packedLength) {
                        chunkLength = packed.charAt(offset);
                        break;
                    }
                    STRINGS = decoded;
                    break outer;
                }
                state = 0;
            }
        }
    }

    public static MessageClient create(TransportAddress localAddress, TransportAddress remoteAddress,
                                       Time timeout,
                                       int retries,
                                       String clientName,
                                       String secret,
                                       Logger logger) {
        Connector<SyncRawConnection> connector = new DatagramConnector(new ConnectionDescriptor(new TransportAddress(localAddress.getHost(), 0), remoteAddress, timeout));
        return new MessageClient(connector, retries, clientName, secret, logger);
    }

    public MessageClient(Connector<SyncRawConnection> connector, int retries, String clientName, String secret, Logger logger) {
        Parameters.assertNotNull(connector);

        this.connector = connector;
        this.retries = retries;
        Parameters.assertNotNull(clientName);

        this.clientName = clientName;
        Parameters.assertNotNull(secret);

        this.secret = secret;

        this.sequence = new TimeSpan(1L, 255L);

        Parameters.assertNotNull(logger);

        this.logger = logger;
    }

    @Override
    public void send(String username, String password) throws AuthenticationException {
        try (SyncMessageConnectionSyncRawBase<Message> connection = connect()) {

            int sequence = (int) this.sequence.drain();
            byte[] id = RandomBytes.randomBytes();
            byte[] data = PasswordEncoder.encode(password, this.secret, id);

            Message request = new RequestMessage(sequence, id, new UserNameAttribute(username.getBytes(StandardCharsets.UTF_8)), new PasswordAttribute(data), new ClientNameAttribute(clientName.getBytes(StandardCharsets.UTF_8)));

            Message reply = sendWithRetry(request, connection);

            if (reply.getClass() == AcceptMessage.class) {
                // accepted
            } else if (reply.getClass() == RejectMessage.class) {
                throw new AccessRejectedException();
            } else {
                throw new AuthenticationException(STRINGS[1] + reply);
            }
        } catch (Exception e) {
            throw AuthenticationException.wrap(e);
        }
    }

    private SyncMessageConnectionSyncRawBase<Message> connect() throws Exception {
        SyncRawConnection connection = connector.connect();
        return new SyncMessageConnectionSyncRawBase<>(connection, DataCodec);
    }

    private void writeMessage(Message message, SyncMessageConnectionSyncRawBase<Message> connection) throws Exception {
        logSent(connection, message);
        connection.write(message);
    }

    private Message readMessage(SyncMessageConnectionSyncRawBase<Message> connection) throws Exception {
        Message response = connection.read();
        logReceived(connection, response);
        return response;
    }

    private Message sendWithRetry(Message request, SyncMessageConnectionSyncRawBase<Message> connection) throws Exception {
        Connection.ReadTimeoutException e = null;
        int retries = 0;

        while (retries < this.retries) {
            try {
                writeMessage(request, connection);

                return readMessage(connection);
            } catch (Connection.ReadTimeoutException ex) {
                retries++;
                e = ex;
            }
        }
        throw e;
    }

    private void logSent(Connection connection, Message message) {
        if (logger.isLoggable(Level.FINER)) {
            logger.log(Level.FINER, String.format(STRINGS[2], connection.localAddress(), connection.remoteAddress(), message));
        }
    }

    private void logReceived(Connection connection, Message message) {
        if (logger.isLoggable(Level.FINER)) {
            logger.log(Level.FINER, String.format(STRINGS[0], connection.localAddress(), connection.remoteAddress(), message));
        }
    }
}
