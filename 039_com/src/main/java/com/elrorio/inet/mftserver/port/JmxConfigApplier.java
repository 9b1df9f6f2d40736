package com.elrorio.inet.mftserver.port;

import com.elrorio.inet.mft.JmxServiceConfiguration;
import com.elrorio.inet.mftserver.adapter.management.ManagementClient;

class JmxConfigApplier extends ConfigurationTask {
    final PortManager portManager;
    final JmxServiceConfiguration configuration;

    JmxConfigApplier(PortManager aPortManager, JmxServiceConfiguration aConfiguration) {
        super(aPortManager, null);
        portManager = aPortManager;
        configuration = aConfiguration;
    }

    @Override
    protected void apply(ManagementClient aManagementClient) throws Exception {
        portManager.applyJmxConfiguration(aManagementClient, configuration);
    }
}
