/*
 * Keeps a domain name and a new description and, when perform is called, sends both to the
 * ManagementClient's updateDomainDescription, with the name first.
 */
package com.elrorio.inet.mftserver.port;

import com.elrorio.inet.mftserver.adapter.management.ManagementClient;

class UpdateDomainDescriptionTask extends ManagementTask {

    final String name;
    final String description;
    final FailoverConfigurationService service;

    UpdateDomainDescriptionTask(FailoverConfigurationService service, String name, String description) {
        super(service);
        this.service = service;
        this.name = name;
        this.description = description;
    }

    @Override
    protected void perform(ManagementClient managementClient) throws Exception {
        // Both strings are passed as given, and exceptions from the client propagate.
        managementClient.updateDomainDescription(name, description);
    }
}
