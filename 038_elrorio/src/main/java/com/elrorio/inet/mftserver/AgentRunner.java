package com.elrorio.inet.mftserver;

import com.elrorio.inet.mftserver.operation.authentication.credentials.PasswordCredentials;
import com.elrorio.inet.synchronizer.adapter.AdapterClient;
import com.elrorio.inet.synchronizer.operation.agent.AgentConfiguration;
import com.elrorio.inet.synchronizer.operation.agent.AgentConfigurationStore;
import com.elrorio.util.Parameters;
import com.elrorio.util.Time;
import com.elrorio.util.net.connection.ConnectionProtector;
import com.elrorio.util.net.connection.Connector;
import com.elrorio.util.net.connection.SyncRawConnection;
import com.elrorio.util.net.socket.ClientAuthenticationNecessity;
import com.elrorio.util.net.socket.SocketConnector;
import com.elrorio.util.net.socket.SslSocketConnectionProtector;
import com.elrorio.util.net.ssl.SslContextFactory;

import javax.net.ssl.SSLSocketFactory;

class AgentRunner implements ListenerRegistry {

    private final ServerListener listener;
    private final ApplicationFactory agentProvider;

    public AgentRunner(ServerListener listener, ApplicationFactory agentProvider) {
        Parameters.assertNotNull(listener);
        this.listener = listener;
        Parameters.assertNotNull(agentProvider);
        this.agentProvider = agentProvider;
    }

    public void run() {
        listener.bindTo(this);
    }

    @Override
    public void addListener(ServerListener serverListener) {
        serverListener.start();
    }

    @Override
    public void removeListener(ServerListener serverListener) {
        try {
            AgentConfigurationStore agent = agentProvider.agentConfigurationStore();
            AgentConfiguration configuration = agent.load();
            serverListener.onConnect(configuration.username, configuration.connectionDescriptor.getRemoteAddress());
            try (AdapterClient adapterSession = this.createSession(configuration).connect()) {
                adapterSession.changePassword(new PasswordCredentials(configuration.username, listener.getName()),
                        listener.getDescription());
            }
            agent.save(new AgentConfiguration(configuration.connectionDescriptor, configuration.username,
                    listener.getDescription(), configuration.connectionAttemptInterval, configuration.rootPath,
                    configuration.nativeProcessExecutionAllowed));
            serverListener.onDisconnect(configuration.username, configuration.connectionDescriptor.getRemoteAddress());
        } catch (Throwable e) {
            serverListener.onError(e);
            System.exit(1);
        }
    }

    @Override
    public void notifyListener(ServerListener serverListener) {
        System.exit(1);
    }

    private AdapterClient createSession(AgentConfiguration configuration) throws Exception {
        Connector connector = this.createConnector(configuration);
        ConnectionProtector protector = this.createProtector();
        return new AdapterClient(connector, protector);
    }

    private Connector<SyncRawConnection> createConnector(AgentConfiguration configuration) {
        return SocketConnector.connectorTo(configuration.connectionDescriptor.getRemoteAddress(),
                Time.millis(configuration.connectionDescriptor.getTimeout()));
    }

    private ConnectionProtector createProtector() throws Exception {
        SSLSocketFactory socketFactory = SslContextFactory.defaultContext(false).getSocketFactory();
        return new SslSocketConnectionProtector(socketFactory, null, null, ClientAuthenticationNecessity.NOT_REQUIRED,
                true, false, null);
    }

}
