package com.elrorio.inet.ssh.impl.v2.common;

import com.elrorio.inet.Command;
import com.elrorio.inet.CommandBuilder;
import com.elrorio.inet.FtpSession;
import com.elrorio.inet.KexService;
import com.elrorio.inet.ConnectionListener;
import com.elrorio.inet.InboundMessageDispatcher;
import com.elrorio.inet.MessageDispatcher;
import com.elrorio.inet.OutboundMessageEvent;
import com.elrorio.inet.SessionListener;
import com.elrorio.inet.ssh.impl.common.AlgorithmMap;
import com.elrorio.inet.ssh.impl.common.Cipher;
import com.elrorio.inet.ssh.impl.common.CipherFactory;
import com.elrorio.inet.ssh.impl.common.Compression;
import com.elrorio.inet.ssh.impl.common.CompressionFactory;
import com.elrorio.inet.ssh.impl.common.Hash;
import com.elrorio.inet.ssh.impl.common.Mac;
import com.elrorio.inet.ssh.impl.common.MacFactory;
import com.elrorio.inet.ssh.impl.common.SshMsg;
import com.elrorio.inet.ssh.impl.common.SshMsgAssembler;
import com.elrorio.inet.ssh.impl.common.StartKeyExchangeRequest;
import com.elrorio.inet.ssh.impl.common.StartProtocolVersionRequest;
import com.elrorio.inet.ssh.impl.v2.assemblers.SshMsgDebugAssembler;
import com.elrorio.inet.ssh.impl.v2.assemblers.SshMsgDisconnectAssembler;
import com.elrorio.inet.ssh.impl.v2.assemblers.SshMsgIgnoreAssembler;
import com.elrorio.inet.ssh.impl.v2.assemblers.SshMsgKexinitAssembler;
import com.elrorio.inet.ssh.impl.v2.assemblers.SshMsgNewkeysAssembler;
import com.elrorio.inet.ssh.impl.v2.assemblers.SshMsgUnimplementedAssembler;
import com.elrorio.inet.ssh.impl.v2.messages.SshMsgDebug;
import com.elrorio.inet.ssh.impl.v2.messages.SshMsgDisconnect;
import com.elrorio.inet.ssh.impl.v2.messages.SshMsgIgnore;
import com.elrorio.inet.ssh.impl.v2.messages.SshMsgKexinit;
import com.elrorio.inet.ssh.impl.v2.messages.SshMsgNewkeys;
import com.elrorio.inet.ssh.impl.v2.messages.SshMsgUnimplemented;
import com.elrorio.inet.ssh.impl.v2.messages.SshMsgUnknown;
import com.elrorio.inet.ssh.types.SshByte;
import com.elrorio.util.Buffer;
import com.elrorio.util.BufferOutputStream;
import com.elrorio.util.event.AbstractEvent;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

