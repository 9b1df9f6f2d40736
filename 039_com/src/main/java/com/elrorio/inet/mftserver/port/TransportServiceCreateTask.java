/*
 * Creates a transport service in a domain on a remote manager. The descriptor goes through the
 * port's migrate step before it is sent, unlike the update task, which sends its descriptor
 * unchanged.
 */
package com.elrorio.inet.mftserver.port;

import com.elrorio.inet.mft.management.descriptors.TransportServiceDescriptor;
import com.elrorio.inet.mftserver.adapter.management.ManagementClient;

class TransportServiceCreateTask extends ManagementTask {


    final String domainName;
    final TransportServiceDescriptor configuration;


    TransportServiceCreateTask(ManagementPort port, String domainName, TransportServiceDescriptor configuration) {
        super(port);
        this.domainName = domainName;
        this.configuration = configuration;
    }


    @Override
    protected void perform(ManagementClient client) throws Exception {
        client.createTransportService(domainName, port.migrate(configuration));
    }
}
