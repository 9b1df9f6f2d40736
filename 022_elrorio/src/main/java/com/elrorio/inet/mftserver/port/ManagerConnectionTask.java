package com.elrorio.inet.mftserver.port;

import com.elrorio.inet.mft.management.common.FailoverServiceConfiguration;
import com.elrorio.inet.mft.management.common.ManagerConfiguration;
import com.elrorio.inet.mftserver.adapter.management.ManagementClient;
import com.elrorio.inet.mftserver.adapter.management.ManagementException;
import com.elrorio.util.net.socket.SocketConnector;

abstract class ManagerConnectionTask {

    final FailoverManager manager;

    ManagerConnectionTask(FailoverManager manager) {
        this.manager = manager;
    }

    public void runFailover(FailoverServiceConfiguration configuration) {
        if (configuration.isEnabled()) {
            connectAndRun(configuration.getManagerConfiguration());
        }
    }

    protected void connectAndRun(ManagerConfiguration managerConfig) {
        try (ManagementClient client = connect(managerConfig).open()) {
            authenticate(client, managerConfig);
            execute(client);
            manager.onManagerTaskCompleted();

        } catch (Exception e) {
            manager.onManagerTaskFailed(e);
        }
    }

    protected abstract void execute(ManagementClient client) throws Exception;

    private ManagementClient connect(ManagerConfiguration managerConfig) throws Exception {
        SocketConnector connector = SocketConnector.connectorTo(
                managerConfig.getHost(),
                managerConfig.getPort(),
                managerConfig.getConnectionTimeout());
        return new ManagementClient(connector, manager.clientSettings);
    }

    private void authenticate(ManagementClient client, ManagerConfiguration managerConfig) throws ManagementException {
        if (!managerConfig.getUsername().isEmpty()) {
            client.login(managerConfig.getUsername(), managerConfig.getPassword());
        } else {
            client.loginWithToken(managerConfig.getAuthenticationToken());
        }
    }
}
