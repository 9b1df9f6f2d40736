package com.elrorio.inet.mftserver.port;

import com.elrorio.inet.mft.ManagementAccessServiceConfiguration;
import com.elrorio.inet.mftserver.adapter.management.ManagementClient;

class ManagementAccessConfigApplier extends ConfigurationTask {
    final PortManager portManager;
    final ManagementAccessServiceConfiguration configuration;

    ManagementAccessConfigApplier(PortManager aPortManager, ManagementAccessServiceConfiguration aConfiguration) {
        super(aPortManager, null);
        portManager = aPortManager;
        configuration = aConfiguration;
    }

    @Override
    protected void apply(ManagementClient aManagementClient) throws Exception {
        portManager.applyManagementAccessConfiguration(aManagementClient, configuration);
    }
}
