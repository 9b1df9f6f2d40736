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
import com.elrorio.util.transport.TransportAddress;
import com.elrorio.util.transport.connection.Connection;
import com.elrorio.util.transport.connection.MessageHandler;
import com.elrorio.util.transport.connection.MessageTransport;
import com.elrorio.util.transport.connection.TransportException;
import com.elrorio.util.Preconditions;

import java.util.Map;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;
import java.util.logging.Level;
import java.util.logging.Logger;

public class ChannelConnection
  implements Connection, SshMsgGlobalRequestUnknown.Handler, SshMsgChannelOpenUnknown.Handler, SshMsgChannelWindowAdjust.Handler, SshMsgChannelData.Handler, SshMsgChannelExtendedData.Handler, SshMsgChannelEof.Handler, SshMsgChannelClose.Handler, SshMsgChannelRequestUnknown.Handler, SshMsgChannelSuccess.Handler, SshMsgChannelFailure.Handler
{
  private static final String openFailureLanguageTag;
  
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
  protected Boolean requestSuccess;
  protected volatile boolean closed;
  
  private static final String[] lookupStrings;
  
  // string table, decoded at class load
  static
  {
    openFailureLanguageTag = decode("");
    String[] strings = new String[9];
    for (int i = 0; i < strings.length; i++) {
      strings[i] = decode("");
    }
    lookupStrings = strings;
  }
  
  private static String decode(String s)
  {
    char[] chars = s.toCharArray();
    for (int i = 0; i < chars.length; i++)
    {
      int key;
      switch (i % 5)
      {
      case 0: 
        key = 108; break;
      case 1: 
        key = 28; break;
      case 2: 
        key = 71; break;
      case 3: 
        key = 66; break;
      default: 
        key = 93;
      }
      chars[i] = (char)(chars[i] ^ key);
    }
    return new String(chars).intern();
  }
  
  public ChannelConnection(MessageTransport<Message> messageTransport, int localId, int remoteId, long localWindowSize,
      int localMaxPacketSize, long remoteWindowSize, int remoteMaxPacketSize, boolean closeConfirmationRequired)
  {
    Preconditions.checkNotNull(messageTransport);
    base = messageTransport;
    this.localId = localId;
    this.remoteId = remoteId;
    this.localWindow = new Window(localWindowSize);
    localWindowMinSize = (localWindowSize / 3L);
    Preconditions.checkMinimum(localMaxPacketSize, 0L, lookupStrings[3]);
    this.localMaxPacketSize = localMaxPacketSize;
    this.remoteWindow = new Window(remoteWindowSize);
    Preconditions.checkMinimum(remoteMaxPacketSize, 0L, lookupStrings[2]);
    this.remoteMaxPacketSize = remoteMaxPacketSize;
    this.closeConfirmationRequired = closeConfirmationRequired;
    oneByteReadingBuffer = new byte['\001'];
    readingBuffer = new ReadingBuffer();
    stderrReadingBuffer = new ReadingBuffer();
    oneByteWritingBuffer = new byte['\001'];
    receiveLock = new ReentrantLock();
    localWindowLock = new ReentrantLock();
    logger = Logger.getLogger(lookupStrings[4]);
  }
  
  @Override
  public long creationTime()
  {
    return base.creationTime();
  }
  
  @Override
  public TransportAddress localAddress()
  {
    return base.localAddress();
  }
  
  @Override
  public TransportAddress remoteAddress()
  {
    return base.remoteAddress();
  }
  
  @Override
  public Map<Object, Object> attributes()
  {
    return base.attributes();
  }
  
  @Override
  public boolean closed()
  {
    return closed;
  }
  
  @Override
  public void close()
  {
    if (closed) {
      return;
    }
    sendSafe(new SshMsgChannelEof(remoteId));
    sendSafe(new SshMsgChannelClose(remoteId));
    if (closeConfirmationRequired) {
      awaitCloseConfirmation();
    }
    closed = true;
  }
  
  @Override
  public int read()
    throws TransportException
  {
    int j = read(oneByteReadingBuffer, 0, 1);
    if (j == -1) {
      return j;
    }
    return oneByteReadingBuffer[0] & 0xFF;
  }
  
  @Override
  public int read(byte[] bytes, int off, int len)
    throws TransportException
  {
    return readBuffer(readingBuffer, bytes, off, len);
  }
  
  public int readStderr(byte[] bytes, int off, int len)
    throws TransportException
  {
    return readBuffer(stderrReadingBuffer, bytes, off, len);
  }
  
  protected int readBuffer(ReadingBuffer readingBuffer, byte[] bytes, int off, int len)
    throws TransportException
  {
    try
    {
      for (;;)
      {
        int i;
        if (readingBuffer.empty()) {
          if (!readingBuffer.closed()) {
            receiveLock.lock();
            try
            {
              if ((readingBuffer.empty()) && (!readingBuffer.closed())) {
                receive();
              }
            }
            finally
            {
              receiveLock.unlock();
            }
            continue;
          }
          i = readingBuffer.read(bytes, off, len);
        }
        else
        {
          i = readingBuffer.read(bytes, off, len);
        }
        int res = i;
        adjustLocalWindow();
        return res;
      }
    }
    catch (Exception ex)
    {
      return processReadingError(ex);
    }
  }
  
  @Override
  public void write(byte b)
    throws TransportException
  {
    oneByteWritingBuffer[0] = b;
    write(oneByteWritingBuffer, 0, 1);
  }
  
  @Override
  public void write(byte[] bytes, int off, int len)
    throws TransportException
  {
    while (len > 0)
    {
      int writtenBytes = sendData(bytes, off, len);
      off += writtenBytes;
      len -= writtenBytes;
    }
  }
  
  @Override
  public void flush() {}
  
  protected int sendData(byte[] bytes, int off, int len)
    throws TransportException
  {
    int bytesToWrite;
    for (;;)
    {
      if ((remoteWindow.size() == 0L) && (!closed))
      {
        // another thread may be receiving; retry until the remote window opens or the channel closes
        if (!receiveLock.tryLock()) {
          continue;
        }
        try
        {
          if ((remoteWindow.size() == 0L) && (!closed)) {
            receive();
          }
        }
        finally
        {
          receiveLock.unlock();
        }
        continue;
      }
      assertNotClosed();
      bytesToWrite = Math.min(remoteMaxPacketSize, (int)Math.min(remoteWindow.size(), len));
      break;
    }
    send(new SshMsgChannelData(remoteId, bytes, off, bytesToWrite));
    remoteWindow.decrease(bytesToWrite);
    return bytesToWrite;
  }
  
  protected void adjustLocalWindow()
    throws TransportException
  {
    localWindowLock.lock();
    try
    {
      if (localWindow.size() > localWindowMinSize) {
        return;
      }
      long delta = localWindow.space() - (readingBuffer.available() + stderrReadingBuffer.available());
      if (delta > 0L)
      {
        send(new SshMsgChannelWindowAdjust(remoteId, delta));
        localWindow.increase(delta);
      }
    }
    finally
    {
      localWindowLock.unlock();
    }
  }
  
  protected int processReadingError(Exception exception)
    throws TransportException
  {
    if (closed) {
      return -1;
    }
    throw TransportException.wrap(exception);
  }
  
  protected void processRequestResult(boolean requestSuccess)
    throws TransportException
  {
    if (requestSuccess)
    {
      awaitRequestResult();
      assertRequestSuccess();
      this.requestSuccess = null;
    }
  }
  
  protected void awaitRequestResult()
    throws TransportException
  {
    requestSuccess = null;
    while (requestSuccess == null)
    {
      receiveLock.lock();
      try
      {
        receive();
      }
      finally
      {
        receiveLock.unlock();
      }
    }
  }
  
  protected void awaitCloseConfirmation()
  {
    try
    {
      while (!closed)
      {
        receiveLock.lock();
        try
        {
          receive();
        }
        finally
        {
          receiveLock.unlock();
        }
      }
    }
    catch (Exception ex)
    {
      logCloseFailure(ex);
    }
  }
  
  protected void assertNotClosed()
    throws TransportException
  {
    if (closed) {
      throw new TransportException(lookupStrings[6]);
    }
  }
  
  protected void assertRequestSuccess()
    throws TransportException
  {
    if (requestSuccess == null) {
      return;
    }
    if (!requestSuccess) {
      throw new TransportException(lookupStrings[0]);
    }
  }
  
  @Override
  public void handle(SshMsgGlobalRequestUnknown msg, MessageHandler<Message> sender)
  {
    if (msg.wantReply) {
      sendSafe(new SshMsgRequestFailure());
    }
  }
  
  @Override
  public void handle(SshMsgChannelOpenUnknown msg, MessageHandler<Message> sender)
  {
    sendSafe(new SshMsgChannelOpenFailure(msg.senderChannel, ChannelOpenFailureReason.SSH_OPEN_UNKNOWN_CHANNEL_TYPE, lookupStrings[7], openFailureLanguageTag));
  }
  
  @Override
  public void handle(SshMsgChannelWindowAdjust msg, MessageHandler<Message> sender)
  {
    remoteWindow.increase(msg.bytesToAdd);
  }
  
  @Override
  public void handle(SshMsgChannelData msg, MessageHandler<Message> sender)
  {
    localWindowLock.lock();
    try
    {
      if ((localWindow.size() > 0L) && (acceptsIncomingData(msg.data.length)))
      {
        readingBuffer.put(msg.data);
        localWindow.decrease(msg.length);
      }
    }
    finally
    {
      localWindowLock.unlock();
    }
  }
  
  @Override
  public void handle(SshMsgChannelExtendedData msg, MessageHandler<Message> sender)
  {
    if (msg.dataTypeCode != DataType.SSH_EXTENDED_DATA_STDERR.code) {
      return;
    }
    localWindowLock.lock();
    try
    {
      if ((localWindow.size() > 0L) && (acceptsIncomingData(msg.data.length)))
      {
        stderrReadingBuffer.put(msg.data);
        localWindow.decrease(msg.data.length);
      }
    }
    finally
    {
      localWindowLock.unlock();
    }
  }
  
  @Override
  public void handle(SshMsgChannelEof msg, MessageHandler<Message> sender)
  {
    readingBuffer.close();
    stderrReadingBuffer.close();
  }
  
  @Override
  public void handle(SshMsgChannelClose msg, MessageHandler<Message> sender)
  {
    closed = true;
    
    readingBuffer.close();
    stderrReadingBuffer.close();
  }
  
  @Override
  public void handle(SshMsgChannelRequestUnknown msg, MessageHandler<Message> sender)
  {
    if (msg.wantReply) {
      sendSafe(new SshMsgChannelFailure(msg.recipientChannel));
    }
  }
  
  @Override
  public void handle(SshMsgChannelSuccess msg, MessageHandler<Message> sender)
  {
    requestSuccess = Boolean.TRUE;
  }
  
  @Override
  public void handle(SshMsgChannelFailure msg, MessageHandler<Message> sender)
  {
    requestSuccess = Boolean.FALSE;
  }
  
  protected void send(Message message)
    throws TransportException
  {
    base.write(message);
  }
  
  protected void sendSafe(Message message)
  {
    try
    {
      send(message);
    }
    catch (Exception ex)
    {
      logErrorSendMessage(ex);
    }
  }
  
  protected void receive()
    throws TransportException
  {
    Message message = base.read();
    try
    {
      message.accept(this, base);
    }
    catch (Exception ex)
    {
      logUnsupportedMessage(message);
    }
  }
  
  @Override
  public String toString()
  {
    return base.toString();
  }
  
  protected void logErrorSendMessage(Throwable e)
  {
    if (logger.isLoggable(Level.WARNING)) {
      logger.log(Level.WARNING, lookupStrings[8], e);
    }
  }
  
  protected void logUnsupportedMessage(Message message)
  {
    if (logger.isLoggable(Level.WARNING)) {
      logger.log(Level.WARNING, String.format(lookupStrings[5], new Object[] { localAddress(), remoteAddress(), message }));
    }
  }
  
  private boolean acceptsIncomingData(int length)
  {
    return (length <= localMaxPacketSize) && (length <= localWindow.size());
  }
  
  private void logCloseFailure(Throwable throwable)
  {
    if (logger.isLoggable(Level.FINE)) {
      logger.log(Level.FINE, lookupStrings[1], throwable);
    }
  }
}
