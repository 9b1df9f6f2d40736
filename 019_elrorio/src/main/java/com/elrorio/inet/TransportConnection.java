package com.elrorio.inet;

import com.elrorio.inet.codec.ExchangeRequest;
import com.elrorio.inet.transport.DebugHandler;
import com.elrorio.inet.transport.DebugMessage;
import com.elrorio.inet.transport.DisconnectHandler;
import com.elrorio.inet.transport.DisconnectMessage;
import com.elrorio.inet.transport.DisconnectReason;
import com.elrorio.inet.transport.ExchangeState;
import com.elrorio.inet.transport.ExchangeStateHandler;
import com.elrorio.inet.transport.HostKeyAlgorithm;
import com.elrorio.inet.transport.IgnoreHandler;
import com.elrorio.inet.transport.IgnoreMessage;
import com.elrorio.inet.transport.NewKeysMessage;
import com.elrorio.util.Internal;
import com.elrorio.util.Preconditions;
import com.elrorio.util.TimeUtil;
import com.elrorio.util.net.TransportAddress;
import com.elrorio.util.net.connection.Connection.ConnectionException;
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

/**
 * Synchronous {@link MessageConnection} for performing SSH transport.
 * <p/>
 * Messages handled by this connection are processed at the time they're received.
 * Writes are serialized by a lock, so they may be performed from any thread.
 * <p/>
 * Note: clients should call the {@link #pump()} method to exchange the algorithms
 * proposals and complete the initial key exchange.
 */
