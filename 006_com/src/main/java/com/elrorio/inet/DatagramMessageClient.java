/*
 * Performs a login exchange with a remote service over a datagram connection and judges the reply
 * by its class. login opens a fresh connection through the connector and takes a request id from a
 * counter bounded by 1 and 255. It encrypts the password with the shared key and a fresh 16-byte
 * nonce, then sends a RequestMessage carrying the username, the encrypted password and the client
 * id. sendWithRetries resends on read timeouts, and a message codec registered once in the static
 * block encodes and decodes every frame. Each sent and received message is logged at FINER.
 */
package com.elrorio.inet;

import com.elrorio.util.Parameters;
import com.elrorio.util.SynchronizedCounter;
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

public class DatagramMessageClient implements MessageClient {

    /**
     * Shared by all instances and built once in the static block; connect() wraps every raw
     * connection with it.
     */
    private static final DataCodec<Message5> messageCodec;

    private final Connector<SyncRawConnection> connector;

    /**
     * Upper bound on send attempts in sendWithRetries. With zero or a negative value the loop
     * never runs, and the method throws a NullPointerException because the stored exception is
     * still null.
     */
    private final int retries;

    private final String clientId;

    /**
     * Used in the shown code only as the key for PasswordCipher.encrypt, and never written into a
     * message.
     */
    private final String key;

    /**
     * Source of request ids. Each value from takeNext is cast to int and becomes the type field of
     * the request.
     */
    private final SynchronizedCounter idRange;

    private final Logger logger;

    /**
     * Filled by the static block. Index 0 is the received-message log format, index 1 is the
     * sent-message log format, and index 2 prefixes the error for an unexpected reply.
     */
    private static final String[] messages;

