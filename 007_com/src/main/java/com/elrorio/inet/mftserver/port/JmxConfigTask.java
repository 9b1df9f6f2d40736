package com.elrorio.inet.mftserver.port;

import com.elrorio.inet.mft.JmxServiceConfiguration;
import com.elrorio.inet.mftserver.adapter.management.ManagementClient;

class JmxConfigTask extends ManagementTask
{
    final JmxServiceConfiguration configuration;
    final PortManager portManager;

    JmxConfigTask(PortManager pm, JmxServiceConfiguration config)
    {
        super(pm, null);
        portManager = pm;
        configuration = config;
    }

    @Override
    protected void execute(ManagementClient mclient) throws Exception
    {
        portManager.sendJmxServiceConfiguration(mclient, configuration);
    }
}
