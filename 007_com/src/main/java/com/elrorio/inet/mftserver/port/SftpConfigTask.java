package com.elrorio.inet.mftserver.port;

import com.elrorio.inet.mft.management.descriptors.SftpConfiguration;
import com.elrorio.inet.mftserver.adapter.management.ManagementClient;

class SftpConfigTask extends ManagementTask
{

    final String domainName;
    final SftpConfiguration configuration;
    final PortManager portManager;


    SftpConfigTask(PortManager pm, String domainName, SftpConfiguration configuration)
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
        mclient.updateSftpConfiguration(domainName, configuration);
    }
}
