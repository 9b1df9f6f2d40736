package com.elrorio.inet.synchronizer.port;

import com.elrorio.inet.mftserver.operation.ConnectionDescriptorRotator;
import com.elrorio.inet.synchronizer.adapter.AgentMessageHandler;
import com.elrorio.inet.gateway.adapter.AgentMessage;
import com.elrorio.inet.synchronizer.operation.agent.AgentConfiguration;
import com.elrorio.inet.synchronizer.operation.AgentServiceConfig;
import com.elrorio.inet.synchronizer.operation.AgentConfigurable;
import com.elrorio.util.Parameters;
import com.elrorio.util.ProtocolHandler;
import com.elrorio.util.Time;
import com.elrorio.util.net.MessageConnectionHandler;
import com.elrorio.util.net.MessageConnectionServer;
import com.elrorio.util.net.connection.AsyncConnector;
import com.elrorio.util.net.connection.ConnectionProtector;
import com.elrorio.util.net.connection.SyncRawConnection;
import com.elrorio.util.net.socket.ClientAuthenticationNecessity;
import com.elrorio.util.net.socket.SocketAsyncConnector;
import com.elrorio.util.net.socket.SocketConnector;
import com.elrorio.util.net.socket.SocketParameters;
import com.elrorio.util.net.socket.SslSocketConnectionProtector;
import com.elrorio.util.net.ssl.SslContextFactory;
import com.elrorio.util.service.AbstractService;
import com.elrorio.util.service.ServiceException;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.net.ssl.SSLSocketFactory;

public class AgentServerService extends AbstractService<AgentServiceConfig> implements AgentConfigurable {
    private final static Time connectionTimeout;

    private final Logger logger;
    private final AtomicBoolean reconnecting;
    private final AtomicReference<AgentConfiguration> configuration;
    private final int maxConnections;
    private final AtomicReference<ConnectionDescriptorRotator> connectorHolder;
    private ExecutorService executor;
    private ExecutorService workerExecutor;

    private MessageConnectionServer<SyncRawConnection, AgentMessage> server;
    private MessageConnectionHandler<SyncRawConnection, AgentMessage> connectionHandler;

    private static String[] markers;
    private static final String[] strings;

    // Decodes the packed string table used for log and thread names
    static {
        String[] decoded = new String[5];
        int count = 0;
        setMarkers(new String[3]);
        String packed = "";
        int packedLength = "".length();
        char chunkLength = '\u0016';
        int position = -1;
        int key = 108;
        boolean lastPart = false;
        while (true) {
            position++;
            char[] chars = packed.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 124;
                        break;
                    case 1:
                        mask = 67;
                        break;
                    case 2:
                        mask = 94;
                        break;
                    case 3:
                        mask = 85;
                        break;
                    case 4:
                        mask = 126;
                        break;
                    case 5:
                        mask = 22;
                        break;
                    default:
                        mask = 77;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((position += chunkLength) < packedLength) {
                chunkLength = packed.charAt(position);
                continue;
            }
            if (lastPart) {
                break;
            }
            packed = "";
            packedLength = "".length();
            chunkLength = '\u0005';
            position = -1;
            key = 34;
            lastPart = true;
        }
        strings = decoded;
        connectionTimeout = Time.seconds(60L);
    }

    public AgentServerService(AgentConfiguration configuration, int maxConnections) {
        Parameters.assertNotNull(configuration);
        this.configuration = new AtomicReference<>(configuration);
        Parameters.assertGreater(maxConnections, 0L, strings[2]);
        this.maxConnections = maxConnections;
        this.connectorHolder = new AtomicReference<>(new ConnectionDescriptorRotator(configuration.connectionDescriptors, this.maxConnections));
        String[] currentMarkers = getMarkers();
        this.reconnecting = new AtomicBoolean(false);
        this.logger = Logger.getLogger(strings[1]);
        if (currentMarkers == null) {
            Parameters.setCheckMarker("");
        }
    }

    @Override
    public void setConfiguration(AgentConfiguration configuration) {
        Parameters.assertNotNull(configuration);
        this.configuration.set(configuration);
        this.connectorHolder.set(new ConnectionDescriptorRotator(configuration.connectionDescriptors, this.maxConnections));
    }

    @Override
    protected void actualStart() throws Exception {
        getMarkers();
        this.executor = Executors.newSingleThreadExecutor(ProtocolHandler.namedThreadFactory(strings[4]));
        try {
            this.server = createServer();
            this.connectionHandler = createHandler();
            this.server.start(this.connectionHandler);
        } catch (Exception e) {
            this.executor.shutdownNow();
            throw e;
        }
        if (Parameters.getCheckMarker() != null) {
            setMarkers(new String[3]);
        }
    }

    @Override
    protected void actualStop() {
        this.server.dispose();
        this.executor.shutdownNow();
    }

    final void reconnect() {
        if (!isStarted() || reconnecting.getAndSet(true)) {
            return;
        }
        this.server.dispose();
        this.connectorHolder.get().nextDescriptor();
        server = createServer();
        this.configuration.get().connectionAttemptInterval.sleepSafe();
        try {
            this.server.start(this.connectionHandler);
        } catch (ServiceException e) {
            logWarning(strings[0], e);
        } finally {
            this.reconnecting.set(false);
        }
    }

    private MessageConnectionServer<SyncRawConnection, AgentMessage> createServer() {
        AsyncConnector connector = createConnector();
        return new MessageConnectionServer<>(connector, strings[3], logger);
    }

    private MessageConnectionHandler<SyncRawConnection, AgentMessage> createHandler() throws Exception {
        ConnectionProtector protector = createProtector();
        return new AgentMessageHandler(protector, executor, listener, new ConnectionListener(this));
    }

    private AsyncConnector<SyncRawConnection> createConnector() {
        SocketParameters params = new SocketParameters(true, null, null, null, true, null, null, connectionTimeout);
        return new SocketAsyncConnector(new SocketConnector(connectorHolder.get().currentAddress(), params), executor);
    }

    private ConnectionProtector createProtector() throws Exception {
        SSLSocketFactory socketFactory = SslContextFactory.defaultContext(false).getSocketFactory();
        return new SslSocketConnectionProtector(socketFactory, null, null, ClientAuthenticationNecessity.NOT_REQUIRED, true, false, null);
    }

    private void logWarning(String msg, Throwable throwable) {
        if (logger.isLoggable(Level.WARNING)) {
            logger.log(Level.WARNING, msg, throwable);
        }
    }

    public static void setMarkers(String[] value) {
        markers = value;
    }

    public static String[] getMarkers() {
        return markers;
    }
}
