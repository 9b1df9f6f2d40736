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

public class TftpService extends AbstractService<Void> implements TransferService {

    public static final int DEFAULT_BLOCK_SIZE = 512;
    public static final Time DEFAULT_TIMEOUT;
    public static final int DEFAULT_RETRIES = 6;

    private static final DataCodec<Message4> codec;

    private final Connector<SyncRawConnection> connector;
    final int blockSize;
    final Time timeout;
    final int retries;
    private final Logger logger;

    private volatile Task activeTransfer;

    public TftpService(Connector<SyncRawConnection> connector, int blockSize, Time timeout, int retries,
                       Logger logger) {
        Parameters.assertNotNull(connector);
        this.connector = connector;
        this.blockSize = blockSize;
        Parameters.assertNotNull(timeout);
        this.timeout = timeout;
        this.retries = retries;
        Parameters.assertNotNull(logger);
        this.logger = logger;
    }

    public TftpService(Connector<SyncRawConnection> connector, Logger logger) {
        this(connector, DEFAULT_BLOCK_SIZE, DEFAULT_TIMEOUT, DEFAULT_RETRIES, logger);
    }

    @Override
    public void downloadBinary(String remotePath, OutputStream outputStream,
                               TransferCallback callback) throws ProtocolException {
        try {
            StreamDataSink dataSink = new StreamDataSink(outputStream);
            activeTransfer = new ChunkedDownloadTask(this, remotePath, dataSink, TransferMode2.OCTET, callback);
            activeTransfer.execute();
        } catch (Exception e) {
            throw ProtocolException.wrap(e);
        }
    }

    @Override
    public void downloadText(String remotePath, Writer writer,
                             TransferCallback callback) throws ProtocolException {
        try {
            TextDataSink dataSink = new TextDataSink(writer);
            activeTransfer = new ChunkedDownloadTask(this, remotePath, dataSink, TransferMode2.NETASCII,
                    callback);
            activeTransfer.execute();
        } catch (Exception e) {
            throw ProtocolException.wrap(e);
        }
    }

    @Override
    public void uploadBinary(InputStream inputStream, Long sourceLength, String remotePath,
                             TransferCallback callback) throws ProtocolException {
        try {
            StreamDataSource dataSource = new StreamDataSource(inputStream);
            activeTransfer = new ChunkedUploadTask(this, dataSource, sourceLength, remotePath,
                    TransferMode2.OCTET, callback);
            activeTransfer.execute();
        } catch (Exception e) {
            throw ProtocolException.wrap(e);
        }
    }

    @Override
    public void uploadText(Reader reader, Long sourceLength, String remotePath,
                           TransferCallback callback) throws ProtocolException {
        try {
            TextDataSource dataSource = new TextDataSource(reader);
            activeTransfer = new ChunkedUploadTask(this, dataSource, sourceLength, remotePath,
                    TransferMode2.NETASCII, callback);
            activeTransfer.execute();
        } catch (Exception e) {
            throw ProtocolException.wrap(e);
        }
    }

    @Override
    public void cancel() {
        Task task = activeTransfer;
        if (task != null) {
            task.cancel();
        }
    }

    @Override
    protected void actualStop() {
        cancel();
    }

    final DatagramAwareConnection openConnection() throws Exception {
        SyncRawConnection connection = connector.connect();
        logConnectionOpened(connection);
        return new DatagramAwareConnection(new SyncMessageConnectionSyncRawBase<Message4>(connection, codec));
    }

    private void closeConnection(Connection connection) {
        if (connection != null) {
            connection.close();
            logConnectionClosed(connection);
        }
    }

    private void sendMessage(Message4 message, MessageConnection<Message4> messageConnection)
            throws Exception {
        logSent(message, messageConnection);
        messageConnection.write(message);
    }

    private void sendMessageSafely(Message4 message,
                                   MessageConnection<Message4> messageConnection) {
        try {
            sendMessage(message, messageConnection);
        } catch (Exception e) {
            logError(e);
        }
    }

    private Message4 receiveMessage(SyncMessageConnection<Message4> messageConnection)
            throws Exception {
        Message4 message = messageConnection.read();
        logReceived(message, messageConnection);
        checkError(message);
        return message;
    }

    private void checkError(Message4 message) throws Exception {
        if (message instanceof ErrorMessage) {
            ErrorMessage errorMessage = (ErrorMessage) message;
            throw new StatusCodeException(errorMessage.code, errorMessage.message);
        }
    }

    private void logConnectionOpened(Connection connection) {
        if (logger.isLoggable(Level.FINE)) {
            logger.log(Level.FINE, String.format(
                    messages[5],
                    connection.localAddress(),
                    connection.remoteAddress()
            ));
        }
    }

    private void logConnectionClosed(Connection connection) {
        if (logger.isLoggable(Level.FINE)) {
            logger.log(Level.FINE, String.format(
                    messages[3],
                    connection.localAddress(),
                    connection.remoteAddress()
            ));
        }
    }

    private void logSent(Message4 message, Connection connection) {
        if (logger.isLoggable(Level.FINER)) {
            logger.log(Level.FINER, String.format(
                    messages[4],
                    connection.localAddress(),
                    connection.remoteAddress(),
                    message
            ));
        }
    }

    private void logReceived(Message4 message, Connection connection) {
        if (logger.isLoggable(Level.FINER)) {
            logger.log(Level.FINER, String.format(
                    messages[0],
                    connection.localAddress(),
                    connection.remoteAddress(),
                    message
            ));
        }
    }

    private void logError(Throwable e) {
        if (logger.isLoggable(Level.WARNING)) {
            logger.log(Level.WARNING, messages[1], e);
        }
    }

    private void logUnknownMessage(Message4 message) {
        if (logger.isLoggable(Level.WARNING)) {
            logger.log(Level.WARNING, messages[2] + message.getClass());
        }
    }

    private static final String[] messages;

    static {
        // decode the message table, stored as two length-prefixed blocks with their own keys
        String[] values = new String[6];
        int currentIndex = 0;
        String encoded = "";
        int encodedLength = "".length();
        int segmentLength = ')';
        int position = -1;
        int key = 106;
        boolean lastPart = false;
        while (true) {
            position++;
            char[] chars = encoded.substring(position, position + segmentLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 58;
                        break;
                    case 1:
                        mask = 7;
                        break;
                    case 2:
                        mask = 106;
                        break;
                    case 3:
                        mask = 108;
                        break;
                    case 4:
                        mask = 25;
                        break;
                    case 5:
                        mask = 35;
                        break;
                    default:
                        mask = 85;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            values[currentIndex++] = new String(chars).intern();
            position += segmentLength;
            if (position < encodedLength) {
                segmentLength = encoded.charAt(position);
                continue;
            }
            if (lastPart) {
                break;
            }
            lastPart = true;
            encoded = "";
            encodedLength = "".length();
            segmentLength = ')';
            position = -1;
            key = 15;
        }
        messages = values;
        DEFAULT_TIMEOUT = Time.seconds(3L);
        codec = CodecFactory2.create(new PacketCodec());
    }
}
