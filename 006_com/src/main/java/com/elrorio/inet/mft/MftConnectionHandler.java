package com.elrorio.inet.mft;

import com.elrorio.inet.mft.operation.SessionException;
import com.elrorio.inet.mft.operation.SessionFactory;
import com.elrorio.inet.mft.operation.SessionListener;
import com.elrorio.inet.mft.operation.UserSession;
import com.elrorio.inet.mftserver.domain.user.Protocol;
import com.elrorio.inet.ssh.protocol.messages.IdentificationString;
import com.elrorio.inet.ssh.protocol.messages.Message;
import com.elrorio.inet.ssh.protocol.transport.TransportServer;
import com.elrorio.inet.ssh.protocol.v2.marshaling.IdentificationStringCodec;
import com.elrorio.inet.ssh.protocol.v2.marshaling.algorithms.CompressionFactory;
import com.elrorio.inet.ssh.protocol.v2.marshaling.algorithms.EncryptionFactory;
import com.elrorio.inet.ssh.protocol.v2.marshaling.algorithms.MacFactory;
import com.elrorio.inet.ssh.protocol.v2.messages.Extension;
import com.elrorio.inet.ssh.protocol.v2.messages.PublicKeyAlgorithm;
import com.elrorio.util.Parameters;
import com.elrorio.util.io.DataCodec;
import com.elrorio.util.net.ConnectionIdleService;
import com.elrorio.util.net.MessageConnectionHandler;
import com.elrorio.util.net.TransportAddress;
import com.elrorio.util.net.connection.AsyncMessageConnection;
import com.elrorio.util.net.connection.AsyncMessageConnectionSyncRawBase;
import com.elrorio.util.net.connection.Connection;
import com.elrorio.util.net.connection.MessageCodecConnection;
import com.elrorio.util.net.connection.MessageConnection;
import com.elrorio.util.net.connection.SyncRawConnection;

import java.security.KeyPair;
import java.util.concurrent.ExecutorService;
import java.util.logging.Level;
import java.util.logging.Logger;

