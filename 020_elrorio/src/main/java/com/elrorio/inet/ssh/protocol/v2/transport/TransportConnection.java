package com.elrorio.inet.ssh.protocol.v2.transport;

import com.elrorio.inet.ssh.protocol.messages.Message;
import com.elrorio.inet.ssh.protocol.v2.marshaling.ClientSession;
import com.elrorio.inet.ssh.protocol.v2.marshaling.algorithms.Algorithms;
import com.elrorio.inet.ssh.protocol.v2.marshaling.algorithms.Compression;
import com.elrorio.inet.ssh.protocol.v2.marshaling.algorithms.CompressionFactory;
import com.elrorio.inet.ssh.protocol.v2.marshaling.algorithms.Encryption;
import com.elrorio.inet.ssh.protocol.v2.marshaling.algorithms.EncryptionFactory;
import com.elrorio.inet.ssh.protocol.v2.marshaling.algorithms.KeyFactory;
import com.elrorio.inet.ssh.protocol.v2.marshaling.algorithms.Mac;
import com.elrorio.inet.ssh.protocol.v2.marshaling.algorithms.MacFactory;
import com.elrorio.inet.ssh.protocol.v2.messages.DisconnectReason;
import com.elrorio.inet.ssh.protocol.v2.messages.PublicKeyAlgorithm;
import com.elrorio.inet.ssh.protocol.v2.messages.SshMsgDebug;
import com.elrorio.inet.ssh.protocol.v2.messages.SshMsgDisconnect;
import com.elrorio.inet.ssh.protocol.v2.messages.SshMsgIgnore;
import com.elrorio.inet.ssh.protocol.v2.messages.SshMsgKexInit;
import com.elrorio.inet.ssh.protocol.v2.messages.SshMsgNewKeys;
import com.elrorio.inet.ssh.protocol.v2.transport.keyexchange.ClientKeyExchangeFactory;
import com.elrorio.inet.ssh.protocol.v2.transport.keyexchange.HostKeyVerificationService;
import com.elrorio.inet.ssh.protocol.v2.transport.keyexchange.KeyExchangeResult;
import com.elrorio.util.Checks;
import com.elrorio.util.Clock;
import com.elrorio.util.Internal;
import com.elrorio.util.net.TransportAddress;
import com.elrorio.util.net.connection.Connection;
import com.elrorio.util.net.connection.MessageChannel;
import com.elrorio.util.net.connection.MessageConnection;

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

public class TransportConnection implements MessageConnection<Message>, SshMsgDisconnect.Handler, SshMsgIgnore.Handler, SshMsgDebug.Handler, SshMsgKexInit.Handler {

  private static final String   TEXT;
  private static final List<String> languageTags = Collections.emptyList();
  private static final String[] STRINGS;
  private static boolean debugMode;
  private final MessageConnection<Message>   baseConnection;
  private final AtomicBoolean                closedFlag;
  private final ClientSession                session;
  private final ClientKeyExchangeFactory     keyExchangeFactory;
  private final EncryptionFactory            encryptionFactory;
  private final MacFactory                   macFactory;
  private final CompressionFactory           compressionFactory;
  private final PublicKeyAlgorithm[]         hostKeyAlgorithms;
  private final HostKeyVerificationService   hostKeyVerifier;
  private final Logger                       logger;
  private final Lock                         sendLock;
  private final Lock                         stateLock;
  private boolean kexInitSent;
  private boolean keyExchanging;
  private Exception failure;
  private Long       keyExchangeDate;

