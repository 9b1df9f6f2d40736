package com.elrorio.inet.ssh.protocol.v2.connection;

import com.elrorio.ByteSink;
import com.elrorio.Connection;
import com.elrorio.MessageConnection;
import com.elrorio.MessageTransport;
import com.elrorio.Preconditions;
import com.elrorio.TransportAddress;
import com.elrorio.inet.ssh.protocol.messages.Message;
import com.elrorio.inet.ssh.protocol.v2.messages.ChannelOpenFailureReason;
import com.elrorio.inet.ssh.protocol.v2.messages.DataType;
import com.elrorio.inet.ssh.protocol.v2.messages.SshMsgChannelClose;
import com.elrorio.inet.ssh.protocol.v2.messages.SshMsgChannelData;
import com.elrorio.inet.ssh.protocol.v2.messages.SshMsgChannelEof;
import com.elrorio.inet.ssh.protocol.v2.messages.SshMsgChannelExtendedData;
import com.elrorio.inet.ssh.protocol.v2.messages.SshMsgChannelFailure;
import com.elrorio.inet.ssh.protocol.v2.messages.SshMsgChannelOpenFailure;
import com.elrorio.inet.ssh.protocol.v2.messages.SshMsgChannelOpenUnknown;
import com.elrorio.inet.ssh.protocol.v2.messages.SshMsgChannelRequestUnknown;
import com.elrorio.inet.ssh.protocol.v2.messages.SshMsgChannelSuccess;
import com.elrorio.inet.ssh.protocol.v2.messages.SshMsgChannelWindowAdjust;
import com.elrorio.inet.ssh.protocol.v2.messages.SshMsgGlobalRequestUnknown;
import com.elrorio.inet.ssh.protocol.v2.messages.SshMsgRequestFailure;

import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;
import java.util.logging.Level;
import java.util.logging.Logger;

