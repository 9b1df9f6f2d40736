/*
 * Pushes a domain's ad hoc transfer list, taken from an update event, to a remote manager; the
 * inherited execute step handles connecting, login and logging of any failure.
 */
package com.elrorio.inet.mftserver.port;

import com.elrorio.inet.mft.events.AdHocTransfersUpdatedEvent;
import com.elrorio.inet.mftserver.adapter.management.ManagementClient;

class AdHocTransfersUpdateTask extends ManagementTask {


    final AdHocTransfersUpdatedEvent event;


    AdHocTransfersUpdateTask(ManagementPort port, AdHocTransfersUpdatedEvent event) {
        super(port);
        this.event = event;
    }


    @Override
    protected void perform(ManagementClient client) throws Exception {
        client.setAdHocTransfers(event.getDomainName(), event.getTransfers());
    }
}
