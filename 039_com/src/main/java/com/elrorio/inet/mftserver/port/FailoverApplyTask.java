/*
 * Replays the full server setup on a remote manager and reports the outcome through a completion
 * status. perform runs the port's configuration steps in a fixed order and marks the status done
 * only after the last one; a failure at any step stops the rest, fails the status and is rethrown
 * for the base execute to log.
 */
package com.elrorio.inet.mftserver.port;

import com.elrorio.inet.mft.management.common.FailoverServiceConfiguration;
import com.elrorio.inet.mftserver.adapter.management.ManagementClient;
import com.elrorio.inet.mftserver.operation.CompletionStatus;

class FailoverApplyTask extends ManagementTask {


    final FailoverServiceConfiguration configuration;
    final CompletionStatus future;


    FailoverApplyTask(ManagementPort port, FailoverServiceConfiguration configuration, CompletionStatus future) {
        super(port);
        this.configuration = configuration;
        this.future = future;
    }


    @Override
    public void applyFailoverConfiguration(FailoverServiceConfiguration configuration) {
        execute(this.configuration.getManagerConfiguration());
    }


    @Override
    protected void perform(ManagementClient client) throws Exception {
        try {
            port.sendServerConfiguration(client);
            port.activateLicense(client, configuration.getManagerConfiguration().getUsername());
            port.sendManagementConfiguration(client);
            port.configureClient(client);
            port.sendModuleConfiguration(client);
            port.sendSubsystemConfiguration(client);
            port.setLanguage(client, configuration.getManagerConfiguration().getUsername());
            port.setPagingConfiguration(client);
            port.configureTls(client);
            port.configureSettings(client);
            port.configureHosts(client);
            port.configureTriggers(client);
            port.configureExternalServer(client);
            port.configureConnectionGroups(client);
            port.configureResources(client);
            port.configureDomains(client);
            port.setCryptographyConfiguration(client);
            port.setAuditrailServiceConfiguration(client);
            port.applyDomainAlarms(client);
            port.sendExtendedConfiguration(client);
            port.sendFinalConfiguration(client);
            future.markDone();
        } catch (Exception e) {
            // Rethrown so execute logs it and skips the success notice; errors before perform,
            // while connecting or logging in, leave the status unset.
            future.fail(e);
            throw e;
        }
    }
}