  public TransportConnection(MessageConnection<Message> baseConnection,
                             ClientSession session,
                             PublicKeyAlgorithm[] hostKeyAlgorithms,
                             ClientKeyExchangeFactory keyExchangeFactory,
                             EncryptionFactory encryptionFactory,
                             MacFactory macFactory,
                             CompressionFactory compressionFactory,
                             HostKeyVerificationService hostKeyVerifier,
                             Logger logger) {
    Checks.notNull(baseConnection);
    this.baseConnection = baseConnection;
    Checks.notNull(session);
    this.session = session;
    Checks.notNull(hostKeyAlgorithms);
    this.hostKeyAlgorithms = hostKeyAlgorithms;
    Checks.notNull(keyExchangeFactory);
    this.keyExchangeFactory = keyExchangeFactory;
    Checks.notNull(encryptionFactory);
    this.encryptionFactory = encryptionFactory;
    Checks.notNull(macFactory);
    this.macFactory = macFactory;
    Checks.notNull(compressionFactory);
    this.compressionFactory = compressionFactory;
    Checks.notNull(hostKeyVerifier);
    this.hostKeyVerifier = hostKeyVerifier;
    this.sendLock = new ReentrantLock();
    this.stateLock = new ReentrantLock();
    this.closedFlag = new AtomicBoolean(false);
    Checks.notNull(logger);
    this.logger = logger;
    if (isDebugEnabled()) { Checks.check(""); }
  }

  @Override
  public long creationTime() {
    return this.baseConnection.creationTime();
  }

  @Override
  public TransportAddress localAddress() {
    return this.baseConnection.localAddress();
  }

  @Override
  public TransportAddress remoteAddress() {
    return this.baseConnection.remoteAddress();
  }

  @Override
  public Map<Object, Object> attributes() {
    return this.baseConnection.attributes();
  }

  @Override
  public boolean closed() {
    return this.closedFlag.get();
  }

  @Override
  public void close() {
    if (this.closedFlag.getAndSet(true)) { return; }
    this.baseConnection.close();
  }

  @Override
  public Message read() throws Connection.ConnectionException {
    while (true) {
      Message message = this.receiveMessage();
      if (message != null) { return message; }
    }
  }

  @Override
  public void write(Message message) throws Connection.ConnectionException {
    this.stateLock.lock();
    try {
      this.sendMessage(message);
    } finally {
      this.stateLock.unlock();
    }
  }

  @Override
  public void handle(SshMsgDisconnect method, MessageChannel<Message> context) {
    this.close();
  }

  @Override
  public void handle(SshMsgIgnore method, MessageChannel<Message> context) { }

  @Override
  public void handle(SshMsgDebug method, MessageChannel<Message> context) { }

  @Override
  public void handle(SshMsgKexInit setup, MessageChannel<Message> context) {
    boolean debug = isDebugEnabled();
    this.stateLock.lock();
    try {
      ensureNotExchanging();

      session.serverKexInitMessage = setup;

      if (!debug) {
        if (!kexInitSent) { sendKexInit(); }
        kexInitSent = false;
        keyExchanging = true;
        session.initAlgorithms();
        logAlgorithms();
      }

      KeyExchangeResult result = keyExchangeFactory
              .keyExchangeFor(session.algorithms.keyExchange)
              .exchangeKeys(this, session, hostKeyVerifier);

      sendMessage(new SshMsgNewKeys());

      session.hostKey = result.hostKey;
      session.initSessionId(result.exchangeHash);

      initWritingAlgorithms(result);
      SshMsgNewKeys newKeys = (SshMsgNewKeys) read();

      initReadingAlgorithms(result);
      keyExchanging = false;
      keyExchangeDate = Clock.now();
    } catch (ProtocolException e) {
      failure = e;
      disconnect(DisconnectReason.PROTOCOL_ERROR, STRINGS[11]);
    } catch (Algorithms.CommonAlgorithmsNotFoundException e) {
      logFailure(e);
      failure = e;
      disconnect(DisconnectReason.KEY_EXCHANGE_FAILED, STRINGS[0]);
    } catch (Exception e) {
      logFailure(e);
      failure = e;
      disconnect(DisconnectReason.BY_APPLICATION, STRINGS[6]);
    } finally {
      this.stateLock.unlock();
    }
  }

  public MessageConnection<Message> base() {
    return baseConnection;
  }

  public void exchangeKeys() throws Connection.ConnectionException {
    boolean debug = isDebugEnabled();

    this.stateLock.lock();
    try {
      sendKexInit();
      kexInitSent = true;
      // reads messages until the key exchange started by the server's KEXINIT has finished
      while ((debug) || (kexInitSent) || (keyExchanging)) {
        receiveMessage();
        if (debug) { break; }
      }
    } finally {
      this.stateLock.unlock();
    }
    if (Checks.state() != null) { setDebugMode(!debug); }
  }

