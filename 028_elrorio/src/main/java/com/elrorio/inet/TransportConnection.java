package com.elrorio.inet;

import com.elrorio.inet.codec.SessionState;
import com.elrorio.inet.messages.BoolStringPayload;
import com.elrorio.inet.messages.DisconnectMessage;
import com.elrorio.inet.messages.DisconnectReason;
import com.elrorio.inet.messages.ErrorMessage;
import com.elrorio.inet.messages.ExtInfoMessageHandler;
import com.elrorio.inet.messages.HostKeyAlgorithm;
import com.elrorio.inet.messages.IgnoreMessage;
import com.elrorio.inet.messages.KexInitMessage;
import com.elrorio.inet.messages.ReplyMessageHandler;
import com.elrorio.inet.messages.SeekMessageHandler;
import com.elrorio.inet.messages.SshMsgExtInfo;
import com.elrorio.inet.messages.TruncateMessageHandler;
import com.elrorio.inet.messages.WriteMessageHandler;
import com.elrorio.util.Internal;
import com.elrorio.util.Preconditions;
import com.elrorio.util.Timestamps;
import com.elrorio.util.net.TransportAddress;
import com.elrorio.util.net.connection.Connection;
import com.elrorio.util.net.connection.MessageConnection;
import com.elrorio.util.net.connection.SyncMessageConnection;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.stream.Collectors;

