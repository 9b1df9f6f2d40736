package com.elrorio.inet.mftserver.port;

import com.elrorio.inet.mft.SelfRegistrationServiceDescriptor;
import com.elrorio.inet.mftserver.adapter.management.ManagementClient;

class SelfRegistrationConfigApplier extends ConfigurationTask {
    final PortManager portManager;
    final SelfRegistrationServiceDescriptor configuration;

    SelfRegistrationConfigApplier(PortManager aPortManager, SelfRegistrationServiceDescriptor aConfiguration) {
        super(aPortManager, null);
        portManager = aPortManager;
        configuration = aConfiguration;
    }

    @Override
    protected void apply(ManagementClient aManagementClient) throws Exception {
        portManager.applySelfRegistrationConfiguration(aManagementClient, configuration);
    }
}
