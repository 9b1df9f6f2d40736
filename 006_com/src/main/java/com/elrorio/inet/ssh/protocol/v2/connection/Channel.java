package com.elrorio.inet.ssh.protocol.v2.connection;

import com.elrorio.inet.ssh.protocol.messages.Message;
import com.elrorio.inet.ssh.protocol.v2.messages.DataType;
import com.elrorio.inet.ssh.protocol.v2.messages.SshMsgChannelClose;
import com.elrorio.inet.ssh.protocol.v2.messages.SshMsgChannelData;
import com.elrorio.inet.ssh.protocol.v2.messages.SshMsgChannelEof;
import com.elrorio.inet.ssh.protocol.v2.messages.SshMsgChannelExtendedData;
import com.elrorio.inet.ssh.protocol.v2.messages.SshMsgChannelFailure;
import com.elrorio.inet.ssh.protocol.v2.messages.SshMsgChannelSuccess;
import com.elrorio.inet.ssh.protocol.v2.messages.SshMsgChannelWindowAdjust;
import com.elrorio.util.Parameters;
import com.elrorio.util.Time;
import com.elrorio.util.io.ByteArrayOutputStream;
import com.elrorio.util.net.TransportAddress;
import com.elrorio.util.net.connection.Connection.ConnectionClosedException;
import com.elrorio.util.net.connection.Connection.ConnectionException;
import com.elrorio.util.net.connection.MessageConnection;

import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;
import java.util.logging.Level;
import java.util.logging.Logger;

