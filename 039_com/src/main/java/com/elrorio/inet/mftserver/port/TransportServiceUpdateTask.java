/*
 * Updates a transport service of a domain on a remote manager, sending the descriptor exactly as
 * given, without the migrate step that the create task applies first.
 */
package com.elrorio.inet.mftserver.port;

import com.elrorio.inet.mft.management.descriptors.TransportServiceDescriptor;
import com.elrorio.inet.mftserver.adapter.management.ManagementClient;

class TransportServiceUpdateTask extends ManagementTask {


    final String domainName;
    final TransportServiceDescriptor configuration;


    TransportServiceUpdateTask(ManagementPort port, String domainName, TransportServiceDescriptor configuration) {
        super(port);
        this.domainName = domainName;
        this.configuration = configuration;
    }


    @Override
    protected void perform(ManagementClient client) throws Exception {
        client.updateTransportService(domainName, configuration);
    }
}
