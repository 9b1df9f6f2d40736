/*
 * Applies the searching subsystem configuration on a remote manager through the port, using the
 * client the base task has opened and logged in with.
 */
package com.elrorio.inet.mftserver.port;

import com.elrorio.inet.mft.subsystems.searching.SearchingServiceConfiguration;
import com.elrorio.inet.mftserver.adapter.management.ManagementClient;

class SearchingConfigTask extends ManagementTask {


    final SearchingServiceConfiguration configuration;


    SearchingConfigTask(ManagementPort port, SearchingServiceConfiguration configuration) {
        super(port);
        this.configuration = configuration;
    }


    @Override
    protected void perform(ManagementClient client) throws Exception {
        port.setSearchingConfig(client, configuration);
    }
}
