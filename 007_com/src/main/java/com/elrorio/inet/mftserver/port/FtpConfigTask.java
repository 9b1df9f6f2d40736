package com.elrorio.inet.mftserver.port;

import com.elrorio.inet.mft.management.descriptors.FtpConfiguration;
import com.elrorio.inet.mftserver.adapter.management.ManagementClient;

class FtpConfigTask extends ManagementTask
{

    final String domainName;
    final FtpConfiguration configuration;
    final PortManager portManager;

    FtpConfigTask(PortManager pm, String domainName, FtpConfiguration configuration)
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
        mclient.updateFtpConfiguration(domainName, configuration);
    }
}
