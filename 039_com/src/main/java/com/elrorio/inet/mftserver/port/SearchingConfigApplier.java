package com.elrorio.inet.mftserver.port;

import com.elrorio.inet.mft.subsystems.searching.SearchingServiceConfiguration;
import com.elrorio.inet.mftserver.adapter.management.ManagementClient;

class SearchingConfigApplier extends ConfigurationTask {
    final PortManager portManager;
    final SearchingServiceConfiguration configuration;

    SearchingConfigApplier(PortManager aPortManager, SearchingServiceConfiguration aConfiguration) {
        super(aPortManager, null);
        portManager = aPortManager;
        configuration = aConfiguration;
    }

    @Override
    protected void apply(ManagementClient aManagementClient) throws Exception {
        portManager.applySearchingConfiguration(aManagementClient, configuration);
    }
}
