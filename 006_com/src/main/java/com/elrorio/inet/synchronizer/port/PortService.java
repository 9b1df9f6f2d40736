package com.elrorio.inet.synchronizer.port;

import com.elrorio.inet.mftserver.operation.ConnectionRotator;
import com.elrorio.inet.synchronizer.adapter.SyncEvent;
import com.elrorio.inet.synchronizer.adapter.MessageCodecBase;
import com.elrorio.inet.synchronizer.operation.agent.AgentConfiguration;
import com.elrorio.inet.synchronizer.operation.AgentRunner;
import com.elrorio.inet.synchronizer.operation.SessionFactory;
import com.elrorio.util.NamedThreadFactory2;
import com.elrorio.util.Parameters;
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

/**
 * A service that runs a message connection server over SSL protected connections made to the configured
 * connection descriptors.
 */
public class PortService extends AbstractService<SessionFactory> implements AgentRunner {

    private static final Time connectionTimeout = Time.seconds(60L);

    private static final String[] messages;

    // Decodes the message table.
    static {
        String[] values = new String[5];
        int count = 0;
        String packed = "";
        int packedLength = ""
                .length();
        int chunkLength = '\u0016';
        int offset = -1;
        int key = 4;
        boolean lastBlock = false;
        while (true) {
            offset++;
            String chunk = packed.substring(offset, offset + chunkLength);
            values[count++] = decode(chunk, key);
            offset += chunkLength;
            if (offset < packedLength) {
                chunkLength = packed.charAt(offset);
                continue;
            }
            if (lastBlock) {
                break;
            }
            packed = "";
            packedLength = ""
                    .length();
            chunkLength = '\u0005';
            offset = -1;
            key = 88;
            lastBlock = true;
        }
        messages = values;
    }

    private final Logger logger;
    private final AtomicBoolean restarting;
    private final AtomicReference<AgentConfiguration> configuration;
    private final int maxConnections;
    private final AtomicReference<ConnectionRotator> connectionFactory;
    private ExecutorService executor;
    private ExecutorService handlerExecutor;
    private MessageConnectionServer<SyncRawConnection, MessageCodecBase> server;
    private MessageConnectionHandler<SyncRawConnection, MessageCodecBase> handler;

    public PortService(AgentConfiguration configuration, int maxConnections) {
        Parameters.assertNotNull(configuration);
        this.configuration = new AtomicReference<AgentConfiguration>(configuration);
        Parameters.assertGreater(maxConnections, 0L, messages[2]);
        this.maxConnections = maxConnections;
        this.connectionFactory = new AtomicReference<ConnectionRotator>(new ConnectionRotator(configuration.connectionDescriptors, this.maxConnections));
        this.restarting = new AtomicBoolean(false);
        this.logger = Logger.getLogger(messages[4]);
    }

    /**
     * Refreshes the {@link PortService} attributes from the given {@link AgentConfiguration}.
     *
     * @param configuration an {@link AgentConfiguration} instance
     */
    @Override
    public void setConfiguration(AgentConfiguration configuration) {
        Parameters.assertNotNull(configuration);
        this.configuration.set(configuration);
        this.connectionFactory.set(new ConnectionRotator(configuration.connectionDescriptors, this.maxConnections));
    }

    @Override
    protected void actualStart() throws Exception {
        this.executor = Executors.newSingleThreadExecutor(NamedThreadFactory2.userFactory(messages[1]));
        try {
            this.server = createServer();
            this.handler = createHandler();
            this.server.start(handler);
        }
        catch (Exception e) {
            executor.shutdownNow();
            throw e;
        }
    }

    @Override
    protected void actualStop() {
        server.dispose();
        executor.shutdownNow();
    }

    /**
     * Forcibly reconnects the running instance to the MFT Server using the next connection descriptor.
     */
    final void reconnect() {
        if (!isStarted()) {
            return;
        }
        if (restarting.getAndSet(true)) {
            return;
        }
        server.dispose();
        connectionFactory.get().advance();
        server = createServer();
        configuration.get().connectionAttemptInterval.sleepSafe();
        try {
            server.start(handler);
        }
        catch (ServiceException e) {
            logWarning(messages[0], e);
        }
        finally {
            restarting.set(false);
        }

    }

    private MessageConnectionServer<SyncRawConnection, MessageCodecBase> createServer() {
        AsyncConnector connector = createConnector();
        return new MessageConnectionServer<SyncRawConnection, MessageCodecBase>(connector, messages[3], logger);
    }

    private MessageConnectionHandler<SyncRawConnection, MessageCodecBase> createHandler() throws Exception {
        ConnectionProtector protector = createProtector();
        return new SyncEvent(
            protector,
            executor,
            handlerExecutor,
            new RestartListener(this)
        );
    }

    private AsyncConnector<SyncRawConnection> createConnector() {
        SocketParameters parameters = new SocketParameters(
            true, null, null, null, true, null, null, connectionTimeout
        );
        return new SocketAsyncConnector(new SocketConnector(connectionFactory.get().currentConnection(), parameters), executor);
    }

    private ConnectionProtector createProtector() throws Exception {
        SSLSocketFactory socketFactory = SslContextFactory.defaultContext(false).getSocketFactory();
        return new SslSocketConnectionProtector(
            socketFactory,
            null,
            null,
            ClientAuthenticationNecessity.NOT_REQUIRED,
            true,
            false,
            null
        );
    }

    private void logWarning(String msg, Throwable error) {
        if (logger.isLoggable(Level.WARNING)) {
            logger.log(Level.WARNING, msg, error);
        }
    }

    private static String decode(String chunk, int key) {
        char[] chars = chunk.toCharArray();
        int index = 0;
        do {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 81;
                    break;
                case 1:
                    mask = 16;
                    break;
                case 2:
                    mask = 35;
                    break;
                case 3:
                    mask = 101;
                    break;
                case 4:
                    mask = 53;
                    break;
                case 5:
                    mask = 119;
                    break;
                default:
                    mask = 85;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (key ^ mask));
            index++;
        } while (index < chars.length);
        return new String(chars).intern();
    }

}
