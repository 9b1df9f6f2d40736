package com.elrorio.inet.mftserver.port;

import com.elrorio.inet.mft.OftpServiceConfiguration;
import com.elrorio.inet.mftserver.adapter.management.ManagementClient;

class OftpConfigTask extends ManagementTask
{

    final String domainName;
    final OftpServiceConfiguration configuration;
    final PortManager portManager;

    OftpConfigTask(PortManager pm, String domainName, OftpServiceConfiguration configuration)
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
        mclient.updateOftpConfiguration(domainName, configuration);
    }
}
