package com.elrorio.inet.gateway.port;

import com.elrorio.inet.gateway.adapter.AgentConnectionAdapter;
import com.elrorio.inet.gateway.adapter.SocketConnectionFactory;
import com.elrorio.inet.gateway.domain.connection.ProtocolConnectorFactory;
import com.elrorio.inet.gateway.domain.connection.Protocol;
import com.elrorio.inet.gateway.operation.agent.AgentManager;
import com.elrorio.inet.gateway.operation.agent.AgentService;
import com.elrorio.inet.gateway.operation.agent.AgentServiceConfiguration;
import com.elrorio.inet.gateway.operation.key.ServerKey;
import com.elrorio.inet.gateway.operation.key.ServerKeyStore;
import com.elrorio.util.Time;
import com.elrorio.util.ThreadFactories;
import com.elrorio.util.Preconditions;
import com.elrorio.util.ThreadPools;
import com.elrorio.util.AbstractService;
import com.elrorio.util.net.ConnectionDescriptor;
import com.elrorio.util.net.TransportAddress;
import com.elrorio.util.net.connection.AsyncConnector;
import com.elrorio.util.net.connection.Connection;
import com.elrorio.util.net.connection.ConnectionProtector;
import com.elrorio.util.net.connection.Connector;
import com.elrorio.util.net.connection.PassiveConnector;
import com.elrorio.util.net.connection.SyncRawConnection;
import com.elrorio.util.net.socket.ClientAuthenticationNecessity;
import com.elrorio.util.net.socket.SocketParameters;
import com.elrorio.util.net.socket.SslSocketConnectionProtector;
import com.elrorio.util.net.ssl.SslContextFactory;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.atomic.AtomicReference;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.net.ssl.SSLSocketFactory;

public class AgentConnectorService extends AbstractService<AgentService> implements AgentManager {

    private final AtomicReference<AgentServiceConfiguration> configuration;
    private final ServerKeyStore keyStore;
    private final Logger logger;

    private ExecutorService executor;
    private AsyncConnector<SyncRawConnection> connector;
    private AgentConnectionAdapter sslHandler;

    public AgentConnectorService(AgentServiceConfiguration configuration, ServerKeyStore keyStore) {
        Preconditions.checkNotNull(configuration);
        this.configuration = new AtomicReference<AgentServiceConfiguration>(configuration);
        Preconditions.checkNotNull(keyStore);
        this.keyStore = keyStore;
        this.logger = Logger.getLogger(strings[1]);
    }

    @Override
    public AgentServiceConfiguration getConfiguration() {
        return configuration.get();
    }

    @Override
    public void setConfiguration(AgentServiceConfiguration configuration) {
        Preconditions.checkNotNull(configuration);
        this.configuration.set(configuration);
    }

    @Override
    public Connector<SyncRawConnection> connect(ConnectionDescriptor connectionDescriptor, Protocol protocol) {
        return getConnector().connect(connectionDescriptor, protocol);
    }

    @Override
    public Connector<SyncRawConnection> connectWithConnection(ConnectionDescriptor connectionDescriptor, Protocol protocol, Connection connection) {
        return getConnector().connectWithConnection(connectionDescriptor, protocol, connection);
    }

    @Override
    public AsyncConnector<SyncRawConnection> connectAsync(TransportAddress address, Time timeout, Protocol protocol, ExecutorService executor) {
        return getConnector().connectAsync(address, timeout, protocol, executor);
    }

    @Override
    public PassiveConnector<SyncRawConnection> connectPassive(TransportAddress address, Time timeout, Protocol protocol) throws Exception {
        return getConnector().connectPassive(address, timeout, protocol);
    }

    @Override
    public PassiveConnector<SyncRawConnection> connectPassiveWithConnection(TransportAddress address, Time timeout, Protocol protocol,
            Connection connection) throws Exception {
        return getConnector().connectPassiveWithConnection(address, timeout, protocol, connection);
    }

    @Override
    protected void actualStart() throws Exception {
        if (configuration.get().isEnabled()) {
            executor = ThreadPools.newPool(256, Time.seconds(10L), ThreadFactories.prefixed(strings[5]));
            connector = createAsyncConnector();
            sslHandler = createSslHandler();
            connector.start(sslHandler);
            logBoundAddress();
        } else {
            logDisabled();
        }
    }

    @Override
    protected void actualStop() {
        if (executor != null) {
            connector.stop();
            executor.shutdownNow();
        }
        logStopped();
    }

    @Override
    protected void actualDispose() {
        logDisposed();
    }

    private AsyncConnector<SyncRawConnection> createAsyncConnector() {
        AsyncConnector<SyncRawConnection> connector = new SocketConnectionFactory(new SocketParameters(true,
                                                                                                       configuration.get().getSocketBufferSizeBytes(),
                                                                                                       configuration.get().getSocketBufferSizeBytes(),
                                                                                                       null,
                                                                                                       true,
                                                                                                       null,
                                                                                                       null, null))
                .connectAsync(configuration.get().getAddress(), null, Protocol.RAW, executor);
        return connector;
    }

    private AgentConnectionAdapter createSslHandler() throws Exception {
        ConnectionProtector protector = createProtector();
        return new AgentConnectionAdapter(protector, executor, config);
    }

    private ConnectionProtector createProtector() throws Exception {
        return new SslSocketConnectionProtector(createSocketFactory(),
                                                        null,
                                                        null,
                                                        ClientAuthenticationNecessity.NOT_REQUIRED,
                                                        false,
                                                        false,
                                                        null);
    }

    private SSLSocketFactory createSocketFactory() throws Exception {
        ServerKey sslKey = keyStore.getKey(configuration.get().getKeyAlias());
        return SslContextFactory.contextFor(sslKey.privateKey, sslKey.certificates, true).getSocketFactory();
    }

    private synchronized ProtocolConnectorFactory getConnector() {
        return configuration.get().isEnabled() && sslHandler != null ? sslHandler
                : new SocketConnectionFactory(new SocketParameters(true,
                                                                   configuration.get().getSocketBufferSizeBytes(),
                                                                   configuration.get().getSocketBufferSizeBytes(),
                                                                   null, Boolean.TRUE, null, null, null));
    }

    private void logBoundAddress() {
        if (logger.isLoggable(Level.INFO)) {
            logger.log(Level.INFO, String.format(strings[4], connector.boundAddress()));
        }
    }

    private void logDisabled() {
        if (logger.isLoggable(Level.INFO)) {
            logger.log(Level.INFO, strings[0]);
        }
    }

    private void logStopped() {
        if (logger.isLoggable(Level.INFO)) {
            logger.log(Level.INFO, strings[2]);
        }
    }

    private void logDisposed() {
        if (logger.isLoggable(Level.INFO)) {
            logger.log(Level.INFO, strings[3]);
        }
    }

    private static final String[] strings;

    // Each chunk is XOR-decoded with its part key combined with a rotating seven-value table.
    private static String decrypt(String chunk, int key) {
        char[] chars = chunk.toCharArray();
        for (int index = 0; index < chars.length; index++) {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 65;
                    break;
                case 1:
                    mask = 32;
                    break;
                case 2:
                    mask = 65;
                    break;
                case 3:
                    mask = 9;
                    break;
                case 4:
                    mask = 114;
                    break;
                case 5:
                    mask = 15;
                    break;
                default:
                    mask = 14;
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
        char chunkLength = '\u001b';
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
                chunkLength = '\u001e';
                key = 80;
                offset = -1;
            }
        }
        strings = tmp;
    }

}
