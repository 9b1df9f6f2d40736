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
import java.util.concurrent.atomic.AtomicReference;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * A TFTP client that uploads files to and downloads files from a server.
 * The transfer in progress is remembered so that {@link #close()} can stop it.
 */
public class TftpService extends AbstractService<Void> implements StreamingFileTransfer {
    public static final int defaultBlockSize = 512;
    public static final Time defaultTimeout = Time.seconds(3L);
    public static final int defaultRetries = 6;

    private static final DataCodec<TftpPacket> packetCodec = MessageTypes.registerDefaults(new MessageCodec());

    private final Connector<SyncRawConnection> connector;
    final int blockSize;
    final Time timeout;
    final int retries;

    private final AtomicReference<Lifecycle> activeTransfer;
    private final Logger logger;

    /**
     * TftpService constructor.
     *
     * @param connector the connector used to open connections.
     * @param blockSize the data block size.
     * @param timeout the timeout.
     * @param retries the number of retries.
     * @param logger the logger to use for logging.
     */
    public TftpService(Connector<SyncRawConnection> connector, int blockSize, Time timeout, int retries, Logger logger) {
        Parameters.assertNotNull(connector);
        this.connector = connector;
        this.blockSize = blockSize;
        Parameters.assertNotNull(timeout);
        this.timeout = timeout;
        this.retries = retries;
        this.activeTransfer = new AtomicReference<Lifecycle>();
        Parameters.assertNotNull(logger);
        this.logger = logger;
    }

    public TftpService(Connector<SyncRawConnection> connector, Logger logger) {
        this(connector, defaultBlockSize, defaultTimeout, defaultRetries, logger);
    }

    /**
     * Download a file from the server.
     *
     * @param source the name of the file to download.
     * @param target the target stream.
     * @param listener the download listener for job monitoring.
     * @throws TransferException if the transfer fails.
     */
    @Override
    public void downloadToStream(String source, OutputStream target, StreamProgressListener listener) throws TransferException {
        try {
            TftpWriteRequest transfer = new TftpWriteRequest(this,
                    source, new OutputStreamSink(target), TransferMode.OCTET, listener);
            this.activeTransfer.set(transfer);
            transfer.start();
        } catch (Exception e) {
            throw TransferException.wrap(e);
        }
    }

    /**
     * Download from the named source to a writer.
     * 
     * @param source the file to download.
     * @param target the writer.
     * @param listener the listener for notifications.
     * @throws TransferException if the transfer fails.
     */
    @Override
    public void downloadToWriter(String source, Writer target, StreamProgressListener listener) throws TransferException {
        try {
            TftpWriteRequest transfer = new TftpWriteRequest(this,
                    source, new WriterSink(target), TransferMode.NETASCII, listener);
            this.activeTransfer.set(transfer);
            transfer.start();
        } catch (Exception e) {
            throw TransferException.wrap(e);
        }
    }

    /**
     * Upload a file to the server.
     *
     * @param source the source input stream.
     * @param sourceLength the length of the source stream.
     * @param target the name of the file to create on the server.
     * @param listener the progress monitor.
     */
    @Override
    public void uploadFromStream(InputStream source, Long sourceLength, String target, StreamProgressListener listener) throws TransferException {
        try {
            TftpReadRequest transfer = new TftpReadRequest(this,
                    new InputStreamByteSource(source), sourceLength, target, TransferMode.OCTET, listener);
            this.activeTransfer.set(transfer);
            transfer.start();
        } catch (Exception e) {
            throw TransferException.wrap(e);
        }
    }

    /**
     * Upload a file to the server from a reader.
     *
     * @param source the stream from which we are reading.
     * @param sourceLength the length of the stream we are reading from.
     * @param target the name of the target file.
     * @param listener the transfer progress listener.
     */
    @Override
    public void uploadFromReader(Reader source, Long sourceLength, String target, StreamProgressListener listener) throws TransferException {
        try {
            TftpReadRequest transfer = new TftpReadRequest(this,
                    new ReaderByteSource(source), sourceLength, target, TransferMode.NETASCII, listener);
            this.activeTransfer.set(transfer);
            transfer.start();
        } catch (Exception e) {
            throw TransferException.wrap(e);
        }
    }

    @Override
    public void close() {
        Lifecycle lifecycle = this.activeTransfer.getAndSet(null);
        if (lifecycle != null) {
            lifecycle.stop();
        }
    }

    @Override
    protected void actualStop() {
        this.close();
    }

    final TftpConnection openConnection() throws Exception {
        SyncRawConnection connection = this.connector.connect();
        logConnected(connection);

        return new TftpConnection(new SyncMessageConnectionSyncRawBase<TftpPacket>(connection, packetCodec));
    }

    private void closeConnection(Connection connection) {
        if (connection != null) {
            connection.close();
            logClosed(connection);
        }
    }

    private void sendPacket(TftpPacket packet, MessageConnection<TftpPacket> connection) throws Exception {
        logSent(packet, (Connection) connection);
        connection.write(packet);
    }

    private void trySendPacket(TftpPacket packet, MessageConnection<TftpPacket> connection) {
        try {
            sendPacket(packet, connection);
        } catch (Exception excess) {
            logError(excess);
        }
    }

    private TftpPacket receivePacket(SyncMessageConnection<TftpPacket> connection) throws Exception {
        TftpPacket packet = connection.read();
        logReceived(packet, (Connection) connection);

        checkError(packet);

        return packet;
    }

    private void checkError(TftpPacket packet) throws Exception {
        if (packet instanceof TftpErrorPacket) {
            TftpErrorPacket error = (TftpErrorPacket) packet;
            throw new TftpException(error.errorCode, error.errorMessage);
        }
    }

    private void logConnected(Connection connection) {
        if (logger.isLoggable(Level.FINE)) {
            logger.log(Level.FINE, String.format(logMessages[0],
                    connection.localAddress(), connection.remoteAddress()));
        }
    }

    private void logClosed(Connection connection) {
        if (logger.isLoggable(Level.FINE)) {
            logger.log(Level.FINE, String.format(logMessages[4],
                    connection.localAddress(), connection.remoteAddress()));
        }
    }

    private void logSent(TftpPacket packet, Connection connection) {
        if (logger.isLoggable(Level.FINER)) {
            logger.log(Level.FINER, String.format(logMessages[3],
                    connection.localAddress(), connection.remoteAddress(), packet));
        }
    }

    private void logReceived(TftpPacket packet, Connection connection) {
        if (logger.isLoggable(Level.FINER)) {
            logger.log(Level.FINER, String.format(logMessages[5],
                    connection.localAddress(), connection.remoteAddress(), packet));
        }
    }

    private void logError(Throwable error) {
        if (logger.isLoggable(Level.WARNING)) {
            logger.log(Level.WARNING, logMessages[1], error);
        }
    }

    private void logUnexpectedPacket(TftpPacket packet) {
        if (logger.isLoggable(Level.WARNING)) {
            logger.log(Level.WARNING, logMessages[2] + packet.getClass());
        }
    }

    private static final String[] logMessages;

    // Decodes the string table from two length-prefixed, XOR-masked blocks.
    static {
        String[] decoded = new String[6];
        int count = 0;
        String data = "";
        int dataLength = data.length();
        char segmentLength = '%';
        int seed = 83;
        boolean lastPart = false;
        int position = -1;
        while (true) {
            position++;
            char[] chars = data.substring(position, position + segmentLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 56;
                        break;
                    case 1:
                        mask = 82;
                        break;
                    case 2:
                        mask = 59;
                        break;
                    case 3:
                        mask = 3;
                        break;
                    case 4:
                        mask = 3;
                        break;
                    case 5:
                        mask = 108;
                        break;
                    default:
                        mask = 44;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (seed ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((position += segmentLength) < dataLength) {
                segmentLength = data.charAt(position);
                continue;
            }
            if (lastPart) {
                break;
            }
            data = "";
            dataLength = data.length();
            segmentLength = '$';
            position = -1;
            seed = 44;
            lastPart = true;
        }
        logMessages = decoded;
    }
}
