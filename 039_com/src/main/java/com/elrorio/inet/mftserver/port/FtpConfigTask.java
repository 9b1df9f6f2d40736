/*
 * Sends one domain's FTP configuration to a remote manager through the client the base task has
 * opened and authenticated; any exception thrown here is caught and logged by execute.
 */
package com.elrorio.inet.mftserver.port;

import com.elrorio.inet.mft.management.descriptors.FtpConfiguration;
import com.elrorio.inet.mftserver.adapter.management.ManagementClient;

class FtpConfigTask extends ManagementTask {


    final String domainName;
    final FtpConfiguration configuration;


    FtpConfigTask(ManagementPort port, String domainName, FtpConfiguration configuration) {
        super(port);
        this.domainName = domainName;
        this.configuration = configuration;
    }


    @Override
    protected void perform(ManagementClient client) throws Exception {
        client.setFtpConfiguration(domainName, configuration);
    }
}
