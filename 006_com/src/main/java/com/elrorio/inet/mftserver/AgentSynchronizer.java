package com.elrorio.inet.mftserver;

import com.elrorio.inet.mftserver.operation.authentication.credentials.PasswordCredentials;
import com.elrorio.inet.synchronizer.adapter.SyncMessageClient;
import com.elrorio.inet.synchronizer.operation.agent.AgentConfiguration;
import com.elrorio.inet.synchronizer.operation.agent.AgentOperation;
import com.elrorio.util.Parameters;
import com.elrorio.util.Time;
import com.elrorio.util.net.ConnectionDescriptor;
import com.elrorio.util.net.connection.ConnectionProtector;
import com.elrorio.util.net.connection.Connector;
import com.elrorio.util.net.connection.SyncRawConnection;
import com.elrorio.util.net.socket.ClientAuthenticationNecessity;
import com.elrorio.util.net.socket.SocketConnector;
import com.elrorio.util.net.socket.SslSocketConnectionProtector;
import com.elrorio.util.net.ssl.SslContextFactory;

import javax.net.ssl.SSLSocketFactory;

class AgentSynchronizer implements AgentCallback {
    private final AgentListener listener;
    private final ApplicationFactory applicationFactory;

    public AgentSynchronizer(AgentListener listener, ApplicationFactory applicationFactory) {
        Parameters.assertNotNull(listener);
        this.listener = listener;
        Parameters.assertNotNull(applicationFactory);
        this.applicationFactory = applicationFactory;
    }

    public void start() {
        listener.register(this);
    }

    @Override
    public void onStart(AgentListener agentListener) {
        agentListener.started();
    }

    @Override
    public void performSync(AgentListener agentListener) {
        try {
            AgentOperation agentOperation = applicationFactory.agentOperation();
            AgentConfiguration configuration = agentOperation.getConfiguration();
            // logs in at every configured address with the new credentials
            for (ConnectionDescriptor descriptor : configuration.connectionDescriptors) {
                agentListener.connecting(configuration.username, descriptor.getRemoteAddress());
                try (SyncMessageClient client = createAdapter(descriptor).connect()) {
                    client.login(new PasswordCredentials(configuration.username, listener.getPassword()), listener.getSecret());
                }
            }
            agentOperation.setConfiguration(new AgentConfiguration(configuration.connectionDescriptors, configuration.username, listener.getSecret(),
                    configuration.connectionAttemptInterval, configuration.rootPath, configuration.nativeProcessExecutionAllowed));
            agentListener.connected(configuration.username, configuration.connectionDescriptors[0].getRemoteAddress());
        } catch (Throwable t) {
            agentListener.failed(t);
            System.exit(1);
        }
    }

    @Override
    public void onAbort(AgentListener agentListener) {
        System.exit(1);
    }

    private SyncMessageClient createAdapter(ConnectionDescriptor descriptor) throws Exception {
        Connector connector = connectorFor(descriptor);
        ConnectionProtector protector = protector();
        return new SyncMessageClient(connector, protector);
    }

    private Connector<SyncRawConnection> connectorFor(ConnectionDescriptor descriptor) {
        return SocketConnector.connectorTo(descriptor.getRemoteAddress(), Time.millis(descriptor.getTimeout()));
    }

    private ConnectionProtector protector() throws Exception {
        SSLSocketFactory socketFactory = SslContextFactory.defaultContext(false).getSocketFactory();
        return new SslSocketConnectionProtector(socketFactory, null, null, ClientAuthenticationNecessity.NOT_REQUIRED, true, false, null);
    }
}
