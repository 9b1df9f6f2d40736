/*
 * Adds a trading partner to a domain: perform passes the stored domain name and TradingPartner
 * straight to addTradingPartner on the client.
 */
package com.elrorio.inet.mftserver.port;

import com.elrorio.inet.mft.TradingPartner;
import com.elrorio.inet.mftserver.adapter.management.ManagementClient;

class TradingPartnerDomainTask
extends ManagementTask {

    final String domainName;
    final TradingPartner partner;
    final ManagementPort port;


    TradingPartnerDomainTask(ManagementPort managementPort, String domainName, TradingPartner partner) {
        super(managementPort, null);
        this.port = managementPort;
        this.domainName = domainName;
        this.partner = partner;
    }

    @Override
    protected void perform(ManagementClient managementClient)
    throws Exception {
        // This is a direct client call with no ManagementPort helper, and failures propagate
        // uncaught.
        managementClient.addTradingPartner(domainName, partner);
    }
}
