/*
 * Forwards the management syslog configuration to the port for the connected client; a successful
 * call is followed by the base task's success notice, a failing one only by logging.
 */
package com.elrorio.inet.mftserver.port;

import com.elrorio.inet.mftserver.adapter.management.ManagementClient;
import com.elrorio.inet.mftserver.operation.log.management.ManagementSyslogServiceConfiguration;

class ManagementSyslogConfigTask extends ManagementTask {


    final ManagementSyslogServiceConfiguration configuration;


    ManagementSyslogConfigTask(ManagementPort port, ManagementSyslogServiceConfiguration configuration) {
        super(port);
        this.configuration = configuration;
    }


    @Override
    protected void perform(ManagementClient client) throws Exception {
        port.setManagementSyslogConfig(client, configuration);
    }
}
