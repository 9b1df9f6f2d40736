/*
 * Updates the DLP ICAP configuration of one domain: perform calls updateDlpIcapConfiguration on
 * the supplied client with the domain name and configuration object captured at construction.
 */
package com.elrorio.inet.mftserver.port;

import com.elrorio.inet.mftserver.adapter.management.ManagementClient;
import com.elrorio.inet.mftserver.operation.DlpIcapConfiguration;

class DlpIcapConfigurationTask
extends ManagementTask {

    final String domainName;
    /**
     * The caller's reference is stored as is and is not copied.
     */
    final DlpIcapConfiguration configuration;
    final ManagementPort port;


    DlpIcapConfigurationTask(ManagementPort managementPort, String domainName, DlpIcapConfiguration configuration) {
        super(managementPort, null);
        this.port = managementPort;
        this.domainName = domainName;
        this.configuration = configuration;
    }

    @Override
    protected void perform(ManagementClient managementClient)
    throws Exception {
        // The client method used is an update call rather than a set call, and exceptions from it
        // propagate.
        managementClient.updateDlpIcapConfiguration(domainName, configuration);
    }
}