  public void debug(boolean display, String message, String languageTag) throws Connection.ConnectionException {
    this.sendMessage(new SshMsgDebug(display, message, languageTag));
  }

  public void ignore(byte[] data) throws Connection.ConnectionException {
    this.sendMessage(new SshMsgIgnore(data));
  }

  public void disconnect(DisconnectReason reason, String description) {
    try {
      this.sendMessage(new SshMsgDisconnect(reason, description, STRINGS[5]));
    } catch (Connection.ConnectionException e) {
      this.logThrowable(e);
    } finally {
      this.close();
    }
  }

  public ClientSession session() {
    return session;
  }

  public long readBytes() {
    return session.packetCodec.readBytes();
  }

  public long writtenBytes() {
    return session.packetCodec.writtenBytes();
  }

  public long readMessages() {
    return session.packetCodec.readMessages();
  }

  public long writtenMessages() {
    return session.packetCodec.writtenMessages();
  }

  public Long lastKeyExchangeDate() {
    return keyExchangeDate;
  }

  @Override
  public String toString() {
    return baseConnection.toString();
  }

  private void sendMessage(Message message) throws Connection.ConnectionException {
    this.sendLock.lock();
    try {
      logSent(message);
      this.baseConnection.write(message);
    } finally {
      this.sendLock.unlock();
    }
  }

  private Message receiveMessage() throws Connection.ConnectionException {
    Message message = baseConnection.read();
    boolean debug = isDebugEnabled();
    logReceived(message);
    boolean handled = canHandle(message);
    if ((!debug) && (!handled)) { return message; }
    if ((debug) && (!handled)) { return null; }
    if (!debug) { dispatch(message); }
    if ((!debug) && (!closed())) { return null; }
    if ((!debug) && (failure == null)) { return null; }
    throw Connection.ConnectionException.wrap(failure);
  }

  private void sendKexInit() throws Connection.ConnectionException {
    List<String> keyExchanges = keyExchangeFactory.keyExchanges();
    List<String> encryptions = encryptionFactory.encryptions();
    List<String> macs = macFactory.macs();
    List<String> compressions = compressionFactory.compressions();

    List<String> hostKeyAlgorithmsNames = Arrays.stream(hostKeyAlgorithms)
        .map(TransportConnection::identifierOf)
        .collect(Collectors.toList());

    session.clientKexInitMessage =
        SshMsgKexInit.messageFor(keyExchanges,
            hostKeyAlgorithmsNames,
            encryptions,
            encryptions,
            macs,
            macs,
            compressions,
            compressions,
            languageTags,
            languageTags);

    sendMessage(session.clientKexInitMessage);
  }

  private boolean canHandle(Message message) {
    return message.handlerClass().isAssignableFrom(this.getClass());
  }

  private void dispatch(Message message) throws Connection.ConnectionException {
    try {
      message.accept(this, baseConnection);
    } catch (Exception e) {
      logDispatchFailure(message);
      throw new Connection.ConnectionException(STRINGS[10], e);
    }
  }

  private void initReadingAlgorithms(KeyExchangeResult result) throws Exception {
    KeyFactory keyFactory = result.asKeyFactory(session.sessionId);
    Encryption encryption = this.encryptionFactory.serverToClientEncryptionFor(session.algorithms.encryptionServerToClient, keyFactory, EncryptionFactory.Mode.DECRYPTION);
    Mac mac = this.macFactory.serverToClientMacFor(session.algorithms.macServerToClient, keyFactory);

    Compression compression = compressionFactory.serverToClientCompressionFor(session.algorithms.compressionServerToClient, CompressionFactory.Mode.DECOMPRESSION);

    session.readingAlgorithms(encryption, mac, compression);
  }

