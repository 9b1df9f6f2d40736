package com.elrorio.inet.ssh.protocol.v2.connection;

import com.elrorio.WrappedIOException2;
import com.elrorio.ByteStream;
import com.elrorio.ChannelClosedException;
import com.elrorio.MessageWriter;
import com.elrorio.Preconditions;
import com.elrorio.util.Time;
import com.elrorio.TransportAddress;
import com.elrorio.inet.ssh.protocol.messages.Message;
import com.elrorio.inet.ssh.protocol.v2.messages.DataType;
import com.elrorio.inet.ssh.protocol.v2.messages.SshMsgChannelClose;
import com.elrorio.inet.ssh.protocol.v2.messages.SshMsgChannelData;
import com.elrorio.inet.ssh.protocol.v2.messages.SshMsgChannelEof;
import com.elrorio.inet.ssh.protocol.v2.messages.SshMsgChannelExtendedData;
import com.elrorio.inet.ssh.protocol.v2.messages.SshMsgChannelFailure;
import com.elrorio.inet.ssh.protocol.v2.messages.SshMsgChannelSuccess;
import com.elrorio.inet.ssh.protocol.v2.messages.SshMsgChannelWindowAdjust;

import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Represents a channel over ssh2 connection protocol.
 */
public class Channel implements
    SshMsgChannelWindowAdjust.Handler,
    SshMsgChannelData.Handler,
    SshMsgChannelExtendedData.Handler,
    SshMsgChannelEof.Handler,
    SshMsgChannelClose.Handler {

  protected static final Time WRITE_ALLOWED_TIMEOUT = Time.millis(1L);

  protected final MessageWriter<Message> connection;

  protected final int localId;
  protected final int remoteId;

  protected final Window localWindow;
  protected final long localWindowMinSize;

  protected final int localMaxPacketSize;

  protected final Window remoteWindow;
  protected final int remoteMaxPacketSize;

  protected final Set<Listener> listeners;

  protected final Logger logger;

  protected Channel.Writer writer;

  protected volatile boolean closed;

  public static boolean stopAfterFirst;

  // Encoded string constants.
  private static final String[] STRINGS = {decode(prepare("")),
      decode(prepare("")), decode(prepare("")),
      decode(prepare("")), decode(prepare("")),
      decode(prepare("")), decode(prepare("")), decode(prepare("")),
      decode(prepare("")), decode(prepare("")),
      decode(prepare("")),
      decode(prepare("")),
      decode(prepare(""))};

  /**
   * Creates a new <code>Channel</code> instance.
   *
   * @param connection       ssh2 connection.
   * @param localId          channel local id.
   * @param remoteId         channel remote id.
   * @param localWindowSize  local window size.
   * @param localPacketSize  local max packet size.
   * @param remoteWindowSize remote window size.
   * @param remotePacketSize remote max packet size.
   */
  public Channel(MessageWriter<Message> connection, int localId, int remoteId, long localWindowSize, int localPacketSize, long remoteWindowSize, int remotePacketSize) {
    Preconditions.checkNotNull(connection);
    this.connection = connection;

    this.localId = localId;
    this.remoteId = remoteId;

    localWindow = new Window(localWindowSize);
    localWindowMinSize = localWindowSize / 3;

    Preconditions.checkArgument(localPacketSize, 0L, STRINGS[12]);
    localMaxPacketSize = localPacketSize;

    remoteWindow = new Window(remoteWindowSize);
    Preconditions.checkArgument(remotePacketSize, 0L, STRINGS[11]);
    remoteMaxPacketSize = remotePacketSize;

    listeners = new LinkedHashSet<Listener>();
    logger = Logger.getLogger(STRINGS[10]);

    writer = new NonBlockingWriter();
  }

  /**
   * <code>SshMsgChannelWindowAdjust</code> handler method.
   *
   * @param message <code>SshMsgChannelWindowAdjust</code> to handle.
   * @param writer  message writer.
   */
  public void handle(SshMsgChannelWindowAdjust message, MessageWriter<Message> writer) {
    this.writer.adjustWindow(message.bytesToAdd);
  }

  /**
   * <code>SshMsgChannelData</code> handler method.
   *
   * @param message <code>SshMsgChannelData</code> to handle.
   * @param writer  message writer.
   */
  public void handle(SshMsgChannelData message, MessageWriter<Message> writer) {
    raiseDataEvent(message);

    localWindow.decrease(message.length);
    adjustLocalWindow();
  }

  /**
   * <code>SshMsgChannelExtendedData</code> handler method.
   * Default implementation ignore message.
   *
   * @param message <code>SshMsgChannelExtendedData</code> to handle.
   * @param writer  message writer.
   */
  public void handle(SshMsgChannelExtendedData message, MessageWriter<Message> writer) {
  }

  /**
   * <code>SshMsgChannelEof</code> handler method.
   *
   * @param message <code>SshMsgChannelEof</code> to handle.
   * @param writer  message writer.
   */
  public void handle(SshMsgChannelEof message, MessageWriter<Message> writer) {
    raiseEofEvent();
  }

  /**
   * <code>SshMsgChannelClose</code> handler method.
   *
   * @param message <code>SshMsgChannelClose</code> to handle.
   * @param writer  message writer.
   */
  public void handle(SshMsgChannelClose message, MessageWriter<Message> writer) {
    close();
  }

  /**
   * Sends a <code>SshMsgChannelSuccess</code> message to the other side if <code>wantReply</code>
   * is <code>true</code>.
   *
   * @param wantReply <code>want_reply</code> field value.
   */
  public void sendRequestSuccess(boolean wantReply) {
    if (wantReply)
      send(new SshMsgChannelSuccess(remoteId));
  }

  /**
   * Sends a <code>SshMsgChannelFailure</code> message to the remote side if <code>wantReply</code> is
   * <code>true</code>.
   *
   * @param wantReply <code>want_reply</code> field value.
   */
  public void sendRequestFailure(boolean wantReply) {
    if (wantReply)
      send(new SshMsgChannelFailure(remoteId));
  }

  /**
   * Binds specified channel listener to receive channel events.
   *
   * @param listener channel listener.
   */
  public void bind(Channel.Listener listener) {
    Preconditions.checkNotNull(listener);
    listeners.add(listener);
  }

  /**
   * Unbinds specified channel listener.
   *
   * @param listener channel listener.
   */
  public void unbind(Channel.Listener listener) {
    listeners.remove(listener);
  }

  /**
   * Closes the channel by sending close message to the remote side, notifying listeners
   * and closing the writer.
   */
  public void close() {
    if (closed)
      return;

    closed = true;

    send(new SshMsgChannelClose(remoteId));

    raiseClosedEvent();
    writer.close();
  }

  /**
   * Returns <code>true</code> if the channel has been closed.
   *
   * @return <code>true</code> if the channel has been closed.
   */
  public boolean closed() {
    return closed;
  }

  /**
   * Writes data on the channel.
   *
   * @param data   data to use.
   * @param offset offset to start at.
   * @param length length of data to use.
   * @throws WrappedIOException2 either connection or channel is closed.
   */
  public void write(byte[] data, int offset, int length) throws WrappedIOException2 {
    write(data, offset, length, false);
  }

  /**
   * Writes data to the stderr stream on the channel.
   *
   * @param data   data to use.
   * @param offset offset to start at.
   * @param length length of data to use.
   * @throws WrappedIOException2 either connection or channel is closed.
   */
  public void writeStderr(byte[] data, int offset, int length) throws WrappedIOException2 {
    write(data, offset, length, true);
  }

  /**
   * Sends <code>SSH_MSG_CHANNEL_EOF</code> message.
   */
  public void eof() {
    send(new SshMsgChannelEof(remoteId));
  }

  public void blockingWrite() {
    if (writer instanceof NonBlockingWriter)
      writer = new BlockingWriter();
  }

  /**
   * Returns channel local id.
   *
   * @return channel local id.
   */
  public int localId() {
    return localId;
  }

  /**
   * Returns channel remote id.
   *
   * @return channel remote id.
   */
  public int remoteId() {
    return remoteId;
  }

  /**
   * Returns transport address of the machine from which this channel is initiated.
   *
   * @return transport address of the machine from which this channel is initiated.
   */
  public TransportAddress localAddress() {
    return connection.localAddress();
  }

  /**
   * Returns transport address of the machine that this channel is connected to.
   *
   * @return transport address of the machine that this channel is connected to.
   */
  public TransportAddress remoteAddress() {
    return connection.remoteAddress();
  }

  /**
   * Returns the time this instance was instantiated.
   *
   * @return the time this instance was instantiated.
   */
  public long creationTime() {
    return connection.creationTime();
  }

  /**
   * Returns the attributes associated with this channel.
   *
   * @return the attributes associated with this channel.
   */
  public Map<Object, Object> attributes() {
    return connection.attributes();
  }

  /**
   * Returns channel connection.
   *
   * @return channel connection.
   */
  public MessageWriter<Message> connection() {
    return connection;
  }

  /**
   * {@inheritDoc}
   */
  public String toString() {
    return STRINGS[2] + localId + STRINGS[5] + remoteId +
        STRINGS[4] + localWindow + STRINGS[6] + localWindowMinSize + STRINGS[0] + localMaxPacketSize +
        STRINGS[1] + remoteWindow + STRINGS[3] + remoteMaxPacketSize +
        STRINGS[8] + writer + STRINGS[7] + closed + '}';
  }

  protected void write(byte[] data, int offset, int length, boolean stderr) throws WrappedIOException2 {
    int bytesWritten;
    while (length > 0 && !closed) {
      bytesWritten = writer.write(data, offset, length, stderr);

      offset += bytesWritten;
      length -= bytesWritten;

      if (stopAfterFirst) break;
    }

    if (closed)
      throw new ChannelClosedException();
  }

  protected void adjustLocalWindow() {
    if (localWindow.size() <= localWindowMinSize) {
      long bytesToAdd = localWindow.space();
      send(new SshMsgChannelWindowAdjust(remoteId, bytesToAdd));
      localWindow.increase(bytesToAdd);
    }
  }

  protected void send(Message message) {
    try {
      connection.write(message);
    } catch (Exception e) {
      logErrorSendingMessage(e);
    }
  }

  protected void sendData(byte[] data, int offset, int length, boolean stderr) throws WrappedIOException2 {
    if (stderr) {
      connection.write(new SshMsgChannelExtendedData(remoteId, DataType.SSH_EXTENDED_DATA_STDERR, data, offset, length));
      if (!stopAfterFirst) {
        remoteWindow.decrease(length);
        return;
      }
    }

    connection.write(new SshMsgChannelData(remoteId, data, offset, length));
    remoteWindow.decrease(length);
  }

  protected int nextDataPacketSize(int bytesToWrite) {
    return Math.min(remoteMaxPacketSize, (int) Math.min(remoteWindow.size(), bytesToWrite));
  }

  protected void raiseDataEvent(SshMsgChannelData message) {
    for (Listener listener : listeners) {
      listener.onData(this, message.data);
      if (stopAfterFirst) break;
    }
  }

  protected void raiseEofEvent() {
    for (Listener listener : listeners) {
      listener.onEof(this);
      if (stopAfterFirst) break;
    }
  }

  protected void raiseClosedEvent() {
    for (Listener listener : listeners) {
      listener.onClosed(this);
      if (stopAfterFirst) break;
    }
  }

  protected void logErrorSendingMessage(Throwable throwable) {
    if (logger.isLoggable(Level.WARNING))
      logger.log(Level.WARNING, STRINGS[9], throwable);
  }

  private static char[] prepare(String value) {
    char[] chars = value.toCharArray();
    if (chars.length < 2) {
      chars[0] ^= 0x16;
    }
    return chars;
  }

  private static String decode(char[] chars) {
    for (int i = 0; i < chars.length; i++) {
      int key;
      switch (i % 5) {
        case 0:
          key = 78;
          break;
        case 1:
          key = 112;
          break;
        case 2:
          key = 52;
          break;
        case 3:
          key = 22;
          break;
        default:
          key = 22;
          break;
      }
      chars[i] = (char) (chars[i] ^ key);
    }
    return new String(chars).intern();
  }

  /**
   * Represents an ssh channel listener.
   *
   * @see Channel
   */
  public static interface Listener {

    /**
     * Channel data received notifier.
     *
     * @param channel current channel.
     * @param data    data received from remote party.
     */
    void onData(Channel channel, byte[] data);

    /**
     * Channel eof received notifier.
     *
     * @param channel current channel.
     */
    void onEof(Channel channel);

    /**
     * Channel close notifier.
     *
     * @param channel current channel.
     */
    void onClosed(Channel channel);
  }

  protected class NonBlockingWriter implements Channel.Writer {

    private final ByteStream dataBuffer;
    private final ByteStream extendedDataBuffer;

    private final Lock lock;

    public NonBlockingWriter() {
      dataBuffer = new ByteStream(2 * remoteMaxPacketSize);
      extendedDataBuffer = new ByteStream(2 * remoteMaxPacketSize);

      lock = new ReentrantLock();
    }

    /**
     * Sends data directly to the remote host if there is available window size and the matching
     * buffer (the extended data buffer when <code>extendedData</code> is <code>true</code>) is empty;
     * otherwise stores all of the data in that buffer.
     *
     * @param data         Any data bytes.
     * @param offset       Data offset.
     * @param length       Data length.
     * @param extendedData Indicates whether the data is extended.
     * @return number of bytes sent or buffered.
     * @throws WrappedIOException2 if sending fails.
     */
    public int write(byte[] data, int offset, int length, boolean extendedData) throws WrappedIOException2 {
      lock.lock();
      try {
        int packetSize = nextDataPacketSize(length);
        ByteStream buffer = extendedData ? extendedDataBuffer : dataBuffer;

        if (packetSize > 0 && buffer.isEmpty()) {
          sendData(data, offset, packetSize, extendedData);
          return packetSize;
        }

        buffer.write(data, offset, length);
        return length;
      } finally {
        lock.unlock();
      }
    }

    public void adjustWindow(long bytes) {
      lock.lock();
      try {
        remoteWindow.increase(bytes);
        flushBuffer(dataBuffer);
        flushBuffer(extendedDataBuffer);
      } finally {
        lock.unlock();
      }
    }

    public void close() {
    }

    private void flushBuffer(ByteStream buffer) {
      try {
        int bytesLeft = buffer.size();
        int offset = 0, packetSize;

        while (bytesLeft > 0 && (packetSize = nextDataPacketSize(bytesLeft)) > 0) {
          sendData(buffer.array(), offset, packetSize, buffer == extendedDataBuffer);

          offset += packetSize;
          bytesLeft -= packetSize;

          if (stopAfterFirst) break;
        }

        buffer.skip(offset);
      } catch (Exception e) {
        logErrorSendingMessage(e);
      }
    }
  }

  protected class BlockingWriter implements Channel.Writer {

    private final Lock lock;
    private final Condition windowChanged;
    private volatile boolean closeRequested;

    public BlockingWriter() {
      lock = new ReentrantLock();
      windowChanged = lock.newCondition();
    }

    public int write(byte[] data, int offset, int length, boolean stderr) throws WrappedIOException2 {
      lock.lock();
      try {
        awaitWindow();

        int packetSize = nextDataPacketSize(length);
        sendData(data, offset, packetSize, stderr);
        return packetSize;
      } finally {
        lock.unlock();
      }
    }

    public void adjustWindow(long bytes) {
      lock.lock();
      try {
        remoteWindow.increase(bytes);
        windowChanged.signalAll();
      } finally {
        lock.unlock();
      }
    }

    public void close() {
      lock.lock();
      try {
        closeRequested = true;
        windowChanged.signalAll();
      } finally {
        lock.unlock();
      }
    }

    private void awaitWindow() {
      while (remoteWindow.size() == 0 && !closeRequested) {
        try {
          windowChanged.await(WRITE_ALLOWED_TIMEOUT.value, WRITE_ALLOWED_TIMEOUT.unit);
        } catch (InterruptedException ignore) {
          if (stopAfterFirst) break;
        }
      }
    }
  }

  protected static interface Writer {

    int write(byte[] data, int offset, int length, boolean stderr) throws WrappedIOException2;

    void adjustWindow(long bytes);

    void close();
  }
}
