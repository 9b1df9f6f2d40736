package com.elrorio.inet.ssh.protocol.v2.connection;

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
import com.elrorio.util.Guard;
import com.elrorio.util.k.TransportAddress;
import com.elrorio.util.transport.connection.Connection;
import com.elrorio.util.transport.connection.ConnectionException;
import com.elrorio.util.transport.connection.MessageConnection;
import com.elrorio.util.transport.connection.RawConnection;

import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;
import java.util.logging.Level;
import java.util.logging.Logger;

public class ChannelConnection
  implements RawConnection, SshMsgGlobalRequestUnknown.Handler, SshMsgChannelOpenUnknown.Handler, SshMsgChannelWindowAdjust.Handler, SshMsgChannelData.Handler, SshMsgChannelExtendedData.Handler, SshMsgChannelEof.Handler, SshMsgChannelClose.Handler, SshMsgChannelRequestUnknown.Handler, SshMsgChannelSuccess.Handler, SshMsgChannelFailure.Handler
{
  private static final String SECOND_STRING;
  private static final String[] STRINGS;
  protected final MessageConnection<Message> base;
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

  // Decodes the string table from two length-prefixed pools.
  static {
    String[] strings = new String[11];
    int count = 0;
    String pool = "";
    int poolLength = pool.length();
    int chunkLength = '!';
    int key = 44;
    boolean lastPool = false;
    int position = -1;
    while (true) {
      position++;
      char[] chars = pool.substring(position, position + chunkLength).toCharArray();
      for (int index = 0; index < chars.length; index++) {
        int mask;
        switch (index % 7) {
          case 0:
            mask = 49;
            break;
          case 1:
            mask = 16;
            break;
          case 2:
            mask = 53;
            break;
          case 3:
            mask = 109;
            break;
          case 4:
            mask = 79;
            break;
          case 5:
            mask = 15;
            break;
          default:
            mask = 62;
            break;
        }
        chars[index] = (char) (chars[index] ^ (key ^ mask));
      }
      strings[count++] = new String(chars).intern();
      position += chunkLength;
      if (position < poolLength) {
        chunkLength = pool.charAt(position);
        continue;
      }
      if (lastPool) {
        break;
      }
      lastPool = true;
      pool = "";
      poolLength = pool.length();
      chunkLength = '\u0016';
      key = 30;
      position = -1;
    }
    STRINGS = strings;
    SECOND_STRING = STRINGS[1];
  }
  
  public ChannelConnection(MessageConnection<Message> base, int localId, int remoteId, long localWindowSize, int localMaxPacketSize, long remoteWindowSize, int remoteMaxPacketSize, boolean closeConfirmationRequired) {
    Guard.checkNotNull(base);
    this.base = base;
    this.localId = localId;
    this.remoteId = remoteId;
    localWindow = new Window(localWindowSize);
    localWindowMinSize = (localWindowSize / 3L);
    Guard.checkMinimum(localMaxPacketSize, 0L, STRINGS[7]);
    this.localMaxPacketSize = localMaxPacketSize;
    
    String[] flags = SessionConnection.flags();
    remoteWindow = new Window(remoteWindowSize);
    Guard.checkMinimum(remoteMaxPacketSize, 0L, STRINGS[0]);
    this.remoteMaxPacketSize = remoteMaxPacketSize;
    this.closeConfirmationRequired = closeConfirmationRequired;
    oneByteReadingBuffer = new byte['\001'];
    readingBuffer = new ReadingBuffer();
    stderrReadingBuffer = new ReadingBuffer();
    oneByteWritingBuffer = new byte['\001'];
    receiveLock = new ReentrantLock();
    localWindowLock = new ReentrantLock();
    closed = new AtomicBoolean(false);
    logger = Logger.getLogger(STRINGS[8]);
    if (flags == null) {
      Guard.setCounter(Guard.getCounter() + 1);
    }
  }
  

  public long creationTime()
  {
    return base.creationTime();
  }
  

  public TransportAddress localAddress()
  {
    return base.localAddress();
  }
  

  public TransportAddress remoteAddress()
  {
    return base.remoteAddress();
  }
  

  public Map<Object, Object> attributes()
  {
    return base.attributes();
  }
  
  public boolean closed() {
    return closed.get();
  }
  
  public void close() {
    String[] flags = SessionConnection.flags();
    boolean wasClosed = closed.getAndSet(true);
    if (flags != null)
    {
      if (wasClosed) {
        return;
      }
      sendSafe(new SshMsgChannelEof(remoteId));
      sendSafe(new SshMsgChannelClose(remoteId));
      if (!closeConfirmationRequired) {
        return;
      }
      awaitCloseConfirmation();
      return;
    }
    if (wasClosed) {
      awaitCloseConfirmation();
    }
  }
  
  public int read() throws ConnectionException
  {
    String[] flags = SessionConnection.flags();
    try
    {
      int count = read(oneByteReadingBuffer, 0, 1);
      if (flags == null) {
        return count;
      }
      return count == -1 ? count : oneByteReadingBuffer[0] & 0xFF;
    } catch (ConnectionException e) {
      throw e;
    }
  }
  
  public int read(byte[] bytes, int offset, int length) throws ConnectionException
  {
    return readBuffer(readingBuffer, bytes, offset, length);
  }
  
  public int availableBytes() {
    return 0;
  }
  

  public int readStderr(byte[] bytes, int offset, int length)
    throws ConnectionException
  {
    return readBuffer(stderrReadingBuffer, bytes, offset, length);
  }
  
  public void write(byte value) throws ConnectionException {
    oneByteWritingBuffer[0] = value;
    write(oneByteWritingBuffer, 0, 1);
  }
  
  public void write(byte[] bytes, int offset, int length) throws ConnectionException {
    String[] flags = SessionConnection.flags();
    while (length > 0)
    {
      int sent = sendData(bytes, offset, length);
      offset += sent;
      length -= sent;
      if (flags == null) break;
    }
  }
  
  public void flush() {}
  
  public void handle(SshMsgGlobalRequestUnknown unknown, Connection<Message> connection) {
    if (unknown.wantReply) {
      sendSafe(new SshMsgRequestFailure());
    }
  }
  
  public void handle(SshMsgChannelOpenUnknown unknown, Connection<Message> connection) {
    sendSafe(new SshMsgChannelOpenFailure(unknown.senderChannel, ChannelOpenFailureReason.SSH_OPEN_UNKNOWN_CHANNEL_TYPE, STRINGS[5], STRINGS[6]));
  }
  

  public void handle(SshMsgChannelWindowAdjust adjust, Connection<Message> connection)
  {
    remoteWindow.increase(adjust.bytesToAdd);
  }
  
  public void handle(SshMsgChannelData data, Connection<Message> connection) {
    String[] flags = SessionConnection.flags();
    localWindowLock.lock();
    try {
      if (flags != null) {
        if (localWindow.size() > 0L) {
          readingBuffer.put(data.data);
          localWindow.decrease(data.length);
        }
      }
    } finally {
      localWindowLock.unlock();
    }
  }
  
  public void handle(SshMsgChannelExtendedData data, Connection<Message> connection) {
    String[] flags = SessionConnection.flags();
    int dataTypeCode = data.dataTypeCode;
    if (flags != null) {
      if (dataTypeCode != DataType.SSH_EXTENDED_DATA_STDERR.code) {
        return;
      }
      localWindowLock.lock();
    }
    try {
      boolean accepted = flags != null ? localWindow.size() > 0L : dataTypeCode > 0;
      if (accepted) {
        stderrReadingBuffer.put(data.data);
        localWindow.decrease(data.data.length);
      }
    } finally {
      localWindowLock.unlock();
    }
  }
  
  public void handle(SshMsgChannelEof eof, Connection<Message> connection) {
    readingBuffer.close();
    stderrReadingBuffer.close();
  }
  
  public void handle(SshMsgChannelClose close, Connection<Message> connection) {
    closed.set(true);
    readingBuffer.close();
    stderrReadingBuffer.close();
  }
  
  public void handle(SshMsgChannelRequestUnknown unknown, Connection<Message> connection) {
    if (unknown.wantReply) {
      sendSafe(new SshMsgChannelFailure(unknown.recipientChannel));
    }
  }
  
  public void handle(SshMsgChannelSuccess success, Connection<Message> connection) {
    requestSuccess = Boolean.valueOf(true);
  }
  
  public void handle(SshMsgChannelFailure failure, Connection<Message> connection) {
    requestSuccess = Boolean.valueOf(false);
  }
  
  public String toString() {
    return base.toString();
  }
  

  protected int readBuffer(ReadingBuffer buffer, byte[] bytes, int offset, int length)
    throws ConnectionException
  {
    String[] flags = SessionConnection.flags();
    try {
      while (buffer.empty())
      {
        boolean bufferClosed = buffer.closed();
        if (flags == null) {
          adjustLocalWindow();
          return bufferClosed ? 1 : 0;
        }
        if (bufferClosed) {
          break;
        }
        receiveLock.lock();
        try {
          if ((buffer.empty()) && (!buffer.closed())) {
            receive();
          }
        } finally {
          receiveLock.unlock();
        }
      }
      int count = buffer.read(bytes, offset, length);
      adjustLocalWindow();
      return count;
    } catch (Exception e) {
      return processReadingError(e);
    }
  }
  
  protected int sendData(byte[] bytes, int offset, int length) throws ConnectionException
  {
    String[] flags = SessionConnection.flags();
    int count;
    // Waits for the remote window to open, receiving messages whenever no other thread is.
    while (true)
    {
      if (remoteWindow.size() == 0L) {
        boolean isClosed = closed.get();
        if (flags == null) {
          count = isClosed ? 1 : 0;
          break;
        }
        if (!isClosed) {
          if (!receiveLock.tryLock()) {
            continue;
          }
          try {
            if ((remoteWindow.size() == 0L) && (!closed.get())) {
              receive();
            }
          } finally {
            receiveLock.unlock();
          }
          continue;
        }
      }
      
      assertNotClosed();
      count = Math.min(remoteMaxPacketSize, (int)Math.min(remoteWindow
        .size(), length));
      break;
    }
    
    send(new SshMsgChannelData(remoteId, bytes, offset, count));
    remoteWindow.decrease(count);
    return count;
  }
  
  protected void adjustLocalWindow()
    throws ConnectionException
  {
    String[] flags = SessionConnection.flags();
    localWindowLock.lock();
    try {
      int pending = Long.compare(localWindow.size(), localWindowMinSize);
      if (flags != null) {
        if (pending > 0) {
          localWindowLock.unlock();
          return;
        }
        pending = readingBuffer.available() + stderrReadingBuffer.available();
      }
      long bytesToAdd = localWindow.space() - pending;
      if (flags == null) {
        return;
      }
      if (bytesToAdd > 0L) {
        send(new SshMsgChannelWindowAdjust(remoteId, bytesToAdd));
        localWindow.increase(bytesToAdd);
      }
    } catch (Throwable e) {
      localWindowLock.unlock();
      throw e;
    }
    localWindowLock.unlock();
  }
  
  protected int processReadingError(Exception exception) throws ConnectionException
  {
    String[] flags = SessionConnection.flags();
    int isClosed = closed.get() ? 1 : 0;
    if (flags == null) {
      return isClosed;
    }
    if (isClosed != 0) {
      return -1;
    }
    throw ConnectionException.wrap(exception);
  }
  

  protected void processRequestResult(boolean replyExpected)
    throws ConnectionException
  {
    if (replyExpected) {
      awaitRequestResult();
      assertRequestSuccess();
      requestSuccess = null;
    }
  }
  
  protected void awaitRequestResult() throws ConnectionException
  {
    String[] flags = SessionConnection.flags();
    
    requestSuccess = null;
    while (requestSuccess == null) {
      receiveLock.lock();
      try {
        receive();
      } finally {
        receiveLock.unlock();
      }
      if (flags == null) break;
    }
  }
  
  protected void awaitCloseConfirmation() {
    String[] flags = SessionConnection.flags();
    try {
      while (!closed.get()) {
        receiveLock.lock();
        try {
          receive();
        } finally {
          receiveLock.unlock();
        }
        if (flags == null) break;
      }
    } catch (Exception e) {
      logCloseFailure(e);
    }
  }
  
  protected void assertNotClosed() throws ConnectionException {
    if (closed.get()) {
      throw new ConnectionException(STRINGS[10]);
    }
  }
  
  protected void assertRequestSuccess() throws ConnectionException {
    String[] flags = SessionConnection.flags();
    Boolean result = requestSuccess;
    if (flags != null) {
      if (result == null) {
        return;
      }
      result = requestSuccess;
    }
    
    if (!result
      .booleanValue()) {
      throw new ConnectionException(STRINGS[2]);
    }
  }
  
  protected void send(Message message) throws ConnectionException {
    base.write(message);
  }
  
  protected void sendSafe(Message message) {
    try {
      send(message);
    } catch (Exception e) {
      logErrorSendMessage(e);
    }
  }
  
  protected void receive()
    throws ConnectionException
  {
    Message message = base.read();
    try {
      message.accept(this, base);
    } catch (Exception e) {
      logUnsupportedMessage(message);
    }
  }
  
  protected void logErrorSendMessage(Throwable throwable) {
    String[] flags = SessionConnection.flags();
    if ((flags != null) && (!logger.isLoggable(Level.WARNING))) { return;
    }
    logger.log(Level.WARNING, STRINGS[9], throwable);
  }
  

  protected void logUnsupportedMessage(Message message)
  {
    String[] flags = SessionConnection.flags();
    if ((flags != null) && (!logger.isLoggable(Level.WARNING))) { return;
    }
    logger.log(Level.WARNING, 
      String.format(STRINGS[3], new Object[] {localAddress(), 
      remoteAddress(), message }));
  }
  
  private void logCloseFailure(Throwable throwable) {
    String[] flags = SessionConnection.flags();
    if ((flags != null) && (!logger.isLoggable(Level.FINE))) { return;
    }
    logger.log(Level.FINE, STRINGS[4], throwable);
  }
}
