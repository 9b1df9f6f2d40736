package com.elrorio.inet.mftserver.port;

import com.elrorio.inet.mft.ManagementAccessServiceConfiguration;
import com.elrorio.inet.mftserver.adapter.management.ManagementClient;

class AccessConfigTask extends ManagementTask {
    final ManagementAccessServiceConfiguration configuration;
    final PortManager portManager;

    AccessConfigTask(PortManager pm, ManagementAccessServiceConfiguration config)
    {
        super(pm, null);
        portManager = pm;
		configuration = config;
    }

    @Override
    protected void execute(ManagementClient mclient) throws Exception {
        portManager.sendAccessServiceConfiguration(mclient,configuration);

    }
}
