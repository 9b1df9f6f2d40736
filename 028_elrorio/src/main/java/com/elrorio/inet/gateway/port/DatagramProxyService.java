package com.elrorio.inet.gateway.port;

import com.elrorio.inet.gateway.adapter.DatagramHandler;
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
import com.elrorio.util.Time;
import com.elrorio.util.net.RawConnectionServer;
import com.elrorio.util.net.connection.AsyncConnector;
import com.elrorio.util.net.connection.AsyncRawConnection;
import com.elrorio.util.net.datagram.DatagramAcceptor;
import com.elrorio.util.net.socket.SocketParameters;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.ThreadFactory;
import java.util.logging.Logger;

/**
 * A datagram (udp) proxy service.
 */
public class DatagramProxyService extends AbstractService<ProxyServiceState> implements ProxyServiceControl {
    private final ProxyServiceData serviceData;
    private final Logger logger;

    // lifecycle:
    private ExecutorService executor;
    private RawConnectionServer<AsyncRawConnection> server;
    private Long startTime;
    private String lastError;

    private static Preconditions[] flags;
    private static final String[] strings;

    // decodes the encoded string table
    static {
        String[] decoded = new String[2];
        int count = 0;
        String encoded = "";
        int length = "".length();
        Preconditions[] initialFlags = new Preconditions[3];
        char chunkLength = '\u001c';
        int offset = -1;
        setFlags(initialFlags);
        outer: while (true) {
            offset++;
            char[] chunk = encoded.substring(offset, offset + chunkLength).toCharArray();
            int chunkSize = chunk.length;
            int index = 0;
            int limit = chunkSize;
            char[] buffer = chunk;
            int seed = 66;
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
                                key = 10;
                                break;
                            case 1:
                                key = 9;
                                break;
                            case 2:
                                key = 20;
                                break;
                            case 3:
                                key = 20;
                                break;
                            case 4:
                                key = 125;
                                break;
                            case 5:
                                key = 89;
                                break;
                            default:
                                key = 125;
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
     * Create a new proxy service described by <code>serviceData</code>.
     *
     * @param serviceData
     *            the proxy service data
     */
    public DatagramProxyService(ProxyServiceData serviceData) {
        Preconditions.checkNotNull(serviceData);
        this.serviceData = serviceData;
        this.logger = Logger.getLogger(strings[0]);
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
        Preconditions[] currentFlags = getFlags();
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
        if (currentFlags == null) {
            Preconditions.Flow.setFlags(new int[3]);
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
        ThreadFactory tf = ThreadFactories.named(String.format(strings[1], serviceData.getClientProtocol().name));
        this.executor = ExecutorFactory.newExecutor(1024, Time.seconds(10L), tf);
        try {
            server = createServer();
            DatagramHandler handler = createHandler();
            server.start(handler);
        }
        catch (Exception ex) {
            lastError = Exceptions.describe(ex);
            executor.shutdownNow();
            throw ex;
        }
        if (Preconditions.Flow.getFlags() != null) {
            setFlags(new Preconditions[2]);
        }
    }

    @Override
    protected void actualStop() {
        server.stop();
        executor.shutdownNow();
        lastError = null;
        startTime = null;
    }

    protected RawConnectionServer<AsyncRawConnection> createServer() throws Exception {
        AsyncConnector connector = createConnector();
        return new RawConnectionServer<AsyncRawConnection>(connector, serviceData.getClientProtocol().name, logger);
    }

    protected DatagramHandler createHandler() {
        return new DatagramHandler(serviceData, super.config);
    }

    protected AsyncConnector<AsyncRawConnection> createConnector() throws Exception {
       Time timeout = Time.millis(serviceData.getUdpData().getConnectionTimeoutMillis());
       return new DatagramAcceptor(
               serviceData.getLocalAddress(),
               timeout,
               SocketParameters.defaultParameters(),
               executor
       );
    }

    public static void setFlags(Preconditions[] flags) {
        DatagramProxyService.flags = flags;
    }

    public static Preconditions[] getFlags() {
        return flags;
    }
}
