package com.elrorio.inet.filetransfer;

import com.elrorio.inet.mft.operation.MessageTracer;
import com.elrorio.inet.mft.operation.OperationAuditor;
import com.elrorio.inet.mft.operation.OperationContext2;
import com.elrorio.inet.mft.operation.OperationException2;
import com.elrorio.inet.mftserver.domain.user.Protocol;
import com.elrorio.inet.ssh.protocol.messages.IdentificationString;
import com.elrorio.inet.ssh.protocol.messages.Message;
import com.elrorio.inet.ssh.protocol.transport.TransportServer;
import com.elrorio.inet.ssh.protocol.v2.marshaling.IdentificationStringCodec;
import com.elrorio.inet.ssh.protocol.v2.marshaling.algorithms.CompressionFactory;
import com.elrorio.inet.ssh.protocol.v2.marshaling.algorithms.EncryptionFactory;
import com.elrorio.inet.ssh.protocol.v2.marshaling.algorithms.MacFactory;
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

public class SftpConnectionHandler implements
  MessageConnectionHandler<SyncRawConnection, Message>, ConnectionIdleService.Listener,
  IdentificationString.Handler, TransportServer.Listener
{

  private static final DataCodec<Message> messageCodec;
  private final ConnectionIdleService idleService;
  private final OperationAuditor operationAuditor;
  private final MessageTracer    operationFactory;
  private final IdentificationString identificationString;
  private final KeyExchangeProvider         serverConfig;
  private final EncryptionFactory           encryptionFactory;
  private final MacFactory                  macFactory;
  private final CompressionFactory          compressionFactory;
  private final KeyPair                     hostKeyPair;
  private final ExecutorService             executor;
  private final MessageHandler[]            messageHandlers;
  private final Logger                      logger;

  public SftpConnectionHandler(
    ConnectionIdleService idleService,
    OperationAuditor operationAuditor,
    MessageTracer operationFactory,
    IdentificationString identificationString,
    KeyExchangeProvider serverConfig,
    EncryptionFactory encryptionFactory,
    MacFactory macFactory,
    CompressionFactory compressionFactory,
    KeyPair hostKeyPair,
    ExecutorService executor,
    MessageHandler... messageHandlers) {

    Parameters.assertNotNull(idleService);
    this.idleService = idleService;

    Parameters.assertNotNull(operationAuditor);
    this.operationAuditor = operationAuditor;

    Parameters.assertNotNull(operationFactory);
    this.operationFactory = operationFactory;

    Parameters.assertNotNull(identificationString);
    this.identificationString = identificationString;

    Parameters.assertNotNull(serverConfig);
    this.serverConfig = serverConfig;

    Parameters.assertNotNull(encryptionFactory);
    this.encryptionFactory = encryptionFactory;

    Parameters.assertNotNull(macFactory);
    int[] il = getFlags();
    this.macFactory = macFactory;

    Parameters.assertNotNull(compressionFactory);
    this.compressionFactory = compressionFactory;

    Parameters.assertNotNull(hostKeyPair);
    this.hostKeyPair = hostKeyPair;

    Parameters.assertNotNull(executor);
    this.executor = executor;

    Parameters.assertNotNull(messageHandlers);
    this.messageHandlers = messageHandlers;

    logger = Logger.getLogger(logMessages[6]);

    if (il == null) {
      Parameters.setFlags(new String[3]);
    }
  }

  public AsyncMessageConnection<Message> onConnection(SyncRawConnection connection) throws OperationException {
    getFlags();
    AsyncMessageConnection<Message> result;
    try {
      result = new AsyncMessageConnectionSyncRawBase<Message>(connection, messageCodec, executor);

      OperationContext2 context = operationFactory.createContext(result.localAddress(), result.remoteAddress(), Protocol.SFTP);
      ConnectionAttributes.OPERATION_CONTEXT.set(result, context);

      operationAuditor.connectionOpened(result, context.id);

      idleService.add(result);

      writeMessage(identificationString, result);
    } catch (OperationException2 e) {
      logConnectionRejected(connection);
      throw new OperationException(e);
    } catch (Throwable t) {
      logConnectionError(connection, t);
      throw new OperationException(t);
    }

    do {
      if (Parameters.getFlags() != null) {
        break;
      }
      int[] il = new int[2];
      setFlags(il);
    } while (false);

    return result;
  }

  public void onMessage(MessageConnection<Message> connection, Message message) {

    logReceivedMessage(connection, message);

    idleService.onActivity(connection);

    int[] il = getFlags();
    TransportServer server = ConnectionAttributes.TRANSPORT_SERVER.of(connection);
    do {
      if (server == null) {
        break;
      }
      server.onMessage(message);
      if (il != null) {
        return;
      }
    } while (false);

    dispatchMessage(message, connection);
  }

  public void onIdle(MessageConnection<Message> connection) {
    close(connection);
  }

  public void close(MessageConnection<Message> connection) {
    int[] il = getFlags();
    TransportServer server = ConnectionAttributes.TRANSPORT_SERVER.of(connection);
    do {
      if (server == null) {
        break;
      }
      server.close();
      if (il != null) {
        return;
      }
    } while (false);

    connection.close();
  }

  public void onClosed(MessageConnection<Message> connection) {
    idleService.remove(connection);
    OperationContext2 context = ConnectionAttributes.OPERATION_CONTEXT.of(connection);
    operationAuditor.connectionClosed(connection, context != null ? context.id : "", context != null && context.user != null ? context.user.getLogin() : "", "");
  }

  public void onServerStarted(TransportAddress where) {
    try {
      idleService.start(this);
    } catch (Throwable e) {
      // ignore
    }
  }

  public void onServerStopped() {
    idleService.stop();
  }

  public void onConnectionIdle(Connection connection) {
    onIdle((MessageConnection<Message>) connection);
  }

  public void handle(IdentificationString other, MessageConnection<Message> connection) {

    OperationContext2 context = ConnectionAttributes.OPERATION_CONTEXT.of(connection);

    TransportServer server = createTransportServer(context);

    ConnectionAttributes.TRANSPORT_SERVER.set(connection, server);

    server.start(this, (MessageCodecConnection<Message>) connection, other, identificationString);
  }

  public void onClosed(TransportServer server, MessageCodecConnection<Message> connection) {
    connection.close();
  }

  protected TransportServer createTransportServer(OperationContext2 context) {
    return new SshServerTransport(context, operationFactory, serverConfig, encryptionFactory, macFactory, compressionFactory, hostKeyPair, messageHandlers);
  }

  private void writeMessage(Message response, MessageConnection<Message> connection) {
    try {
      logSentMessage(connection, response);
      connection.write(response);
    } catch (Exception e) {
      logWriteError(e);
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

  private void logConnectionRejected(Connection connection) {
    if (logger.isLoggable(Level.FINE)) {
      logger.log(Level.FINE, String.format(logMessages[5], connection.localAddress(), connection.remoteAddress()));
    }
  }

  private void logConnectionError(Connection connection, Throwable t) {
    if (logger.isLoggable(Level.WARNING)) {
      logger.log(Level.WARNING, String.format(logMessages[7], connection.localAddress(), connection.remoteAddress()), t);
    }
  }

  private void logSentMessage(Connection connection, Message message) {
    if (logger.isLoggable(Level.FINER)) {
      logger.log(Level.FINER, String.format(logMessages[1], connection.localAddress(), connection.remoteAddress(), message));
    }
  }

  private void logReceivedMessage(Connection connection, Message message) {
    if (logger.isLoggable(Level.FINER)) {
      logger.log(Level.FINER, String.format(logMessages[3], connection.localAddress(), connection.remoteAddress(), message));
    }
  }

  private void logWriteError(Throwable t) {
    if (logger.isLoggable(Level.WARNING)) {
      logger.log(Level.WARNING, logMessages[2], t);
    }
  }

  private void logError(Throwable t) {
    if (logger.isLoggable(Level.WARNING)) {
      logger.log(Level.WARNING, logMessages[0], t);
    }
  }

  private void logMessageError(Connection connection, Message request, Throwable t) {
    if (logger.isLoggable(Level.WARNING)) {
      logger.log(Level.WARNING, String.format(logMessages[4], connection.localAddress(), connection.remoteAddress(), request), t);
    }
  }

  // Decodes the packed log message table: two blocks of length-prefixed chunks,
  // each chunk XOR-ed with the block key and a rotating mask.
  static {
    String[] strings = new String[8];
    int count = 0;
    String packed = "";
    int packedLength = "".length();
    int[] il = new int[3];
    char chunkLength = '\u0010';
    int position = -1;
    setFlags(il);
    int key = 25;
    boolean lastBlock = false;
    while (true) {
      position++;
      char[] chars = packed.substring(position, position + chunkLength).toCharArray();
      int index = 0;
      do {
        int mask;
        switch (index % 7) {
          case 0:
            mask = 117;
            break;
          case 1:
            mask = 42;
            break;
          case 2:
            mask = 59;
            break;
          case 3:
            mask = 100;
            break;
          case 4:
            mask = 77;
            break;
          case 5:
            mask = 44;
            break;
          default:
            mask = 61;
            break;
        }
        chars[index] = (char) (chars[index] ^ (key ^ mask));
        index++;
      } while (index < chars.length);
      strings[count++] = new String(chars).intern();
      if ((position += chunkLength) < packedLength) {
        chunkLength = packed.charAt(position);
        continue;
      }
      if (lastBlock) {
        break;
      }
      packed = "";
      packedLength = "".length();
      chunkLength = '.';
      position = -1;
      key = 55;
      lastBlock = true;
    }
    logMessages = strings;
    messageCodec = new IdentificationStringCodec();
  }

  private static int[] flags;
  public static void setFlags(int[] flags) {
	SftpConnectionHandler.flags = flags;
  }
  
  public static int[] getFlags() {
	return flags;
  }

  private static final String[] logMessages;
}
