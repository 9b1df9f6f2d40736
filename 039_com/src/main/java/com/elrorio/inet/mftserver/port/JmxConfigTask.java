/*
 * Passes a JMX service configuration and the already authenticated client to the port, which
 * applies it on the remote manager.
 */
package com.elrorio.inet.mftserver.port;

import com.elrorio.inet.mft.JmxServiceConfiguration;
import com.elrorio.inet.mftserver.adapter.management.ManagementClient;

class JmxConfigTask extends ManagementTask {


    final JmxServiceConfiguration configuration;


    JmxConfigTask(ManagementPort port, JmxServiceConfiguration configuration) {
        super(port);
        this.configuration = configuration;
    }


    @Override
    protected void perform(ManagementClient client) throws Exception {
        port.setJmxConfig(client, configuration);
    }
}
