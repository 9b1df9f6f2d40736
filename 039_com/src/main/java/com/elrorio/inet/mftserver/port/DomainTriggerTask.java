/*
 * Adds a trigger to a domain by calling addTrigger on the client passed to perform, with the
 * domain name and Trigger captured when the task was built.
 */
package com.elrorio.inet.mftserver.port;

import com.elrorio.inet.mft.workflow.Trigger;
import com.elrorio.inet.mftserver.adapter.management.ManagementClient;

class DomainTriggerTask
extends ManagementTask {

    final String domainName;
    final Trigger trigger;
    final ManagementPort port;


    DomainTriggerTask(ManagementPort managementPort, String domainName, Trigger trigger) {
        super(managementPort, null);
        this.port = managementPort;
        this.domainName = domainName;
        this.trigger = trigger;
    }

    @Override
    protected void perform(ManagementClient managementClient)
    throws Exception {
        // This is a direct client call with no ManagementPort helper, and any exception from it
        // propagates uncaught.
        managementClient.addTrigger(domainName, trigger);
    }
}