public class TransportConnection implements SyncMessageConnection<AbstractMessageDispatch>,
    SeekMessageHandler, TruncateMessageHandler, WriteMessageHandler, ExtInfoMessageHandler, ReplyMessageHandler {

  private final SyncMessageConnection<AbstractMessageDispatch> delegate;

  private final SessionState session;

  private final HostKeyAlgorithm[] providers;

  private final KeyExchangeFactory keyExchangeFactory;

  private final EncryptionFactory encryptionFactory;

  private final MacFactory macFactory;

  private final CompressionFactory compressionFactory;

  private final HostKeyVerificationService hostKeyVerifier;

  private final Lock outboundLock;

  private final Lock writeLock;

  private final AtomicBoolean closedFlag;

  private final Logger logger;

  private boolean kexPending;

  private boolean keyExchanging;

  private Long lastKexTime;

  private Exception failure;

  public TransportConnection(SyncMessageConnection<AbstractMessageDispatch> delegate, SessionState session, HostKeyAlgorithm[] providers, KeyExchangeFactory keyExchangeFactory, EncryptionFactory encryptionFactory, MacFactory macFactory, CompressionFactory compressionFactory, HostKeyVerificationService hostKeyVerifier, Logger logger) {
    Preconditions.checkNotNull(delegate);
    this.delegate = delegate;
    Preconditions.checkNotNull(session);
    this.session = session;
    Preconditions.checkNotNull(providers);
    this.providers = providers;
    Preconditions.checkNotNull(keyExchangeFactory);
    this.keyExchangeFactory = keyExchangeFactory;
    Preconditions.checkNotNull(encryptionFactory);
    this.encryptionFactory = encryptionFactory;
    Preconditions.checkNotNull(macFactory);
    this.macFactory = macFactory;
    boolean debugDisabled = isDebugDisabled();
    Preconditions.checkNotNull(compressionFactory);
    this.compressionFactory = compressionFactory;
    Preconditions.checkNotNull(hostKeyVerifier);
    this.hostKeyVerifier = hostKeyVerifier;
    this.outboundLock = new ReentrantLock();
    this.writeLock = new ReentrantLock();
    this.closedFlag = new AtomicBoolean(false);
    Preconditions.checkNotNull(logger);
    this.logger = logger;
    if (!debugDisabled) {
      Preconditions.setFlags(new int[4]);
    }
  }

  @Override
  public long creationTime() {
    return delegate.creationTime();
  }

  @Override
  public TransportAddress localAddress() {
    return delegate.localAddress();
  }

  @Override
  public TransportAddress remoteAddress() {
    return delegate.remoteAddress();
  }

  @Override
  public Map<Object, Object> attributes() {
    return delegate.attributes();
  }

  @Override
  public boolean closed() {
    return closedFlag.get();
  }

  @Override
  public void close() {
    if (closedFlag.getAndSet(true)) {
      return;
    }
    delegate.close();
  }

  @Override
  public AbstractMessageDispatch read() throws Connection.ConnectionException {
    boolean debug = isDebugMode();
    // messages handled by this connection itself are skipped
    while (true) {
      AbstractMessageDispatch message = receiveMessage();
      while (message != null) {
        if (!debug) {
          return message;
        }
      }
    }
  }

  @Override
  public void write(AbstractMessageDispatch message) throws Connection.ConnectionException {
    writeLock.lock();
    try {
      sendMessage(message);
    } finally {
      writeLock.unlock();
    }
  }

  @Override
  public void visit(DisconnectMessage message, MessageConnection<AbstractMessageDispatch> connection) {
    close();
  }

  @Override
  public void visit(IgnoreMessage message, MessageConnection<AbstractMessageDispatch> connection) {
  }

  @Override
  public void visit(BoolStringPayload message, MessageConnection<AbstractMessageDispatch> connection) {
  }

  @Override
  public void visit(SshMsgExtInfo message, MessageConnection<AbstractMessageDispatch> connection) {
    session.extensions = message.extensions;
  }

  @Override
  public void visit(KexInitMessage message, MessageConnection<AbstractMessageDispatch> connection) {
    writeLock.lock();
    try {
      ensureNotKeyExchanging();
      session.remoteKexInit = message;
      if (!kexPending) {
        sendKexInit();
      }
      kexPending = false;
      keyExchanging = true;
      session.negotiate();
      logKeyExchangeStart();
      KeyExchangeResult keys = keyExchangeFactory.create(session.algorithms.keyExchange).execute(this, session, hostKeyVerifier);
      sendMessage(new ErrorMessage());
      session.hash = keys.hash;
      session.setSecret(keys.secret);
      activateOutboundKeys(keys);
      ErrorMessage reply = (ErrorMessage) read();
      activateInboundKeys(keys);
      keyExchanging = false;
      lastKexTime = Timestamps.now();
    } catch (ProtocolException e) {
      failure = e;
      disconnect(DisconnectReason.PROTOCOL_ERROR, strings[1]);
    } catch (Algorithms.CommonAlgorithmsNotFoundException e) {
      logFailure(e);
      failure = e;
      disconnect(DisconnectReason.KEY_EXCHANGE_FAILED, strings[5]);
    } catch (Exception e) {
      logFailure(e);
      failure = e;
      disconnect(DisconnectReason.BY_APPLICATION, strings[6]);
    } finally {
      writeLock.unlock();
    }
  }

  public SyncMessageConnection<AbstractMessageDispatch> getDelegate() {
    return delegate;
  }

  public void awaitKeyExchange() throws Connection.ConnectionException {
    boolean debugDisabled = isDebugDisabled();
    writeLock.lock();
    try {
      sendKexInit();
      kexPending = true;
      // reads until both sides have finished the key exchange
      do {
        if (debugDisabled && !kexPending && !keyExchanging) {
          break;
        }
        receiveMessage();
      } while (debugDisabled);
    } finally {
      writeLock.unlock();
    }
    if (Preconditions.getFlags() == null) {
      return;
    }
    setDebugMode(!debugDisabled);
  }

  public void sendDebug(boolean alwaysDisplay, String message, String language) throws Connection.ConnectionException {
    sendMessage(new BoolStringPayload(alwaysDisplay, message, language));
  }

  public void sendIgnore(byte[] data) throws Connection.ConnectionException {
    sendMessage(new IgnoreMessage(data));
  }

  public void disconnect(DisconnectReason reason, String description) {
    try {
      sendMessage(new DisconnectMessage(reason, description, strings[4]));
    } catch (Connection.ConnectionException e) {
      logConnectionError(e);
    } finally {
      close();
    }
  }

  public SessionState getSession() {
    return session;
  }

  public long getInboundBytes() {
    return session.statistics.inboundBytes();
  }

  public long getOutboundBytes() {
    return session.statistics.outboundBytes();
  }

  public long getInboundPackets() {
    return session.statistics.inboundPackets();
  }

  public long getOutboundPackets() {
    return session.statistics.outboundPackets();
  }

  public Long getLastKexTime() {
    return lastKexTime;
  }

  @Override
  public String toString() {
    return delegate.toString();
  }

  private void sendMessage(AbstractMessageDispatch message) throws Connection.ConnectionException {
    outboundLock.lock();
    try {
      logSent(message);
      delegate.write(message);
    } finally {
      outboundLock.unlock();
    }
  }

  private AbstractMessageDispatch receiveMessage() throws Connection.ConnectionException {
    AbstractMessageDispatch message = delegate.read();
    logReceived(message);
    if (!handlesMessage(message)) {
      return message;
    }
    dispatch(message);
    if (closed()) {
      if (failure != null) {
        throw Connection.ConnectionException.wrap(failure);
      }
    }
    return null;
  }

  private void sendKexInit() throws Connection.ConnectionException {
    List<String> keyExchanges = keyExchangeFactory.names();
    keyExchanges.add(strings[8]);
    List<String> encryptions = encryptionFactory.names();
    List<String> macs = macFactory.names();
    List<String> compressions = compressionFactory.names();
    List<String> emptyList = emptyNameList;
    session.localKexInit = KexInitMessage.create(
        keyExchanges,
        Arrays.stream(providers).map(provider -> provider.identifier).collect(Collectors.toList()),
        encryptions,
        encryptions,
        macs,
        macs,
        compressions,
        compressions,
        emptyList,
        emptyList
    );
    sendMessage(session.localKexInit);
  }

  private boolean handlesMessage(AbstractMessageDispatch message) {
    return message.handlerClass().isAssignableFrom(getClass());
  }

  private void dispatch(AbstractMessageDispatch message) throws Connection.ConnectionException {
    try {
      message.accept(this, delegate);
    } catch (Exception e) {
      logDispatchFailure(message);
      throw new Connection.ConnectionException(strings[3], e);
    }
  }

  private void activateInboundKeys(KeyExchangeResult keyResult) throws Exception {
    SessionKeys keyData = keyResult.deriveKeys(session.keyParameters);
    Encryption decryption = encryptionFactory.createIncoming(session.algorithms.incomingEncryption, keyData, CipherMode.DECRYPTION);
    Mac inboundMac = macFactory.createIncoming(session.algorithms.incomingMac, keyData);
    Compression decompression = compressionFactory.createIncoming(session.algorithms.incomingCompression, CompressionMode.DECOMPRESSION);
    session.setIncoming(decryption, inboundMac, decompression);
  }

  private void activateOutboundKeys(KeyExchangeResult keyResult) throws Exception {
    SessionKeys keyData = keyResult.deriveKeys(session.keyParameters);
    Encryption encryption = encryptionFactory.createOutgoing(session.algorithms.outgoingEncryption, keyData, CipherMode.ENCRYPTION);
    Mac outboundMac = macFactory.createOutgoing(session.algorithms.outgoingMac, keyData);
    Compression compression = compressionFactory.createOutgoing(session.algorithms.outgoingCompression, CompressionMode.COMPRESSION);
    session.setOutgoing(encryption, outboundMac, compression);
  }

  private void ensureNotKeyExchanging() throws ProtocolException {
    if (keyExchanging) {
      throw new ProtocolException();
    }
  }

  private void logReceived(AbstractMessageDispatch message) {
    if (logger.isLoggable(Level.FINER)) {
      logger.log(Level.FINER, String.format(strings[10], localAddress(), remoteAddress(), message));
    }
  }

  private void logDispatchFailure(AbstractMessageDispatch message) {
    if (logger.isLoggable(Level.WARNING)) {
      logger.log(Level.WARNING, String.format(strings[0], localAddress(), remoteAddress(), message));
    }
  }

  private void logSent(AbstractMessageDispatch message) {
    if (logger.isLoggable(Level.FINER)) {
      logger.log(Level.FINER, String.format(strings[2], localAddress(), remoteAddress(), message));
    }
  }

  private void logConnectionError(Throwable e) {
    if (logger.isLoggable(Level.WARNING)) {
      if (!delegate.closed()) {
        logger.log(Level.WARNING, strings[7], e);
      }
    }
  }

  private void logKeyExchangeStart() {
    if (logger.isLoggable(Level.FINER)) {
      logger.log(Level.FINER, String.format(strings[9], delegate.localAddress(), delegate.remoteAddress(), session.algorithms));
    }
  }

  private void logFailure(Throwable e) {
    if (logger.isLoggable(Level.WARNING)) {
      logger.log(Level.WARNING, strings[12], e);
    }
  }

  @Internal
  private static class ProtocolException extends Exception {
  }

  private static final String auxiliaryText;

  private static boolean debugMode;

  public static void setDebugMode(boolean p) {
    debugMode = p;
  }

  public static boolean isDebugMode() {
    return debugMode;
  }

  public static boolean isDebugDisabled() {
    return debugMode != true;
  }

  // decodes the string table, first block with salt 51, second block with salt 27
  static {
    String[] decoded = new String[13];
    int index = 0;
    setDebugMode(false);
    String key = "";
    int length = key.length();
    char c = 42;
    int count = -1;
    int salt = 51;
    boolean lastBlock = false;

    while (true) {
      count++;
      String segment = key.substring(count, count + c);
      char[] characters = segment.toCharArray();
      int q = 0;
      do {
        int mask;
        switch (q % 7) {
          case 0:  mask = 118; break;
          case 1:  mask = 84;  break;
          case 2:  mask = 91; break;
          case 3:  mask = 118; break;
          case 4:  mask = 85;  break;
          case 5:  mask = 29; break;
          default: mask = 29; break;
        }
        characters[q] = (char) (characters[q] ^ (salt ^ mask));
        q++;
      } while (q < characters.length);
      decoded[index++] = new String(characters).intern();
      if ((count += c) < length) {
        c = key.charAt(count);
        continue;
      }
      if (lastBlock) {
        break;
      }
      key = "";
      length = key.length();
      c = 2;
      count = -1;
      salt = 27;
      lastBlock = true;
    }
    strings = decoded;
    auxiliaryText = TransportConnection.strings[11];
    emptyNameList = Collections.emptyList();
  }

  private static final String[] strings;
  private static final List<String> emptyNameList;

}
