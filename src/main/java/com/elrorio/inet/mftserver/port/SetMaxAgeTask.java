package com.elrorio.inet.mftserver.port;

import com.elrorio.inet.mftserver.adapter.management.ManagementClient;
import com.elrorio.util.Time;

class SetMaxAgeTask extends ManagementTask {

    final String domainName;
    final Time maxAge;
    final FailoverConfigurationService service;

    SetMaxAgeTask(FailoverConfigurationService service, String domainName,final Time maxAge) {
        super(service);
        this.service = service;
        this.domainName = domainName;
        this.maxAge = maxAge;
    }

    @Override
    protected void perform(ManagementClient client) throws Exception {
        client.setMaxAge(domainName, maxAge);
    }
}
