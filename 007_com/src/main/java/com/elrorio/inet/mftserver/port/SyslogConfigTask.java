package com.elrorio.inet.mftserver.port;

import com.elrorio.inet.mftserver.adapter.management.ManagementClient;
import com.elrorio.inet.mftserver.operation.log.management.ManagementSyslogServiceConfiguration;

class SyslogConfigTask extends ManagementTask {
    final ManagementSyslogServiceConfiguration configuration;
    final PortManager portManager;

    SyslogConfigTask(PortManager pm, ManagementSyslogServiceConfiguration config)
    {
        super(pm, null);
        portManager = pm;
        configuration = config;
    }

    @Override
    protected void execute(ManagementClient mclient) throws Exception {
        portManager.sendSyslogConfiguration(mclient,configuration);

    }
}
