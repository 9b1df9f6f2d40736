package com.elrorio.inet.gateway.port;

import com.elrorio.inet.ConnectionMessage;
import com.elrorio.inet.gateway.adapter.ProxyConnectionHandler;
import com.elrorio.inet.gateway.adapter.SocketConnectorFactory;
import com.elrorio.inet.gateway.domain.connection.Protocol;
import com.elrorio.inet.gateway.operation.GatewayOperation;
import com.elrorio.inet.gateway.operation.ProxyService;
import com.elrorio.inet.gateway.operation.key.ServerKey;
import com.elrorio.inet.gateway.operation.key.ServerKeyStore;
import com.elrorio.inet.gateway.operation.proxy.HttpRewriter;
import com.elrorio.inet.gateway.operation.proxy.ProxyServiceData;
import com.elrorio.inet.gateway.operation.proxy.ProxyServiceSummary;
import com.elrorio.inet.gateway.operation.proxy.ProxySessionManager;
import com.elrorio.util.AbstractService;
import com.elrorio.util.Clock;
import com.elrorio.util.ExceptionUtils;
import com.elrorio.util.Preconditions;
import com.elrorio.util.ThreadFactories;
import com.elrorio.util.Time;
import com.elrorio.util.WorkerThreadFactory;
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
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.logging.Logger;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;

/**
 * http代理服务实现类。
 */
public class HttpProxyService extends AbstractService<GatewayOperation>
        implements ProxyService {

    private final ProxyServiceData serviceData;
    private final HttpRewriter router;
    private final ProxySessionManager sessionManager;
    private final ServerKeyStore keyStore;

    private ExecutorService executor;
    private MessageConnectionServer<SyncRawConnection, ConnectionMessage> server;
    private Long startTime;
    private String lastError;
    private static final String[] MESSAGES;

    // 解码内部字符串表
    static {
        String[] decoded = new String[3];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        int segmentLength = '\u001c';
        int position = -1;
        while (true) {
            position++;
            char[] chars = packed.substring(position, position + segmentLength).toCharArray();
            decoded[count++] = decode(chars);
            position += segmentLength;
            if (position >= packedLength) {
                break;
            }
            segmentLength = packed.charAt(position);
        }
        MESSAGES = decoded;
    }

    private static String decode(char[] chars) {
        int index = 0;
        do {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 88;
                    break;
                case 1:
                    mask = 90;
                    break;
                case 2:
                    mask = 9;
                    break;
                case 3:
                    mask = 25;
                    break;
                case 4:
                    mask = 88;
                    break;
                case 5:
                    mask = 57;
                    break;
                default:
                    mask = 67;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (71 ^ mask));
            index++;
        } while (index < chars.length);
        return new String(chars).intern();
    }

    public HttpProxyService(ProxyServiceData serviceData, HttpRewriter rewriter,
                            ProxySessionManager sessionManager, ServerKeyStore keyStore) {
        Preconditions.checkNotNull(serviceData);
        this.serviceData = serviceData;
        Preconditions.checkNotNull(rewriter);
        this.router = rewriter;
        Preconditions.checkNotNull(sessionManager);
        this.sessionManager = sessionManager;
        Preconditions.checkNotNull(keyStore);
        this.keyStore = keyStore;
    }

    @Override
    public String getName() {
        return serviceData.getId();
    }

    @Override
    public int getSessionCount() {
        return serviceData.getVersion();
    }

    @Override
    public ProxyServiceSummary getSummary() {
        int counter = PortCounter.get();
        ProxyServiceSummary summary = new ProxyServiceSummary(
                serviceData.getId(),
                isStarted() ? server.boundAddress() : serviceData.getLocalAddress(),
                serviceData.getRemoteDescriptor() != null ? serviceData.getRemoteDescriptor().getRemoteAddress() : null,
                serviceData.getClusterName(),
                serviceData.getClientProtocol(),
                serviceData.getClientProtocolAlias(),
                serviceData.getServerProtocol(),
                serviceData.getServerProtocolAlias(),
                serviceData.isConnectionDelegationRequired(),
                serviceData.isFipsModeRequired(),
                isStarted() ? Clock.elapsedSince(startTime) : null,
                isStarted() ? server.connectionCount() : 0,
                isStarted() ? server.totalConnectionCount() : 0,
                lastError
        );
        if (Preconditions.Flow.getMarkers() == null) {
            counter++;
            PortCounter.set(counter);
        }
        return summary;
    }

    @Override
    public void close() {
        sessionManager.close();
    }

    @Override
    protected void actualStart() throws Exception {
        try {
            startTime = Clock.now();
            lastError = null;
            ThreadFactory threadFactory =
                    serviceData.isFipsModeRequired()
                            ? WorkerThreadFactory.create(String.format(MESSAGES[2], serviceData.getClientProtocol().name)) :
                            ThreadFactories.create(String.format(MESSAGES[1], serviceData.getClientProtocol().name));
            executor = Executors.newCachedThreadPool(threadFactory);
        } catch (Exception e) {
            throw unwrap(e);
        }
        try {
            server = createServer();
            MessageConnectionHandler handler = createHandler();
            server.listen(handler);
        } catch (Exception e) {
            lastError = ExceptionUtils.describe(e);
            executor.shutdownNow();
            throw e;
        }
    }

    @Override
    protected void actualStop() {
        server.shutdown();
        executor.shutdownNow();
        lastError = null;
        startTime = null;
    }

    protected MessageConnectionServer<SyncRawConnection, ConnectionMessage> createServer() {
        AsyncConnector<SyncRawConnection> connector = createConnector();
        return new MessageConnectionServer<SyncRawConnection, ConnectionMessage>(connector,
                serviceData.getClientProtocol().name, Logger.getLogger(MESSAGES[0]));
    }

    protected MessageConnectionHandler<SyncRawConnection, ConnectionMessage> createHandler() throws Exception {
        try {
            boolean ssl = serviceData.getClientProtocol() == Protocol.HTTPS;
            ConnectionProtector protector = createProtector(ssl);
            return new ProxyConnectionHandler(serviceData, protector, router, sessionManager, executor, config);
        } catch (Exception e) {
            throw unwrap(e);
        }
    }

    protected AsyncConnector<SyncRawConnection> createConnector() {
        return new SocketConnectorFactory(
                new SocketParameters(
                        true,
                        serviceData.getHttpData().getSocketBufferSizeBytes(),
                        serviceData.getHttpData().getSocketBufferSizeBytes(),
                        null,
                        true,
                        null,
                        null,
                        null)

        ).connectorFor(
                serviceData.getLocalAddress(),
                Time.millis(serviceData.getHttpData()
                        .getConnectionTimeoutMillis()),
                serviceData.getClientProtocol(),
                executor
        );
    }

    protected ConnectionProtector createProtector(boolean ssl) throws Exception {
        try {
            if (!ssl) {
                return ConnectionProtector.NULL;
            }

            ServerKey serverKey = keyStore.getKey(serviceData.getKeyAlias());
            SSLContext context =
                    SslContextFactory.contextFor(
                            serverKey.privateKey,
                            serverKey.certificates,
                            serviceData.isFipsModeRequired());

            SSLSocketFactory sslSocketFactory = context.getSocketFactory();
            return new SslSocketConnectionProtector(
                    sslSocketFactory,
                    null,
                    serviceData.getHttpData().getCipherSuites(),
                    ClientAuthenticationNecessity.NOT_REQUIRED,
                    false,
                    false,
                    null
            );
        } catch (Exception e) {
            throw unwrap(e);
        }
    }

    private static Exception unwrap(Exception e) {
        return (e);
    }

}
