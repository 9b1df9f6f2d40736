package com.elrorio.inet.gateway.port;

import com.elrorio.inet.gateway.adapter.AgentConnectionHandler;
import com.elrorio.inet.gateway.adapter.AgentMessage;
import com.elrorio.inet.gateway.operation.AgentOperationListener;
import com.elrorio.inet.gateway.operation.ServerOperation;
import com.elrorio.inet.gateway.operation.agent.AgentConfiguration;
import com.elrorio.inet.gateway.operation.agent.AgentConnectorFactory;
import com.elrorio.util.Time;
import com.elrorio.util.ThreadFactories;
import com.elrorio.util.Preconditions;
import com.elrorio.util.ServiceException;
import com.elrorio.util.ThreadPools;
import com.elrorio.util.AbstractService;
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

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.net.ssl.SSLSocketFactory;

public class AgentServer extends AbstractService<ServerOperation> implements AgentOperationListener {

    private static final Time socketTimeout;

    private final Logger logger;
    private final AtomicBoolean restarting;
    private final int port;

    private final AtomicReference<AgentConfiguration> configuration;
    private final AtomicReference<AgentConnectorFactory> connectorFactory;

    private ExecutorService executor;
    private ExecutorService poolExecutor;
    private MessageConnectionServer<SyncRawConnection, AgentMessage> server;
    private MessageConnectionHandler<SyncRawConnection, AgentMessage> handler;

    public AgentServer(AgentConfiguration configuration, int port) {
        Preconditions.checkNotNull(configuration);
        this.configuration = new AtomicReference<AgentConfiguration>(configuration);

        Preconditions.checkMinimum(port, 0L, strings[0]);
        this.port = port;

        connectorFactory = new AtomicReference<AgentConnectorFactory>(new AgentConnectorFactory(configuration.connectionDescriptors, this.port));
        restarting = new AtomicBoolean(false);

        logger = Logger.getLogger(strings[2]);
    }

    @Override
    public void setAgentConfiguration(AgentConfiguration configuration) {
        Preconditions.checkNotNull(configuration);
        this.configuration.set(configuration);
        connectorFactory.set(new AgentConnectorFactory(configuration.connectionDescriptors, port));
    }

    @Override
    protected void actualStart() throws Exception {
        executor = Executors.newSingleThreadExecutor(ThreadFactories.named(strings[1]));
        poolExecutor = ThreadPools.newPool(256, Time.seconds(10L), ThreadFactories.named(strings[3]));

        try {
            server = createServer();
            handler = createHandler();
            server.start(handler);
        } catch (Exception e) {
            poolExecutor.shutdownNow();
            executor.shutdownNow();
            throw e;
        }
    }

    @Override
    protected void actualStop() {
        server.stop();
        poolExecutor.shutdownNow();
        executor.shutdownNow();
    }

    final void reconnect() {
        if (!isStarted()) {
            return;
        }
        if (restarting.getAndSet(true)) {
            return;
        }
        server.stop();
        connectorFactory.get().reset();
        server = createServer();
        configuration.get().connectionAttemptInterval.sleepSafe();
        try {
            server.start(handler);
        } catch (ServiceException e) {
            logWarning(strings[5], e);
        } finally {
            restarting.set(false);
        }
    }

    private MessageConnectionServer<SyncRawConnection, AgentMessage> createServer() {
        AsyncConnector connector = createConnector();
        return new MessageConnectionServer<SyncRawConnection, AgentMessage>(connector, strings[4], logger);
    }

    private MessageConnectionHandler<SyncRawConnection, AgentMessage> createHandler() throws Exception {
        ConnectionProtector protector = createProtector();
        return new AgentConnectionHandler(protector, executor, poolExecutor, config, new ProxyStateListener(this, null));
    }

    private AsyncConnector<SyncRawConnection> createConnector() {
        SocketParameters parameters = new SocketParameters(true,
                                                           configuration.get().serverSocketBufferSizeBytes,
                                                           configuration.get().serverSocketBufferSizeBytes,
                                                           null,
                                                           true,
                                                           null,
                                                           null,
                                                           socketTimeout);
        return new SocketAsyncConnector(new SocketConnector(connectorFactory.get().address(), parameters), executor);
    }

    private ConnectionProtector createProtector() throws Exception {
        SSLSocketFactory socketFactory = SslContextFactory.defaultContext(false).getSocketFactory();
        return new SslSocketConnectionProtector(socketFactory,
                                                        null,
                                                        null,
                                                        ClientAuthenticationNecessity.NOT_REQUIRED,
                                                        true,
                                                        false,
                                                        null);
    }

    private void logWarning(String message, Throwable t) {
        if (logger.isLoggable(Level.WARNING)) {
            logger.log(Level.WARNING, message, t);
        }
    }

    public static void setMode(int value) {
        mode = value;
    }

    public static int getCounter() {
        return mode;
    }

    public static int getToken() {
        return ((getCounter()) == 0) ? 101 : 0;
    }

    private static int mode = 0;
    private static final String[] strings;

    // Each chunk is XOR-decoded with its part key combined with a rotating seven-value table.
    private static String decrypt(String chunk, int key) {
        char[] chars = chunk.toCharArray();
        for (int index = 0; index < chars.length; index++) {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 88;
                    break;
                case 1:
                    mask = 27;
                    break;
                case 2:
                    mask = 61;
                    break;
                case 3:
                    mask = 118;
                    break;
                case 4:
                    mask = 16;
                    break;
                case 5:
                    mask = 102;
                    break;
                default:
                    mask = 105;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }

    static {
        String[] tmp = new String[6];
        int i = 0;
        String data = "";
        int dataLength = data.length();
        char chunkLength = '&';
        setMode(0);
        int key = 110;
        boolean lastPart = false;
        int offset = -1;
        while (true) {
            offset++;
            tmp[i++] = decrypt(data.substring(offset, offset + chunkLength), key);
            offset += chunkLength;
            if (offset < dataLength) {
                // the character after a chunk holds the length of the next one
                chunkLength = data.charAt(offset);
            } else if (lastPart) {
                break;
            } else {
                lastPart = true;
                data = "";
                dataLength = data.length();
                chunkLength = '\u0005';
                key = 40;
                offset = -1;
            }
        }
        strings = tmp;
        socketTimeout = Time.seconds(60L);
    }

}
