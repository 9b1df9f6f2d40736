package com.elrorio.inet.mftserver.port;

import com.elrorio.inet.mftserver.adapter.management.ManagementClient;

class DomainEntryRemoval extends ManagementTask {
    final String domainName;
    final String id;
    final ManagementPort managementPort;

    DomainEntryRemoval(ManagementPort managementPort, String domainName, String id) {
        super(managementPort, null);
        this.managementPort = managementPort;
        this.domainName = domainName;
        this.id = id;
    }

    @Override
    protected void perform(ManagementClient client) throws Exception {
        client.removeDomainEntries(this.domainName, new String[]{this.id});
    }
}
