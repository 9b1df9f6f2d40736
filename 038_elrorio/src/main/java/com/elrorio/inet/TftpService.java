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

public class TftpService extends AbstractService<Void> implements FileTransfer {
    public static final int DEFAULT_BLOCK_SIZE = 512;
    public static final Time DEFAULT_TIMEOUT = Time.seconds(3L);
    public static final int DEFAULT_RETRIES = 6;

    private static final DataCodec<Message2> codec;

    private final Connector<SyncRawConnection> connector;
    final int bufferSize;
    final Time timeout;
    final int retries;
    private final Logger logger;

    private volatile ActiveTransfer activeTransfer;

    private static final String[] logMessages;

    static {
        String[] strings = new String[6];
        int count = unpack(strings, 0, "", ')', 109);
        unpack(strings, count, "", ')', 43);
        logMessages = strings;
        codec = MessageBindings.registerAll(new MessageRegistry());
    }

    public TftpService(
        Connector<SyncRawConnection> connector,
        int bufferSize,
        Time timeout,
        int retries,
        Logger logger

    ) {
        Parameters.assertNotNull(connector);
        this.connector = connector;
        this.bufferSize = bufferSize;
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
    public void receiveToStream(String remoteFilename, OutputStream os, TransferListener listener)
        throws TransferException {
        try {
            activeTransfer =
                new OctetSender(
                    this, remoteFilename, new OutputStreamSink(os), TransferMode.OCTET, listener
                );
            activeTransfer.execute();
        } catch (Exception e) {
            throw TransferException.wrap(e);
        }
    }

    @Override
    public void receiveToWriter(String remoteFilename, Writer writer, TransferListener listener) throws TransferException {
        try {
            activeTransfer =
                new OctetSender(
                    this, remoteFilename, new WriterSink(writer), TransferMode.NETASCII, listener
                );
            activeTransfer.execute();
        } catch (Exception e) {
            throw TransferException.wrap(e);
        }
    }

    @Override
    public void sendFromStream(InputStream is, Long length, String remoteFilename, TransferListener listener)
        throws TransferException {
        try {
            activeTransfer =
                new ReceiveTransfer(
                    this, new InputStreamSource(is), length, remoteFilename, TransferMode.OCTET, listener
                );
            activeTransfer.execute();
        } catch (Exception e) {
            throw TransferException.wrap(e);
        }
    }

    @Override
    public void sendFromReader(Reader r, Long length, String remoteFilename, TransferListener listener)
        throws TransferException {
        try {
            activeTransfer =
                new ReceiveTransfer(
                    this, new ReaderSource(r), length, remoteFilename, TransferMode.NETASCII, listener
                );
            activeTransfer.execute();
        } catch (Exception e) {
            throw TransferException.wrap(e);
        }
    }

    @Override
    public void cancel() {
        ActiveTransfer localActiveTransfer = this.activeTransfer;
        if (localActiveTransfer != null) {
            localActiveTransfer.cancel();
        }
    }

    @Override
    protected void actualStop() {
        cancel();
    }

    final TransferConnection createConnection() throws Exception {
        SyncRawConnection connection = connector.connect();
        logConnected(connection);
        SyncMessageConnection<Message2> messageConnection =
            new SyncMessageConnectionSyncRawBase<>(connection, codec);
        return new TransferConnection(messageConnection);
    }

    private void closeConnection(Connection connection) {
        if (connection != null) {
            connection.close();
            logClosed(connection);
        }
    }

    private void sendMessage(Message2 message, MessageConnection<Message2> connection)
        throws Exception {
        logSent(message, connection);
        connection.write(message);
    }

    private void sendMessageQuietly(Message2 message, MessageConnection<Message2> connection)
    {
        try {
            sendMessage(message, connection);
        } catch (Exception e) {
            logError(e);
        }
    }

    private Message2 receiveMessage(SyncMessageConnection<Message2> connection)
        throws Exception {
        Message2 message = connection.read();
        logReceived(message, connection);
        checkError(message);
        return message;
    }

    private void checkError(Message2 message) throws Exception {
        if (message instanceof ErrorPacket) {
            ErrorPacket errorPacket = (ErrorPacket) message;
            throw new ErrorResponseException(errorPacket.errorCode, errorPacket.message);
        }
    }

    private void logConnected(Connection connection) {
        if (logger.isLoggable(Level.FINE)) {
            logger.log(Level.FINE, String.format(logMessages[5], connection.localAddress(), connection.remoteAddress()));
        }
    }

    private void logClosed(Connection connection) {
        if (logger.isLoggable(Level.FINE)) {
            logger.log(Level.FINE, String.format(logMessages[3], connection.localAddress(), connection.remoteAddress()));
        }
    }

    private void logSent(Message2 packet, Connection connection) {
        if (logger.isLoggable(Level.FINER)) {
            logger.log(Level.FINER, String.format(logMessages[0], connection.localAddress(), connection.remoteAddress(), packet));
        }
    }

    private void logReceived(Message2 packet, Connection connection) {
        if (logger.isLoggable(Level.FINER)) {
            logger.log(Level.FINER, String.format(logMessages[4], connection.localAddress(), connection.remoteAddress(), packet));
        }
    }

    private void logError(Throwable t) {
        if (logger.isLoggable(Level.WARNING)) {
            logger.log(Level.WARNING, logMessages[2], t);
        }
    }

    private void logUnexpected(Message2 message) {
        if (logger.isLoggable(Level.WARNING)) {
            logger.log(Level.WARNING, logMessages[1] + message.getClass());
        }
    }

    // Splits a packed table of length-prefixed segments and decodes each one into target
    private static int unpack(String[] target, int index, String packed, int firstLength, int seed) {
        int length = firstLength;
        int position = -1;
        while (true) {
            position++;
            target[index++] = decode(packed.substring(position, position + length), seed);
            position += length;
            if (position >= packed.length()) {
                return index;
            }
            length = packed.charAt(position);
        }
    }

    // Reverses the character masking of an encoded string
    private static String decode(String encoded, int seed) {
        char[] chars = encoded.toCharArray();
        int index = 0;
        do {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 95;
                    break;
                case 1:
                    mask = 61;
                    break;
                case 2:
                    mask = 93;
                    break;
                case 3:
                    mask = 119;
                    break;
                case 4:
                    mask = 57;
                    break;
                case 5:
                    mask = 14;
                    break;
                default:
                    mask = 98;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (seed ^ mask));
            index++;
        } while (index < chars.length);
        return new String(chars).intern();
    }
}
