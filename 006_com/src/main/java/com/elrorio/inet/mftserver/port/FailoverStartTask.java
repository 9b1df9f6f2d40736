package com.elrorio.inet.mftserver.port;

import com.elrorio.inet.mft.management.common.FailoverServiceConfiguration;
import com.elrorio.inet.mftserver.adapter.management.ManagementClient;
import com.elrorio.inet.mftserver.operation.AsyncResult;

class FailoverStartTask extends ManagementTask {

    final FailoverServiceConfiguration configuration;
    final AsyncResult future;
    final FailoverConfigurationService service;

    FailoverStartTask(FailoverConfigurationService service, FailoverServiceConfiguration configuration, AsyncResult future) {
        super(service, null);
        this.service = service;
        this.configuration = configuration;
        this.future = future;
    }

    @Override
    public void execute(FailoverServiceConfiguration configuration) {
        executeWithConnection(this.configuration.getManagerConfiguration());
    }

    @Override
    protected void perform(ManagementClient managementClient) throws Exception {
        try {
            service.synchronizeServerSettings(managementClient);
            service.synchronizeAdministrators(managementClient, configuration.getManagerConfiguration().getUsername());
            service.synchronizeKeys(managementClient);
            service.synchronizeCertificates(managementClient);
            service.synchronizeDomains(managementClient);
            service.synchronizeDomainSettings(managementClient);
            service.synchronizeAccounts(managementClient, configuration.getManagerConfiguration().getUsername());
            service.synchronizeGroups(managementClient);
            service.synchronizeUsers(managementClient);
            service.synchronizeTriggers(managementClient);
            service.synchronizeTriggerTemplates(managementClient);
            service.synchronizeReports(managementClient);
            service.synchronizeNetworkStorage(managementClient);
            service.synchronizeIpAccessRules(managementClient);
            service.synchronizeServices(managementClient);
            service.synchronizeAuthenticationSettings(managementClient);
            service.synchronizeNotificationSettings(managementClient);
            service.synchronizeLanguages(managementClient);
            service.synchronizeWebSettings(managementClient);
            service.synchronizeSchedules(managementClient);
            service.synchronizeFailoverConfiguration(managementClient, configuration);
            future.complete();
        } catch (Exception e) {
            future.fail(e);
            throw e;
        }
    }
}
