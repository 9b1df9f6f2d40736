/*
 * Sends one domain's TFTP service configuration to a remote manager through the authenticated
 * client; the base task closes the connection afterwards and logs any exception raised here.
 */
package com.elrorio.inet.mftserver.port;

import com.elrorio.inet.mft.TftpServiceConfiguration;
import com.elrorio.inet.mftserver.adapter.management.ManagementClient;

class TftpConfigTask extends ManagementTask {


    final String domainName;
    final TftpServiceConfiguration configuration;


    TftpConfigTask(ManagementPort port, String domainName, TftpServiceConfiguration configuration) {
        super(port);
        this.domainName = domainName;
        this.configuration = configuration;
    }


    @Override
    protected void perform(ManagementClient client) throws Exception {
        client.setTftpConfiguration(domainName, configuration);
    }
}
