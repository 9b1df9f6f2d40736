package com.elrorio.inet.mftserver.port;

import com.elrorio.inet.mft.AS2ServiceConfiguration;
import com.elrorio.inet.mftserver.adapter.management.ManagementClient;

class AS2ConfigurationTask extends ManagementTask {

    final AS2ServiceConfiguration configuration;
    final DomainConfigurator domainConfigurator;

    AS2ConfigurationTask(DomainConfigurator domainConfigurator, AS2ServiceConfiguration configuration) {
        this.domainConfigurator = domainConfigurator;
        this.configuration = configuration;
        super(domainConfigurator, null);
    }

    @Override
    protected void execute(ManagementClient client) throws Exception {
        domainConfigurator.configureAs2(client, configuration);
    }
}