public class MftConnectionHandler
    implements MessageConnectionHandler<SyncRawConnection, Message>, ConnectionIdleService.Listener,
        IdentificationString.Handler, TransportServer.Listener {

  private static final DataCodec<Message> messageCodec;

  private final ConnectionIdleService idleService;
  private final SessionListener sessionOperation;
  private final SessionFactory sessionFactory;
  private final IdentificationString identification;
  private final KeyExchangeFactory settings;
  private final EncryptionFactory encryption;
  private final MacFactory mac;
  private final CompressionFactory compression;
  private final KeyPair hostKeyPair;
  private final PublicKeyAlgorithm[] keyAlgorithms;
  private final Extension[] extensions;
  private final ExecutorService executor;
  private final ServerExtension[] handlers;
  private final Logger defaultLogger;

  public MftConnectionHandler(ConnectionIdleService idleService, SessionListener sessionOperation,
      SessionFactory sessionFactory, IdentificationString identification, KeyExchangeFactory settings,
      EncryptionFactory encryption, MacFactory mac, CompressionFactory compression, KeyPair hostKeyPair,
      PublicKeyAlgorithm[] keyAlgorithms, Extension[] extensions, ExecutorService executor,
      ServerExtension... handlers) {
    Parameters.assertNotNull(idleService);
    this.idleService = idleService;
    Parameters.assertNotNull(sessionOperation);
    this.sessionOperation = sessionOperation;
    Parameters.assertNotNull(sessionFactory);
    this.sessionFactory = sessionFactory;
    Parameters.assertNotNull(identification);
    this.identification = identification;
    Parameters.assertNotNull(settings);
    boolean loggingOff = isLoggingOff();
    this.settings = settings;
    Parameters.assertNotNull(encryption);
    this.encryption = encryption;
    Parameters.assertNotNull(mac);
    this.mac = mac;
    Parameters.assertNotNull(compression);
    this.compression = compression;
    Parameters.assertNotNull(hostKeyPair);
    this.hostKeyPair = hostKeyPair;
    Parameters.assertNotNull(keyAlgorithms);
    this.keyAlgorithms = keyAlgorithms;
    this.extensions = extensions;
    Parameters.assertNotNull(executor);
    this.executor = executor;
    Parameters.assertNotNull(handlers);
    this.handlers = handlers;
    defaultLogger = Logger.getLogger(messages[4]);
    if (!loggingOff) {
      Parameters.setFlags(new int[5]);
    }
  }

  @Override
  public AsyncMessageConnection<Message> onConnection(SyncRawConnection conn) throws OperationException {
    boolean loggingOff = isLoggingOff();
    AsyncMessageConnection<Message> connection;
    try {
        connection = new AsyncMessageConnectionSyncRawBase<Message>(conn, messageCodec, executor);

        UserSession session = sessionFactory.createSession(connection.localAddress(), connection.remoteAddress(),
                Protocol.SFTP);
        ConnectionAttributes.SESSION.set(connection, session);
        sessionOperation.onConnected(session, connection);
        idleService.add(connection);
        writeMessage(identification, connection);
    } catch (SessionException e) {
        logConnectionRejected(conn);
        throw new OperationException(e);
    } catch (Throwable e) {
        logConnectionError(conn, e);
        throw new OperationException(e);
    }
    if (Parameters.getFlags() == null) {
        setLogging(!loggingOff);
    }
    return connection;
  }

  @Override
  public void onMessage(MessageConnection<Message> connection, Message message) {
    logMessageReceived(connection, message);
    idleService.onActivity(connection);
    boolean logging = isLogging();
    TransportServer transport = ConnectionAttributes.TRANSPORT_SERVER.of(connection);
    if (transport != null) {
      transport.onMessage(message);
      if (!logging) {
        return;
      }
    }
    dispatchMessage(message, connection);
  }

  @Override
  public void onIdle(MessageConnection<Message> connection) {
    close(connection);
  }

  @Override
  public void close(MessageConnection<Message> connection) {
    boolean loggingOff = isLoggingOff();
    TransportServer transport = ConnectionAttributes.TRANSPORT_SERVER.of(connection);
    if (transport != null) {
      transport.close();
      if (loggingOff) {
        return;
      }
    }
    connection.close();
  }

  @Override
  public void onClosed(MessageConnection<Message> connection) {
    idleService.remove(connection);
    UserSession session = getSession(connection);
    sessionOperation.onLogin(session, connection, "");
  }

  @Override
  public void onServerStarted(TransportAddress address) {
    try {
      idleService.start(this);
    } catch (Throwable e) {
    }
  }

  @Override
  public void onServerStopped() {
    idleService.stop();
  }

  @Override
  public void onConnectionIdle(Connection connection) {
    onIdle((MessageConnection<Message>) connection);
  }

  @Override
  public void handle(IdentificationString message, MessageConnection<Message> connection) {
    TransportServer transport = createTransportServer(getSession(connection));
    ConnectionAttributes.TRANSPORT_SERVER.set(connection, transport);
    transport.start(this, (MessageCodecConnection<Message>) connection, message, identification);
  }

  @Override
  public void onClosed(TransportServer server, MessageCodecConnection<Message> connection) {
    connection.close();
  }

  protected TransportServer createTransportServer(UserSession session) {
    return new SshServerTransport(session, settings, encryption, mac, compression, hostKeyPair, keyAlgorithms,
        extensions, handlers);
  }

  private void writeMessage(Message message, MessageConnection<Message> connection) {
    try {
      logMessageSent(connection, message);
      connection.write(message);
    } catch (Exception e) {
      logError(e);
    }
  }

  private void dispatchMessage(Message message, MessageConnection<Message> connection) {
    try {
      message.accept(this, connection);
    } catch (Exception e) {
      logMessageError(connection, message, e);
      close(connection);
    }
  }

  private UserSession getSession(Connection connection) {
    return ConnectionAttributes.SESSION.of(connection);
  }
  
  private Logger getLogger(Connection connection) {
      Logger logger = Connection.Attribute.LOGGER.of(connection);
      return logger != null ? logger : defaultLogger;
  }

  private void logConnectionRejected(Connection connection) {
      Logger logger = getLogger(connection);
      if (logger.isLoggable(Level.FINE)) {
          logger.log(Level.FINE, String.format(messages[6], connection.localAddress(), connection.remoteAddress()));
      }        
  }
  
  private void logConnectionError(Connection connection, Throwable t) {
      Logger logger = getLogger(connection);
      if (logger.isLoggable(Level.WARNING)) {
          logger.log(Level.WARNING, String.format(messages[0], connection.localAddress(), connection.remoteAddress()), t);
      }
  }
  
  private void logMessageReceived(Connection connection, Message<?> message) {
      Logger logger = getLogger(connection);
      if (logger.isLoggable(Level.FINER)) {
          logger.log(Level.FINER, String.format(messages[3], connection.localAddress(), connection.remoteAddress(), message));
      }      
  }
  
  private void logMessageError(Connection connection, Message<?> message, Throwable t) {
      Logger logger = getLogger(connection);
      if (logger.isLoggable(Level.WARNING)) {
          logger.log(Level.WARNING, String.format(messages[5], connection.localAddress(), connection.remoteAddress(), message), t);
      }      
  }
  
  private void logMessageSent(Connection connection, Message<?> message) {
      Logger logger = getLogger(connection);
      if (logger.isLoggable(Level.FINER)) {
          logger.log(Level.FINER, String.format(messages[2], connection.localAddress(), connection.remoteAddress(), message));
      }      
  }
  
  private void logError(Throwable t) {
      if (defaultLogger.isLoggable(Level.WARNING)) {
          defaultLogger.log(Level.WARNING, messages[1], t);
      }
  }
  
  private void logWarning(Throwable t) {
      if (defaultLogger.isLoggable(Level.WARNING)) {
          defaultLogger.log(Level.WARNING, messages[7], t);
      }
  }
  
  private static boolean logging;
  
  private static final String[] messages;
  
  public static void setLogging(boolean logging) {
      MftConnectionHandler.logging = logging;
  }
  
  public static boolean isLogging() {
      return logging;
  }
  
  public static boolean isLoggingOff() {
      if (!isLogging()) {
          return true;
      }
      return false;      
  }
  
  private static SessionException asSessionException(SessionException t) {
      return t;
  }

  // XORs each char with the key and a repeating 7-value table.
  private static String decode(String segment, int key) {
      char[] cs = segment.toCharArray();
      int j = 0;
      do {
          int mask;
          switch (j % 7) {
          case 0:
              mask = 34;
              break;
          case 1:
              mask = 73;
              break;
          case 2:
              mask = 105;
              break;
          case 3:
              mask = 61;
              break;
          case 4:
              mask = 94;
              break;
          case 5:
              mask = 95;
              break;
          default:
              mask = 110;
              break;
          }
          cs[j] = (char) (cs[j] ^ (key ^ mask));
          j++;
      } while (j < cs.length);
      return new String(cs).intern();
  }
  
  // Builds the message table from two length-prefixed encoded blocks.
  static {
      String[] strings = new String[8];
      int count = 0;
      setLogging(false);
      String s = "";
      int length = s.length();
      int segmentLength = 46;
      int i = -1;
      while (true) {
          String segment = s.substring(++i, i + segmentLength);
          strings[count++] = decode(segment, 127);
          if ((i += segmentLength) < length) {
              segmentLength = s.charAt(i);
              continue;
          }
          break;
      }
      s = "";
      length = s.length();
      segmentLength = 31;
      i = -1;
      while (true) {
          String segment = s.substring(++i, i + segmentLength);
          strings[count++] = decode(segment, 69);
          if ((i += segmentLength) < length) {
              segmentLength = s.charAt(i);
              continue;
          }
          break;
      }
      messages = strings;
      messageCodec = new IdentificationStringCodec();
  }
  

}