    // decodes the string table, then sets up the message codec
    static {
        // Splits the encoded text into chunks, with the character after each chunk giving the next
        // chunk's length. Each character is XORed with a key that repeats every seven positions,
        // and each result is interned into the array in order.
        String[] decoded = new String[3];
        int count = 0;
        String encoded = "";
        int encodedLength = encoded.length();
        char chunkLength = '+';
        int position = -1;
        while (true) {
            position++;
            char[] chars = encoded.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 56;
                        break;
                    case 1:
                        mask = 11;
                        break;
                    case 2:
                        mask = 107;
                        break;
                    case 3:
                        mask = 13;
                        break;
                    case 4:
                        mask = 49;
                        break;
                    case 5:
                        mask = 49;
                        break;
                    default:
                        mask = 94;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (5 ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            position += chunkLength;
            if (position >= encodedLength) {
                break;
            }
            chunkLength = encoded.charAt(position);
        }
        messages = decoded;
        // The value returned by MessageCodecRegistry.register becomes the codec used by every
        // connection.
        messageCodec = MessageCodecRegistry.register(new MessageCodec());
    }

    /**
     * The local side uses the host of localAddress with port 0 in place of its own port, and talks
     * to remoteAddress with the given timeout.
     */
    public static DatagramMessageClient create(TransportAddress localAddress, TransportAddress remoteAddress, Time timeout, int retries, String clientId, String key, Logger logger) {
        return new DatagramMessageClient(
                new DatagramConnector(
                        new ConnectionDescriptor(
                                new TransportAddress(localAddress.getHost(), 0),
                                remoteAddress,
                                timeout)),
                retries, clientId, key, logger);
    }

    /**
     * Rejects a null connector, client id, key or logger through Parameters.assertNotNull; retries
     * is not checked.
     */
    public DatagramMessageClient(Connector<SyncRawConnection> connector, int retries, String clientId, String key, Logger logger) {
        ParameterizedException.getParameters();
        Parameters.assertNotNull(connector);
        this.connector = connector;
        this.retries = retries;
        Parameters.assertNotNull(clientId);
        this.clientId = clientId;
        Parameters.assertNotNull(key);
        this.key = key;
        // The bounds 1 and 255 keep ids within one unsigned byte, which is the width
        // MessageCodec5.writeMessage uses for the type field.
        this.idRange = new SynchronizedCounter(1L, 255L);
        Parameters.assertNotNull(logger);
        this.logger = logger;
        if (Parameters.getFlags() != null) {
            ParameterizedException.setParameters(new Parameters[2]);
        }
    }

    @Override
    public void login(String username, String password) throws ParameterizedException {
        Parameters[] parameters = ParameterizedException.getParameters();
        try (SyncMessageConnectionSyncRawBase<Message5> connection = connect()) {
            int id = (int) this.idRange.takeNext();

            // A fresh 16-byte nonce per request feeds the cipher and also travels as the message
            // payload. MessageCodec5 reads that payload back as its fixed 16-byte block.
            byte[] nonce = RandomBytes.randomBytes();
            byte[] ciphertext = PasswordCipher.encrypt(password, this.key, nonce);

            // The username and client id go out as UTF-8 bytes, while the password goes out only
            // as ciphertext.
            Message5 response = sendWithRetries(
                    new RequestMessage(id, nonce,
                            new BlobAttribute(username.getBytes(StandardCharsets.UTF_8)),
                            new PasswordAttribute(ciphertext),
                            new DataAttribute(clientId.getBytes(StandardCharsets.UTF_8))), connection);
            if (response.getClass() != ResponseMessage.class) {
                if (response.getClass() == ErrorMessage2.class) {
                    throw new DefaultInetException();
                }
                throw new ParameterizedException(DatagramMessageClient.messages[2] + response);
            }
        } catch (Exception exception) {
            throw ParameterizedException.wrap(exception);
        }
        if (parameters == null) {
            Parameters.setFlags(new int[5]);
        }
    }

    /**
     * Wraps a new raw connection from the connector with the shared codec, so that reads and
     * writes work on Message5 objects.
     */
    private SyncMessageConnectionSyncRawBase<Message5> connect() throws Exception {
        SyncRawConnection connection = this.connector.connect();
        return new SyncMessageConnectionSyncRawBase<>(connection, messageCodec);
    }

    /**
     * Logs before writing, so the entry is recorded even if the write fails.
     */
    private void send(Message5 message, SyncMessageConnectionSyncRawBase<Message5> connection) throws Exception {
        logSent(connection, message);
        connection.write(message);
    }

    /**
     * Reads first and logs afterwards, so nothing is logged when the read throws.
     */
    private Message5 receive(SyncMessageConnectionSyncRawBase<Message5> connection) throws Exception {
        Message5 message = connection.read();
        logReceived(connection, message);
        return message;
    }

    /**
     * Each attempt sends the same message, with the same id and nonce, and waits for one reply,
     * making at most retries attempts. Only a ReadTimeoutException leads to another attempt; any
     * other exception propagates at once. After the last timeout, the most recent timeout
     * exception is rethrown.
     */
    private Message5 sendWithRetries(Message5 message, SyncMessageConnectionSyncRawBase<Message5> connection) throws Exception {
        Connection.ReadTimeoutException exception = null;
        Parameters[] parameters = ParameterizedException.getParameters();
        int attempt = 0;
        while (attempt < this.retries) {
            try {
                send(message, connection);
                return receive(connection);
            } catch (Connection.ReadTimeoutException e) {
                exception = e;
                attempt++;
                if (parameters == null) {
                    break;
                }
            }
        }
        throw exception;
    }

    private void logSent(Connection connection, Message5 message) {
        // Checks the level first, so the format call is skipped when FINER is disabled.
        if (this.logger.isLoggable(Level.FINER)) {
            this.logger.log(Level.FINER, String.format(messages[1], connection.localAddress(), connection.remoteAddress(), message));
        }
    }

    private void logReceived(Connection connection, Message5 message) {
        if (this.logger.isLoggable(Level.FINER)) {
            this.logger.log(Level.FINER, String.format(DatagramMessageClient.messages[0], connection.localAddress(), connection.remoteAddress(), message));
        }
    }

}
