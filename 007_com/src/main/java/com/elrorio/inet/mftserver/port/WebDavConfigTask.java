package com.elrorio.inet.mftserver.port;

import com.elrorio.inet.mft.management.descriptors.WebDavConfiguration;
import com.elrorio.inet.mftserver.adapter.management.ManagementClient;

class WebDavConfigTask extends ManagementTask
{

    final String domainName;
    final WebDavConfiguration configuration;
    final PortManager portManager;

    WebDavConfigTask(PortManager pm, String domainName, WebDavConfiguration configuration)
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
        mclient.updateWebDavConfiguration(domainName, configuration);
    }
}