  private void initWritingAlgorithms(KeyExchangeResult result) throws Exception {
    KeyFactory keyFactory = result.asKeyFactory(session.sessionId);
    Encryption encryption = this.encryptionFactory.clientToServerEncryptionFor(session.algorithms.encryptionClientToServer, keyFactory, EncryptionFactory.Mode.ENCRYPTION);
    Mac mac = this.macFactory.clientToServerMacFor(session.algorithms.macClientToServer, keyFactory);

    Compression compression = compressionFactory.clientToServerCompressionFor(session.algorithms.compressionClientToServer, CompressionFactory.Mode.COMPRESSION);

    session.writingAlgorithms(encryption, mac, compression);
  }

  private void ensureNotExchanging() throws ProtocolException {
    if (keyExchanging) { throw new ProtocolException(); }
  }

  private void logReceived(Message message) {
    boolean debug = isDebugEnabled();
    if ((debug) || (logger.isLoggable(Level.FINER))) {
      logger.log(Level.FINER, String.format(STRINGS[4], localAddress(), remoteAddress(), message));
    }
  }

  private void logDispatchFailure(Message message) {
    boolean debug = isDebugEnabled();
    if ((debug) || (logger.isLoggable(Level.WARNING))) {
      logger.log(Level.WARNING, String.format(STRINGS[3], localAddress(), remoteAddress(), message));
    }
  }

  private void logSent(Message message) {
    boolean debug = isDebugEnabled();
    if ((debug) || (logger.isLoggable(Level.FINER))) {
      logger.log(Level.FINER, String.format(STRINGS[9], localAddress(), remoteAddress(), message));
    }
  }

  private void logThrowable(Throwable throwable) {
    boolean debug = isDebugEnabled();
    boolean loggable = logger.isLoggable(Level.WARNING);
    if (debug ? (!loggable) : ((loggable) && (!baseConnection.closed()))) {
      logger.log(Level.WARNING, STRINGS[2], throwable);
    }
  }

  private void logAlgorithms() {
    boolean debug = isDebugEnabled();
    if ((debug) || (logger.isLoggable(Level.FINER))) {
      logger.log(Level.FINER, String.format(STRINGS[1], baseConnection.localAddress(), baseConnection.remoteAddress(), session.algorithms));
    }
  }

  private void logFailure(Throwable e) {
    boolean debug = isDebugEnabled();
    if ((debug) || (logger.isLoggable(Level.WARNING))) {
      logger.log(Level.WARNING, STRINGS[8], e);
    }
  }

  private static String identifierOf(PublicKeyAlgorithm algorithm) {
    return algorithm.identifier;
  }

  // decodes the string table
  static {
    String[] strings = new String[12];
    int count = 0;
    setDebugMode(false);
    String data = "";
    int length = data.length();
    int segment = 27;
    int index = -1;
    int key = 94;
    boolean second = false;
    while (true) {
      index++;
      char[] chars = data.substring(index, index + segment).toCharArray();
      for (int position = 0; position < chars.length; position++) {
        int mask;
        switch (position % 7) {
          case 0:
            mask = 70;
            break;
          case 1:
            mask = 102;
            break;
          case 2:
            mask = 28;
            break;
          case 3:
            mask = 97;
            break;
          case 4:
            mask = 76;
            break;
          case 5:
            mask = 96;
            break;
          default:
            mask = 55;
            break;
        }
        chars[position] = (char) (chars[position] ^ (key ^ mask));
      }
      strings[count++] = new String(chars).intern();
      index += segment;
      if (index < length) {
        segment = data.charAt(index);
        continue;
      }
      if (second) { break; }
      data = "";
      length = data.length();
      segment = 29;
      index = -1;
      key = 32;
      second = true;
    }
    STRINGS = strings;
    TEXT = STRINGS[7];
  }

  public static void setDebugMode(boolean enabled) {
    debugMode = enabled;
  }

  public static boolean isDebugEnabled() {
    return debugMode;
  }

  public static boolean isNotDebugging() {
    return (!isDebugEnabled());
  }

  @Internal
  private static class ProtocolException extends Exception {

    private ProtocolException() {
      super();
    }

  }

}
