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
 * A client implementation of the Trivial File Transfer Protocol (TFTP).
 * <p/>
 * It provides facilities to upload and download data from and to the TFTP servers.
 */
public class TftpClient extends AbstractService<Void> implements TftpService {
  //~ Static fields ................................................................................................................................

  /**
   * BLOCK SIZE (octets)
   */
  public static final int DEFAULT_BLOCK_SIZE = 512;

  public static final Time DEFAULT_TIMEOUT = Time.seconds(3L);

  /**
   * The number of retries to send a packet
   */
  public static final int DEFAULT_RETRIES = 6;

  private static final DataCodec<TftpPacket> codec = TftpCodecs.create(new TftpPacketDecoder());

  private static final String[] MESSAGES;

  static {
    // the message table is stored encoded and decoded once at class load
    String[] decoded = new String[6];
    int count = 0;
    String packed = "";
    int packedLength = "".length();
    char chunkLength = ')';
    int position = -1;
    int seed = 28;
    boolean lastPart = false;
    while (true) {
      position++;
      char[] chars = packed.substring(position, position + chunkLength).toCharArray();
      int index = 0;
      do {
        int key;
        switch (index % 7) {
          case 0:
            key = 8;
            break;
          case 1:
            key = 125;
            break;
          case 2:
            key = 55;
            break;
          case 3:
            key = 7;
            break;
          case 4:
            key = 45;
            break;
          case 5:
            key = 16;
            break;
          default:
            key = 34;
            break;
        }
        chars[index] = (char) (chars[index] ^ (seed ^ key));
        index++;
      } while (index < chars.length);
      decoded[count++] = new String(chars).intern();
      if ((position += chunkLength) < packedLength) {
        chunkLength = packed.charAt(position);
        continue;
      }
      if (lastPart) {
        break;
      }
      packed = "";
      packedLength = "".length();
      chunkLength = '\u0014';
      position = -1;
      seed = 61;
      lastPart = true;
    }
    MESSAGES = decoded;
  }

  //~ Instance fields ..............................................................................................................................

  /**
   * Factory for TFTP socket connections
   */
  private final Connector<SyncRawConnection> connector;

  /**
   * block size (octets)
   */
  final int blockSize;

  /**
   * Timeout for the receive and transmit operations
   */
  final Time timeout;

  /**
   * how many times send a packet
   */
  final int retries;

  private final AtomicReference<TftpTransfer> currentTransfer;

  private final Logger logger;

  //~ Constructors .................................................................................................................................

  /**
   * Constructs instance of TftpClient with blockSize, timeout, retries, and a
   * given factory
   *
   * @param connector Factory for TFTP socket connections
   * @param blockSize Number of bytes per block
   * @param timeout   Timeout for the receive and transmit operations
   * @param retries   how many times send a packet
   * @param logger    logger instance
   */
    public TftpClient (Connector<SyncRawConnection> connector, int blockSize,
                       Time timeout, int retries, Logger logger) {
    super();

    Parameters.assertNotNull(connector);

    this.connector = connector;
    this.blockSize = blockSize;
    Parameters.assertNotNull(timeout);

    this.timeout = timeout;

    this.retries = retries;

    this.currentTransfer = new AtomicReference<TftpTransfer>();

    Parameters.assertNotNull(logger);

    this.logger = logger;
  }

  /**
   * Constructs instance of TftpClient with default values: blockSize = 512,
   * timeout = 3 seconds, retries = 6
   *
   * @param connector Factory for TFTP socket connections
   * @param logger    logger instance
   */
  public TftpClient(Connector<SyncRawConnection> connector, Logger logger) {
    this(connector, DEFAULT_BLOCK_SIZE, DEFAULT_TIMEOUT, DEFAULT_RETRIES, logger);
  }

  //~ Methods ......................................................................................................................................

  @Override
  public void download(String remoteFile, OutputStream out, TransferListener transferListener) throws InetException {
    try {
      TftpReadRequest readRequest = new TftpReadRequest(this, remoteFile, new TftpOutputStreamSource(out), TransferMode2.OCTET,
                                                        transferListener);
      currentTransfer.set(readRequest);
      readRequest.execute();
    } catch (Exception e) {
      throw InetException.wrap(e);
    }
  }

