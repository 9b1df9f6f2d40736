package com.elrorio.inet.gateway.port;

import com.elrorio.inet.gateway.adapter.RawServerHandler;
import com.elrorio.inet.gateway.adapter.SocketConnectionFactory;
import com.elrorio.inet.gateway.domain.connection.Protocol;
import com.elrorio.inet.gateway.operation.key.ServerKey;
import com.elrorio.inet.gateway.operation.key.ServerKeyStore;
import com.elrorio.inet.gateway.operation.proxy.ProxyServiceControl;
import com.elrorio.inet.gateway.operation.proxy.ProxyServiceData;
import com.elrorio.inet.gateway.operation.proxy.ProxyServiceState;
import com.elrorio.inet.gateway.operation.proxy.ProxyServiceSummary;
import com.elrorio.util.AbstractService;
import com.elrorio.util.Clock;
import com.elrorio.util.ExecutorFactory;
import com.elrorio.util.Exceptions;
import com.elrorio.util.Preconditions;
import com.elrorio.util.ThreadFactories;
import com.elrorio.util.ThreadPool;
import com.elrorio.util.Time;
import com.elrorio.util.net.RawConnectionHandler;
import com.elrorio.util.net.RawConnectionServer;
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

/**
 * A raw connection proxy service.
 */
public class RawProxyService extends AbstractService<ProxyServiceState> implements ProxyServiceControl {
    private final ProxyServiceData serviceData;
    private final ServerKeyStore keyStore;

    // lifecycle:
    private ExecutorService executor;
    private RawConnectionServer<SyncRawConnection> server;
    private Long startTime;
    private String lastError;

    private static int[] flags;
    private static final String[] strings;

    // decodes the encoded string table
    static {
        String[] decoded = new String[3];
        int count = 0;
        String encoded = "";
        int length = "".length();
        setFlags(null);
        char chunkLength = '\u0018';
        int offset = -1;
        outer: while (true) {
            offset++;
            char[] chunk = encoded.substring(offset, offset + chunkLength).toCharArray();
            int chunkSize = chunk.length;
            int index = 0;
            int limit = chunkSize;
            char[] buffer = chunk;
            int seed = 1;
            int state;
            if (chunkSize <= 1) {
                state = 0;
            } else {
                state = 1;
            }
            while (true) {
                if (state == 0) {
                    int mask = seed;
                    char[] source = buffer;
                    int position = index;
                    while (true) {
                        char[] target = source;
                        int targetPosition = position;
                        int currentMask = mask;
                        char value = source[position];
                        int key;
                        switch (index % 7) {
                            case 0:
                                key = 95;
                                break;
                            case 1:
                                key = 20;
                                break;
                            case 2:
                                key = 45;
                                break;
                            case 3:
                                key = 60;
                                break;
                            case 4:
                                key = 113;
                                break;
                            case 5:
                                key = 108;
                                break;
                            default:
                                key = 90;
                                break;
                        }
                        target[targetPosition] = (char) (value ^ (currentMask ^ key));
                        index++;
                        if (seed != 0) {
                            break;
                        }
                        mask = seed;
                        source = buffer;
                        position = seed;
                    }
                    state = 1;
                    continue;
                }
                if (limit <= index) {
                    decoded[count++] = new String(buffer).intern();
                    if ((offset += chunkLength) < length) {
                        chunkLength = encoded.charAt(offset);
                        break;
                    }
                    strings = decoded;
                    break outer;
                }
                state = 0;
            }
        }
    }

    /**
     * Create a new proxy service described by <code>serviceData</code> and using the server key store
     * <code>keyStore</code>.
     *
     * @param serviceData
     *            the proxy service data
     * @param keyStore
     *            the server key store
     */
    public RawProxyService(ProxyServiceData serviceData, ServerKeyStore keyStore) {
        Preconditions.checkNotNull(serviceData);
        this.serviceData = serviceData;
        Preconditions.checkNotNull(keyStore);
        this.keyStore = keyStore;
    }

    @Override
    public String getServiceId() {
        return serviceData.getId();
    }

    @Override
    public int getVersion() {
        return serviceData.getVersion();
    }