public class ChannelConnection implements ByteSink, SshMsgGlobalRequestUnknown.Handler, SshMsgChannelOpenUnknown.Handler,
  SshMsgChannelWindowAdjust.Handler, SshMsgChannelData.Handler, SshMsgChannelExtendedData.Handler,
  SshMsgChannelEof.Handler, SshMsgChannelClose.Handler, SshMsgChannelRequestUnknown.Handler,
  SshMsgChannelSuccess.Handler, SshMsgChannelFailure.Handler {

  protected final MessageTransport<Message> base;

  protected final int localId;
  protected final int remoteId;
  protected final Window localWindow;
  protected final long localWindowMinSize;
  protected final int localMaxPacketSize;
  protected final Window remoteWindow;
  protected final int remoteMaxPacketSize;
  protected final boolean closeConfirmationRequired;
  protected final byte[] oneByteReadingBuffer;
  protected final ReadingBuffer readingBuffer;
  protected final ReadingBuffer stderrReadingBuffer;
  protected final byte[] oneByteWritingBuffer;
  protected final Lock receiveLock;
  protected final Lock localWindowLock;
  protected final Logger logger;
  protected final AtomicBoolean closed;

  protected Boolean requestSuccess;

  public ChannelConnection(MessageTransport<Message> base, int localId, int remoteId, long localWindowSize, int localMaxPacketSize,
    long remoteWindowSize, int remoteMaxPacketSize, boolean closeConfirmationRequired) {
    Preconditions.requireNonNull(base);
    this.base = base;
    this.localId = localId;
    this.remoteId = remoteId;
    this.localWindow = new Window(localWindowSize);
    this.localWindowMinSize = localWindowSize / 3;
    Preconditions.requireGreater(localMaxPacketSize, 0L, strings[4]);
    this.localMaxPacketSize = localMaxPacketSize;
    this.remoteWindow = new Window(remoteWindowSize);
    Preconditions.requireGreater(remoteMaxPacketSize, 0L, strings[5]);
    this.remoteMaxPacketSize = remoteMaxPacketSize;
    this.closeConfirmationRequired = closeConfirmationRequired;
    this.oneByteReadingBuffer = new byte[1];
    this.readingBuffer = new ReadingBuffer();
    this.stderrReadingBuffer = new ReadingBuffer();
    this.oneByteWritingBuffer = new byte[1];
    this.receiveLock = new ReentrantLock();
    this.localWindowLock = new ReentrantLock();
    this.closed = new AtomicBoolean(false);
    this.logger = Logger.getLogger(strings[1]);
  }

  @Override
  public long creationTime() {
    return base.creationTime();
  }

  @Override
  public TransportAddress localAddress() {
    return base.localAddress();
  }

  @Override
  public TransportAddress remoteAddress() {
    return base.remoteAddress();
  }

  @Override
  public Map<Object, Object> attributes() {
    return base.attributes();
  }

  @Override
  public boolean closed() {
    return closed.get();
  }

  @Override
  public void close() {
    if (closed.getAndSet(true)) {
      return;
    }

    sendSafe(new SshMsgChannelEof(remoteId));
    sendSafe(new SshMsgChannelClose(remoteId));

    if (closeConfirmationRequired) {
      awaitCloseConfirmation();
    }
  }

  @Override
  public int read() throws Connection.ConnectionException {
    int r = read(oneByteReadingBuffer, 0, 1);
    return r != -1 ? oneByteReadingBuffer[0] & 0xFF : r;
  }

  @Override
  public int read(byte[] buffer, int offset, int length) throws Connection.ConnectionException {
    return readBuffer(readingBuffer, buffer, offset, length);
  }

  @Override
  public int availableBytes() {
    return 0;
  }

  public int readStderr(byte[] buffer, int offset, int length) throws Connection.ConnectionException {
    return readBuffer(stderrReadingBuffer, buffer, offset, length);
  }

  @Override
  public void write(byte data) throws Connection.ConnectionException {
    oneByteWritingBuffer[0] = data;
    write(oneByteWritingBuffer, 0, 1);
  }

  @Override
  public void write(byte[] buffer, int offset, int length) throws Connection.ConnectionException {
    while (length > 0) {
      int w = sendData(buffer, offset, length);

      offset += w;
      length -= w;
    }
  }

  @Override
  public void flush() {
  }

  @Override
  public void handle(SshMsgGlobalRequestUnknown r, MessageConnection<Message> connection) {
    if (r.wantReply) {
      sendSafe(new SshMsgRequestFailure());
    }
  }

  @Override
  public void handle(SshMsgChannelOpenUnknown r, MessageConnection<Message> connection) {
    sendSafe(new SshMsgChannelOpenFailure(r.senderChannel, ChannelOpenFailureReason.SSH_OPEN_UNKNOWN_CHANNEL_TYPE,
      strings[6], strings[8]));
  }

  @Override
  public void handle(SshMsgChannelWindowAdjust r, MessageConnection<Message> connection) {
    remoteWindow.increase(r.bytesToAdd);
  }

  @Override
  public void handle(SshMsgChannelData r, MessageConnection<Message> connection) {
    localWindowLock.lock();
    try {
      if (localWindow.size() > 0 && fitsLocalWindow(r.data)) {
        readingBuffer.put(r.data);
        localWindow.decrease(r.length);
      }
    } finally {
      localWindowLock.unlock();
    }
  }

  @Override
  public void handle(SshMsgChannelExtendedData r, MessageConnection<Message> connection) {
    if (r.dataTypeCode != DataType.SSH_EXTENDED_DATA_STDERR.code) {
      return;
    }

    localWindowLock.lock();
    try {
      if (localWindow.size() > 0 && fitsLocalWindow(r.data)) {
        stderrReadingBuffer.put(r.data);

        localWindow.decrease(r.data.length);
      }
    } finally {
      localWindowLock.unlock();
    }
  }

  @Override
  public void handle(SshMsgChannelEof r, MessageConnection<Message> connection) {
    readingBuffer.close();
    stderrReadingBuffer.close();
  }

  @Override
  public void handle(SshMsgChannelClose r, MessageConnection<Message> connection) {
    closed.set(true);
    readingBuffer.close();
    stderrReadingBuffer.close();
  }

  @Override
  public void handle(SshMsgChannelRequestUnknown r, MessageConnection<Message> connection) {
    if (r.wantReply) {
      sendSafe(new SshMsgChannelFailure(r.recipientChannel));
    }
  }

  @Override
  public void handle(SshMsgChannelSuccess r, MessageConnection<Message> connection) {
    requestSuccess = Boolean.TRUE;
  }

  @Override
  public void handle(SshMsgChannelFailure r, MessageConnection<Message> connection) {
    requestSuccess = Boolean.FALSE;
  }

  @Override
  public String toString() {
    return base.toString();
  }

  protected int readBuffer(ReadingBuffer buffer, byte[] bytes, int off, int len) throws Connection.ConnectionException {
    try {
      while (buffer.empty() && !buffer.closed()) {
        receiveLock.lock();
        try {
          if (buffer.empty() && !buffer.closed()) {
            receive();
          }
        } finally {
          receiveLock.unlock();
        }
      }

      int r = buffer.read(bytes, off, len);

      adjustLocalWindow();

      return r;
    } catch (Exception e) {
      return processReadingError(e);
    }
  }

  protected int sendData(byte[] bytes, int off, int len) throws Connection.ConnectionException {
    while (true) {
      // Wait for the remote side to open its window; a closed channel is reported by assertNotClosed
      while (remoteWindow.size() == 0) {
        if (closed.get()) {
          break;
        }

        if (receiveLock.tryLock()) {
          try {
            if (remoteWindow.size() == 0) {
              if (!closed.get()) {
                receive();
              }
            }
          } finally {
            receiveLock.unlock();
          }
        }
      }

      assertNotClosed();

      int l = Math.min(remoteMaxPacketSize, (int) Math.min(remoteWindow.size(), len));

      send(new SshMsgChannelData(remoteId, bytes, off, l));
      remoteWindow.decrease(l);

      return l;
    }
  }

  protected void adjustLocalWindow() throws Connection.ConnectionException {
    localWindowLock.lock();
    try {
      if (localWindow.size() > localWindowMinSize) {
        return;
      }

      int buffered = readingBuffer.available() + stderrReadingBuffer.available();
      long adjust = localWindow.space() - buffered;

      if (adjust <= 0) {
        return;
      }

      send(new SshMsgChannelWindowAdjust(remoteId, adjust));
      localWindow.increase(adjust);
    } finally {
      localWindowLock.unlock();
    }
  }

  protected int processReadingError(Exception e) throws Connection.ConnectionException {
    if (closed.get()) {
      return -1;
    } else {
      throw Connection.ConnectionException.wrap(e);
    }
  }

  protected void processRequestResult(boolean wantReply) throws Connection.ConnectionException {
    if (wantReply) {
      awaitRequestResult();
      assertRequestSuccess();

      requestSuccess = null;
    }
  }

  protected void awaitRequestResult() throws Connection.ConnectionException {
    requestSuccess = null;

    while (requestSuccess == null) {
      receiveLock.lock();
      try {
        receive();
      } finally {
        receiveLock.unlock();
      }
    }
  }

  protected void awaitCloseConfirmation() {
    try {
      while (!closed.get()) {
        receiveLock.lock();
        try {
          receive();
        } finally {
          receiveLock.unlock();
        }
      }

    } catch (Exception e) {
      logFineException(e);
    }
  }

  protected void assertNotClosed() throws Connection.ConnectionException {
    if (closed.get()) {
      throw new Connection.ConnectionException(strings[7]);
    }
  }

  protected void assertRequestSuccess() throws Connection.ConnectionException {
    if (requestSuccess == null || requestSuccess) {
      return;
    }

    throw new Connection.ConnectionException(strings[0]);
  }

  protected void send(Message message) throws Connection.ConnectionException {
    base.write(message);
  }

  protected void sendSafe(Message message) {
    try {
      send(message);
    } catch (Exception e) {
      logErrorSendMessage(e);
    }
  }

  protected void receive() throws Connection.ConnectionException {
    Message message = base.read();
    try {
      message.accept(this, base);
    } catch (Exception e) {
      logUnsupportedMessage(message);
    }
  }

  protected void logErrorSendMessage(Throwable e) {
    if (logger.isLoggable(Level.WARNING)) {
      logger.log(Level.WARNING, strings[10], e);
    }
  }

  protected void logUnsupportedMessage(Message message) {
    if (logger.isLoggable(Level.WARNING)) {
      logger.log(Level.WARNING, String.format(strings[9], localAddress(), remoteAddress(), message));
    }
  }

  private void logFineException(Throwable e) {
    if (logger.isLoggable(Level.FINE)) {
      logger.log(Level.FINE, strings[3], e);
    }
  }

  private boolean fitsLocalWindow(byte[] data) {
    return data != null && data.length <= localMaxPacketSize && data.length <= localWindow.size();
  }

  private static final String label;
  private static final String[] strings;

  // The constants are packed as length-prefixed chunks in two encoded strings, each with its own key
  static {
    String[] decoded = new String[11];
    int count = 0;
    String packed = "";
    int packedLength = packed.length();
    char chunkLength = 24;
    int index = -1;
    while (true) {
      index++;
      decoded[count++] = decode(120, prepare(packed.substring(index, index + chunkLength)));
      if ((index += chunkLength) >= packedLength) {
        break;
      }
      chunkLength = packed.charAt(index);
    }

    packed = "";
    packedLength = packed.length();
    chunkLength = 38;
    index = -1;
    while (true) {
      index++;
      decoded[count++] = decode(51, prepare(packed.substring(index, index + chunkLength)));
      if ((index += chunkLength) >= packedLength) {
        break;
      }
      chunkLength = packed.charAt(index);
    }

    strings = decoded;
    label = strings[2];
  }

  private static char[] prepare(String encoded) {
    char[] chars = encoded.toCharArray();
    if (chars.length < 2) {
      chars[0] ^= 0x6a;
    }
    return chars;
  }

  private static String decode(int key, char[] chars) {
    for (int k = 0; k < chars.length; k++) {
      chars[k] ^= key ^ ((new int[]{113, 91, 17, 97, 84, 31, 106}))[k % 7];
    }
    return new String(chars).intern();
  }
}
