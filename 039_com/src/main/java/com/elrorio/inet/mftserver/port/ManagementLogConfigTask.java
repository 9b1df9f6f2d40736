/*
 * Forwards the management log configuration to the port, which sends it over the open,
 * authenticated client; the base task closes the client afterwards and logs any exception.
 */
package com.elrorio.inet.mftserver.port;

import com.elrorio.inet.mftserver.adapter.management.ManagementClient;
import com.elrorio.inet.mftserver.operation.log.management.ManagementLogServiceConfiguration;

class ManagementLogConfigTask extends ManagementTask {


    final ManagementLogServiceConfiguration configuration;


    ManagementLogConfigTask(ManagementPort port, ManagementLogServiceConfiguration configuration) {
        super(port);
        this.configuration = configuration;
    }


    @Override
    protected void perform(ManagementClient client) throws Exception {
        port.setManagementLogConfig(client, configuration);
    }
}
