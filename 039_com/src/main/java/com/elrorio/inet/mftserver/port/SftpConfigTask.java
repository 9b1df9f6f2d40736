/*
 * Sends one domain's SFTP configuration to a remote manager in a single client call; connecting,
 * login, closing the client and logging failures are left to the base task.
 */
package com.elrorio.inet.mftserver.port;

import com.elrorio.inet.mft.management.descriptors.SftpConfiguration;
import com.elrorio.inet.mftserver.adapter.management.ManagementClient;

class SftpConfigTask extends ManagementTask {


    final String domainName;
    final SftpConfiguration configuration;


    SftpConfigTask(ManagementPort port, String domainName, SftpConfiguration configuration) {
        super(port);
        this.domainName = domainName;
        this.configuration = configuration;
    }


    @Override
    protected void perform(ManagementClient client) throws Exception {
        client.setSftpConfiguration(domainName, configuration);
    }
}
