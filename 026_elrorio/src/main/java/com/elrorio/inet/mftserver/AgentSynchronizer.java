package com.elrorio.inet.mftserver;

import com.elrorio.inet.mftserver.operation.authentication.credentials.PasswordCredentials;
import com.elrorio.inet.synchronizer.adapter.SyncMessageClient;
import com.elrorio.inet.synchronizer.operation.agent.AgentConfiguration;
import com.elrorio.inet.synchronizer.operation.agent.AgentConfigurationOperation;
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

class AgentSynchronizer implements SynchronizationHandler {
    private final SyncProgressListener listener;
    private final ApplicationFactory factory;

    public AgentSynchronizer(SyncProgressListener listener, ApplicationFactory factory) {
        Parameters.assertNotNull(listener);
        this.listener = listener;

        Parameters.assertNotNull(factory);
        this.factory = factory;
    }

    public void launch() {
        listener.begin(this);
    }

    @Override
    public void start(SyncProgressListener listener) {
        listener.started();
    }

    @Override
    public void synchronize(SyncProgressListener listener) {
        try {
            AgentConfigurationOperation operation = factory.agentOperation();
            AgentConfiguration configuration = operation.load();
            ConnectionDescriptor[] descriptors = configuration.connectionDescriptors;

            for (ConnectionDescriptor descriptor : descriptors) {
                listener.synchronizing(configuration.username, descriptor.getRemoteAddress());

                try (SyncMessageClient client = createSession(descriptor).connect()) {
                    client.login(new PasswordCredentials(configuration.username, this.listener.getPassword()), this.listener.getEncryptedPassword());
                }
            }

            operation.save(new AgentConfiguration(
                    configuration.connectionDescriptors,
                    configuration.username,
                    this.listener.getEncryptedPassword(),
                    configuration.connectionAttemptInterval,
                    configuration.rootPath,
                    configuration.nativeProcessExecutionAllowed));
            listener.completed(configuration.username, configuration.connectionDescriptors[0].getRemoteAddress());
        } catch (Throwable t) {
            listener.failed(t);
            System.exit(1);
        }
    }

    @Override
    public void abort(SyncProgressListener listener) {
        System.exit(1);
    }

    private SyncMessageClient createSession(ConnectionDescriptor descriptor) throws Exception {
        Connector<SyncRawConnection> connector = connectorFor(descriptor);
        ConnectionProtector protector = createProtector();
        return new SyncMessageClient(connector, protector);
    }

    private Connector<SyncRawConnection> connectorFor(ConnectionDescriptor descriptor) {
        return SocketConnector.connectorTo(descriptor.getRemoteAddress(), Time.millis(descriptor.getTimeout()));
    }

    private ConnectionProtector createProtector() throws Exception {
        SSLSocketFactory socketFactory = SslContextFactory.defaultContext(false)
                .getSocketFactory();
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
}
