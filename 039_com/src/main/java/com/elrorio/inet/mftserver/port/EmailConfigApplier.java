package com.elrorio.inet.mftserver.port;

import com.elrorio.inet.mft.management.common.EmailServiceConfiguration;
import com.elrorio.inet.mftserver.adapter.management.ManagementClient;

class EmailConfigApplier extends ConfigurationTask {
    final PortManager portManager;
    final EmailServiceConfiguration configuration;

    EmailConfigApplier(PortManager aPortManager, EmailServiceConfiguration aConfiguration) {
        super(aPortManager, null);
        portManager = aPortManager;
        configuration = aConfiguration;
    }

    @Override
    protected void apply(ManagementClient aManagementClient) throws Exception {
        portManager.applyEmailConfiguration(aManagementClient, configuration);
    }
}
