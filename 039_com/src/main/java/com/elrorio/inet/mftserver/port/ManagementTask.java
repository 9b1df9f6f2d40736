/*
 * Runs one configuration change against a remote manager over a fresh connection. A subclass
 * stores the data to send and implements perform; execute connects to the configured host and
 * port, logs in, calls perform and then posts a success notice to the shared port. The client is
 * closed after each run, and any Exception is logged rather than passed to the caller.
 */
package com.elrorio.inet.mftserver.port;

import com.elrorio.inet.mft.management.common.FailoverServiceConfiguration;
import com.elrorio.inet.mft.management.common.ManagerConfiguration;
import com.elrorio.inet.mftserver.adapter.management.ManagementClient;
import com.elrorio.inet.mftserver.adapter.management.ManagementException;
import com.elrorio.util.net.socket.SocketConnector;

abstract class ManagementTask {


    final ManagementPort port;


    ManagementTask(ManagementPort port) {
        this.port = port;
    }


    // The second argument only tells this constructor apart; it is not used.
    ManagementTask(ManagementPort port, FailoverApplyTask ignored) {
        this(port);
    }


    public void applyFailoverConfiguration(FailoverServiceConfiguration configuration) {
        // A disabled failover configuration makes this a no-op, so nothing is sent.
        if (configuration.isEnabled())
            execute(configuration.getManagerConfiguration());
    }


    protected void execute(ManagerConfiguration configuration) {
        try (ManagementClient client = connect(configuration).open()) {

            authenticate(client, configuration);
            // Login must succeed before perform runs, and the success notice is posted only when
            // perform returns normally.
            perform(client);
            port.postSynchronizationSuccess();

        } catch (Exception e) {
            port.logServerException(e);
        }
    }


    protected abstract void perform(ManagementClient client) throws Exception;


    private ManagementClient connect(ManagerConfiguration configuration) throws Exception {
        SocketConnector connector = SocketConnector.connectorTo(configuration.getHost(), configuration.getPort(), configuration.getConnectionTimeout());
        return new ManagementClient(connector, port.connectionProtector);
    }


    // Uses username and password when a username is configured, otherwise the authentication token.
    private void authenticate(ManagementClient client, ManagerConfiguration configuration) throws ManagementException {
        if (!configuration.getUsername().isEmpty())
            client.login(configuration.getUsername(), configuration.getPassword());
        else
            client.tokenLogin(configuration.getAuthenticationToken());
    }
}
