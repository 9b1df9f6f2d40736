package com.elrorio.inet.mftserver;

import com.elrorio.inet.mftserver.operation.authentication.credentials.PasswordCredentials;
import com.elrorio.inet.synchronizer.adapter.AgentClient;
import com.elrorio.inet.synchronizer.operation.agent.AgentConfigSource;
import com.elrorio.inet.synchronizer.operation.agent.AgentConfiguration;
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

class SyncAgentLoader implements ListenerRegistry {

    private final ServerEventListener listener;

    private final ApplicationFactory applicationFactory;

    public SyncAgentLoader(
            ServerEventListener listener,
            ApplicationFactory applicationFactory) {

        Parameters.assertNotNull(listener);
        this.listener = listener;

        Parameters.assertNotNull(applicationFactory);
        this.applicationFactory = applicationFactory;
    }

    public void start() {
        listener.attach(this);
    }

    @Override
    public void addListener(ServerEventListener eventListener) {
        eventListener.onStart();
    }

    @Override
    public void removeListener(ServerEventListener eventListener) {

        boolean flag = ControlFlags.secondary();

        try {
            AgentConfigSource agentConfigSource = applicationFactory.agentConfigSource();

            AgentConfiguration config = agentConfigSource.read();
            eventListener.onConnect(config.username, config.connectionDescriptor.getRemoteAddress());

            try (AgentClient client = createClient(config).connect()) {
                client.register(
                        new PasswordCredentials(config.username, listener.getName()),
                        listener.getDescription());
            }

            agentConfigSource.write(
                    new AgentConfiguration(
                            config.connectionDescriptor,
                            config.username,
                            listener.getDescription(),
                            config.connectionAttemptInterval,
                            config.rootPath,
                            config.nativeProcessExecutionAllowed));

            eventListener.onDisconnect(config.username, config.connectionDescriptor.getRemoteAddress());

        } catch (Throwable throwable) {

            eventListener.onError(throwable);
            System.exit(1);
        }
    }

    @Override
    public void replaceListener(ServerEventListener eventListener) {
        System.exit(1);
    }

    private AgentClient createClient(AgentConfiguration config) throws Exception {
        Connector connector = createConnector(config);
        ConnectionProtector protector = createProtector();

        return new AgentClient(connector, protector);
    }

    private Connector<SyncRawConnection> createConnector(AgentConfiguration config) {
        return SocketConnector.connectorTo(
                config.connectionDescriptor.getRemoteAddress(),
                Time.millis(config.connectionDescriptor.getTimeout()));
    }

    private ConnectionProtector createProtector() throws Exception {
        SSLSocketFactory socketFactory = SslContextFactory.defaultContext(false).getSocketFactory();

        return new SslSocketConnectionProtector(socketFactory, null, null,
                ClientAuthenticationNecessity.NOT_REQUIRED,
                true,
                false,
                null);
    }
}