  @Override
  public void download(String remoteFile, Writer out, TransferListener transferListener) throws InetException {
    try {
      TftpReadRequest readRequest = new TftpReadRequest(this, remoteFile, new TftpWriterSource(out), TransferMode2.NETASCII,
                                                        transferListener);
      currentTransfer.set(readRequest);
      readRequest.execute();
    } catch (Exception e) {
      throw InetException.wrap(e);
    }
  }

  @Override
  public void upload(InputStream in, Long filesize, String remoteFile, TransferListener transferListener) throws InetException {
    try {
      TftpWriteRequest writeRequest = new TftpWriteRequest(this, new TftpStreamSource(in), filesize, remoteFile,
                                                           TransferMode2.OCTET, transferListener);
      currentTransfer.set(writeRequest);
      writeRequest.execute();
    } catch (Exception e) {
      throw InetException.wrap(e);
    }
  }

  @Override
  public void upload(Reader in, Long filesize, String remoteFile, TransferListener transferListener) throws InetException {
    try {
      TftpWriteRequest writeRequest = new TftpWriteRequest(this, new TftpReaderSource(in), filesize, remoteFile,
                                                           TransferMode2.NETASCII, transferListener);
      currentTransfer.set(writeRequest);
      writeRequest.execute();
    } catch (Exception e) {
      throw InetException.wrap(e);
    }
  }

  @Override
  public void cancel() {
    TftpTransfer transfer = currentTransfer.getAndSet(null);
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

    logConnectionOpened(rawConnection);

    SyncMessageConnectionSyncRawBase<TftpPacket> conn = new SyncMessageConnectionSyncRawBase<TftpPacket>(rawConnection, codec);

    return new TftpConnection(conn);
  }

  private void closeConnection(Connection rawConnection) {
    if (rawConnection != null) {
      rawConnection.close();
      logConnectionClosed(rawConnection);
    }
  }

  private void sendPacket(TftpPacket packet, MessageConnection<TftpPacket> data) throws Exception {
    logSentPacket(packet, (Connection) data);
    data.write(packet);
  }

  private void sendPacketSafely(TftpPacket packet, MessageConnection<TftpPacket> data) {
    try {
      sendPacket(packet, data);
    } catch (Exception e) {
      logError(e);
    }
  }

  private TftpPacket receivePacket(SyncMessageConnection<TftpPacket> data) throws Exception {
    TftpPacket p = data.read();
    logReceivedPacket(p, (Connection) data);

    throwIfError(p);

    return p;
  }

  private void throwIfError(TftpPacket p) throws Exception {
    if (p instanceof TftpErrorPacket) {
      TftpErrorPacket errorPacket = (TftpErrorPacket)p;
      throw new InetCodedException(errorPacket.code, errorPacket.message);
    }
  }

  private void logConnectionOpened(Connection connection) {
    if (logger.isLoggable(Level.FINE)) {
      logger.log(Level.FINE, String.format(MESSAGES[3], connection.localAddress(), connection.remoteAddress()));
    }
  }

  private void logConnectionClosed(Connection connection) {
    if (logger.isLoggable(Level.FINE)) {
      logger.log(Level.FINE, String.format(MESSAGES[1], connection.localAddress(), connection.remoteAddress()));
    }
  }

  private void logSentPacket(TftpPacket packet, Connection connection) {
    if (logger.isLoggable(Level.FINER)) {
      logger.log(Level.FINER, String.format(MESSAGES[2], connection.localAddress(), connection.remoteAddress(), packet));
    }
  }

  private void logReceivedPacket(TftpPacket p, Connection connection) {
    if (logger.isLoggable(Level.FINER)) {
      logger.log(Level.FINER, String.format(MESSAGES[0], connection.localAddress(), connection.remoteAddress(), p));
    }
  }

  private void logError(Throwable throwable) {
    if (logger.isLoggable(Level.WARNING)) {
      logger.log(Level.WARNING, MESSAGES[5], throwable);
    }
  }

  private void logUnexpectedPacket(TftpPacket p) {
    if (logger.isLoggable(Level.WARNING)) {
      logger.log(Level.WARNING, MESSAGES[4] + p.getClass());
    }
  }
}
