package com.elrorio.inet.mftserver.port;

import com.elrorio.inet.mftserver.adapter.management.ManagementClient;
import com.elrorio.util.Time;

class DomainMaxAgeUpdate extends ManagementTask {
    final String domainName;
    final Time maxAge;
    final ManagementPort managementPort;

    DomainMaxAgeUpdate(ManagementPort managementPort, String domainName, Time maxAge) {
        super(managementPort, null);
        this.managementPort = managementPort;
        this.domainName = domainName;
        this.maxAge = maxAge;
    }

    @Override
    protected void perform(ManagementClient client) throws Exception {
        client.updateDomainMaxAge(this.domainName, this.maxAge);
    }
}
