package com.elrorio.inet.gateway.port;

import com.elrorio.inet.gateway.adapter.SessionConnectionHandler;
import com.elrorio.inet.gateway.adapter.SocketConnectorFactory;
import com.elrorio.inet.gateway.domain.connection.ConnectionFactory;
import com.elrorio.inet.gateway.domain.connection.Protocol;
import com.elrorio.inet.gateway.operation.AgentService;
import com.elrorio.inet.gateway.operation.GatewayOperation;
import com.elrorio.inet.gateway.operation.agent.AgentServiceConfiguration;
import com.elrorio.inet.gateway.operation.key.ServerKey;
import com.elrorio.inet.gateway.operation.key.ServerKeyStore;
import com.elrorio.util.AbstractService;
import com.elrorio.util.Preconditions;
import com.elrorio.util.ThreadFactories;
import com.elrorio.util.Time;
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
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicReference;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.net.ssl.SSLSocketFactory;

public class AgentConnectorService extends AbstractService<GatewayOperation> implements AgentService {

    private final AtomicReference<AgentServiceConfiguration> configuration;
    private final ServerKeyStore keyStore;
    private final Logger logger;
    private ExecutorService executor;
    private AsyncConnector<SyncRawConnection> connector;
    private SessionConnectionHandler handler;

    public AgentConnectorService(AgentServiceConfiguration configuration, ServerKeyStore keyStore) {
        Preconditions.checkNotNull(configuration);
        this.configuration = new AtomicReference<>(configuration);
        Preconditions.checkNotNull(keyStore);
        this.keyStore = keyStore;
        logger = Logger.getLogger(strings[5]);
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
    public Connector<SyncRawConnection> connect(ConnectionDescriptor descriptor, Protocol protocol) {
        return currentConnector().connect(descriptor, protocol);
    }

                 @Override
    public Connector<SyncRawConnection> connect(ConnectionDescriptor descriptor, Protocol protocol, Connection connection) {
        return currentConnector().connect(descriptor, protocol, connection);
    }

                 @Override
    public AsyncConnector<SyncRawConnection> connectAsync(TransportAddress address, Time time, Protocol protocol, ExecutorService service) {
        return currentConnector().connectAsync(address, time, protocol, service);
    }

                 @Override
    public PassiveConnector<SyncRawConnection> openPassive(TransportAddress address, Time time, Protocol protocol) throws Exception {
        return currentConnector().openPassive(address, time, protocol);
    }

                 @Override
    public PassiveConnector<SyncRawConnection> openPassive(TransportAddress address, Time time, Protocol protocol, Connection connection) throws Exception {
        return currentConnector().openPassive(address, time, protocol, connection);
    }

    @Override
    protected void actualStart() throws Exception {
        if (configuration.get().isEnabled()) {
            executor = Executors.newCachedThreadPool(ThreadFactories.named(strings[0]));
            connector = createAsyncConnector();
            handler = createHandler();
            connector.start(handler);
            logBoundAddress();
        } else {
            logStarted();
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
        return new SocketConnectorFactory(new SocketParameters(true, configuration.get().getSocketBufferSizeBytes(),
                         configuration.get().getSocketBufferSizeBytes(), null, true, null, null, null)).connectAsync(configuration.get().getAddress(), null, Protocol.RAW, executor);
    }

    private SessionConnectionHandler createHandler() throws Exception {
        ConnectionProtector protector = createProtector();
        return new SessionConnectionHandler(protector, executor, listener);
    }

    private ConnectionProtector createProtector() throws Exception {
        return new SslSocketConnectionProtector(createSocketFactory(), null, null,
                        ClientAuthenticationNecessity.NOT_REQUIRED, false, false, null);
    }

    private SSLSocketFactory createSocketFactory() throws Exception {
        ServerKey key = keyStore.getKey(configuration.get().getKeyAlias());
        return SslContextFactory.contextFor(key.privateKey, key.certificates).getSocketFactory();
    }

    private synchronized ConnectionFactory currentConnector() {
        return configuration.get().isEnabled() && handler != null ? handler :
                new SocketConnectorFactory(new SocketParameters(true, configuration.get().getSocketBufferSizeBytes(),
                        configuration.get().getSocketBufferSizeBytes(), null, Boolean.valueOf(true), null, null, null));
    }

    private void logBoundAddress() {
        if (logger.isLoggable(Level.INFO)) {
            logger.log(Level.INFO, String.format(strings[1], connector.boundAddress()));
        }
    }

    private void logStarted() {
        if (logger.isLoggable(Level.INFO)) {
            logger.log(Level.INFO, strings[2]);
        }
    }

    private void logStopped() {
        if (logger.isLoggable(Level.INFO)) {
            logger.log(Level.INFO, strings[4]);
        }
    }

    private void logDisposed() {
        if (logger.isLoggable(Level.INFO)) {
            logger.log(Level.INFO, strings[3]);
        }
    }

    private static final String[] strings;

    // Decodes the obfuscated string table: two encoded blocks, each a sequence of length-prefixed segments
    static {
        String[] table = new String[6];
        int count = decodeBlock(table, 0, "", 15, 49);
        decodeBlock(table, count, "", 22, 18);
        strings = table;
    }

    private static int decodeBlock(String[] table, int count, String encoded, int length, int key) {
        int position = 0;
        while (true) {
            table[count++] = decode(encoded.substring(position, position + length), key);
            position += length;
            if (position >= encoded.length()) {
                return count;
            }
            length = encoded.charAt(position);
            position++;
        }
    }

    private static String decode(String encoded, int key) {
        char[] chars = encoded.toCharArray();
        int index = 0;
        do {
            chars[index] = (char) (chars[index] ^ (key ^ mask(index)));
            index++;
        } while (index < chars.length);
        return new String(chars).intern();
    }

    private static int mask(int index) {
        switch (index % 7) {
            case 0:
                return 93;
            case 1:
                return 1;
            case 2:
                return 56;
            case 3:
                return 71;
            case 4:
                return 33;
            case 5:
                return 20;
            default:
                return 38;
        }
    }

}
