/*
 * Applies management access settings on a remote manager by handing them to the port with the
 * client the base task has connected and logged in; failures end up in its log.
 */
package com.elrorio.inet.mftserver.port;

import com.elrorio.inet.mft.ManagementAccessServiceConfiguration;
import com.elrorio.inet.mftserver.adapter.management.ManagementClient;

class ManagementAccessConfigTask extends ManagementTask {


    final ManagementAccessServiceConfiguration configuration;


    ManagementAccessConfigTask(ManagementPort port, ManagementAccessServiceConfiguration configuration) {
        super(port);
        this.configuration = configuration;
    }


    @Override
    protected void perform(ManagementClient client) throws Exception {
        port.setManagementAccessConfig(client, configuration);
    }
}
