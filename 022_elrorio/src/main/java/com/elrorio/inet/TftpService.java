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

public class TftpService extends AbstractService<Void> implements TftpOperations {

    public static final int DEFAULT_BLOCK_SIZE = 512;
    public static final Time DEFAULT_TIMEOUT = Time.seconds(3L);
    public static final int DEFAULT_RETRIES = 6;

    private static final DataCodec<TftpMessage> CODEC = TftpCodecs.create(new TftpMessageCodec());

    private final Connector<SyncRawConnection> connector;
    final int blockSize;
    final Time timeout;
    final int retries;

    private final Logger logger;

    private volatile TftpTransfer transfer;

    private static final String[] STRINGS;

    // Decodes the encoded string table: two parts, each a run of length-prefixed chunks.
    static {
        String[] strings = new String[6];
        int count = 0;
        String data = "";
        int dataLength = data.length();
        char chunkLength = '%';
        int position = -1;
        int key = 125;
        boolean lastPart = false;
        while (true) {
            position++;
            strings[count++] = decode(data.substring(position, position + chunkLength), key);
            if ((position += chunkLength) < dataLength) {
                chunkLength = data.charAt(position);
                continue;
            }
            if (lastPart) {
                break;
            }
            data = "";
            dataLength = data.length();
            chunkLength = '\u0014';
            position = -1;
            key = 3;
            lastPart = true;
        }
        STRINGS = strings;
    }

    private static String decode(String value, int key) {
        char[] chars = value.toCharArray();
        for (int index = 0; index < chars.length; index++) {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 73;
                    break;
                case 1:
                    mask = 86;
                    break;
                case 2:
                    mask = 10;
                    break;
                case 3:
                    mask = 9;
                    break;
                case 4:
                    mask = 127;
                    break;
                case 5:
                    mask = 70;
                    break;
                default:
                    mask = 71;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }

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

    public TftpService(Connector<SyncRawConnection> connector, Logger logger) {
        this(connector, DEFAULT_BLOCK_SIZE, DEFAULT_TIMEOUT, DEFAULT_RETRIES, logger);
    }

    @Override
    public void download(String path, OutputStream output, TftpTransferListener transferListener) throws TftpException {
        try {
            transfer = new TftpDownload(this, path, new StreamDataSink(output), TransferMode.OCTET, transferListener);
            transfer.execute();
        } catch (Exception e) {
            throw TftpException.wrap(e);
        }
    }

    @Override
    public void download(String path, Writer writer, TftpTransferListener transferListener) throws TftpException {
        try {
            transfer = new TftpDownload(this, path, new WriterDataSink(writer), TransferMode.NETASCII, transferListener);
            transfer.execute();
        } catch (Exception e) {
            throw TftpException.wrap(e);
        }
    }

    @Override
    public void upload(InputStream input, Long size, String path, TftpTransferListener transferListener) throws TftpException {
        try {
            transfer = new TftpUpload(this, new StreamDataSource(input), size, path, TransferMode.OCTET, transferListener);
            transfer.execute();
        } catch (Exception e) {
            throw TftpException.wrap(e);
        }
    }

    @Override
    public void upload(Reader reader, Long size, String path, TftpTransferListener transferListener) throws TftpException {
        try {
            transfer = new TftpUpload(this, new ReaderDataSource(reader), size, path, TransferMode.NETASCII, transferListener);
            transfer.execute();
        } catch (Exception e) {
            throw TftpException.wrap(e);
        }
    }

    @Override
    public void cancel() {
        TftpTransfer transfer = this.transfer;
        if (transfer != null) {
            transfer.cancel();
        }
    }

    @Override
    protected void actualStop() {
        cancel();
    }

    final TftpConnection openConnection() throws Exception {
        SyncRawConnection rawConnection = connector.connect();
        logConnected(rawConnection);
        return new TftpConnection(new SyncMessageConnectionSyncRawBase<>(rawConnection, CODEC));
    }

    private void closeConnection(Connection connection) {
        if (connection != null) {
            connection.close();
            logDisconnected(connection);
        }
    }

    private void write(TftpMessage message, MessageConnection<TftpMessage> connection) throws Exception {
        logSent(message, (Connection)connection);
        connection.write(message);
    }

    private void writeQuietly(TftpMessage message, MessageConnection<TftpMessage> connection) {
        try {
            write(message, connection);
        } catch (Exception e) {
            logWarning(e);
        }
    }

    private TftpMessage read(SyncMessageConnection<TftpMessage> connection) throws Exception {
        TftpMessage result = connection.read();
        logReceived(result, (Connection)connection);
        checkError(result);
        return result;
    }

    private void checkError(TftpMessage message) throws Exception {
        if (message instanceof TftpErrorMessage) {
            TftpErrorMessage error = (TftpErrorMessage) message;
            throw new TftpErrorException(error.code, error.message);
        }
    }

    private void logConnected(Connection connection) {
        if(logger.isLoggable(Level.FINE)) {
            logger.log(Level.FINE, String.format(STRINGS[0], connection.localAddress(), connection.remoteAddress()));
        }
    }

    private void logDisconnected(Connection connection) {
        if(logger.isLoggable(Level.FINE)) {
            logger.log(Level.FINE, String.format(STRINGS[3], connection.localAddress(), connection.remoteAddress()));
        }
    }

    private void logSent(TftpMessage message, Connection connection) {
        if(logger.isLoggable(Level.FINER)) {
            logger.log(Level.FINER, String.format(STRINGS[5], connection.localAddress(), connection.remoteAddress(), message));
        }
    }

    private void logReceived(TftpMessage message, Connection connection) {
        if(logger.isLoggable(Level.FINER)) {
            logger.log(Level.FINER, String.format(STRINGS[2], connection.localAddress(), connection.remoteAddress(), message));
        }
    }

    private void logWarning(Throwable error) {
        if (logger.isLoggable(Level.WARNING)) {
            logger.log(Level.WARNING, STRINGS[1], error);
        }
    }

    private void logUnexpectedMessage(TftpMessage message) {
        if (logger.isLoggable(Level.WARNING)) {
            logger.log(Level.WARNING, STRINGS[4] + message.getClass());
        }
    }
}