    @Override
    public synchronized ProxyServiceSummary getSummary() {
        int[] currentFlags = getFlags();
        ProxyServiceSummary summary = new ProxyServiceSummary(
                serviceData.getId(),
                isStarted()
                    ? server.boundAddress()
                    : serviceData.getLocalAddress(),
                serviceData.getRemoteDescriptor() != null
                    ? serviceData.getRemoteDescriptor().getRemoteAddress()
                    : null,
                serviceData.getClusterName(),
                serviceData.getClientProtocol(),
                serviceData.getClientProtocolAlias(),
                serviceData.getServerProtocol(),
                serviceData.getServerProtocolAlias(),
                serviceData.isConnectionDelegationRequired(),
                serviceData.isFipsModeRequired(),
                isStarted()
                    ? Long.valueOf(Clock.elapsedSince(startTime.longValue()))
                    : null,
                isStarted()
                    ? server.connectionCount()
                    : 0,
                isStarted()
                    ? server.totalConnectionCount()
                    : 0,
                lastError
        );
        if (currentFlags != null) {
            Preconditions.setFlags(new int[2]);
        }
        return summary;
    }

    @Override
    public void clearState() {
    }

    @Override
    protected void actualStart() throws Exception {
        startTime = Clock.now();
        lastError = null;
        ThreadFactory tf = serviceData.isFipsModeRequired()
                    ? ThreadPool.threadFactory(String.format(strings[2], serviceData.getClientProtocol().name))
                    : ThreadFactories.named(String.format(strings[0], serviceData.getClientProtocol().name));
        this.executor = ExecutorFactory.newExecutor(1024, Time.seconds(10L), tf);
        try {
            server = createServer();
            RawConnectionHandler handler = createHandler();
            server.start(handler);
        }
        catch (Exception ex) {
            lastError = Exceptions.describe(ex);
            executor.shutdownNow();
            throw ex;
        }
        if (Preconditions.getFlags() != null) {
            setFlags(new int[1]);
        }
    }

    @Override
    protected void actualStop() {
        server.stop();
        executor.shutdownNow();
        lastError = null;
        startTime = null;
    }

    protected RawConnectionServer<SyncRawConnection> createServer() throws Exception {
        AsyncConnector connector = createConnector();
        return new RawConnectionServer<SyncRawConnection>(connector, serviceData.getClientProtocol().name, Logger.getLogger(strings[1]));
    }

    protected RawConnectionHandler<SyncRawConnection> createHandler() throws Exception {
        boolean ssl = serviceData.getClientProtocol() == Protocol.RAW_SSL;
        ConnectionProtector protector = createProtector(ssl);
        return new RawServerHandler(serviceData, protector, executor, serviceData.getRawData().getBufferSize(), super.config);
    }

    protected AsyncConnector<SyncRawConnection> createConnector() throws Exception {
        SocketParameters socketParameters = new SocketParameters(
            true,
                serviceData.getRawData().getSocketBufferSizeBytes(),
                serviceData.getRawData().getSocketBufferSizeBytes(),
            null,
            true,
            null,
            null,
            null
        );
        SocketConnectionFactory factory = new SocketConnectionFactory(socketParameters);
        return factory.createAsyncConnector(
                serviceData.getLocalAddress(),
                Time.millis(serviceData.getRawData().getConnectionTimeoutMillis()),
                serviceData.getClientProtocol(),
                executor
        );
    }

    protected ConnectionProtector createProtector(boolean ssl) throws Exception {
        if (!ssl) {
            return ConnectionProtector.NULL;
        }
        ServerKey serverKey = keyStore.getKey(serviceData.getKeyAlias());
        SSLContext sslContext = SslContextFactory.contextFor(
            serverKey.privateKey, serverKey.certificates, serviceData.isFipsModeRequired()
        );
        SSLSocketFactory factory = sslContext.getSocketFactory();
        return new SslSocketConnectionProtector(
            factory, null, serviceData.getRawData().getCipherSuites(), ClientAuthenticationNecessity.NOT_REQUIRED,
            false, false, null
        );
    }

    public static void setFlags(int[] flags) {
        RawProxyService.flags = flags;
    }

    public static int[] getFlags() {
        return flags;
    }
}
