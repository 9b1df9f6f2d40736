package com.elrorio.inet.mftserver.port;

import com.elrorio.inet.mft.management.descriptors.HttpConfiguration;
import com.elrorio.inet.mftserver.adapter.management.ManagementClient;

class HttpConfigTask extends ManagementTask
{

    final String domainName;
    final HttpConfiguration configuration;
    final PortManager portManager;


    HttpConfigTask(PortManager pm, String domainName, HttpConfiguration configuration)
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
        mclient.updateHttpConfiguration(domainName, configuration);
    }
}
