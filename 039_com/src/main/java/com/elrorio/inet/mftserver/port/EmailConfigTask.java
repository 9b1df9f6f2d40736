/*
 * Hands an email service configuration to the port, which applies it through the client that the
 * base task has already connected and logged in.
 */
package com.elrorio.inet.mftserver.port;

import com.elrorio.inet.mft.management.common.EmailServiceConfiguration;
import com.elrorio.inet.mftserver.adapter.management.ManagementClient;

class EmailConfigTask extends ManagementTask {


    final EmailServiceConfiguration configuration;


    EmailConfigTask(ManagementPort port, EmailServiceConfiguration configuration) {
        super(port);
        this.configuration = configuration;
    }


    @Override
    protected void perform(ManagementClient client) throws Exception {
        port.setEmailConfig(client, configuration);
    }
}
