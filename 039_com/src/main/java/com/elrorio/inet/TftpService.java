package com.elrorio.inet;

import com.elrorio.util.Parameters;
import com.elrorio.util.Time;
import com.elrorio.util.io.DataCodec;
import com.elrorio.util.net.connection.Connection;
import com.elrorio.util.net.connection.Connector;
import com.elrorio.util.net.connection.MessageConnection;
import com.elrorio.util.net.connection.SyncMessageConnection;
import com.elrorio.util.net.connection.SyncMessageConnectionSyncRawBase;
import com.elrorio.util.net.connection.SyncRawConnection;
import com.elrorio.util.service.AbstractService;

import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.io.Writer;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * TFTP transfer service.
 */
public class TftpService
        extends AbstractService<Void>
        implements TransferService {

    /**
     * Default block size in bytes to use.
     */
    public static final int DEFAULT_BLOCK_SIZE = 512;
    /**
     * Default timeout.
     */
    public static final Time DEFAULT_TIMEOUT = Time.seconds(3);
    /**
     * Default retries.
     */
    public static final int DEFAULT_RETRIES = 6;
    private static final DataCodec<Message4> MESSAGE_CODEC = CodecFactory.create(new TftpMessageCodec());
    private final Connector<SyncRawConnection> connector;
    /**
     * Intended transfer block size.
     */
    final int blockSize;
    /**
     * Transmit operation timeout.
     */
    final Time timeout;
    /**
     * Number of transmit operation retries.
     */
    final int retries;
    /**
     * Logger instance.
     */
    private final Logger logger;
    private volatile TransferTask2 currentTransfer;
    private static final String[] logMessages;

    // Decodes the encoded log message table.
    static {
        String[] decoded = new String[6];
        int count = 0;
        String encoded = "";
        int encodedLength = ""
                .length();
        char partLength = '%';
        int offset = -1;
        decoding:
        while (true) {
            int key = 46;
            offset++;
            String part = encoded.substring(offset, offset + partLength);
            int stage = -1;
            while (true) {
                char[] chars = part.toCharArray();
                int position = 0;
                do {
                    int mask;
                    switch (position % 7) {
                        case 0:
                            mask = 83;
                            break;
                        case 1:
                            mask = 27;
                            break;
                        case 2:
                            mask = 94;
                            break;
                        case 3:
                            mask = 66;
                            break;
                        case 4:
                            mask = 51;
                            break;
                        case 5:
                            mask = 107;
                            break;
                        default:
                            mask = 91;
                            break;
                    }
                    chars[position] = (char) (chars[position] ^ (key ^ mask));
                    position++;
                } while (position < chars.length);
                String value = new String(chars).intern();
                switch (stage) {
                    case 0:
                        decoded[count++] = value;
                        if ((offset += partLength) < encodedLength) {
                            partLength = encoded.charAt(offset);
                            break;
                        }
                        logMessages = decoded;
                        break decoding;
                    default:
                        decoded[count++] = value;
                        if ((offset += partLength) < encodedLength) {
                            partLength = encoded.charAt(offset);
                            continue decoding;
                        }
                        encoded = "";
                        encodedLength = ""
                                .length();
                        partLength = '$';
                        offset = -1;
                        break;
                }
                key = 118;
                offset++;
                part = encoded.substring(offset, offset + partLength);
                stage = 0;
            }
        }
    }

    /**
     * Creates <code>TftpService</code> instance with the specified block size, transmit retries, transmit timeout and
     * logger.
     *
     * @param connector the connector
     * @param blockSize the intended transfer block size.
     * @param timeout   the timeout
     * @param retries   the transmit retries
     * @param logger    the logger instance
     */
    public TftpService(Connector<SyncRawConnection> connector, int blockSize, Time timeout, int retries, Logger logger) {
        Parameters.assertNotNull(connector);
        this.connector = connector;
        this.blockSize = blockSize;
        Parameters.assertNotNull(timeout);
        this.timeout = timeout;
        this.retries = retries;
        Parameters.assertNotNull(logger);
        this.logger = logger;
    }

    /**
     * Creates <code>TftpService</code> instance with default block size (512 bytes), transmit retries (6), transmit
     * timeout (3 seconds) and the specified logger.
     *
     * @param connector the connector
     * @param logger    the logger instance
     */
    public TftpService(Connector<SyncRawConnection> connector, Logger logger) {
        this(connector, DEFAULT_BLOCK_SIZE, DEFAULT_TIMEOUT, DEFAULT_RETRIES, logger);
    }

    @Override
    public void download(String path, OutputStream output, ProgressListener2 listener) throws AuthenticationException2 {
        try {
            currentTransfer = new DownloadTask2(this, path, new OutputStreamSink(output), RemoteTarget.OCTET, listener);
            currentTransfer.execute();
        } catch (Exception e) {
            throw AuthenticationException2.wrap(e);
        }
    }

    @Override
    public void downloadText(String path, Writer writer, ProgressListener2 listener) throws AuthenticationException2 {
        try {
            currentTransfer = new DownloadTask2(this, path, new WriterSink(writer), RemoteTarget.NETASCII, listener);
            currentTransfer.execute();
        } catch (Exception e) {
            throw AuthenticationException2.wrap(e);
        }
    }

    @Override
    public void upload(InputStream input, Long transferSize, String remoteFile, ProgressListener2 listener)
            throws AuthenticationException2 {
        try {
            currentTransfer = new UploadTask2(this,
                    new StreamSource(input), transferSize, remoteFile, RemoteTarget.OCTET, listener);
            currentTransfer.execute();
        } catch (Exception e) {
            throw AuthenticationException2.wrap(e);
        }
    }

    @Override
    public void uploadText(Reader reader, Long transferSize, String remoteFile, ProgressListener2 listener)
            throws AuthenticationException2 {
        try {
            currentTransfer = new UploadTask2(this,
                    new ReaderSource(reader), transferSize, remoteFile, RemoteTarget.NETASCII, listener);
            currentTransfer.execute();
        } catch (Exception e) {
            throw AuthenticationException2.wrap(e);
        }
    }

    @Override
    public void cancel() {
        TransferTask2 transfer = currentTransfer;
        if (transfer != null) {
            transfer.cancel();
        }
    }

    @Override
    protected void actualStop() {
        cancel();
    }

    /**
     * Opens connection used for service communication, using the configured connector.
     *
     * @return the synchronous message connection
     * @throws Exception if an error occurs
     */
    final DatagramSyncConnection openConnection() throws Exception {
        SyncRawConnection connection = connector.connect();
        logConnectionOpened(connection);
        return new DatagramSyncConnection(new SyncMessageConnectionSyncRawBase<>(connection, MESSAGE_CODEC));
    }

    /**
     * Closes connection indiscriminately if it is not {@code null}.
     *
     * @param connection the connection instance
     */
    private void closeConnection(Connection connection) {
        if (connection != null) {
            connection.close();
            logConnectionClosed(connection);
        }
    }

    /**
     * Sends the specified message via the specified connection.
     *
     * @param message    the message instance
     * @param connection the message connection
     * @throws Exception if an error occurs
     */
    private void sendMessage(Message4 message, MessageConnection<Message4> connection) throws Exception {
        logMessageSent(message, connection);
        connection.write(message);
    }

    /**
     * Quiet version of {@link TftpService#sendMessage(Message4, MessageConnection)} swallowing all exceptions but logging them.
     * @param message the message instance
     * @param connection the message connection
     */
    private void sendMessageQuietly(Message4 message, MessageConnection<Message4> connection) {
        try {
            sendMessage(message, connection);
        } catch (Exception ex) {
            logError(ex);
        }
    }

    /**
     * Receives a message from the specified connection, throwing an exception if the message is an error message.
     *
     * @param connection the synchronous message connection
     * @return the received message
     * @throws Exception if error occurs or the received message is an error message
     */
    private Message4 receiveMessage(SyncMessageConnection<Message4> connection) throws Exception {
        Message4 message = connection.read();
        logMessageReceived(message, connection);
        throwIfError(message);
        return message;
    }

    /**
     * Throws an exception if the specified message is an error message
     *
     * @param message the message instance
     * @throws Exception the exception wrapping the error message
     */
    private void throwIfError(Message4 message) throws Exception {
        if (message instanceof ErrorMessage3) {
            ErrorMessage3 errMessage = (ErrorMessage3) message;
            throw new AuthenticationCodeException(errMessage.code, errMessage.message);
        }
    }

    private void logConnectionOpened(Connection connection) {
        if (logger.isLoggable(Level.FINE)) {
            logger.log(Level.FINE, String.format(logMessages[0],
                    connection.localAddress(), connection.remoteAddress()));
        }
    }

    private void logConnectionClosed(Connection connection) {
        if (logger.isLoggable(Level.FINE)) {
            logger.log(Level.FINE, String.format(logMessages[4],
                    connection.localAddress(), connection.remoteAddress()));
        }
    }

    private void logMessageSent(Message4 message, Connection connection) {
        if (logger.isLoggable(Level.FINER)) {
            logger.log(Level.FINER, String.format(logMessages[3],
                    connection.localAddress(), connection.remoteAddress(), message));
        }
    }

    private void logMessageReceived(Message4 message, Connection connection) {
        if (logger.isLoggable(Level.FINER)) {
            logger.log(Level.FINER, String.format(logMessages[2],
                    connection.localAddress(), connection.remoteAddress(), message));
        }
    }

    private void logError(Throwable error) {
        if (logger.isLoggable(Level.WARNING)) {
            logger.log(Level.WARNING, logMessages[1], error);
        }
    }

    private void logUnexpectedMessage(Message4 message) {
        if (logger.isLoggable(Level.WARNING)) {
            logger.log(Level.WARNING, logMessages[5] + message.getClass());
        }
    }
}
