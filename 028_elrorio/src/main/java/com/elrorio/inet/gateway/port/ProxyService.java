package com.elrorio.inet.gateway.port;

import com.elrorio.inet.ProxyMessage;
import com.elrorio.inet.gateway.adapter.ProxyMessageHandler;
import com.elrorio.inet.gateway.adapter.SocketConnectionFactory;
import com.elrorio.inet.gateway.domain.connection.Protocol;
import com.elrorio.inet.gateway.operation.key.ServerKey;
import com.elrorio.inet.gateway.operation.key.ServerKeyStore;
import com.elrorio.inet.gateway.operation.proxy.HttpRewriter;
import com.elrorio.inet.gateway.operation.proxy.ProxyResolver;
import com.elrorio.inet.gateway.operation.proxy.ProxyServiceControl;
import com.elrorio.inet.gateway.operation.proxy.ProxyServiceData;
import com.elrorio.inet.gateway.operation.proxy.ProxyServiceState;
import com.elrorio.inet.gateway.operation.proxy.ProxyServiceSummary;
import com.elrorio.util.AbstractService;
import com.elrorio.util.Clocks;
import com.elrorio.util.Exceptions;
import com.elrorio.util.ExecutorFactory;
import com.elrorio.util.Preconditions;
import com.elrorio.util.ThreadFactories;
import com.elrorio.util.ThreadPool;
import com.elrorio.util.Time;
import com.elrorio.util.net.MessageConnectionHandler;
import com.elrorio.util.net.MessageConnectionServer;
import com.elrorio.util.net.connection.AsyncConnector;
import com.elrorio.util.net.connection.ConnectionProtector;
import com.elrorio.util.net.connection.SyncRawConnection;
import com.elrorio.util.net.socket.ClientAuthenticationNecessity;
import com.elrorio.util.net.socket.SocketParameters;
import com.elrorio.util.net.socket.SslSocketConnectionProtector;
import com.elrorio.util.net.ssl.SslContextFactory;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.ThreadFactory;
import java.util.logging.Logger;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;

public class ProxyService extends AbstractService<ProxyServiceState> implements ProxyServiceControl {

  private final ProxyServiceData serviceData;
  private final HttpRewriter statistics;
  private final ProxyResolver handle;
  private final ServerKeyStore keyStore;

  private ExecutorService executor;
  private MessageConnectionServer<SyncRawConnection, ProxyMessage> connectionServer;
  private Long startTime;
  private String lastError;

  private static final String[] strings;

  // Decodes the string table.
  static {
    String[] decoded = new String[3];
    int count = 0;
    String encoded = "";
    char chunkLength = '\u001c';
    int position = -1;
    while (true) {
      position++;
      char[] chars = encoded.substring(position, position + chunkLength).toCharArray();
      int index = 0;
      do {
        int mask;
        switch (index % 7) {
          case 0:
            mask = 84;
            break;
          case 1:
            mask = 71;
            break;
          case 2:
            mask = 102;
            break;
          case 3:
            mask = 34;
            break;
          case 4:
            mask = 38;
            break;
          case 5:
            mask = 23;
            break;
          default:
            mask = 42;
            break;
        }
        chars[index] = (char) (chars[index] ^ (107 ^ mask));
        index++;
      } while (index < chars.length);
      decoded[count++] = new String(chars).intern();
      if ((position += chunkLength) >= encoded.length()) {
        break;
      }
      chunkLength = encoded.charAt(position);
    }
    strings = decoded;
  }

  public ProxyService(
      ProxyServiceData serviceData,
      HttpRewriter statistics,
      ProxyResolver handle,
      ServerKeyStore keyStore) {
    Preconditions.checkNotNull(serviceData);
    this.serviceData = serviceData;
    Preconditions.checkNotNull(statistics);
    this.statistics = statistics;
    Preconditions.checkNotNull(handle);
    this.handle = handle;
    Preconditions.checkNotNull(keyStore);
    this.keyStore = keyStore;
  }

  @Override
  public String getId() {
    return serviceData.getId();
  }

  @Override
  public int getVersion() {
    return serviceData.getVersion();
  }

