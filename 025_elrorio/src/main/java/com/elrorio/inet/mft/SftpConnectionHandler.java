package com.elrorio.inet.mft;

import com.elrorio.inet.mft.operation.FileOperation;
import com.elrorio.inet.mft.operation.MessageLogger;
import com.elrorio.inet.mft.operation.OperationAuditor;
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

public class SftpConnectionHandler implements MessageConnectionHandler<SyncRawConnection, Message>,
ConnectionIdleService.Listener, IdentificationString.Handler, TransportServer.Listener {

  private static final DataCodec<Message> messageCodec;

  private final ConnectionIdleService idleService;

  private final OperationAuditor auditor;

  private final MessageLogger operationFactory;

  private final IdentificationString identificationString;

  private final KeyExchangeFactory transportFactory;

  private final EncryptionFactory encryptionFactory;

  private final MacFactory macFactory;

  private final CompressionFactory compressionFactory;

  private final KeyPair hostKeyPair;

  private final ExecutorService executor;

  private final MessageHandler[] messageHandlers;

  private final Logger logger;

  private static Parameters[] sharedParameters;

  private static final String[] logMessages;

  public SftpConnectionHandler(ConnectionIdleService idleService, OperationAuditor auditor, MessageLogger operationFactory, IdentificationString identificationString, KeyExchangeFactory transportFactory, EncryptionFactory encryptionFactory, MacFactory macFactory, CompressionFactory compressionFactory, KeyPair hostKeyPair, ExecutorService executor, MessageHandler... messageHandlers) {
    Parameters[] parms = getSharedParameters();
    Parameters.assertNotNull(idleService);
    this.idleService = idleService;
    Parameters.assertNotNull(auditor);
    this.auditor = auditor;
    Parameters.assertNotNull(operationFactory);
    this.operationFactory = operationFactory;
    Parameters.assertNotNull(identificationString);
    this.identificationString = identificationString;
    Parameters.assertNotNull(transportFactory);
    this.transportFactory = transportFactory;
    Parameters.assertNotNull(encryptionFactory);
    this.encryptionFactory = encryptionFactory;
    Parameters.assertNotNull(macFactory);
    this.macFactory = macFactory;
    Parameters.assertNotNull(compressionFactory);
    this.compressionFactory = compressionFactory;
    Parameters.assertNotNull(hostKeyPair);
    this.hostKeyPair = hostKeyPair;
    Parameters.assertNotNull(executor);
    this.executor = executor;
    Parameters.assertNotNull(messageHandlers);
    this.messageHandlers = messageHandlers;
    logger = Logger.getLogger(logMessages[5]);
    if(parms == null){
      Parameters.setState(new String[3]);
    }
  }

  @Override
  public AsyncMessageConnection<Message> onConnection(SyncRawConnection connection) throws OperationException {
    getSharedParameters();
    AsyncMessageConnection<Message> asyncMessageConnection;
    try {
      asyncMessageConnection = new AsyncMessageConnectionSyncRawBase<>(connection, messageCodec, executor);
      FileOperation fileOperation = operationFactory.createOperation(asyncMessageConnection.localAddress(), asyncMessageConnection
      .remoteAddress(), Protocol.SFTP);
      ConnectionContext.OPERATION_CONTEXT.set(asyncMessageConnection, fileOperation);
      auditor.connectionStart(asyncMessageConnection, fileOperation.id);
      idleService.add(asyncMessageConnection);
      sendMessage(identificationString, asyncMessageConnection);
    } catch (OperationException2 e) {
      logConnectionEvent(connection);
      throw new OperationException(e);
    } catch (Throwable  t) {
      logConnectionFailure(connection, t);
      throw new OperationException(t);
    }
    if(Parameters.getState() != null){
      setSharedParameters(new Parameters[5]);
    }
    return asyncMessageConnection;
  }

  @Override
  public void onMessage(MessageConnection<Message> connection, Message message) {
    logMessageReceived(connection, message);
    idleService.onActivity(connection);
    Parameters[] parms = getSharedParameters();
    TransportServer server = (TransportServer)ConnectionContext.TRANSPORT_SERVER
    .of(connection);
    if(server != null){
      server.onMessage(message);
      if(parms != null)
        return;
    }
    dispatchMessage(message, connection);
  }

  @Override
  public void onIdle(MessageConnection<Message> connection) {
    close(connection);
  }

  @Override
  public void close(MessageConnection<Message> connection) {
    Parameters[] parms = getSharedParameters();
    TransportServer server = (TransportServer)ConnectionContext.TRANSPORT_SERVER
    .of(connection);
    if(server != null){
      server.close();
      if(parms != null)
        return;
    }
    connection.close();
  }

  @Override
  public void onClosed(MessageConnection<Message> connection) {
    idleService.remove(connection);
    FileOperation fileOperation = (FileOperation)ConnectionContext.OPERATION_CONTEXT.of(connection);
    auditor.connectionClose(connection, (fileOperation != null? fileOperation.id : ""), (fileOperation != null && fileOperation.user != null? fileOperation.user
    .getLogin() : ""), "");
  }

  @Override
  public void onServerStarted(TransportAddress address) {
    try {
      idleService.start(this);
    } catch (Throwable t) {}
  }

  @Override
  public void onServerStopped() {
    idleService.stop();
  }

  @Override
  public void onConnectionIdle(Connection connection) {
    onIdle((MessageConnection<Message>)connection);
  }

  @Override
  public void handle(IdentificationString identificationString, MessageConnection<Message> connection) {
    TransportServer server = createTransportServer((FileOperation)ConnectionContext.OPERATION_CONTEXT.of(connection));
    ConnectionContext.TRANSPORT_SERVER.set(connection, server);
    server.start(this, (MessageCodecConnection)connection, identificationString,
    this.identificationString);
  }

  @Override
  public void onClosed(TransportServer server, MessageCodecConnection<Message> connection) {
    connection.close();
  }

  protected TransportServer createTransportServer(FileOperation fileOperation) {
    return new SshServerTransport(fileOperation, operationFactory, transportFactory, encryptionFactory, macFactory, compressionFactory, hostKeyPair, messageHandlers);
  }

  private void sendMessage(Message message, MessageConnection<Message> connection) {
    try {
      logMessageSent(connection, message);
      connection.write(message);
    } catch (Exception e) {
      logWriteFailure(e);
    }
  }

  private void dispatchMessage(Message message, MessageConnection<Message> connection) {
    try {
      message.accept(this, connection);
    } catch (Exception e) {
      logMessageFailure(connection, message, e);
      close(connection);
    }
  }

  private void logConnectionEvent(Connection connection) {
    if (logger.isLoggable(Level.FINE))
      logger.log(Level.FINE, String.format(logMessages[0], new Object[] { connection
      .localAddress(), connection.remoteAddress() }));
  }

  private void logConnectionFailure(Connection connection, Throwable t) {
    if (logger.isLoggable(Level.WARNING))
      logger.log(Level.WARNING,
      String.format(logMessages[4], new Object[] { connection.localAddress(), connection
      .remoteAddress() }), t);
  }

  private void logMessageReceived(Connection connection, Message message) {
    if (logger.isLoggable(Level.FINER))
      logger.log(Level.FINER, String.format(logMessages[7], new Object[] { connection
      .localAddress(), connection.remoteAddress(), message }));
  }

  private void logMessageFailure(Connection connection, Message message, Throwable t) {
    if (logger.isLoggable(Level.WARNING))
      logger.log(Level.WARNING, String.format(logMessages[1], new Object[] {
        connection.localAddress(), connection.remoteAddress(), message }), t);
  }

  private void logMessageSent(Connection connection, Message message) {
    if (logger.isLoggable(Level.FINER))
      logger.log(Level.FINER, String.format(logMessages[2], new Object[] { connection
      .localAddress(), connection.remoteAddress(), message }));
  }

  private void logWriteFailure(Throwable t) {
    if (logger.isLoggable(Level.WARNING))
      logger.log(Level.WARNING, logMessages[6], t);
  }

  private void logError(Throwable t) {
    if (logger.isLoggable(Level.WARNING))
      logger.log(Level.WARNING, logMessages[3], t);
  }

  public static void setSharedParameters(Parameters[] parameters) {sharedParameters = parameters;}

  public static Parameters[] getSharedParameters() {return sharedParameters;}

  // Decodes the packed log message table: two packed strings, each made of
  // length-prefixed chunks XOR-ed with a per-pass key and a 7-value cycle.
  static{
    String[] strings = new String[8];
    int i = 0;
    String s = "";
    int length = s.length();
    int chunkLength = 31;
    int key = 62;
    int j = -1;
    setSharedParameters(new Parameters[5]);
    for (int pass = 0; pass < 2; pass++) {
      if (pass == 1) {
        s = "";
        length = s.length();
        chunkLength = 26;
        key = 10;
        j = -1;
      }
      while (true) {
        j++;
        char[] chars = s.substring(j, j + chunkLength).toCharArray();
        int pos = 0;
        do {
          int mask;
          switch (pos % 7) {
            case 0:
              mask = 126;
              break;
            case 1:
              mask = 119;
              break;
            case 2:
              mask = 13;
              break;
            case 3:
              mask = 79;
              break;
            case 4:
              mask = 59;
              break;
            case 5:
              mask = 105;
              break;
            default:
              mask = 112;
              break;
          }
          chars[pos] = (char) (chars[pos] ^ (key ^ mask));
          pos++;
        } while (pos < chars.length);
        strings[i++] = new String(chars).intern();
        if ((j += chunkLength) >= length)
          break;
        chunkLength = s.charAt(j);
      }
    }
    logMessages = strings;
    messageCodec = new IdentificationStringCodec();
  }
}
