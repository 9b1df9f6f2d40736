/*
 * Sends a SetDatastoreServiceRequest for one domain and descriptor as a manager request task, with
 * its title taken from the saving resource.
 */
package com.elrorio.inet.mft.management.client.gui.domain.datastore;

import com.elrorio.inet.mft.management.client.gui.common.ManagerRequestTask;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.inet.mft.management.requests.SetDatastoreServiceRequest;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.tools.StringResource;

/**
 * Task that sets the persistence service on the domain.
 *
 */
final class SetDatastoreServiceTask
        extends ManagerRequestTask {

    private static final String TITLE = "title.saving";

    public SetDatastoreServiceTask(EventContext context, String domainName, ServiceDescriptor serviceDescriptor) {
        super(
                context,
                new StringResource(context, TITLE).toString(),
                new SetDatastoreServiceRequest(context, domainName, serviceDescriptor)
        );
    }

    /**
     * Starts the request, then calls assertSuccess, so the caller only goes on when this returns
     * without throwing; any failure propagates to the caller's error handling.
     */
    public void perform() throws Throwable {
        start();
        assertSuccess();
    }

}
