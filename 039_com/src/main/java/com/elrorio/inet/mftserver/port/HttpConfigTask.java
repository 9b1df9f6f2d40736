/*
 * Sends one domain's HTTP configuration to a remote manager in a single client call, after the
 * base task has connected and logged in; a failure is logged by execute.
 */
package com.elrorio.inet.mftserver.port;

import com.elrorio.inet.mft.management.descriptors.HttpConfiguration;
import com.elrorio.inet.mftserver.adapter.management.ManagementClient;

class HttpConfigTask extends ManagementTask {


    final String domainName;
    final HttpConfiguration configuration;


    HttpConfigTask(ManagementPort port, String domainName, HttpConfiguration configuration) {
        super(port);
        this.domainName = domainName;
        this.configuration = configuration;
    }


    @Override
    protected void perform(ManagementClient client) throws Exception {
        client.setHttpConfiguration(domainName, configuration);
    }
}