public class Channel implements
    SshMsgChannelWindowAdjust.Handler,
    SshMsgChannelData.Handler,
    SshMsgChannelExtendedData.Handler,
    SshMsgChannelEof.Handler,
    SshMsgChannelClose.Handler {

  protected static final Time WRITE_ALLOWED_TIMEOUT = Time.millis(1L);

  private static final String[] STRINGS;

  // Decodes the encoded string table used for messages and names.
  static {
    String[] decoded = new String[13];
    int count = 0;
    String source = "";
    int sourceLength = source.length();
    int chunkLength = 21;
    int key = 30;
    int index = -1;
    boolean secondSource = false;
    while (true) {
      index++;
      String chunk = source.substring(index, index + chunkLength);
      char[] chars = chunk.toCharArray();
      int position = 0;
      do {
        int mask;
        switch (position % 7) {
          case 0:
            mask = 11;
            break;
          case 1:
            mask = 125;
            break;
          case 2:
            mask = 92;
            break;
          case 3:
            mask = 39;
            break;
          case 4:
            mask = 9;
            break;
          case 5:
            mask = 52;
            break;
          default:
            mask = 75;
            break;
        }
        chars[position] = (char) (chars[position] ^ (key ^ mask));
        position++;
      } while (position < chars.length);
      decoded[count++] = new String(chars).intern();
      index += chunkLength;
      if (index < sourceLength) {
        chunkLength = source.charAt(index);
        continue;
      }
      if (secondSource) {
        break;
      }
      source = "";
      sourceLength = source.length();
      chunkLength = '!';
      index = -1;
      key = 85;
      secondSource = true;
    }
    STRINGS = decoded;
  }

  protected final MessageConnection<Message> connection;

  protected final int localId;
  protected final int remoteId;

  protected final Window localWindow;
  protected final long localWindowMinSize;
  protected final int localMaxPacketSize;

  protected final Window remoteWindow;
  protected final int remoteMaxPacketSize;

  protected final Set<Listener> listeners;

  protected final AtomicBoolean closed;

  protected final Logger logger;

  protected Writer writer;

  public Channel(MessageConnection<Message> connection, int localId, int remoteId, long localWindowSize, int localMaxPacketSize, long remoteWindowSize, int remoteMaxPacketSize) {
    Parameters.assertNotNull(connection);
    this.connection = connection;
    this.localId = localId;
    this.remoteId = remoteId;
    this.localWindow = new Window(localWindowSize);
    this.localWindowMinSize = (localWindowSize / 3L);
    Parameters.assertGreater(localMaxPacketSize, 0L, STRINGS[10]);
    this.localMaxPacketSize = localMaxPacketSize;
    this.remoteWindow = new Window(remoteWindowSize);
    Parameters.assertGreater(remoteMaxPacketSize, 0L, STRINGS[11]);
    this.remoteMaxPacketSize = remoteMaxPacketSize;
    this.listeners = new LinkedHashSet<Listener>();
    this.closed = new AtomicBoolean(false);
    this.logger = Logger.getLogger(STRINGS[5]);
    this.writer = new NonBlockingWriter();
  }

  public int localId() {
    return localId;
  }

  public int remoteId() {
    return remoteId;
  }

  public TransportAddress localAddress() {
    return connection.localAddress();
  }

  public TransportAddress remoteAddress() {
    return connection.remoteAddress();
  }

  public long creationTime() {
    return connection.creationTime();
  }

  public Map<Object, Object> attributes() {
    return connection.attributes();
  }

  public MessageConnection<Message> connection() {
    return connection;
  }

  public void handle(SshMsgChannelWindowAdjust message, MessageConnection<Message> connection) {
    writer.adjustWindow(message.bytesToAdd);
  }

  public void handle(SshMsgChannelData message, MessageConnection<Message> connection) {
    raiseDataEvent(message);
    localWindow.decrease(message.length);
    adjustLocalWindow();
  }

  public void handle(SshMsgChannelExtendedData message, MessageConnection<Message> connection) {
    // ignore
  }

  public void handle(SshMsgChannelEof message, MessageConnection<Message> connection) {
    raiseEofEvent();
  }

  public void handle(SshMsgChannelClose message, MessageConnection<Message> connection) {
    close();
  }

  public void sendRequestSuccess(boolean required) {
    if (required) {
      send(new SshMsgChannelSuccess(remoteId));
    }
  }

  public void sendRequestFailure(boolean required) {
    if (required) {
      send(new SshMsgChannelFailure(remoteId));
    }
  }

  public void bind(Listener listener) {
    Parameters.assertNotNull(listener);
    this.listeners.add(listener);
  }

  public void unbind(Listener listener) {
    listeners.remove(listener);
  }

  public void close() {
    if (closed.getAndSet(true)) {
      return;
    }
    send(new SshMsgChannelClose(remoteId));
    raiseClosedEvent();
    writer.close();
  }

  public boolean closed() {
    return closed.get();
  }

  public void write(byte[] buffer, int offset, int length) throws ConnectionException {
    write(buffer, offset, length, false);
  }

  public void writeStderr(byte[] buffer, int offset, int length) throws ConnectionException {
    write(buffer, offset, length, true);
  }

  public void eof() {
    send(new SshMsgChannelEof(remoteId));
  }

  public void blockingWrite() {
    if (writer instanceof NonBlockingWriter) {
      writer = new BlockingWriter();
    }
  }

  public String toString() {
    return new StringBuilder().append(STRINGS[12]).append(localId)
        .append(STRINGS[4]).append(remoteId)
        .append(STRINGS[2]).append(localWindow)
        .append(STRINGS[7]).append(localWindowMinSize)
        .append(STRINGS[0]).append(localMaxPacketSize)
        .append(STRINGS[3]).append(remoteWindow)
        .append(STRINGS[6]).append(remoteMaxPacketSize)
        .append(STRINGS[8]).append(writer)
        .append(STRINGS[1]).append(closed)
        .append('}')
        .toString();
  }

  protected void write(byte[] buffer, int offset, int length, boolean extended) throws ConnectionException {
    int written;
    while ((length > 0) && (!closed.get())) {
      written = writer.write(buffer, offset, length, extended);
      offset += written;
      length -= written;
    }
    if (closed.get()) {
      throw new ConnectionClosedException();
    }
  }

  protected void adjustLocalWindow() {
    if (localWindow.size() <= localWindowMinSize) {
      long increment = localWindow.space();
      send(new SshMsgChannelWindowAdjust(remoteId, increment));
      localWindow.increase(increment);
    }
  }

  protected void send(Message message) {
    try {
      connection.write(message);
    } catch (Exception e) {
      logErrorSendingMessage(e);
    }
  }

  protected void sendData(byte[] buffer, int offset, int length, boolean extended) throws ConnectionException {
    if (extended) {
      connection.write(new SshMsgChannelExtendedData(remoteId, DataType.SSH_EXTENDED_DATA_STDERR, buffer, offset, length));
    } else {
      connection.write(new SshMsgChannelData(remoteId, buffer, offset, length));
    }
    remoteWindow.decrease(length);
  }

  protected int nextDataPacketSize(int desired) {
    return Math.min(remoteMaxPacketSize, (int) Math.min(remoteWindow.size(), desired));
  }

  protected void raiseDataEvent(SshMsgChannelData message) {
    for (Listener listener : listeners) {
      listener.onData(this, message.data);
    }
  }

  protected void raiseEofEvent() {
    for (Listener listener : listeners) {
      listener.onEof(this);
    }
  }

  protected void raiseClosedEvent() {
    for (Listener listener : listeners) {
      listener.onClosed(this);
    }
  }

  protected void logErrorSendingMessage(Throwable e) {
    if (logger.isLoggable(Level.WARNING)) {
      logger.log(Level.WARNING, STRINGS[9], e);
    }
  }

  protected interface Writer {

    int write(byte[] buffer, int offset, int length, boolean extended) throws ConnectionException;

    void adjustWindow(long increment);

    void close();
  }

  protected class NonBlockingWriter implements Writer {

    private final ByteArrayOutputStream dataBuffer = new ByteArrayOutputStream(2 * remoteMaxPacketSize);

    private final ByteArrayOutputStream stderrBuffer = new ByteArrayOutputStream(2 * remoteMaxPacketSize);

    private final Lock lock = new ReentrantLock();

    public int write(byte[] buffer, int offset, int length, boolean extended) throws ConnectionException {
      lock.lock();
      try {
        int packetSize = nextDataPacketSize(length);
        ByteArrayOutputStream buf = (extended) ? stderrBuffer : dataBuffer;

        if ((packetSize > 0) && (buf.isEmpty())) {
          sendData(buffer, offset, packetSize, extended);
          return packetSize;
        } else {
          buf.write(buffer, offset, length);
          return length;
        }
      } finally {
        lock.unlock();
      }
    }

    public void adjustWindow(long increment) {
      lock.lock();
      try {
        remoteWindow.increase(increment);
        drain(dataBuffer);
        drain(stderrBuffer);
      } finally {
        lock.unlock();
      }
    }

    public void close() {
    }

    private void drain(ByteArrayOutputStream buffer) {
      try {
        int offset = 0;
        int length = buffer.position();
        while (length > 0) {
          int packetSize = nextDataPacketSize(length);
          if (packetSize > 0) {
            sendData(buffer.buffer(), offset, packetSize, buffer == stderrBuffer);
            offset += packetSize;
            length -= packetSize;
          } else {
            break;
          }
        }
        buffer.relocate(offset);
      } catch (Exception e) {
        logErrorSendingMessage(e);
      }
    }
  }

  protected class BlockingWriter implements Writer {

    private final Lock lock = new ReentrantLock();

    private final Condition writable = lock.newCondition();

    private final AtomicBoolean closedFlag = new AtomicBoolean(false);

    public int write(byte[] buffer, int offset, int length, boolean extended) throws ConnectionException {
      lock.lock();
      try {
        awaitWritable();

        int packetSize = nextDataPacketSize(length);
        sendData(buffer, offset, packetSize, extended);
        return packetSize;
      } finally {
        lock.unlock();
      }
    }

    public void adjustWindow(long increment) {
      lock.lock();
      try {
        remoteWindow.increase(increment);
        writable.signalAll();
      } finally {
        lock.unlock();
      }
    }

    public void close() {
      lock.lock();
      try {
        closedFlag.set(true);
        writable.signalAll();
      } finally {
        lock.unlock();
      }
    }

    private void awaitWritable() {
      boolean zero = remoteWindow.size() == 0;
      boolean closed = closedFlag.get();
      while ((zero) && (!closed)) {
        try {
          writable.await(WRITE_ALLOWED_TIMEOUT.value, WRITE_ALLOWED_TIMEOUT.unit);
        } catch (InterruptedException e) {
          // ignore
        }
        zero = remoteWindow.size() == 0;
        closed = closedFlag.get();
      }
    }
  }

  public static interface Listener {

    void onData(Channel source, byte[] data);

    void onEof(Channel source);

    void onClosed(Channel source);
  }
}
