/*
 * Captures a domain name and a Trigger, then has perform delegate to a static ManagementPort
 * method instead of calling addTrigger on the client directly.
 */
package com.elrorio.inet.mftserver.port;

import com.elrorio.inet.mft.workflow.Trigger;
import com.elrorio.inet.mftserver.adapter.management.ManagementClient;

class TriggerTask
extends ManagementTask {

    final String domainName;
    final Trigger trigger;
    final ManagementPort port;


    TriggerTask(ManagementPort managementPort, String domainName, Trigger trigger) {
        super(managementPort, null);
        this.port = managementPort;
        this.domainName = domainName;
        this.trigger = trigger;
    }

    @Override
    protected void perform(ManagementClient managementClient)
    throws Exception {
        // The port is passed first, then the client, domain name and trigger, and exceptions
        // propagate.
        ManagementPort.access$11300(port, managementClient, domainName, trigger);
    }
}
