/*
 * Sends the trigger order for one domain to a remote manager by calling the port with the
 * authenticated client, the domain name and the order.
 */
package com.elrorio.inet.mftserver.port;

import com.elrorio.inet.mft.subsystems.triggers.TriggerOrder;
import com.elrorio.inet.mftserver.adapter.management.ManagementClient;

class TriggerOrderTask extends ManagementTask {


    final String domainName;
    final TriggerOrder order;


    TriggerOrderTask(ManagementPort port, String domainName, TriggerOrder order) {
        super(port);
        this.domainName = domainName;
        this.order = order;
    }


    @Override
    protected void perform(ManagementClient client) throws Exception {
        port.setTriggerOrder(client, domainName, order);
    }
}
