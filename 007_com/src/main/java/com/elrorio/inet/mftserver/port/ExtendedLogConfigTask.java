package com.elrorio.inet.mftserver.port;

import com.elrorio.inet.mftserver.adapter.management.ManagementClient;
import com.elrorio.inet.mftserver.operation.log.management.ManagementExtendedLogConfiguration;

class ExtendedLogConfigTask extends ManagementTask {
    final ManagementExtendedLogConfiguration configuration;


	final PortManager portManager;

    ExtendedLogConfigTask(PortManager pm, ManagementExtendedLogConfiguration elconfig)
    {
        super(pm, null);
        portManager = pm;
        configuration = elconfig;
    }

    @Override
    protected void execute(ManagementClient mclient) throws Exception {
        portManager.sendExtendedLogConfiguration(mclient,configuration);

    }
}
