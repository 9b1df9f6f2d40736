/*
 * Removes a trading partner from a domain: perform calls removeTradingPartner on the client with
 * the stored domain name and partner name.
 */
package com.elrorio.inet.mftserver.port;

import com.elrorio.inet.mftserver.adapter.management.ManagementClient;

class DomainNameValueTask
extends ManagementTask {

    final String domainName;
    final String name;
    final ManagementPort port;


    DomainNameValueTask(ManagementPort managementPort, String domainName, String name) {
        super(managementPort, null);
        this.port = managementPort;
        this.domainName = domainName;
        this.name = name;
    }

    @Override
    protected void perform(ManagementClient managementClient)
    throws Exception {
        // The name is the partner's name, not a value to set, and exceptions from
        // removeTradingPartner propagate out of perform.
        managementClient.removeTradingPartner(domainName, name);
    }
}
