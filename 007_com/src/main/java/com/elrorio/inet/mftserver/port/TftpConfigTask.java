package com.elrorio.inet.mftserver.port;

import com.elrorio.inet.mft.TftpServiceConfiguration;
import com.elrorio.inet.mftserver.adapter.management.ManagementClient;

class TftpConfigTask extends ManagementTask
{

    final String domainName;
    final TftpServiceConfiguration configuration;
    final PortManager portManager;

    TftpConfigTask(PortManager pm, String domainName, TftpServiceConfiguration configuration)
    {
        super(pm, null);
        portManager = pm;
        this.domainName = domainName;
        this.configuration = configuration;
    }

    @Override
    protected void execute(ManagementClient mclient)
        throws Exception
    {
        mclient.updateTftpConfiguration(domainName, configuration);
    }
}
