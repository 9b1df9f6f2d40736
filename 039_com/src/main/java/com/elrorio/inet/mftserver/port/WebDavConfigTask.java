/*
 * Sends one domain's WebDAV configuration to a remote manager through the client the base task has
 * opened and logged in with; errors thrown here are caught and logged by execute.
 */
package com.elrorio.inet.mftserver.port;

import com.elrorio.inet.mft.management.descriptors.WebDavConfiguration;
import com.elrorio.inet.mftserver.adapter.management.ManagementClient;

class WebDavConfigTask extends ManagementTask {


    final String domainName;
    final WebDavConfiguration configuration;


    WebDavConfigTask(ManagementPort port, String domainName, WebDavConfiguration configuration) {
        super(port);
        this.domainName = domainName;
        this.configuration = configuration;
    }


    @Override
    protected void perform(ManagementClient client) throws Exception {
        client.setWebDavConfiguration(domainName, configuration);
    }
}
