package com.elrorio.inet.mftserver.port;

import com.elrorio.inet.mft.subsystems.searching.SearchingServiceConfiguration;
import com.elrorio.inet.mftserver.adapter.management.ManagementClient;

class SearchingConfigTask extends ManagementTask
{
    final SearchingServiceConfiguration configuration;
    final PortManager portManager;

    SearchingConfigTask(PortManager pm, SearchingServiceConfiguration config)
    {
        super(pm, null);
        portManager = pm;
        configuration = config;
    }

    @Override
    protected void execute(ManagementClient mclient) throws Exception
    {
        portManager.sendSearchingServiceConfiguration(mclient, configuration);
    }
}