public class TransportConnection
  implements SyncMessageConnection<Message5>,
             DisconnectHandler, IgnoreHandler, DebugHandler, ExchangeStateHandler {

  private static final String DEFAULT_TEXT;
  private static final List<String> EMPTY_LIST = Collections.emptyList();
  private final SyncMessageConnection<Message5> delegate;
  private final ExchangeRequest settings;
  private final HostKeyAlgorithm[] algorithms;
  private final HandshakerRegistry keyExchangeFactory;
  private final EncryptionFactory encryptionFactory;
  private final MacFactory macFactory;
  private final CompressionFactory compressionFactory;
  private final HostKeyVerificationService hostKeyVerifier;
  private final Lock sendLock;
  private final Lock writeLock;
  private final AtomicBoolean closedFlag;
  private final Logger logger;
  private boolean rekeyPending;
  private boolean exchanging;
  private Long lastActivity;
  private Exception failure;

  public TransportConnection(SyncMessageConnection<Message5> delegate,
                             ExchangeRequest settings,
                             HostKeyAlgorithm[] algorithms,
                             HandshakerRegistry keyExchangeFactory,
                             EncryptionFactory encryptionFactory,
                             MacFactory macFactory,
                             CompressionFactory compressionFactory,
                             HostKeyVerificationService hostKeyVerifier,
                             Logger logger) {

    Preconditions.checkNotNull(delegate);
    this.delegate = delegate;

    Preconditions.checkNotNull(settings);
    this.settings = settings;

    String currentIdentifier = getIdentifier();

    Preconditions.checkNotNull(algorithms);
    this.algorithms = algorithms;

    Preconditions.checkNotNull(keyExchangeFactory);
    this.keyExchangeFactory = keyExchangeFactory;

    Preconditions.checkNotNull(encryptionFactory);
    this.encryptionFactory = encryptionFactory;

    Preconditions.checkNotNull(macFactory);
    this.macFactory = macFactory;

    Preconditions.checkNotNull(compressionFactory);
    this.compressionFactory = compressionFactory;

    Preconditions.checkNotNull(hostKeyVerifier);
    this.hostKeyVerifier = hostKeyVerifier;
    sendLock = new ReentrantLock();
    writeLock = new ReentrantLock();
    closedFlag = new AtomicBoolean(false);

    Preconditions.checkNotNull(logger);
    this.logger = logger;

    if (currentIdentifier == null) {
      Preconditions.setEnabled(Preconditions.isDisabled());
    }
  }

  public SyncMessageConnection<Message5> getDelegate() {
    return delegate;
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
  public Message5 read() throws ConnectionException {
    String currentIdentifier = getIdentifier();
    for ( ; ; ) {
      Message5 message = receive();
      while (message != null) {
        if (currentIdentifier != null) {
          return message;
        }
      }
    }
  }

  @Override
  public void write(Message5 message) throws ConnectionException {
    writeLock.lock();
    try {
      send(message);
      return;
    } finally {
      writeLock.unlock();
    }
  }

  /**
   * Closes this connection.
   */
  @Override
  public void handle(DisconnectMessage message, MessageConnection<Message5> connection) {
    close();
  }

  /**
   * No op
   */
  @Override
  public void handle(IgnoreMessage message, MessageConnection<Message5> connection) {
  }

  /**
   * No op
   */
  @Override
  public void handle(DebugMessage message, MessageConnection<Message5> connection) {
  }

  /**
   * Handles the remote algorithms proposal:
   * <ul>
   * <li>Sends the local algorithms proposal if it has not been sent yet.</li>
   * <li>Decides which algorithms to use.</li>
   * <li>Performs the key exchange.</li>
   * <li>Exchanges new-keys messages with the remote host.</li>
   * <li>Activates outgoing and incoming encryption, compression, and integrity verification for
   * this connection.</li>
   * </ul>
   * Any failure disconnects this connection.
   */
  @Override
  public void handle(ExchangeState message, MessageConnection<Message5> connection) {
    writeLock.lock();
    try {
      ensureNotExchanging();
      settings.remoteProposal = message;

      if (!rekeyPending) {
        sendAlgorithmProposal();
      }

      rekeyPending = false;
      exchanging = true;
      settings.negotiateAlgorithms();
      logNegotiatedAlgorithms();
      KeyExchangeHandshaker handshaker =
        keyExchangeFactory.getHandshaker(settings.negotiated.keyExchange);
      KeyExchangeResult exchangeResult =
        handshaker.exchange(this, settings, hostKeyVerifier);

      send(new NewKeysMessage());
      settings.sharedSecret = exchangeResult.sharedSecret;
      settings.setExchangeHash(exchangeResult.exchangeHash);
      activateSendKeys(exchangeResult);
      NewKeysMessage newKeys = (NewKeysMessage) read();
      activateReceiveKeys(exchangeResult);
      exchanging = false;
      lastActivity = TimeUtil.now();
    } catch (ProtocolException e) {
      failure = e;
      sendDisconnect(DisconnectReason.PROTOCOL_ERROR, strings[7]);
    } catch (Algorithms.CommonAlgorithmsNotFoundException e) {
      logFailure(e);
      failure = e;
      sendDisconnect(DisconnectReason.KEY_EXCHANGE_FAILED, strings[10]);
    } catch (Exception e) {
      logFailure(e);
      failure = e;
      sendDisconnect(DisconnectReason.BY_APPLICATION, strings[1]);
    } finally {
      writeLock.unlock();
    }
  }

  /**
   * Sends the local algorithms proposal and then reads (using {@link #receive()}) from the
   * underlying connection until the key exchange has completed.
   *
   * @throws ConnectionException if an error occurs while reading a message.
   */
  public void pump() throws ConnectionException {
    String currentIdentifier = getIdentifier();
    writeLock.lock();
    try {
      sendAlgorithmProposal();
      rekeyPending = true;
      do {
        receive();
      } while (currentIdentifier != null && (rekeyPending || exchanging));
    } finally {
      writeLock.unlock();
    }
    if (!Preconditions.isEnabled()) {
      setIdentifier("");
    }
  }

  public void sendDebugMessage(boolean alwaysDisplay,
                               String message,
                               String language) throws ConnectionException {
    send(new DebugMessage(alwaysDisplay, message, language));
  }

  public void sendRaw(byte[] data) throws ConnectionException {
    send(new IgnoreMessage(data));
  }

  public void sendDisconnect(DisconnectReason code, String description) {
    try {
      send(new DisconnectMessage(code, description, strings[8]));
    } catch (ConnectionException e) {
      logError(e);
    } finally {
      close();
    }
  }

  public ExchangeRequest getSettings() {
    return settings;
  }

  public long getBytesSent() {
    return settings.statistics.bytesSent();
  }

  public long getBytesReceived() {
    return settings.statistics.bytesReceived();
  }

  public long getPacketsSent() {
    return settings.statistics.packetsSent();
  }

  public long getPacketsReceived() {
    return settings.statistics.packetsReceived();
  }

  public Long getLastActivity() {
    return lastActivity;
  }

  @Override
  public String toString() {
    return delegate.toString();
  }

  private void send(Message5 message) throws ConnectionException {
    sendLock.lock();
    try {
      logSent(message);
      delegate.write(message);
    } finally {
      sendLock.unlock();
    }
  }

  private Message5 receive() throws ConnectionException {
    Message5 message = delegate.read();
    try {
      logReceived(message);
      if (isHandledBy(message)) {
        dispatch(message);
        if (!closed() || failure == null) {
          return null;
        }
        throw ConnectionException.wrap(failure);
      } else {
        return message;
      }
    } catch (ConnectionException e) {
      throw e;
    }
  }

  private void sendAlgorithmProposal() throws ConnectionException {
    List kx = keyExchangeFactory.getNames();
    List enc = encryptionFactory.getNames();
    List mac = macFactory.getNames();
    List cmp = compressionFactory.getNames();
    settings.localProposal = ExchangeState.create(kx,
                                       Arrays.stream(algorithms)
                                               .map(e -> e.identifier)
                                               .collect(Collectors.toList()),
                                       enc,
                                       enc,
                                       mac,
                                       mac,
                                       cmp,
                                       cmp,
                                       EMPTY_LIST,
                                       EMPTY_LIST);
    send(settings.localProposal);
  }

  private boolean isHandledBy(Message5 message) {
    return message.getHandlerType().isAssignableFrom(getClass());
  }

  private void dispatch(Message5 message) throws ConnectionException {
    try {
      message.dispatch(this, delegate);
    } catch (Exception e) {
      logFailedMessage(message);
      throw new ConnectionException(strings[4], e);
    }
  }

  private void activateReceiveKeys(KeyExchangeResult exchangeResult)
    throws Exception {

    KeyExchangeSession session =
      exchangeResult.createSession(settings.sessionId);

    Encryption encryption =
      encryptionFactory.createIncoming(settings.negotiated.incomingEncryption,
                                       session,
                                       CipherMode.DECRYPTION);

    Mac mac =
      macFactory.createIncoming(settings.negotiated.incomingMac, session);

    Compression compression =
      compressionFactory.createIncoming(settings.negotiated.incomingCompression,
                                        CompressionMode.DECOMPRESSION);

    settings.setIncoming(encryption, mac, compression);
  }

  private void activateSendKeys(KeyExchangeResult exchangeResult)
    throws Exception {

    KeyExchangeSession session =
      exchangeResult.createSession(settings.sessionId);

    Encryption encryption =
      encryptionFactory.createOutgoing(settings.negotiated.outgoingEncryption, session, CipherMode.ENCRYPTION);

    Mac mac =
      macFactory.createOutgoing(settings.negotiated.outgoingMac, session);

    Compression compression =
      compressionFactory.createOutgoing(settings.negotiated.outgoingCompression,
                                        CompressionMode.COMPRESSION);

    settings.setOutgoing(encryption, mac, compression);
  }

  private void ensureNotExchanging() throws ProtocolException {
    if (exchanging) {
      throw new ProtocolException();
    }
  }

  private void logReceived(Message5 message) {
    if (logger.isLoggable(Level.FINER)) {
      logger.log(Level.FINER,
                 String.format(strings[5],
                               localAddress(),
                               remoteAddress(),
                               message));
    }
  }

  private void logFailedMessage(Message5 message) {
    if (logger.isLoggable(Level.WARNING)) {
      logger.log(Level.WARNING,
                 String.format(strings[3],
                               localAddress(),
                               remoteAddress(),
                               message));
    }
  }

  private void logSent(Message5 message) {
    if (logger.isLoggable(Level.FINER)) {
      logger.log(Level.FINER,
                 String.format(strings[11],
                               localAddress(),
                               remoteAddress(),
                               message));
    }
  }

  private void logError(Throwable e) {
    if (logger.isLoggable(Level.WARNING) && !delegate.closed()) {
      logger.log(Level.WARNING, strings[0], e);
    }
  }

  private void logNegotiatedAlgorithms() {
    if (logger.isLoggable(Level.FINER)) {
      logger.log(Level.FINER,
                 String.format(strings[2],
                               delegate.localAddress(),
                               delegate.remoteAddress(),
                               settings.negotiated));
    }
  }

  private void logFailure(Throwable e) {
    if (logger.isLoggable(Level.WARNING)) {
      logger.log(Level.WARNING, strings[9], e);
    }
  }

  public static void setIdentifier(String value) {
    TransportConnection.identifier = value;
  }

  public static String getIdentifier() {
    return TransportConnection.identifier;
  }

  @Internal
  private static class ProtocolException extends Exception {
  }

  private static String identifier;
  private static final String[] strings;

  // Decodes the string table.
  static {
    String[] decoded = new String[12];
    int count = 0;
    String encoded = "";
    int encodedLength = ""
            .length();
    setIdentifier("");
    char chunkLength = '\u0016';
    int offset = -1;
    outer:
    while (true) {
      int key = 81;
      offset++;
      String chunk = encoded.substring(offset, offset + chunkLength);
      int mode = -1;
      while (true) {
        int currentMode = mode;
        int modeCopy = mode;
        char[] chars = chunk.toCharArray();
        int charCount = chars.length;
        int index = 0;
        int limit = charCount;
        char[] buffer = chars;
        int currentKey = key;
        int checkLimit;
        if (charCount <= 1) {
          checkLimit = 0;
        } else {
          checkLimit = 1;
        }
        while (true) {
          if (checkLimit != 0) {
            int previousLimit = limit;
            char[] bufferCopy = buffer;
            int keyCopy = currentKey;
            limit = previousLimit;
            if (previousLimit <= index) {
              String value = new String(buffer).intern();
              int limitCopy = limit;
              switch (currentMode) {
                case 0:
                  decoded[count++] = value;
                  if ((offset += chunkLength) < encodedLength) {
                    chunkLength = encoded.charAt(offset);
                    break;
                  }
                  strings = decoded;
                  DEFAULT_TEXT = TransportConnection.strings[6];
                  break outer;
                default:
                  decoded[count++] = value;
                  if ((offset += chunkLength) < encodedLength) {
                    chunkLength = encoded.charAt(offset);
                    continue outer;
                  }
                  encoded = "";
                  encodedLength = ""
                          .length();
                  chunkLength = '\u001b';
                  offset = -1;
                  break;
              }
              key = 121;
              offset++;
              chunk = encoded.substring(offset, offset + chunkLength);
              mode = 0;
              break;
            }
            checkLimit = 0;
            continue;
          }
          int xorKey = currentKey;
          char[] target = buffer;
          int position = index;
          while (true) {
            char[] targetChars = target;
            int targetIndex = position;
            int baseKey = xorKey;
            char current = target[position];
            int shift;
            switch (index % 7) {
              case 0:
                shift = 28;
                break;
              case 1:
                shift = 86;
                break;
              case 2:
                shift = 101;
                break;
              case 3:
                shift = 127;
                break;
              case 4:
                shift = 30;
                break;
              case 5:
                shift = 34;
                break;
              default:
                shift = 126;
                break;
            }
            targetChars[targetIndex] = (char) (current ^ (baseKey ^ shift));
            index++;
            if (currentKey != 0) {
              checkLimit = 1;
              break;
            }
            xorKey = currentKey;
            target = buffer;
            position = currentKey;
          }
        }
      }
    }
  }

}
