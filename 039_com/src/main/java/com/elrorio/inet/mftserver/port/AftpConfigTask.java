/*
 * Sends one domain's AFTP service configuration to a remote manager; the base task opens and
 * authenticates the connection before perform runs and logs any exception perform throws.
 */
package com.elrorio.inet.mftserver.port;

import com.elrorio.inet.mft.AftpServiceConfiguration;
import com.elrorio.inet.mftserver.adapter.management.ManagementClient;

class AftpConfigTask extends ManagementTask {


    final String domainName;
    final AftpServiceConfiguration configuration;


    AftpConfigTask(ManagementPort port, String domainName, AftpServiceConfiguration configuration) {
        super(port);
        this.domainName = domainName;
        this.configuration = configuration;
    }


    @Override
    protected void perform(ManagementClient client) throws Exception {
        client.setAftpConfiguration(domainName, configuration);
    }
}
