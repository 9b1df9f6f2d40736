package com.elrorio.inet.mftserver.port;

import com.elrorio.inet.mft.management.common.EmailServiceConfiguration;
import com.elrorio.inet.mftserver.adapter.management.ManagementClient;

class EmailConfigTask extends ManagementTask
{
    final EmailServiceConfiguration configuration;
    final PortManager portManager;

    EmailConfigTask(PortManager pm, EmailServiceConfiguration config)
    {
        super(pm, null);
        portManager = pm;
        configuration = config;
    }

    @Override
    protected void execute(ManagementClient mclient) throws Exception
    {
        portManager.sendEmailServiceConfiguration(mclient, configuration);
    }
}