  @Override
  public ProxyServiceSummary getSummary() {
    PortFlags.getFlags();
    ProxyServiceSummary summary = new ProxyServiceSummary(
        serviceData.getId(),
        isStarted() ? connectionServer.boundAddress() : serviceData.getLocalAddress(),
        serviceData.getRemoteDescriptor() != null ? serviceData.getRemoteDescriptor().getRemoteAddress() : null,
        serviceData.getClusterName(),
        serviceData.getClientProtocol(),
        serviceData.getClientProtocolAlias(),
        serviceData.getServerProtocol(),
        serviceData.getServerProtocolAlias(),
        serviceData.isConnectionDelegationRequired(),
        serviceData.isFipsModeRequired(),
        isStarted() ? Long.valueOf(Clocks.elapsedSince(startTime.longValue())) : null,
        isStarted() ? connectionServer.connectionCount() : 0,
        isStarted() ? connectionServer.totalConnectionCount() : 0,
        lastError);
    if (Preconditions.Flow.getFlags() != null) {
      PortFlags.setFlags(new String[3]);
    }
    return summary;
  }

  @Override
  public void close() {
    handle.reset();
  }

  @Override
  protected void actualStart() throws Exception {
    startTime = Clocks.now();
    lastError = null;
    ThreadFactory threadFactory;
    if (serviceData.isFipsModeRequired()) {
      threadFactory = ThreadPool.newThreadFactory(String.format(strings[1], serviceData.getClientProtocol().name));
    } else {
      threadFactory = ThreadFactories.newThreadFactory(String.format(strings[2], serviceData.getClientProtocol().name));
    }
    executor = ExecutorFactory.create(
        1024,
        Time.seconds(10L),
        threadFactory);
    try {
      connectionServer = createConnectionServer();
      MessageConnectionHandler connectionHandler = createConnectionHandler();
      connectionServer.start(connectionHandler);
    } catch (Exception e) {
      lastError = Exceptions.messageOf(e);
      executor.shutdownNow();
      throw e;
    }
  }

  @Override
  protected void actualStop() {
    connectionServer.stop();
    executor.shutdownNow();
    lastError = null;
    startTime = null;
  }

  protected MessageConnectionServer<SyncRawConnection, ProxyMessage> createConnectionServer() {
    AsyncConnector connector = createConnector();
    return new MessageConnectionServer<SyncRawConnection, ProxyMessage>(
        connector,
        serviceData.getClientProtocol().name,
        Logger.getLogger(strings[0]));
  }

  protected MessageConnectionHandler<SyncRawConnection, ProxyMessage> createConnectionHandler() throws Exception {
    boolean secure;
    ConnectionProtector connectionProtector;
    try {
      secure = serviceData.getClientProtocol() == Protocol.HTTPS;
      connectionProtector = createProtector(secure);
    } catch (Exception e) {
      throw e;
    }
    return new ProxyMessageHandler(
        serviceData,
        connectionProtector,
        statistics,
        handle,
        executor, config);
  }

  protected AsyncConnector<SyncRawConnection> createConnector() {
    return new SocketConnectionFactory(
        new SocketParameters(
            true,
            serviceData.getHttpData().getSocketBufferSizeBytes(),
            serviceData.getHttpData().getSocketBufferSizeBytes(),
            null, true,
            null, null, null
        )
    ).createAsyncConnector(
        serviceData.getLocalAddress(),
        Time.millis(serviceData.getHttpData().getConnectionTimeoutMillis()),
        serviceData.getClientProtocol(),
        executor);
  }

  protected ConnectionProtector createProtector(boolean secure) throws Exception {
    if (!secure) {
      return ConnectionProtector.NULL;
    }
    try {
      String alias = serviceData.getKeyAlias();
      ServerKey key = keyStore.getKey(alias);
      boolean requireFipsCipherSuites = serviceData.isFipsModeRequired();
      SSLContext context = SslContextFactory.contextFor(key.privateKey, key.certificates, requireFipsCipherSuites);
      SSLSocketFactory factory = context.getSocketFactory();
      return new SslSocketConnectionProtector(
          factory,
          null,
          serviceData.getHttpData().getCipherSuites(),
          ClientAuthenticationNecessity.NOT_REQUIRED,
          false,
          false, null);
    } catch (Exception e) {
      throw e;
    }
  }

}
