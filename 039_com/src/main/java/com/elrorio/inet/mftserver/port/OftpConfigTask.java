/*
 * Sends one domain's OFTP service configuration to a remote manager using the client the base task
 * has connected and authenticated; an exception here skips the success notice and is logged.
 */
package com.elrorio.inet.mftserver.port;

import com.elrorio.inet.mft.OftpServiceConfiguration;
import com.elrorio.inet.mftserver.adapter.management.ManagementClient;

class OftpConfigTask extends ManagementTask {


    final String domainName;
    final OftpServiceConfiguration configuration;


    OftpConfigTask(ManagementPort port, String domainName, OftpServiceConfiguration configuration) {
        super(port);
        this.domainName = domainName;
        this.configuration = configuration;
    }


    @Override
    protected void perform(ManagementClient client) throws Exception {
        client.setOftpConfiguration(domainName, configuration);
    }
}