public abstract class AbstractTransportService extends AbstractService
    implements StartProtocolVersionRequest.Handler, StartKeyExchangeRequest.Handler, SshMsgKexinit.Handler, SshMsgNewkeys.Handler, KeyExchangeFinishedEvent.Handler, ConnectionListener, SessionListener, SshMsgDebug.Handler,
        SshMsgDisconnect.Handler, SshMsgIgnore.Handler, SshMsgUnknown.Handler, InvalidMacEvent.Handler {

  protected static final int MAJOR_VERSION = 2;
  protected static final int MINOR_VERSION = 0;
  protected static final String MESSAGE_CHANNEL;
  protected static final String KEX_INPROGRESS;
  protected static final String LOCAL_KEXINIT_MESSAGE;
  protected static final String REMOTE_KEXINIT_MESSAGE;
  protected static final String KEX;
  protected static final String SERVER_HOST_KEY_ALGORITHM;
  protected static final String CLIENT_SERVER_ENCRYPTION;
  protected static final String SERVER_CLIENT_ENCRYPTION;
  protected static final String CLIENT_SERVER_MAC;
  protected static final String SERVER_CLIENT_MAC;
  protected static final String CLIENT_SERVER_COMPRESSION;
  protected static final String SERVER_CLIENT_COMPRESSION;
  protected static final String CLIENT_SERVER_LANGUAGE;
  protected static final String SERVER_CLIENT_LANGUAGE;
  protected static final String SHARED_SECRET;
  protected static final String EXCHANGE_HASH;
  protected static final String SESSION_ID;
  protected static final String HASH;
  protected static final String BUFFERED_MESSAGES;
  protected static final char CLIENT_SERVER_IV = 'A';
  protected static final char SERVER_CLIENT_IV = 'B';
  protected static final char CLIENT_SERVER_EK = 'C';
  protected static final char SERVER_CLIENT_EK = 'D';
  protected static final char CLIENT_SERVER_IK = 'E';
  protected static final char SERVER_CLIENT_IK = 'F';
  protected static final SshMsgAssembler[] ASSEMBLERS;
  protected final AlgorithmMap kexServices = new AlgorithmMap();
  protected final AlgorithmMap keyServices = new AlgorithmMap();
  protected final AlgorithmMap ciphers = new AlgorithmMap();
  protected final AlgorithmMap compressions = new AlgorithmMap();
  protected final AlgorithmMap macs = new AlgorithmMap();
  protected final List languages = new ArrayList();
  protected final List transportLevelMessages;
  protected final Logger logger;
  private static final String[] messages;

  public AbstractTransportService(Class[] transportLevelMessages) {
    this.transportLevelMessages = Arrays.asList(transportLevelMessages);
    logger = Logger.getLogger(messages[2]);
  }

  public String[] getKexSequence() {
    return kexServices.getKeys();
  }

  public void setKexSequence(String[] kexAlgorithms) {
    kexServices.setKeysOrder(kexAlgorithms);
  }

  public void addKexService(String kexAlgorithm, KexService kexService) {
    kexServices.put(kexAlgorithm, kexService);
  }

  public void removeKexService(String kexAlgorithm) {
    kexServices.remove(kexAlgorithm);
  }

  public String[] getKeySequence() {
    return keyServices.getKeys();
  }

  public void setKeySequence(String[] publicKeyAlgorithms) {
    keyServices.setKeysOrder(publicKeyAlgorithms);
  }

  public void addKeyService(String key, KexService keyService) {
    keyServices.put(key, keyService);
  }

  public void removeKeyService(String key) {
    keyServices.remove(key);
  }

  public String[] getCipherSequence() {
    return ciphers.getKeys();
  }

  public void setCipherSequence(String[] encryptionAlgorithms) {
    ciphers.setKeysOrder(encryptionAlgorithms);
  }

  public void addCipher(String encryptionAlgorithm, CipherFactory cipherFactory) {
    ciphers.put(encryptionAlgorithm, cipherFactory);
  }

  public void removeCipher(String encryptionAlgorithm) {
    ciphers.remove(encryptionAlgorithm);
  }

  public String[] getCompressionSequence() {
    return compressions.getKeys();
  }

  public void setCompressionSequence(String[] compressionAlgorithms) {
    compressions.setKeysOrder(compressionAlgorithms);
  }

  public void addCompression(String compressionAlgorithm, CompressionFactory compressionFactory) {
    compressions.put(compressionAlgorithm, compressionFactory);
  }

  public void removeCompression(String compressionAlgorithm) {
    compressions.remove(compressionAlgorithm);
  }

  public String[] getMacSequence() {
    return macs.getKeys();
  }

  public void setMacSequence(String[] macAlgorithms) {
    macs.setKeysOrder(macAlgorithms);
  }

  public void addMac(String macAlgorithm, MacFactory macFactory) {
    macs.put(macAlgorithm, macFactory);
  }

  public void removeMac(String macAlgorithm) {
    macs.remove(macAlgorithm);
  }

  public String[] getLanguageSequence() {
    return (String[])languages.toArray(new String[languages.size()]);
  }

  public void setLanguageSequence(String[] languageTags) {
    languages.clear();
    languages.addAll(Arrays.asList(languageTags));
  }

  public void handle(OutboundMessageEvent e) {
    FtpSession session = e.getSession();
    try {
      boolean isKexInProgress;
      synchronized (session) {
        isKexInProgress = session.getAttribute(KEX_INPROGRESS) != null;
        if (isKexInProgress && !transportLevelMessages.contains(e.getMessage().getClass())) {
          bufferMessage(e.getMessage());
        } else {
          MessageChannel channel = (MessageChannel)session.getAttribute(MESSAGE_CHANNEL);
          channel.writeMessage((SshMsg)e.getMessage());
          (new MessageDispatcher(session, e.getMessage())).dispatch();
        }
      }
    } catch (Throwable e1) {
      logMessageHandlingError(e1);
      session.close();
    } finally {
      e.setHandled();
    }

  }

  public void handle(CommandBuilder e) {
    FtpSession session = e.getSession();
    try {
      MessageChannel channel = (MessageChannel)session.getAttribute(MESSAGE_CHANNEL);
      SshMsg message = channel.readMessage(session);
      (new InboundMessageDispatcher(session, message)).dispatch();
      e.setMessage(message);
    } catch (Throwable e1) {
      logMessageReadError(e1);
      session.close();
    }

  }

  public void handle(InvalidMacEvent e) {
    FtpSession session = e.getSession();
    logInvalidMacError();
    session.close();
  }

  public void handle(StartKeyExchangeRequest e) {
    FtpSession session = e.getSession();
    boolean kexNotInitiated = session.getAttribute(KEX_INPROGRESS) == null
        && session.getAttribute(LOCAL_KEXINIT_MESSAGE) == null;
    if (kexNotInitiated) {
      startKeyExchange(session);
    }

    e.setHandled();
  }

  public void handle(SshMsgKexinit e) {
    FtpSession session = e.getSession();
    synchronized (session) {
      if (session.getAttribute(KEX_INPROGRESS) != null) {
        disconnect(session, 2, messages[5]);
        e.setHandled();
        return;
      }

      session.setAttribute(KEX_INPROGRESS, Boolean.TRUE);
      session.setAttribute(BUFFERED_MESSAGES, new LinkedList());
      session.setAttribute(REMOTE_KEXINIT_MESSAGE, e);
      TransportOptions.setRemoteKexinitMessage(session, getMessageBytes(e));
      boolean localKexInitNotPreviouslySent = session.getAttribute(LOCAL_KEXINIT_MESSAGE) == null;
      if (localKexInitNotPreviouslySent) {
        startKeyExchange(session);
      }
    }

    try {
      computeAlgorithms(session);
      KexService keyService = (KexService)keyServices.get((String)session.getAttribute(SERVER_HOST_KEY_ALGORITHM));
      keyService.bind(session);
      KexService kexService = (KexService)kexServices.get((String)session.getAttribute(KEX));
      kexService.bind(session);
      return;
    } catch (Exception exception) {
      logKexInitError(exception);
      disconnect(session, 3, messages[6]);
    } finally {
      e.setHandled();
    }

  }

  public void handle(SshMsgNewkeys e) {
    FtpSession session = e.getSession();
    if (session.getAttribute(KEX_INPROGRESS) == null) {
      disconnect(session, 2, messages[5]);
      e.setHandled();
    } else {
      try {
        Cipher incomingCipher = createIncomingCipher(session);
        Mac incomingMac = createIncomingMac(session);
        Compression incomingCompression = createIncomingCompression(session);
        MessageChannel channel = (MessageChannel)session.getAttribute(MESSAGE_CHANNEL);
        channel.setIncomingCipher(incomingCipher);
        channel.setIncomingMac(incomingMac);
        channel.setIncomingCompression(incomingCompression);
        Cipher outgoingCipher = createOutgoingCipher(session);
        Mac outgoingMac = createOutgoingMac(session);
        Compression outgoingCompression = createOutgoingCompression(session);
        (new SshMsgNewkeys(session)).send();
        channel.setOutgoingCipher(outgoingCipher);
        channel.setOutgoingMac(outgoingMac);
        channel.setOutgoingCompression(outgoingCompression);
        synchronized (session) {
          session.removeAttribute(KEX_INPROGRESS);
          session.removeAttribute(LOCAL_KEXINIT_MESSAGE);
          session.removeAttribute(REMOTE_KEXINIT_MESSAGE);
          session.removeAttribute(SHARED_SECRET);
          session.removeAttribute(EXCHANGE_HASH);
          session.removeAttribute(HASH);
          sendBufferedMessages(session);
        }
      } catch (Exception exception) {
        logKeyExchangeError(exception);
        disconnect(session, 11, messages[7]);
      } finally {
        e.setHandled();
      }

    }
  }

  public void handle(KeyExchangeFinishedEvent e) {
    FtpSession session = e.getSession();
    if (session.getAttribute(KEX_INPROGRESS) == null) {
      return;
    }
    try {
      if (session.getAttribute(SESSION_ID) == null) {
        session.setAttribute(SESSION_ID, e.getExchangeHash());
        TransportOptions.setSessionId(session, e.getExchangeHash());
      }
      session.setAttribute(SHARED_SECRET, e.getSharedSecret());
      session.setAttribute(EXCHANGE_HASH, e.getExchangeHash());
      session.setAttribute(HASH, e.getHash());
    } catch (Exception exception) {
      logKeyExchangeError(exception);
      disconnect(session, 11, messages[7]);
    }
  }

  public void handle(SshMsgDebug e) {
    e.setHandled();
  }

  public void handle(SshMsgDisconnect e) {
    e.getSession().close();
    e.setHandled();
  }

  public void handle(SshMsgIgnore e) {
    e.setHandled();
  }

  public void handle(SshMsgUnknown e) {
    FtpSession session = e.getSession();
    SshMsgUnimplemented response = new SshMsgUnimplemented(session, e.getId());
    response.send();
    e.setHandled();
  }

  protected void initMessageChannel(FtpSession session) {
    MessageChannel channel = new MessageChannel();
    session.setAttribute(MESSAGE_CHANNEL, channel);
  }

  protected void bindSessionEvents(FtpSession session) {
    session.bind(StartKeyExchangeRequest.class, this);
    session.bind(SshMsgKexinit.class, this);
    session.bind(SshMsgNewkeys.class, this);
    session.bind(KeyExchangeFinishedEvent.class, this);
    session.bind(OutboundMessageEvent.class, this);
    session.bind(CommandBuilder.class, this);
    session.bind(SshMsgDebug.class, this);
    session.bind(SshMsgDisconnect.class, this);
    session.bind(SshMsgIgnore.class, this);
    session.bind(SshMsgUnknown.class, this);
    session.bind(InvalidMacEvent.class, this);
  }

  protected void startKeyExchange(FtpSession session) {
    SshMsgKexinit kexinit = createKexinitMessage(session);
    kexinit.send();
    session.setAttribute(LOCAL_KEXINIT_MESSAGE, kexinit);
    TransportOptions.setLocalKexinitMessage(session, getMessageBytes(kexinit));
  }

  protected SshMsgKexinit createKexinitMessage(FtpSession session) {
    return new SshMsgKexinit(session, getKexSequence(), getKeySequence(), getCipherSequence(), getCipherSequence(), getMacSequence(), getMacSequence(), getCompressionSequence(), getCompressionSequence(), getLanguageSequence(), getLanguageSequence(), false, 0L);
  }

  protected abstract void computeAlgorithms(FtpSession session);

  protected String findCommonAlgorithm(String[] preffered, String[] supported, boolean isRequired) {
    boolean isGa = AbstractService.breakFlag;
    List supportedList = Arrays.asList(supported);

    for (int i = 0; i < preffered.length; ++i) {
      if (supportedList.contains(preffered[i])) {
        return preffered[i];
      }

      if (isGa) {
        break;
      }
    }

    if (isRequired) {
      throw new IllegalArgumentException(messages[3]);
    } else {
      return "";
    }
  }

  protected abstract Cipher createIncomingCipher(FtpSession session);

  protected abstract Cipher createOutgoingCipher(FtpSession session);

  protected abstract Mac createIncomingMac(FtpSession session);

  protected abstract Mac createOutgoingMac(FtpSession session);

  protected abstract Compression createIncomingCompression(FtpSession session);

  protected abstract Compression createOutgoingCompression(FtpSession session);

  protected byte[] createKey(FtpSession session, int requestedKeyLength, char token) {
    boolean isGa = AbstractService.breakFlag;
    Hash hash = (Hash)session.getAttribute(HASH);
    hash.reset();
    hash.update((byte[])session.getAttribute(SHARED_SECRET));
    hash.update((byte[])session.getAttribute(EXCHANGE_HASH));
    hash.update((byte)token);
    hash.update((byte[])session.getAttribute(SESSION_ID));
    byte[] key = hash.digest();
    if (key.length < requestedKeyLength) {
      key = enlargeKey(session, requestedKeyLength, key);
    }

    byte[] rv = new byte[requestedKeyLength];
    System.arraycopy(key, 0, rv, 0, rv.length);
    if (AbstractEvent.toggleFlags) {
      AbstractService.breakFlag = !isGa;
    }

    return rv;
  }

  protected byte[] enlargeKey(FtpSession session, int requestedKeyLength, byte[] sourceKey) {
    boolean isGa = AbstractService.breakFlag;
    Hash hash = (Hash)session.getAttribute(HASH);
    hash.reset();
    ByteArrayOutputStream key = new ByteArrayOutputStream();

    try {
      key.write(sourceKey);

      while (key.size() < requestedKeyLength) {
        hash.reset();
        hash.update((byte[])session.getAttribute(SHARED_SECRET));
        hash.update((byte[])session.getAttribute(EXCHANGE_HASH));
        hash.update(key.toByteArray());
        key.write(hash.digest());
        if (isGa) {
          break;
        }
      }

      return key.toByteArray();
    } catch (Exception e) {
      throw new RuntimeException(e);
    }
  }

  protected byte[] getMessageBytes(SshMsgKexinit message) {
    Buffer byteArrayOutputStream = new Buffer(100);
    BufferOutputStream outputStream = new BufferOutputStream(byteArrayOutputStream);
    SshMsgKexinitAssembler assembler = new SshMsgKexinitAssembler();

    try {
      SshByte.writeValue(assembler.getMessageType(), outputStream);
      assembler.storeMessage(message, outputStream);
      return byteArrayOutputStream.toByteArray();
    } catch (Exception e) {
      logMessageBytesError(e);
      throw new RuntimeException(e);
    }
  }

  protected void bufferMessage(Command message) {
    FtpSession session = message.getSession();
    synchronized (session) {
      ((List)session.getAttribute(BUFFERED_MESSAGES)).add(message);
    }

  }

  protected void sendBufferedMessages(FtpSession session) {
    boolean isGa = AbstractService.breakFlag;
    synchronized (session) {
      List bufferedMessages = (List)session.getAttribute(BUFFERED_MESSAGES);
      session.removeAttribute(BUFFERED_MESSAGES);

      for (int i = 0; i < bufferedMessages.size(); ++i) {
        SshMsg msg = (SshMsg)bufferedMessages.get(i);
        msg.send();
        if (isGa) {
          break;
        }
      }

    }
  }

  private void logMessageHandlingError(Throwable exception) {
    if (logger.isLoggable(Level.FINE)) {
      logger.log(Level.FINE, messages[10], exception);
    }

  }

  private void logMessageReadError(Throwable exception) {
    if (logger.isLoggable(Level.FINE)) {
      logger.log(Level.FINE, messages[0], exception);
    }

  }

  private void logMessageBytesError(Exception exception) {
    if (logger.isLoggable(Level.FINE)) {
      logger.log(Level.FINE, messages[4], exception);
    }

  }

  private void logInvalidMacError() {
    if (logger.isLoggable(Level.FINE)) {
      logger.log(Level.FINE, messages[1]);
    }

  }

  private void logKexInitError(Exception exception) {
    if (logger.isLoggable(Level.FINE)) {
      logger.log(Level.FINE, messages[9], exception);
    }

  }

  private void logKeyExchangeError(Exception exception) {
    if (logger.isLoggable(Level.FINE)) {
      logger.log(Level.FINE, messages[8], exception);
    }

  }

  // Single-character strings get their first character pre-masked before decoding
  private static char[] unmaskShort(String value) {
    char[] chars = value.toCharArray();
    if (chars.length < 2) {
      chars[0] ^= 0x1a;
    }
    return chars;
  }

  // XORs every character with a repeating five-value key
  private static String unmask(char[] chars) {
    for (int i = 0; i < chars.length; i++) {
      int key;
      switch (i % 5) {
        case 0:
          key = 10;
          break;
        case 1:
          key = 100;
          break;
        case 2:
          key = 96;
          break;
        case 3:
          key = 7;
          break;
        default:
          key = 26;
          break;
      }
      chars[i] = (char)(chars[i] ^ key);
    }
    return new String(chars).intern();
  }

  static {
    String[] values = new String[11];
    SERVER_CLIENT_COMPRESSION = unmask(unmaskShort(""));
    SERVER_CLIENT_ENCRYPTION = unmask(unmaskShort(""));
    KEX_INPROGRESS = unmask(unmaskShort(""));
    MESSAGE_CHANNEL = unmask(unmaskShort(""));
    SESSION_ID = unmask(unmaskShort(""));
    SERVER_CLIENT_LANGUAGE = unmask(unmaskShort(""));
    CLIENT_SERVER_LANGUAGE = unmask(unmaskShort(""));
    HASH = unmask(unmaskShort(""));
    SHARED_SECRET = unmask(unmaskShort(""));
    REMOTE_KEXINIT_MESSAGE = unmask(unmaskShort(""));
    EXCHANGE_HASH = unmask(unmaskShort(""));
    CLIENT_SERVER_ENCRYPTION = unmask(unmaskShort(""));
    SERVER_HOST_KEY_ALGORITHM = unmask(unmaskShort(""));
    KEX = unmask(unmaskShort(""));
    LOCAL_KEXINIT_MESSAGE = unmask(unmaskShort(""));
    SERVER_CLIENT_MAC = unmask(unmaskShort(""));
    CLIENT_SERVER_COMPRESSION = unmask(unmaskShort(""));
    BUFFERED_MESSAGES = unmask(unmaskShort(""));
    CLIENT_SERVER_MAC = unmask(unmaskShort(""));
    values[0] = unmask(unmaskShort(""));
    values[1] = unmask(unmaskShort(""));
    values[2] = unmask(unmaskShort(""));
    values[3] = unmask(unmaskShort(""));
    values[4] = unmask(unmaskShort(""));
    values[5] = unmask(unmaskShort(""));
    values[6] = unmask(unmaskShort(""));
    values[7] = unmask(unmaskShort(""));
    values[8] = unmask(unmaskShort(""));
    values[9] = unmask(unmaskShort(""));
    values[10] = unmask(unmaskShort(""));
    messages = values;
    ASSEMBLERS = new SshMsgAssembler[]{new SshMsgKexinitAssembler(), new SshMsgNewkeysAssembler(), new SshMsgDisconnectAssembler(), new SshMsgDebugAssembler(), new SshMsgIgnoreAssembler(), new SshMsgUnimplementedAssembler()};
  }
}
