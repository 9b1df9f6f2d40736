package com.elrorio.inet.gateway.port;

import com.elrorio.inet.gateway.adapter.AsyncProxyConnectionHandler;
import com.elrorio.inet.gateway.operation.GatewayOperation;
import com.elrorio.inet.gateway.operation.ProxyService;
import com.elrorio.inet.gateway.operation.proxy.ProxyServiceData;
import com.elrorio.inet.gateway.operation.proxy.ProxyServiceSummary;
import com.elrorio.util.AbstractService;
import com.elrorio.util.Clock;
import com.elrorio.util.ExceptionUtils;
import com.elrorio.util.Preconditions;
import com.elrorio.util.ThreadFactories;
import com.elrorio.util.Time;
import com.elrorio.util.net.RawConnectionServer;
import com.elrorio.util.net.connection.AsyncConnector;
import com.elrorio.util.net.connection.AsyncRawConnection;
import com.elrorio.util.net.datagram.DatagramAcceptor;
import com.elrorio.util.net.socket.SocketParameters;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.logging.Logger;

/**
 * 数据报代理实现类。
 */
public class UdpProxyService extends AbstractService<GatewayOperation>
        implements ProxyService {

    private final ProxyServiceData serviceData;
    private final Logger logger;

    private ExecutorService executor;
    private RawConnectionServer<AsyncRawConnection> server;
    private Long startTime;
    private String lastError;
    private static final String[] MESSAGES;

    // 解码内部字符串表
    static {
        String[] decoded = new String[2];
        int count = 0;
        setSharedStrings(new String[1]);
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
                    mask = 124;
                    break;
                case 1:
                    mask = 84;
                    break;
                case 2:
                    mask = 38;
                    break;
                case 3:
                    mask = 127;
                    break;
                case 4:
                    mask = 17;
                    break;
                case 5:
                    mask = 60;
                    break;
                default:
                    mask = 12;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (70 ^ mask));
            index++;
        } while (index < chars.length);
        return new String(chars).intern();
    }

    public UdpProxyService(ProxyServiceData serviceData) {
        Preconditions.checkNotNull(serviceData);
        this.serviceData = serviceData;
        logger = Logger.getLogger(MESSAGES[0]);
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
    public synchronized ProxyServiceSummary getSummary() {
        String[] flags = getSharedStrings();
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
        if (flags == null) {
            Preconditions.Flow.setMarkers(new String[4]);
        }
        return summary;
    }

    @Override
    public void close() {

    }

    @Override
    protected void actualStart() throws Exception {
        startTime = Clock.now();
        lastError = null;

        try {
            executor =
                    Executors.newCachedThreadPool(
                            ThreadFactories.create(String.format(MESSAGES[1], serviceData.getClientProtocol().name)));
        } catch (Exception e) {
            throw unwrap(e);
        }
        try {
            server = createServer();
            AsyncProxyConnectionHandler handler = createHandler();
            server.listen(handler);
        } catch (Exception e) {
            lastError = ExceptionUtils.describe(e);
            executor.shutdownNow();
            throw e;
        }
        if (Preconditions.Flow.getMarkers() == null) {
            setSharedStrings(new String[1]);
        }
    }

    @Override
    protected void actualStop() {
        server.shutdown();
        executor.shutdownNow();
        lastError = null;
        startTime = null;
    }

    protected RawConnectionServer<AsyncRawConnection> createServer() throws Exception {
        AsyncConnector<AsyncRawConnection> connector = createConnector();
        return new RawConnectionServer<AsyncRawConnection>(connector,
                serviceData.getClientProtocol().name, logger);
    }

    protected AsyncProxyConnectionHandler createHandler() {
        return new AsyncProxyConnectionHandler(serviceData, config);
    }

    protected AsyncConnector<AsyncRawConnection> createConnector() throws Exception {
        return new DatagramAcceptor(
                serviceData.getLocalAddress(),
                Time.millis(serviceData.getUdpData()
                        .getConnectionTimeoutMillis()),
                SocketParameters.defaultParameters(),
                executor
        );
    }

    private static Exception unwrap(Exception e) {
        return (e);
    }


    public static void setSharedStrings(String[] strings) {
        sharedStrings = strings;
    }

    public static String[] getSharedStrings() {
        return sharedStrings;
    }

    static private String[] sharedStrings;

}
